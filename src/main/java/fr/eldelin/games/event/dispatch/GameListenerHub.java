package fr.eldelin.games.event.dispatch;

import fr.eldelin.games.gameplay.GameBoard;
import fr.eldelin.games.gameplay.GameListener;
import fr.eldelin.games.gameplay.GuiMove;
import fr.eldelin.games.gameplay.ReverseSidesTask;
import fr.eldelin.games.gameplay.StatusListener;
import fr.eldelin.games.gameplay.TurnState;
import fr.eldelin.games.playmodel.PlayModel;
import fr.eldelin.games.playmodel.TimeBudget;
import fr.eldelin.games.board.GameScreen;
import fr.eldelin.games.clock.control.ChessClock;
import fr.eldelin.games.clock.control.Resettable;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.board2.Position;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Fans each game event out to every screen in listeners, and groups the dispatch helpers so one
 * reset() clears all their subscriber lists.
 */
public final class GameListenerHub implements GameListener, StatusListener, Resettable {

	/** Écrans qui réagissent aux événements du jeu. */
	public final List<GameScreen> listeners = new LinkedList<>();

	private final GameBoard game;

	public final RecordBuffer            inputState;
	public final ControllerListener      modeListener;
	public final TimerListener           timerListener;
	public final ItemDispatcher          dispatcher;
	public final SlotRegistry            slotRegistry;
	public final InputDispatcher         navigation;

	/**
	 * Fixed at construction; reset() walks it in exactly this order.
	 */
	private final List<Resettable> allListeners;

	/**
	 * Construit et enregistre tous les traducteurs.
	 *
	 * @param board le modèle de données du jeu
	 */
	public GameListenerHub(GameBoard board) {
		this.game  = board;
		// The hub joins the board's listeners, so it also receives the onRestart() sent from
		// onSquareClicked() below.
		game.listeners.add(this);
		// Each helper constructor subscribes itself to the board part it is given, so building the
		// hub wires them all.
		inputState    = new RecordBuffer();
		modeListener  = new ControllerListener(board.humanSearch);
		timerListener = new TimerListener(board.engineSearch);
		dispatcher    = new ItemDispatcher(board.settings);
		slotRegistry  = new SlotRegistry(game.replayNavigator);
		navigation    = new InputDispatcher(board.moveHistory);

		// Ordre de reset : inputState en dernier
		allListeners = Arrays.asList(
				modeListener, timerListener, dispatcher,
				slotRegistry, navigation, inputState
				);
	}

	/**
	 * listeners is a plain LinkedList: adding or removing a screen from inside one of these
	 * callbacks throws ConcurrentModificationException during the loop.
	 */
	@Override
	public final void onStart() {
		for (GameScreen s : listeners) { s.startAsync(); }
	}

	@Override
	public final void onPlayModelChanged(PlayModel playModel, TimeBudget timeBudget) {
		for (GameScreen s : listeners) { s.applyPlayModel(playModel, timeBudget); }
	}

	@Override
	public final void onGameOver(TurnState turn) {
		for (GameScreen s : listeners) { s.applyTurnState(turn); }
	}

	@Override
	public final void onMovePlayed(GuiMove move) {
		for (GameScreen s : listeners) { s.playSequence(move); }
	}

	@Override
	public final void onSquareVisited(Position from) {
		for (GameScreen s : listeners) { s.move(from); }
	}

	@Override
	public final void onSquaresBlocked(Set<Position> targets) {
		for (GameScreen s : listeners) { s.markCells(targets); }
	}

	@Override
	public final void onMovesOffered(Set<GuiMove> moves, boolean forReplay) {
		for (GameScreen s : listeners) { s.animateMoves(moves, forReplay); }
	}

	@Override
	public final void onGrid(Piece[][] pieces) {
		for (GameScreen s : listeners) { s.setBoard(pieces); }
	}

	@Override
	public final void onGridMove(Piece[][] pieces, TimeBudget delay, PlayModel play) {
		for (GameScreen s : listeners) { s.animateBoard(pieces, delay, play); }
	}

	@Override
	public final void onStop() {
		for (GameScreen s : listeners) { s.computeNext(); }
	}

	@Override
	public final void onSquareClicked(Position from) {
		// Set before the timeout check and never cleared in this method.
		game.moveHistory.isUpdating = true;
		// Board listeners are told to restart only when checkTimeout() returns true; the hub is
		// one of them, so its screens receive clear().
		if (game.engineSearch.checkTimeout()) {
			for (GameListener l : game.listeners) { l.onRestart(); }
		}
		// The click reaches the board state whether or not the search was stopped.
		game.humanSearch.onResult(from);
	}

	@Override
	public final void onTimeExpired(TurnState turn) {
		for (GameScreen s : listeners) { s.showTurnState(turn); }
	}

	@Override
	public final void onGridEnd(Piece[][] pieces) {
		for (GameScreen s : listeners) { s.updateBoard(pieces); }
	}

	@Override
	public final void onGridMoveEnd(Piece[][] pieces, TimeBudget delay, PlayModel play) {
		for (GameScreen s : listeners) { s.updateBoardWith(pieces, delay, play); }
	}

	@Override
	public final void onMoveUndone(GuiMove move) {
		for (GameScreen s : listeners) { s.capture(move); }
	}

	@Override
	public final void onPause() {
		for (GameScreen s : listeners) { s.noop(); }
	}

	@Override
	public final void onMoveHighlighted(GuiMove move) {
		for (GameScreen s : listeners) { s.highlight(move); }
	}

	@Override
	public final void onSidesReversed() {
		for (GameScreen s : listeners) { s.playTurn(); }
	}

	@Override
	public final void onRestart() {
		for (GameScreen s : listeners) { s.clear(); }
	}

	@Override
	public final void onReset() {
		for (GameScreen s : listeners) { s.resetBoard(); }
	}

	@Override
	public final void requestReverse() {
		// Nothing is done on the calling thread; the controller receives a ReverseSidesTask.
		game.controller.submit(new ReverseSidesTask(game.controller));
	}

	/**
	 * Adds the screen to listeners, registers the hub with it, and pairs each helper with the
	 * screen's control in both directions.
	 */
	public final void attach(GameScreen screen) {
		listeners.add(screen);
		screen.addListener(this);
		inputState.records.add(screen.getUpdater());
		modeListener.subscribers.add(screen.getBoardController());
		screen.getBoardController().setConfig(modeListener);
		timerListener.observers.add(screen.getOptions());
		screen.getOptions().setSetup(timerListener);
		final ChessClock clock = screen.getClock();
		dispatcher.handlers.add(clock);
		clock.listeners.add(dispatcher);
		clock.upSide.setListener(dispatcher);
		clock.downSide.setListener(dispatcher);
		slotRegistry.slots.add(screen.getController());
		screen.getController().setState(slotRegistry);
		navigation.handlers.add(screen.getSession());
		screen.getSession().addTurnListener(navigation);
	}

	// -------------------------------------------------------------------------
	// Resettable
	// -------------------------------------------------------------------------

	@Override
	public final void reset() {
		// Runs in the order of allListeners, so inputState is cleared last. Each helper only
		// empties its own subscriber list and stays registered on its source.
		for (Resettable l : allListeners) { l.reset(); }
	}

}
