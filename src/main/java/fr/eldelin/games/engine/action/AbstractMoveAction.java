/*
 * Subclasses only choose a board region in compute(); the final run() passes a non-null region to
 * board.refresh through union, and a null region refreshes nothing.
 */
package fr.eldelin.games.engine.action;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.Rect2;
import fr.eldelin.games.board.SpriteBoard;

/**
 * Tache rafraichissant la zone du damier calculee par la sous-classe.
 */
public abstract class AbstractMoveAction<Sprite extends BoardSprite> extends BaseAction<Sprite> {

	public AbstractMoveAction(SpriteBoard<Sprite> board) {
		super(board);
	}

	protected abstract Rect2 compute();

	@Override
	public final void run() {
		Rect2 rect = compute();
		if (rect != null) {
			union(rect);
		}
	}

}
