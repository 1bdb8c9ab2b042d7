/*
 * Runs ForwardPath with its own FadeAnimation. It then creates a sprite of the move's to kind at
 * the last position and redraws it steps / 100 times at speed 0.4, pausing 100 ms between redraws.
 */
package fr.eldelin.games.gui.board.action.view;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.MovingPiece;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.engine.action.BaseAction;
import fr.eldelin.games.view.animation.FadeAnimation;
import fr.eldelin.games.gameplay.GuiMove;

import java.util.LinkedList;
import java.util.List;

public final class SlideAnimation<Sprite extends BoardSprite> extends BaseAction<Sprite>
{
	private final FadeAnimation<Sprite> animation;
	private final ForwardPath<Sprite> firstPhase;

	/**
	 * Always 0.4, and passed to animateSprites on each redraw.
	 */
	private final float speed;
	private final GuiMove config;
	private final int steps;

	public SlideAnimation( final SpriteBoard<Sprite> board, final GuiMove move, final int steps )
	{
		super( board );

		this.animation = new FadeAnimation<>( board );
		this.firstPhase = new ForwardPath<>( board, this.animation, move );
		this.config = move;
		this.steps = steps;
		this.speed = 0.4f;
	}

	@Override
	public final void run()
	{
		this.firstPhase.run();

		final var _view = getView();
		final var _to = this.config.lastPosition();
		final var pieceKind = this.config.to;
		final var sprite = _view.createSprite( pieceKind, _to );

		// The start and end are both the last position, so the sprite is redrawn in place and does
		// not move.
		final var movingPiece = new MovingPiece<Sprite>( sprite, pieceKind, _to, _to );

		final List<MovingPiece<Sprite>> pieces = new LinkedList<>();
		pieces.add( movingPiece );

		// Integer division: 500 steps gives 5 redraws, 250 gives 2, and anything below 100 gives
		// none.
		for ( var i = 0; i < this.steps / 100; i++ )
		{
			this.board.animateSprites( pieces, this.speed );
			pause( 100 );
		}
	}
}
