package fr.eldelin.games.gui.board.action.view;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.view.animation.Animation;
import fr.eldelin.games.gameplay.GuiMove;

public final class ForwardPath<Sprite extends BoardSprite> extends AnimatedSearch<Sprite>
{
	public ForwardPath( final SpriteBoard<Sprite> board, final Animation<Sprite> animation, final GuiMove guiMove )
	{
		super( board, animation, guiMove, guiMove.to );
	}

	@Override
	public final void run()
	{
		// The first position is the start: the sprite origin and the place where the animation
		// stops. positions must not be empty.
		final var iterator = this.config.positions.iterator();
		final var to = iterator.next();

		this.animation.stop( to );

		// Returns null when positions has only one element, and showPosition then receives null.
		final var finalPosition = animatePath( iterator, to, this.config.lastPosition() );

		showPosition( finalPosition );
	}
}
