/*
 * Refreshes the board region that the model computes for one position in BoardMode.SINGLE, using
 * the refresh step of AbstractMoveAction.run.
 */
package fr.eldelin.games.engine.action;

import fr.eldelin.games.board2.Position;
import fr.eldelin.games.board.BoardMode;
import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.Rect2;
import fr.eldelin.games.board.SpriteBoard;

/**
 * Rafraichit la portion du damier correspondant a une position.
 */
public final class MoveAction<Sprite extends BoardSprite> extends AbstractMoveAction<Sprite> {

	/** Position a rafraichir. */
	private final Position position;

	/**
	 * Constructeur.
	 */
	public MoveAction(SpriteBoard<Sprite> board, Position position) {
		super(board);
		this.position = position;
	}

	@Override
	public final Rect2 compute() {
		// The model computes the region; a null result means AbstractMoveAction.run refreshes
		// nothing.
		return getView().updatedRegion(position, BoardMode.SINGLE);
	}

}
