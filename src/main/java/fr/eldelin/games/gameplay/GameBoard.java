/*
 * Coordinates one game between a GameController board, a human search, an engine search, a move
 * history and a replay navigator, and relays each change to the registered GameListener objects. A
 * load first runs resetBoard and then loadGame. loadGame wraps each collected move in a
 * MoveCommand, fires a grid callback, and then gives the commands to MoveHistory and the
 * signatures to MoveNavigator at the same move index. Model selections, notices and text messages
 * are not handled here; they are posted as tasks to the ModelThread held in controller. switchTurn
 * flips currentTurn after each played, undone or redone move, and reverseSides and createSnapshot
 * share this object's lock.
 */
package fr.eldelin.games.gameplay;

import fr.eldelin.games.app.game.Game;
import fr.eldelin.games.app.game.MoveInfoSignature;
import fr.eldelin.games.board2.BoardConstants;
import fr.eldelin.games.board2.Position;
import fr.eldelin.games.clock.control.ClockLifecycle;
import fr.eldelin.games.clock.control.Resettable;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.engine.Setup;
import fr.eldelin.games.gameplay.PlayerSettings.GameMode;
import fr.eldelin.games.engine.info.EngineInfo;
import fr.eldelin.games.engine.search.Preparable;
import fr.eldelin.games.engine.search.SearchListener;
import fr.eldelin.games.engine.search.ThreadedSearch;
import fr.eldelin.games.engine.search.TimedSearch;
import fr.eldelin.games.events.NoticeListener;
import fr.eldelin.games.playmodel.PhaseTimed;
import fr.eldelin.games.playmodel.PlayModel;
import fr.eldelin.games.playmodel.PlayModelSettings;
import fr.eldelin.games.playmodel.PlayModelSettings.PlayModelListener;
import fr.eldelin.games.playmodel.TimeBudget;
import fr.eldelin.games.player.GameController;
import fr.eldelin.games.player.GameController.GameSnapshot;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class GameBoard implements Preparable, SearchListener,
        PlayModelListener, NoticeListener, ClockLifecycle
{
    // Piece counts are refreshed before (COUNT_BEFORE) or after (COUNT_AFTER)
    // the listeners are notified.
    static final class MoveMode
    {
        public static final int COUNT_BEFORE = 1;
        public static final int COUNT_AFTER = 2;

        protected MoveMode()
        {
        }
    }

    /**
     * Chooses which grid callbacks notifyMoveListeners fires: LOAD_NEW uses onGrid or onGridMove,
     * and LOAD_REPLAY uses onGridEnd or onGridMoveEnd.
     */
    static final class LoadMode
    {
        public static final int LOAD_NEW = 1;
        public static final int LOAD_REPLAY = 2;

        protected LoadMode()
        {
        }
    }

    /**
     * Built by createSnapshot. isStarting carries PlayerSettings.humanStarts, and mode holds the
     * controller's snapshot reference.
     */
    public static final class BoardSnapshot
    {

        public final boolean isWhiteHuman;
        public final boolean isBlackHuman;
        public final GameSnapshot mode;
        public final boolean isStarting;

        public BoardSnapshot(boolean isStarting, boolean isWhiteHuman,
                boolean isBlackHuman, GameSnapshot mode)
        {
            this.isWhiteHuman = isWhiteHuman;
            this.isBlackHuman = isBlackHuman;
            this.mode = mode;
            this.isStarting = isStarting;
        }
    }

    /**
     * Parameters for startGameFromInfo. transparent picks LOAD_REPLAY over LOAD_NEW, and a null
     * gameInfo starts from the standard setup. mustResetTime uses the play model's budget instead
     * of one built from the game's counters.
     */
    public static final class LoadingInfo
    {
        final boolean transparent;
        public final Game gameInfo;
        public final PlayModelSettings playModelSettings;
        final boolean mustResetTime;

        LoadingInfo(boolean useTransparent, Game info,
                PlayModelSettings settings, boolean mustResetTime)
        {
            this.transparent = useTransparent;
            this.gameInfo = info;
            this.playModelSettings = settings;
            this.mustResetTime = mustResetTime;
        }
    }

    public static final class LoadingInfoBuilder
    {
        /**
         * Boxed so that build can tell a flag that was never set from one set to false.
         */
        private Boolean transparent = null;
        private Boolean mustResetTime = null;
        public Game gameInfo = null;
        public PlayModelSettings playModelSettings = null;

        public final LoadingInfo build()
        {
            // gameInfo may stay null; only the settings and the two flags are required.
            if (playModelSettings == null || transparent == null
                    || mustResetTime == null)
            {
                throw new IllegalArgumentException(String.format(
                        "Invalid LoadingInfoBuild %s", toString()));
            }
            return new LoadingInfo(transparent, gameInfo, playModelSettings,
                    mustResetTime);
        }

        public final LoadingInfoBuilder setTransparent(boolean transparent)
        {
            this.transparent = transparent;
            return this;
        }

        public final LoadingInfoBuilder setMustResetTime(boolean mustResetTime)
        {
            this.mustResetTime = mustResetTime;
            return this;
        }

        @Override
        public final String toString()
        {
            return "LoadingInfoBuilder{" + "transparent=" + transparent
                    + ", mustResetTime=" + mustResetTime + ", gameInfo="
                    + gameInfo + ", playModelSettings=" + playModelSettings
                    + '}';
        }
    }

    /**
     * Every notify method iterates this without locking, and reset empties it.
     */
    public final java.util.List<GameListener> listeners = new java.util.LinkedList();
    /**
     * switchTurn, setCurrentTurn and loadGame write this, and isCpuTurn and isGameOver read it.
     * Being volatile, each write is visible to reads on any thread.
     */
    volatile Color2 currentTurn = Color2.White;
    public final MoveHistory moveHistory;
    final GameController board;
    public final MoveNavigator replayNavigator;
    public final ThreadedSearch humanSearch;
    public final TimedSearch engineSearch;
    public final ModelThread controller;
    public final PlayerSettings settings;
    final List<Resettable> components;
    PhaseTimed clock;
    PlayModel playModel;

    /**
     * useCPU becomes the initial humanStarts of PlayerSettings. The components list sets the order
     * reset uses: navigator, human search, engine search, settings, then history.
     */
    public GameBoard(GameController board, boolean useCPU,
            EngineInfo optionsModel, PhaseTimed clock, PlayModel playModel)
    {
        moveHistory = new MoveHistory(this);
        this.board = board;
        replayNavigator = new MoveNavigator(this);
        humanSearch = new ThreadedSearch(board, this);
        engineSearch = new TimedSearch(board, BoardConstants.DEFAULT_DEPTH, this);
        controller = new ModelThread(this);
        settings = new PlayerSettings(useCPU, optionsModel, this);
        components = Arrays.asList(replayNavigator, humanSearch, engineSearch,
                settings, moveHistory);
        this.clock = clock;
        this.playModel = playModel;
    }

    /**
     * COUNT_BEFORE recounts pieces before the listeners run and COUNT_AFTER recounts after. Any other
     * value skips recounting. A NONE budget selects the untimed callbacks. An update mode other
     * than LOAD_NEW or LOAD_REPLAY notifies no listener, but the recount still happens.
     */
    private void notifyMoveListeners(int updateMode, int moveMode,
            TimeBudget budget)
    {
        if (moveMode == MoveMode.COUNT_BEFORE)
        {
            updateCounts();
        }
        for (GameListener listener : listeners)
        {
            switch (updateMode)
            {
                case LoadMode.LOAD_NEW:
                    if (TimeBudget.isNone(budget))
                    {
                        listener.onGrid(board.getBoard());
                    } else
                    {
                        listener.onGridMove(board.getBoard(), budget, playModel);
                    }
                    break;
                case LoadMode.LOAD_REPLAY:
                    if (TimeBudget.isNone(budget))
                    {
                        listener.onGridEnd(board.getBoard());
                    } else
                    {
                        listener.onGridMoveEnd(board.getBoard(), budget,
                                playModel);
                    }
                    break;
            }
        }
        if (moveMode == MoveMode.COUNT_AFTER)
        {
            updateCounts();
        }
    }

    private void setCurrentTurn(Setup fen)
    {
        currentTurn = fen.turn;
    }

    /**
     * Fallback after a failed load: standard setup, names refreshed, then a LOAD_NEW grid callback
     * with counts refreshed after the listeners.
     */
    private void resetGame()
    {
        resetBoard(Setup.STANDARD_SETUP);
        settings.notifyNames();
        notifyMoveStep(LoadMode.LOAD_NEW, MoveMode.COUNT_AFTER);
    }

    /**
     * Sends onReset to every listener; here only the failed-load path in loadGame uses it.
     */
    private void notifyGameEnded()
    {
        for (GameListener listener : listeners)
        {
            listener.onReset();
        }
    }

    final TurnState createTurnState(Color2 turn)
    {
        return TurnState.create(settings, turn);
    }

    /**
     * Recounts only the colour now to move and reports it through onCountChanged. After White
     * plays, only Black's count is refreshed.
     */
    final void switchTurn()
    {
        currentTurn = currentTurn.opposite();
        settings.setCount(currentTurn, board);
    }

    final void notifyMoveStep(int loadMode, int moveMode)
    {
        notifyMoveListeners(loadMode, moveMode, playModel.getBudget());
    }

    /**
     * Rebuilds the history and the replay state from a game record. The grid callback fires before
     * moveHistory and replayNavigator receive the moves. The commands are stored, not executed.
     */
    final void loadGame(Game info, int updateMode, int moveMode,
            boolean mustResetTime)
    {
        java.util.List signatures = new java.util.LinkedList();
        try
        {
            // Any exception here, checked or unchecked, aborts the load: listeners get onReset and
            // a fresh standard game replaces the record.
            signatures = board.collectMoves(info);
        } catch (Exception exception)
        {
            notifyGameEnded();
            resetGame();
            return;
        }
        java.util.List moves = new java.util.LinkedList();
        setCurrentTurn(info.position);
        Iterator it = signatures.iterator();
        while (it.hasNext())
        {
            MoveInfoSignature signature = (MoveInfoSignature) it.next();
            moves.add(new MoveCommand(this, signature));
        }
        // When mustResetTime is false, the budget comes from the counters stored in the game
        // record.
        notifyMoveListeners(updateMode, moveMode,
                mustResetTime ? playModel.getBudget() : TimeBudget
                        .fromCounters(info));
        int moveIndex = info.moveIndex;
        boolean turnFlips = moveIndex % 2 == 0;
        // An even move index means the side to move differs from the loaded position.
        if (turnFlips)
        {
            currentTurn = currentTurn.opposite();
        }
        // Both receive the same moveIndex. MoveHistory takes it as its last applied action, and
        // MoveNavigator sets its position to moveIndex + 1.
        moveHistory.load(moves, moveIndex);
        replayNavigator.loadMoves(signatures, moveIndex);
    }

    /**
     * Resets the board and refreshes names first. With no game record it enqueues a
     * ResultDrawTask. Otherwise it loads the record directly through the thread's model, counting
     * pieces before the listeners run, and marks the thread paused. flush runs last in both cases.
     */
    public final void startGameFromInfo(LoadingInfo info)
    {
        Game initialInfo = info.gameInfo;
        Setup initialState = initialInfo == null ? Setup.STANDARD_SETUP
                : initialInfo.position;
        resetBoard(initialState);
        settings.notifyNames();
        ModelThread thread = controller;
        if (initialInfo == null)
        {
            thread.enqueue(new ResultDrawTask(thread));
        } else
        {
            int loadMode = info.transparent ? LoadMode.LOAD_REPLAY
                    : LoadMode.LOAD_NEW;
            thread.model.loadGame(initialInfo, loadMode, MoveMode.COUNT_BEFORE,
                    info.mustResetTime);
            thread.markPaused();
        }
        thread.flush();
    }

    /**
     * Returns every part to move zero: the state is applied to the controller, the navigator goes
     * to position 0, the history is cleared and its dispatchers flushed, the turn comes from the
     * setup, and the engine depth returns to the default. startGameFromInfo calls this before
     * loadGame.
     */
    final void resetBoard(Setup initialState)
    {
        board.applyState(initialState);
        replayNavigator.resetPosition();
        moveHistory.clearHistory();
        setCurrentTurn(initialState);
        engineSearch.setDepth(BoardConstants.DEFAULT_DEPTH);
    }

    /**
     * Posts a LoadGameTask instead of loading on the calling thread.
     */
    @Override
    public final void onModelSelected(PlayModel model)
    {
        ModelThread thread = controller;
        thread.post(new LoadGameTask(thread, model));
    }

    public final void notifyGuiMove(GuiMove move)
    {
        for (GameListener listener : listeners)
        {
            listener.onMovePlayed(move);
        }
    }

    @Override
    public final void onNotice(GameMode mode)
    {
        ModelThread thread = controller;
        // Posts a SetPositionTask instead of acting on the calling thread.
        thread.post(new SetPositionTask(thread, mode));
    }

    final void notifyMoveFast(int updateMode, int moveMode)
    {
        // TimeBudget.NONE means listeners receive only the untimed onGrid or onGridEnd.
        notifyMoveListeners(updateMode, moveMode, TimeBudget.NONE);
    }

    /**
     * True on the computer's turn against a human: StepBackTask and StepForwardTask then step once
     * more, so undo and redo end on the human's turn.
     */
    public final boolean isCpuTurn()
    {
        return settings.isCpuTurn(currentTurn);
    }

    final void updateCounts()
    {
        settings.updateCounts(board);
    }

    /**
     * Flips only humanStarts; currentTurn is left as it is.
     */
    final synchronized void reverseSides()
    {
        settings.humanStarts = !settings.humanStarts;
        for (GameListener listener : listeners)
        {
            listener.onSidesReversed();
        }
    }

    /**
     * Follows the same even-count rule as loadGame. With snapshot moveCount 4 and stored turn
     * White, the returned position has Black to move; with moveCount 3, it keeps White.
     */
    public final Setup currentBoardState()
    {
        GameSnapshot controller = board.snapshot;
        return controller.toPosition(controller.moveCount % 2 == 0
                ? controller.boardState.turn.opposite()
                : controller.boardState.turn);
    }

    /**
     * humanStarts is read three times, once directly and twice through isHumanTurn. Holding the
     * lock that reverseSides takes means no flip can happen between those reads.
     */
    public final synchronized BoardSnapshot createSnapshot()
    {
        return new BoardSnapshot(settings.humanStarts,
                settings.isHumanTurn(Color2.White),
                settings.isHumanTurn(Color2.Black), board.snapshot);
    }

    final void notifyUndoStart()
    {
        for (GameListener listener : listeners)
        {
            listener.onStart();
        }
    }

    final void notifyUndoEnd()
    {
        for (GameListener listener : listeners)
        {
            listener.onStop();
        }
    }

    /**
     * begin and rollback both fire onStart, beforeSearch fires onStop, and prepare fires onPause.
     */
    @Override
    public final void begin()
    {
        notifyUndoStart();
    }

    @Override
    public final void rollback()
    {
        notifyUndoStart();
    }

    @Override
    public final void beforeSearch()
    {
        notifyUndoEnd();
    }

    @Override
    public final void prepare()
    {
        for (GameListener listener : listeners)
        {
            listener.onPause();
        }
    }

    /**
     * Stops the clocks the way FinishGameTask does.
     */
    final void endGame()
    {
        for (GameObserver observer : settings.observers)
        {
            observer.onRefresh();
        }
    }

    /**
     * Judged only for the side in currentTurn.
     */
    final boolean isGameOver()
    {
        return board.hasNoLegalMoves(currentTurn);
    }

    @Override
    public final void init()
    {
        controller.refresh();
    }

    /**
     * Shuts the controller thread down first, then empties the listeners and resets the components
     * in constructor order. playModel is kept; clock is dropped.
     */
    @Override
    public final void reset()
    {
        controller.shutdown();
        listeners.clear();
        for (Resettable component : components)
        {
            component.reset();
        }
        clock = null;
    }

    @Override
    public final void onText(String message)
    {
        ModelThread thread = controller;
        // Posts a SetTitleTask instead of acting on the calling thread.
        thread.post(new SetTitleTask(thread, message));
    }

    /**
     * This and the two methods below relay their arguments unchanged to every listener.
     */
    @Override
    public final void markVisited(Position position)
    {
        for (GameListener listener : listeners)
        {
            listener.onSquareVisited(position);
        }
    }

    @Override
    public final void markBlocked(Set<Position> highlights)
    {
        for (GameListener listener : listeners)
        {
            listener.onSquaresBlocked(highlights);
        }
    }

    @Override
    public final void offerMoves(Set<GuiMove> moves, boolean isTerminating)
    {
        for (GameListener listener : listeners)
        {
            listener.onMovesOffered(moves, isTerminating);
        }
    }
}
