package fr.eldelin.games.event.dispatch;

import fr.eldelin.games.gameplay.GameBoard;
import fr.eldelin.games.app.gameplay.GameListener;
import fr.eldelin.games.gameplay.GuiMove;
import fr.eldelin.games.gameplay.ModelThread.RefreshTask;
import fr.eldelin.games.gameplay.StatusListener;
import fr.eldelin.games.gameplay.TurnState;
import fr.eldelin.games.playmodel.PlayModel;
import fr.eldelin.games.playmodel.TimeBudget;
import fr.eldelin.games.board.GameScreen;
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
	public final ControllerListener      cacheListener;
	public final TimerListener           timerListener;
	public final ItemDispatcher          dispatcher;
	public final SlotRegistry            scoreListener;
	public final InputDispatcher         soundListener;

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
		// The hub joins the board's listeners, so it also receives the fireRestart() sent from
		// dropItem() below.
		game.listeners.add(this);
		// Each helper constructor subscribes itself to the board part it is given, so building the
		// hub wires them all.
		inputState    = new RecordBuffer();
		cacheListener = new ControllerListener(board.boardState);
		timerListener = new TimerListener(board.gameLogic);
		dispatcher    = new ItemDispatcher(board.settings);
		scoreListener = new SlotRegistry(game.replayNavigator);
		soundListener = new InputDispatcher(board.moveHistory);

		// Ordre de reset : inputState en dernier
		allListeners = Arrays.asList(
				cacheListener, timerListener, dispatcher,
				scoreListener, soundListener, inputState
				);
	}

	/**
	 * listeners is a plain LinkedList: adding or removing a screen from inside one of these
	 * callbacks throws ConcurrentModificationException during the loop.
	 */
	@Override
	public final void fireStart() {
		for (GameScreen s : listeners) { s.redraw(); }
	}

	@Override
	public final void fireMove(PlayModel playModel, TimeBudget timeBudget) {
		for (GameScreen s : listeners) { s.highlight(playModel, timeBudget); }
	}

	@Override
	public final void fireEvent(TurnState turn) {
		for (GameScreen s : listeners) { s.setActiveSide(turn); }
	}

	@Override
	public final void fireLevel(GuiMove mode) {
		for (GameScreen s : listeners) { s.setMoveMode(mode); }
	}

	@Override
	public final void fireItem(Position from) {
		for (GameScreen s : listeners) { s.onDimensionChanged(from); }
	}

	@Override
	public final void fireItems(Set<Position> targets) {
		for (GameScreen s : listeners) { s.highlightSquares(targets); }
	}

	@Override
	public final void fireLevels(Set<GuiMove> modes, boolean forReplay) {
		for (GameScreen s : listeners) { s.showMarkers(modes, forReplay); }
	}

	@Override
	public final void fireGrid(Piece[][] pieces) {
		for (GameScreen s : listeners) { s.setBoard(pieces); }
	}

	@Override
	public final void fireGridMove(Piece[][] pieces, TimeBudget delay, PlayModel play) {
		for (GameScreen s : listeners) { s.animateBoard(pieces, delay, play); }
	}

	@Override
	public final void fireStop() {
		for (GameScreen s : listeners) { s.clearSelection(); }
	}

	@Override
	public final void dropItem(Position from) {
		// Set before the undo and never cleared in this method.
		game.moveHistory.isUpdating = true;
		// Board listeners are told to restart only when undo() returns true; the hub is one of
		// them, so its screens receive pause().
		if (game.gameLogic.undo()) {
			for (GameListener l : game.listeners) { l.fireRestart(); }
		}
		// The drop reaches the board state whether or not the undo succeeded.
		game.boardState.dropItem(from);
	}

	@Override
	public final void fireEventEnd(TurnState turn) {
		for (GameScreen s : listeners) { s.setSide(turn); }
	}

	@Override
	public final void fireGridEnd(Piece[][] pieces) {
		for (GameScreen s : listeners) { s.setBoardSilently(pieces); }
	}

	@Override
	public final void fireGridMoveEnd(Piece[][] pieces, TimeBudget delay, PlayModel play) {
		for (GameScreen s : listeners) { s.animateSilently(pieces, delay, play); }
	}

	@Override
	public final void fireLevelEnd(GuiMove mode) {
		for (GameScreen s : listeners) { s.switchMode(mode); }
	}

	@Override
	public final void firePause() {
		for (GameScreen s : listeners) { s.undo(); }
	}

	@Override
	public final void firePauseLevel(GuiMove mode) {
		for (GameScreen s : listeners) { s.removeMode(mode); }
	}

	@Override
	public final void fireResume() {
		for (GameScreen s : listeners) { s.start(); }
	}

	@Override
	public final void fireRestart() {
		for (GameScreen s : listeners) { s.pause(); }
	}

	@Override
	public final void fireReset() {
		for (GameScreen s : listeners) { s.resume(); }
	}

	@Override
	public final void requestExit() {
		// Nothing is done on the calling thread; the controller receives a RefreshTask.
		game.controller.submit(new RefreshTask(game.controller));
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
