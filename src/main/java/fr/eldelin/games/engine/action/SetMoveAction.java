/*
 * Refreshes the board region that the model computes for a set of positions in BoardMode.MULTIPLE;
 * a null region refreshes nothing.
 */
package fr.eldelin.games.engine.action;

import fr.eldelin.games.board2.Position;
import fr.eldelin.games.board.BoardMode;
import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.Rect2;
import fr.eldelin.games.board.SpriteBoard;

import java.util.Set;

/**
 * Rafraichit la portion du damier correspondant a un ensemble de positions.
 */
public final class SetMoveAction<Sprite extends BoardSprite> extends AbstractMoveAction<Sprite> {

	private final Set<Position> positions;

	/**
	 * Constructeur.
	 */
	public SetMoveAction(SpriteBoard<Sprite> board, Set<Position> positions) {
		super(board);
		// The set is kept by reference, so changes made to it before run are seen by compute.
		this.positions = positions;
	}

	@Override
	protected final Rect2 compute() {
		return board.getModel().updatedRegions(positions, BoardMode.MULTIPLE);
	}

}
