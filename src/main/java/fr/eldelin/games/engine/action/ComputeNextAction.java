/*
 * Refreshes the region that the board model returns from fullRegion; AbstractMoveAction.run skips
 * the refresh when that region is null.
 */
package fr.eldelin.games.engine.action;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.Rect2;
import fr.eldelin.games.board.SpriteBoard;

/**
 * Rafraichit la zone suivante fournie par la vue.
 */
public final class ComputeNextAction<Sprite extends BoardSprite> extends AbstractMoveAction<Sprite> {

	/**
	 * Constructeur.
	 */
	public ComputeNextAction(SpriteBoard<Sprite> board) {
		super(board);
	}

	@Override
	public final Rect2 compute() {
		return getView().fullRegion();
	}

}
