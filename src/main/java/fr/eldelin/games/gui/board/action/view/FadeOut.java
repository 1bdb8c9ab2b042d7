/*
 * Fades all the given markers out together, then removes those pieces from the view and redraws
 * once.
 */
package fr.eldelin.games.gui.board.action.view;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.engine.action.BaseAction;
import fr.eldelin.games.gui.board.action.search.PlacedPiece;

import java.util.Collection;

public final class FadeOut<Sprite extends BoardSprite> extends BaseAction<Sprite>
{
	private final Collection<PlacedPiece> pieces;

	public FadeOut( final SpriteBoard<Sprite> board, final Collection<PlacedPiece> pieces )
	{
		super( board );

		this.pieces = pieces;
	}

	@Override
	public final void run()
	{
		// An empty collection skips the fade, the removals and the redraw.
		if ( this.pieces.isEmpty() )
		{
			return;
		}

		final var _view = getView();

		// Alpha goes down from 1.0 by 0.1 while it stays above zero, which gives about ten frames
		// of 50 ms.
		for ( var alpha = 1.0f; alpha > 0.0f; alpha -= 0.1f )
		{
			for ( final var coord: this.pieces )
			{
				_view.animateMarker( coord, alpha );
			}

			waitRemaining( 50 );
		}

		// Pieces are removed only after the fade has finished, followed by a single redraw.
		for ( final var coord: this.pieces )
		{
			// Each piece is removed by the column and row of its own position.
			_view.removePiece( coord.position.column, coord.position.row );
		}

		refresh();
	}
}
