/*
 * Plays a move in order: it highlights the path cells, moves a sprite forwards with a
 * DirectAnimation, redraws, then fades out the move components one at a time and removes each one.
 */
package fr.eldelin.games.gui.board.action.view;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.engine.action.BaseAction;
import fr.eldelin.games.view.animation.Animation;
import fr.eldelin.games.view.animation.DirectAnimation;
import fr.eldelin.games.gameplay.GuiMove;

public final class TurnSequence<Sprite extends BoardSprite> extends BaseAction<Sprite>
{
	private final HighlightCells<Sprite> opening;
	private final ForwardPath<Sprite> movePhase;
	final FadeOutEach<Sprite> closing;

	public TurnSequence( final SpriteBoard<Sprite> board, final GuiMove guiMove )
	{
		super( board );

		final Animation<Sprite> animation = new DirectAnimation<>( board );

		this.opening = new HighlightCells<>( board, guiMove );
		this.movePhase = new ForwardPath<>( board, animation, guiMove );
		// Uses moveComponents in their own order, while CaptureSequence uses a reversed copy.
		this.closing = new FadeOutEach<>( board, guiMove.moveComponents );
	}

	@Override
	public final void run()
	{
		this.opening.run();
		this.movePhase.run();

		// Redraws after the sprite reaches the end of the path and before the components start to
		// fade.
		refresh();

		this.closing.run();
	}
}
