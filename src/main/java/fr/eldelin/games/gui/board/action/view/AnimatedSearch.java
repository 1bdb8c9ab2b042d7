/*
 * Base class for moving a sprite along a move's path. It holds the GuiMove, an Animation and two
 * piece kinds. animatePath draws a sprite of endPieceKind, which is always the move's from kind,
 * leg by leg through the positions it is given. showPosition plays the animation for pieceKind at
 * a position. Subclasses choose pieceKind and the order in which the positions are walked.
 */
package fr.eldelin.games.gui.board.action.view;

import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.board2.Position;
import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.MovingPiece;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.engine.action.BaseAction;
import fr.eldelin.games.view.animation.Animation;
import fr.eldelin.games.gameplay.GuiMove;

import java.util.Iterator;

public abstract class AnimatedSearch<Sprite extends BoardSprite> extends BaseAction<Sprite>
{
	protected final GuiMove config;
	protected final Animation<Sprite> animation;

	protected final Piece pieceKind;
	protected final Piece endPieceKind;

	AnimatedSearch( final SpriteBoard<Sprite> board, final Animation<Sprite> animation, final GuiMove guiMove,
		final Piece pieceKind )
	{
		super( board );

		this.config = guiMove;
		this.animation = animation;
		this.pieceKind = pieceKind;
		// endPieceKind comes from guiMove.from, whatever pieceKind the subclass passes.
		this.endPieceKind = guiMove.from;
	}

	// Moves a sprite along the remaining positions, returning the last one reached (null if none)
	protected final Position animatePath( final Iterator<Position> iterator, Position from, final Position to )
	{
		final var _view = getView();

		final var sprite = _view.createSprite( this.endPieceKind, from );
		final var speed = this.animation.getDuration();

		final var movingPiece = new MovingPiece<Sprite>( sprite, this.endPieceKind, from, to );

		Position current = null;

		while ( iterator.hasNext() )
		{
			current = iterator.next();

			// Each leg queues the path from the last position reached to the next one, and the
			// move's hasComponents value is passed as the jump flag.
			movingPiece.enqueue( _view.pathBetweenWithJump( from, current, this.config.hasComponents() ) );

			// Each frame aims for about 15 ms: the time taken by animate is subtracted, and if
			// drawing takes longer there is no pause.
			while ( movingPiece.advance() )
			{
				final var start = System.currentTimeMillis();

				this.board.animate( movingPiece, speed );

				final var elapsed = System.currentTimeMillis() - start;
				pause( Math.max( 0L, 15 - elapsed ) );
			}

			// The 100 ms pause comes only between legs, never after the last one.
			if ( iterator.hasNext() )
			{
				pause( 100 );
			}

			from = current;
		}

		// If the iterator has no positions, current stays null and that null is passed to update
		// and returned.
		this.animation.update( this.endPieceKind, current, movingPiece );
		return current;
	}

	protected final void showPosition( final Position position )
	{
		// When the piece kind is the same before and after the move, no animation is played.
		if ( this.config.from == this.config.to )
		{
			return;
		}

		this.animation.play( this.pieceKind, position );
	}
}
