/*
 * Gets the view region for a move's path cells by calling regionOfSelected. CaptureSequence and
 * TurnSequence each build one from their GuiMove and run it before their path animation.
 */
package fr.eldelin.games.gui.board.action.view;

import fr.eldelin.games.board2.Position;
import fr.eldelin.games.board.BoardMode;
import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.Rect2;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.engine.action.AbstractMoveAction;
import fr.eldelin.games.gameplay.GuiMove;

import java.util.Collection;

/**
 * Passes every path position and BoardMode.SECONDARY to regionOfSelected and returns the resulting
 * rectangle.
 */
public final class HighlightCells<Sprite extends BoardSprite> extends AbstractMoveAction<Sprite>
{
	/**
	 * Holds the same collection as the move's positions; the constructor does not copy it.
	 */
	private final Collection<Position> cells;
	/**
	 * A BoardMode constant passed to the view as an int; the public constructor always uses
	 * SECONDARY.
	 */
	private final int color;

	public HighlightCells( final SpriteBoard<Sprite> board, final GuiMove cfg )
	{
		this( board, cfg.positions, BoardMode.SECONDARY );
	}

	private HighlightCells( final SpriteBoard<Sprite> board, final Collection<Position> cells, final int color )
	{
		super( board );

		this.cells = cells;
		this.color = color;
	}

	@Override
	public final Rect2 compute()
	{
		return getView().regionOfSelected( this.cells, this.color );
	}
}
