package fr.eldelin.games.gui.board.action.search;

import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.engine.action.BaseAction;

/**
 * Replaces the view's board with pieces in one step and redraws, with no animation.
 */
public final class BoardUpdate<Sprite extends BoardSprite> extends BaseAction<Sprite>
{
	private final Piece[][] pieces;

	public BoardUpdate( final SpriteBoard<Sprite> board, final Piece[][] pieces )
	{
		super( board );
		this.pieces = pieces;
	}

	@Override
	public final void run()
	{
		getView().setBoard( this.pieces );
		refresh();
	}
}
