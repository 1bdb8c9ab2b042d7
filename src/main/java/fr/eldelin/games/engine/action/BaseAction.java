package fr.eldelin.games.engine.action;

import fr.eldelin.games.board.BoardApi;
import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.BoardStep;
import fr.eldelin.games.board.Rect2;
import fr.eldelin.games.board.SpriteBoard;

/**
 * Base for board actions: register() queues this action on the board, runNow() has the board
 * run it at once. isReady() is always true unless a subclass overrides it.
 */
public abstract class BaseAction<Sprite extends BoardSprite>
		implements Executable, BoardStep {

	protected final SpriteBoard<Sprite> board;

	public BaseAction(SpriteBoard<Sprite> spriteBoard) {
		board = spriteBoard;
	}

	protected static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ite) {
			// Restores the interrupt flag instead of throwing, so loops such as SequenceAction can
			// check it and stop.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Rafraichit puis attend le reste du delai donne.
	 */
	protected final void waitRemaining(int millis) {
		// Time spent refreshing counts toward the delay. For example, with 200 ms requested and a
		// 150 ms refresh it sleeps 50 ms, and a longer refresh means no sleep at all.
		long startTime = System.currentTimeMillis();
		refresh();
		long endTime = System.currentTimeMillis();
		long waited = endTime - startTime;
		pause(Math.max(0, millis - waited));
	}

	protected final void union(Rect2 rect) {
		board.refresh(rect);
	}

	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public final void register() {
		board.schedule(this);
	}

	@Override
	public final void runNow() {
		board.runNow(this);
	}

	protected final BoardApi<Sprite> getView() {
		return board.getModel();
	}

	protected final void refresh() {
		board.animateAll();
	}

}
