/*
 * Advances every moving piece by one step per frame and draws them all together, with frames about
 * 25 ms apart. It stops once no piece reports that it moved.
 */
package fr.eldelin.games.gui.board.action.view;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.MovingPiece;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.engine.action.BaseAction;

import java.util.Collection;

public final class FadeStep<Sprite extends BoardSprite> extends BaseAction<Sprite>
{
	protected final Collection<MovingPiece<Sprite>> pieces;

	public FadeStep( final SpriteBoard<Sprite> board, final Collection<MovingPiece<Sprite>> pieces )
	{
		super( board );

		this.pieces = pieces;
	}

	@Override
	public final void run()
	{
		while ( true )
		{
			var loop = false;

			for ( final var piece: this.pieces )
			{
				// The |= operator advances every piece on every frame; a short-circuit || would
				// skip the pieces after the first one that returns true.
				loop |= piece.advance();
			}

			final var start = System.currentTimeMillis();

			this.board.animateSprites( this.pieces, 1.0f );

			// The drawing time is subtracted so that the frames stay close to 25 ms apart.
			final var remaining = 25 - ( System.currentTimeMillis() - start );

			try
			{
				Thread.sleep( Math.max( 0L, remaining ) );
			}
			catch ( final InterruptedException e )
			{
				// The interrupt flag is set again and the animation stops early, leaving the
				// pieces where the last frame put them.
				Thread.currentThread().interrupt();
				return;
			}

			// The check comes after drawing, so the last advanced state is drawn; an empty
			// collection draws one frame and then exits.
			if ( !loop )
			{
				break;
			}
		}
	}
}
