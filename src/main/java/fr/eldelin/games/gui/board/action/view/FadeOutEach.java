package fr.eldelin.games.gui.board.action.view;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.engine.action.BaseAction;
import fr.eldelin.games.gui.board.action.search.PlacedPiece;

import java.util.Collection;

public final class FadeOutEach<Sprite extends BoardSprite> extends BaseAction<Sprite>
{
	private final Collection<PlacedPiece> pieces;

	public FadeOutEach( final SpriteBoard<Sprite> board, final Collection<PlacedPiece> pieces )
	{
		super( board );

		this.pieces = pieces;
	}

	@Override
	public final void run()
	{
		final var _view = getView();

		// One piece at a time, alpha from 1 down by 1 / mode count, which must be positive. Each
		// piece gets its own removal and redraw.
		for ( final var coord: this.pieces )
		{
			final var mode = _view.getSettings();
			final var step = 1.0f / mode.getStep();

			for ( var alpha = 1.0f; alpha >= 0.0f; alpha -= step )
			{
				_view.animateMarker( coord, alpha );
				waitRemaining( 25 );
			}

			_view.removePiece( coord.position.column, coord.position.row );
			refresh();
		}
	}
}
