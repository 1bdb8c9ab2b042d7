/*
 * Plays a move forwards with SlideAnimation, then backwards with ReversePath using a
 * FadeAnimation, then pauses 300 ms. Both steps are built again on each call to run.
 */
package fr.eldelin.games.gui.board.action.view;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.engine.action.BaseAction;
import fr.eldelin.games.view.animation.FadeAnimation;
import fr.eldelin.games.gameplay.GuiMove;

public final class PieceMoveAnimation<Sprite extends BoardSprite> extends BaseAction<Sprite>
{
	private final float speed = 0.4f;
	private final FadeAnimation<Sprite> flashAnimation;
	private final GuiMove config;

	public PieceMoveAnimation( final SpriteBoard<Sprite> board, final GuiMove move )
	{
		super( board );

		this.flashAnimation = new FadeAnimation<>( board );
		this.config = move;
	}

	@Override
	public final void run()
	{
		// With 500 steps, SlideAnimation redraws the resting sprite 500 / 100 = 5 times, 100 ms
		// apart.
		new SlideAnimation<>( this.board, this.config, 500 ).run();
		new ReversePath<>( this.board, this.flashAnimation, this.config ).run();

		// The 300 ms pause comes after both steps, before run returns.
		pause( 300 );
	}
}
