package fr.eldelin.games.board;

import fr.eldelin.games.gameplay.TurnState;

import java.util.Collection;

/**
 * Represents a game board participating in a game UI.
 */
public interface SpriteBoard<Sprite extends BoardSprite> {

	void notifyMove(TurnState turn);

	/**
	 * Animates the given {@link MovingPiece} with interpolation
	 */
	void animate(final MovingPiece<Sprite> sprite,
			float interpol);

	void addListener(CellListener b);

	void refresh(final Rect2 rect2);

	void schedule(BoardStep render);

	void animateSprites(final Collection<MovingPiece<Sprite>> sprites,
			float interpol);

	BoardApi<Sprite> getModel();

	void notifyUndo(final TurnState turn);

	/**
	 * Unlike schedule, AbstractSpriteView's version waits for the task before returning.
	 */
	void runNow(BoardStep completionTask);

	void animateAll();

	/**
	 * In AbstractSpriteView this also drops pending tasks and listeners.
	 */
	void reset();

	void onInvalidMove();

	void onForcedToPlay();

	void repaint();

	void onLoadingError();
}
