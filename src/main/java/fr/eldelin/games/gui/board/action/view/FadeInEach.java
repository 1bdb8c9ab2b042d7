/*
 * Fades markers in one piece at a time, reading the step size from the view settings again for
 * each piece.
 */
package fr.eldelin.games.gui.board.action.view;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.engine.action.BaseAction;
import fr.eldelin.games.gui.board.action.search.PlacedPiece;

import java.util.Collection;

public final class FadeInEach<Sprite extends BoardSprite> extends BaseAction<Sprite>
{
	private final Collection<PlacedPiece> pieces;

	public FadeInEach( final SpriteBoard<Sprite> board, final Collection<PlacedPiece> pieces )
	{
		super( board );

		this.pieces = pieces;
	}

	@Override
	public final void run()
	{
		final var _view = getView();

		for ( final var coord: this.pieces )
		{
			final var mode = _view.getSettings();
			// Example: a getStep of 20 gives a step of 0.05, so each piece takes about 20 frames
			// of 25 ms.
			final var step = 1.0f / mode.getStep();

			for ( var alpha = 0.05f; alpha <= 1.0f; alpha += step )
			{
				_view.animateMarker( coord, alpha );
				// All waits happen inside the loop, so the fade of one piece finishes before the
				// next piece starts.
				waitRemaining( 25 );
			}
		}
	}
}
