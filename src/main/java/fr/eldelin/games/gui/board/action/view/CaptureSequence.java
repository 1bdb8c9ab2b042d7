/*
 * Plays a capture in three steps: it highlights the path cells, moves a sprite backwards along the
 * path with a DirectAnimation, then fades in the move components one at a time in reverse order.
 * All three steps are built in the constructor from the same GuiMove, so each call to run replays
 * the same data.
 */
package fr.eldelin.games.gui.board.action.view;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.engine.action.BaseAction;
import fr.eldelin.games.view.animation.Animation;
import fr.eldelin.games.view.animation.DirectAnimation;
import fr.eldelin.games.gameplay.GuiMove;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class CaptureSequence<Sprite extends BoardSprite> extends BaseAction<Sprite>
{
	private final HighlightCells<Sprite> highlight;
	private final ReversePath<Sprite> slide;
	final FadeInEach<Sprite> fade;

	public CaptureSequence( final SpriteBoard<Sprite> board, final GuiMove guiMove )
	{
		super( board );

		final Animation<Sprite> animation = new DirectAnimation<>( board );

		this.highlight = new HighlightCells<>( board, guiMove );
		this.slide = new ReversePath<>( board, animation, guiMove );
		// The reversed list is taken at construction, so later changes to moveComponents are not
		// seen by run.
		this.fade = new FadeInEach<>( board, reversedCopy( guiMove.moveComponents ) );
	}

	/**
	 * Copies the input into a new list and reverses that list, so the input keeps its order.
	 * Example: [a, b, c] gives [c, b, a].
	 */
	public static <T> List<T> reversedCopy( final Collection<T> collection )
	{
		final var list = new ArrayList<T>( collection );
		Collections.reverse( list );

		return list;
	}

	@Override
	public final void run()
	{
		this.highlight.run();
		this.slide.run();
		this.fade.run();
	}
}
