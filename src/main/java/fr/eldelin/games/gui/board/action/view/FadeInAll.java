/*
 * Fades all the given markers in together, raising alpha by 0.1 per frame with waitRemaining(50)
 * after each frame.
 */
package fr.eldelin.games.gui.board.action.view;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.engine.action.BaseAction;
import fr.eldelin.games.gui.board.action.search.PlacedPiece;

import java.util.Collection;

public final class FadeInAll<Sprite extends BoardSprite> extends BaseAction<Sprite>
{
	private final Collection<PlacedPiece> pieces;

	public FadeInAll( final SpriteBoard<Sprite> board, final Collection<PlacedPiece> pieces )
	{
		super( board );

		this.pieces = pieces;
	}

	@Override
	public final void run()
	{
		// An empty collection returns without touching the view or waiting.
		if ( this.pieces.isEmpty() )
		{
			return;
		}

		final var _view = getView();

		// About ten frames, with alpha going from 0.05 in steps of 0.1, so the last value drawn is
		// near 0.95.
		for ( var alpha = 0.05f; alpha <= 1.0f; alpha += 0.1f )
		{
			for ( final var coord: this.pieces )
			{
				_view.animateMarker( coord, alpha );
			}

			waitRemaining( 50 );
		}
	}
}
