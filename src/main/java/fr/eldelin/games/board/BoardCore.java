/*
 * Serves as the game screen. It builds a clock, history dispatcher, options hub, control panel,
 * result updater and board controller from one control factory, then turns game events into action
 * objects over the shared sprite board. Events that touch the clock pair a clock start or update
 * with a board action and an updater.apply of the play model. init and reset fan out to the same
 * five lifecycle parts. Cell clicks and the reverse button reach the registered status listeners.
 */
package fr.eldelin.games.board;

import fr.eldelin.games.engine.action.ClearAction;
import fr.eldelin.games.engine.action.ComputeNextAction;
import fr.eldelin.games.engine.action.IdleAction;
import fr.eldelin.games.engine.action.MoveAction;
import fr.eldelin.games.engine.action.NoOpAction;
import fr.eldelin.games.engine.action.PlaceAction;
import fr.eldelin.games.engine.action.PlayTurnAction;
import fr.eldelin.games.engine.action.ResetAction;
import fr.eldelin.games.engine.action.SequenceAction;
import fr.eldelin.games.engine.action.SetMoveAction;
import fr.eldelin.games.engine.action.RemoveAction;
import fr.eldelin.games.gui.board.action.view.CaptureSequence;
import fr.eldelin.games.gui.board.action.view.HighlightCells;
import fr.eldelin.games.gui.board.action.view.TurnSequence;
import fr.eldelin.games.gui.board.action.search.BoardUpdate;
import fr.eldelin.games.gui.board.action.search.SearchTurn;
import fr.eldelin.games.clock.control.ChessClock;
import fr.eldelin.games.clock.control.ClockControl;
import fr.eldelin.games.clock.control.ClockController;
import fr.eldelin.games.clock.control.ClockLifecycle;
import fr.eldelin.games.clock.control.ClockOptions;
import fr.eldelin.games.board.GameSession;
import fr.eldelin.games.view.control.Button2;
import fr.eldelin.games.view.control.Callback;
import fr.eldelin.games.view.control.ControlFactory;
import fr.eldelin.games.view.control.ControlPanel;
import fr.eldelin.games.view.control.ListenerHub;
import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.view.style.RenderMode;
import fr.eldelin.games.view.style.Speed;
import fr.eldelin.games.events.GameListener;
import fr.eldelin.games.gameplay.GuiMove;
import fr.eldelin.games.gameplay.StatusListener;
import fr.eldelin.games.gameplay.TurnState;
import fr.eldelin.games.playmodel.PlayModel;
import fr.eldelin.games.playmodel.TimeBudget;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.board2.Position;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class BoardCore<Sprite extends BoardSprite> implements GameListener, ClockLifecycle, GameScreen, CellListener
{
    /**
     * Status listeners, called in the order they were added. reset empties this list.
     */
    protected final List<StatusListener> listeners=new LinkedList<StatusListener>();

    public final ChessClock clock;
    final SpriteBoard<Sprite> spriteBoard;

    final ClockController controller;
    final ClockOptions options;
    final GameSession session;
    final BoardUpdater updater;
    final ClockControl boardController;
    final Collection<ClockLifecycle> lifecycles;

    public BoardCore(final SpriteBoard<Sprite> spriteBoard, final ControlFactory factory, final boolean flip)
    {
        super();

        // The clock takes the flip flag and the sprite board. It is built first, so it exists
        // before anything below uses it.
        this.clock=new ChessClock(flip, factory, spriteBoard);

        this.spriteBoard=spriteBoard;
        // Registers this object with the sprite board so the board can call back into it.
        this.spriteBoard.addListener(this);

        this.controller=new ActionDispatcher(factory);
        this.options=new ListenerHub(factory);
        this.session=new ControlPanel(factory);
        this.updater=new BoardUpdater(spriteBoard, factory);
        // Passes this before construction ends. BoardController only stores it here and reads
        // spriteBoard later, in setMode, by which time the field is set.
        this.boardController=new BoardController<Sprite>(this, factory);

        // Fixed-size list whose order (clock, session, controller, options, boardController) is
        // the order init and reset run in. The updater is not part of it.
        this.lifecycles=Arrays.<ClockLifecycle>asList(clock, session, controller, options, boardController);

        // Only the callback keeps the reverse button in use. Pressing it runs notifyReversed.
        final Button2 reverse=factory.createButton(ControlFactory.ControlKind.REVERSE);
        reverse.setCallback(new Callback()
        {
            @Override
            public final void fire()
            {
                notifyReversed();
            }
        });
    }

    public final long getTimeLeft(final Color2 color)
    {
        return clock.getTimeLeft(color);
    }

    @Override
    public final void startAsync()
    {
        new IdleAction<Sprite>(spriteBoard).register();
    }

    @Override
    public final void addListener(final StatusListener listener)
    {
        listeners.add(listener);
    }

    @Override
    public final void applyPlayModel(final PlayModel model, final TimeBudget budget)
    {
        // The clock is started before the budget and direction are applied, and the result display
        // is queued last.
        clock.startAsync();

        clock.applyUpdateAsync(budget, model.getDirection());

        updater.apply(model);
    }

    @Override
    public final void showTurnState(final TurnState state)
    {
        new RemoveAction<Sprite>(spriteBoard, state).register();
    }

    @Override
    public final void capture(final GuiMove move)
    {
        // capture, animateMoves, highlight and playSequence use runNow (run and wait). The other board
        // actions here are queued with register.
        new CaptureSequence<Sprite>(spriteBoard, move).runNow();
    }

    @Override
    public final void onSettingsChanged(final Speed speed)
    {
    }

    @Override
    public final void onDimensionChanged(final RenderMode dimension)
    {
    }

    @Override
    public final void onStyleChanged(final PieceStyle pieceStyle)
    {
        clock.styleChanged(pieceStyle);
    }

    @Override
    public final void move(final Position c)
    {
        new MoveAction<Sprite>(spriteBoard, c).register();
    }

    @Override
    public final void markCells(final Set<Position> cells)
    {
        new SetMoveAction<Sprite>(spriteBoard, cells).register();
    }

    @Override
    public final void animateMoves(final Set<GuiMove> keySet, final boolean currentPlayer)
    {
        new SequenceAction<Sprite>(spriteBoard, keySet, currentPlayer).runNow();
    }

    @Override
    public final void setBoard(final Piece[][] matrix)
    {
        // Queues a SearchTurn, whereas updateBoard below queues a BoardUpdate for the same kind of
        // matrix.
        new SearchTurn<Sprite>(spriteBoard, matrix).register();
    }

    @Override
    public final void animateBoard(final Piece[][] matrix, final TimeBudget budget, final PlayModel playModel)
    {
        clock.startAsync();
        // Same steps as applyPlayModel, with the SearchTurn queued between the clock start and the
        // clock update.
        new SearchTurn<Sprite>(spriteBoard, matrix).register();
        clock.applyUpdateAsync(budget, playModel.getDirection());
        updater.apply(playModel);
    }

    @Override
    public final void noop()
    {
        new NoOpAction<Sprite>(spriteBoard).register();
    }

    @Override
    public final void applyTurnState(final TurnState state)
    {
        clock.startAsync();
        // Starts the clock before queuing the placement of the turn state.
        new PlaceAction<>(spriteBoard, state).register();
    }

    @Override
    public final void highlight(final GuiMove m)
    {
        new HighlightCells<Sprite>(spriteBoard, m).runNow();
    }

    @Override
    public final void onCellSelected(final Position position)
    {
        // Forwards the click to each status listener in turn, so a listener added twice is told
        // twice.
        for (final StatusListener l : listeners)
        {
            l.onSquareClicked(position);
        }
    }

    @Override
    public final void updateBoard(final Piece[][] matrix)
    {
        new BoardUpdate<Sprite>(spriteBoard, matrix).register();
    }

    @Override
    public final void updateBoardWith(final Piece[][] matrix, final TimeBudget budget,
            final PlayModel model)
    {
        // Unlike applyPlayModel and animateBoard, this uses the non-async applyUpdate and does not
        // start the clock first.
        clock.applyUpdate(budget, model.getDirection());
        new BoardUpdate<Sprite>(spriteBoard, matrix).register();
        updater.apply(model);
    }

    @Override
    public final void computeNext()
    {
        new ComputeNextAction<Sprite>(spriteBoard).register();
    }

    @Override
    public final void playSequence(final GuiMove move)
    {
        new TurnSequence<Sprite>(spriteBoard, move).runNow();
    }

    @Override
    public final void onCellChanged(final Position position)
    {
    }

    @Override
    public final ChessClock getClock()
    {
        return clock;
    }

    @Override
    public final ClockController getController()
    {
        return controller;
    }

    @Override
    public final ClockOptions getOptions()
    {
        return options;
    }

    @Override
    public final GameSession getSession()
    {
        return session;
    }

    @Override
    public final void playTurn()
    {
        // The turn action is given the clock along with the board.
        new PlayTurnAction<Sprite>(spriteBoard, clock).register();
    }

    @Override
    public final ClockControl getBoardController()
    {
        return boardController;
    }

    @Override
    public final void clear()
    {
        new ClearAction<Sprite>(spriteBoard).register();
    }

    @Override
    public final void resetBoard()
    {
        new ResetAction<Sprite>(spriteBoard).register();
    }

    @Override
    public final BoardObserver getUpdater()
    {
        return updater;
    }

    public final void swapSides()
    {
        // The swap is queued on the clock's own executor, like the pause, resume and start tasks
        // below.
        new ChessClock.SwapTask(clock, clock.executor).register();
    }

    @Override
    public final void init()
    {
        for (final ClockLifecycle lifecycle : lifecycles)
        {
            lifecycle.init();
        }
    }

    @Override
    public final void reset()
    {
        // The sprite board is reset before the five lifecycle parts. The status listeners are
        // dropped last, so they must be added again after a reset.
        spriteBoard.reset();

        for (final ClockLifecycle lifecycle : lifecycles)
        {
            lifecycle.reset();
        }

        listeners.clear();
    }

    /**
     * Analysis mode: both clocks stand still until hideHistory.
     */
    public final void showHistory()
    {
        new ChessClock.PauseTask(clock, clock.executor).register();
    }

    public final void hideHistory()
    {
        // Counterpart of showHistory: queues a resume on the clock's executor.
        new ChessClock.ResumeTask(clock, clock.executor).register();
    }

    public final void startClock()
    {
        // Queues the clock start on its own executor instead of calling the clock directly.
        new ChessClock.StartTask(clock, clock.executor).register();
    }

    public final void notifyReversed()
    {
        for (final StatusListener l : listeners)
        {
            // Each status listener is asked to reverse, in the order they were added.
            l.requestReverse();
        }
    }
}
