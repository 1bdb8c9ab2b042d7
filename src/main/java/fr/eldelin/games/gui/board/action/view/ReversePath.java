/*
 * Moves a sprite from the last position of the path back to the first, playing the animation at
 * the starting point before it moves.
 */
package fr.eldelin.games.gui.board.action.view;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.view.animation.Animation;
import fr.eldelin.games.gameplay.GuiMove;

public final class ReversePath<Sprite extends BoardSprite> extends AnimatedSearch<Sprite>
{
	public ReversePath( final SpriteBoard<Sprite> board, final Animation<Sprite> animation, final GuiMove guiMove )
	{
		super( board, animation, guiMove, guiMove.from );
	}

	@Override
	public final void run()
	{
		// Reversing a copy leaves config.positions unchanged; positions must not be empty, or next
		// throws NoSuchElementException.
		final var iterator = CaptureSequence.reversedCopy( this.config.positions ).iterator();
		final var from = iterator.next();

		showPosition( from );
		this.animation.stop( from );
		// The position returned by animatePath is not used here.
		animatePath( iterator, from, this.config.firstPosition() );
	}
}
