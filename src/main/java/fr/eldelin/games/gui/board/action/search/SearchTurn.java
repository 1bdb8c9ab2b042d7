package fr.eldelin.games.gui.board.action.search;

import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.MovingPiece;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.engine.action.BaseAction;
import fr.eldelin.games.engine.action.move.MoveFactory;
import fr.eldelin.games.engine.action.move.MoveGenerator;
import fr.eldelin.games.engine.action.move.PieceBoards;
import fr.eldelin.games.gui.board.action.view.FadeInAll;
import fr.eldelin.games.gui.board.action.view.FadeOut;
import fr.eldelin.games.gui.board.action.view.FadeStep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Animates the pieces from the snapshot in target and ends by showing target itself.
 */
public final class SearchTurn<Sprite extends BoardSprite> extends BaseAction<Sprite>
{
	private final MoveGenerator searcher = new MoveGenerator();

	private final Piece[][] target;

	public SearchTurn( final SpriteBoard<Sprite> board, final Piece[][] target )
	{
		super( board );
		this.target = target;
	}

	@Override
	public final void run()
	{
		final var _view = getView();

		final List<Collection<MovingPiece<Sprite>>> moves = new ArrayList<>();

		FadeInAll<Sprite> fadeInAll;

		final var hiddenPieces = _view.highlightedMarkers();
		final Collection<PlacedPiece> all_pieces = new ArrayList<>();
		// target must be at least 10x10 with no null entries; i is passed as the column and j as
		// the row.
		for ( var i = 0; i < 10; i++ )
		{
			for ( var j = 0; j < 10; j++ )
			{
				final var _piece = this.target[ i ][ j ];

				if ( !_piece.isPiece() )
				{
					continue;
				}

				all_pieces.add( new PlacedPiece( _piece, i, j ) );
			}
		}

		// With no hidden pieces, the moves come from fromCentreMoves and nothing fades in at the end.
		if ( hiddenPieces.isEmpty() )
		{
			moves.add( MoveFactory.toActions( _view, MoveFactory.fromCentreMoves( all_pieces ) ) );
			fadeInAll = null;
		}
		else
		{
			final var boards = new PieceBoards( all_pieces );
			// The fade-in set is taken from the same boards the moves were generated from.
			moves.add( MoveFactory.toActions( _view, this.searcher.computeMoves( boards, hiddenPieces ) ) );
			fadeInAll = new FadeInAll<>( this.board, boards.allPieces() );
			// Hidden pieces fade out before the turn begins and before any move is played.
			new FadeOut<Sprite>( this.board, hiddenPieces ).run();
		}

		_view.fullRegion();

		for ( final var move: moves )
		{
			for ( final var piece: move )
			{
				// only positions on the board can be highlighted
				final var position = piece.from;
				final var is_valid = position.column >= 0 && position.column < 10 && position.row >= 0
					&& position.row < 10;
				if ( is_valid )
				{
					_view.takePiece( piece.from );
				}
			}

			// Refresh so the highlights are drawn before the step animation starts.
			refresh();

			new FadeStep<Sprite>( this.board, move ).run();

			// Once the step has finished, each moving piece is written at its destination.
			for ( final MovingPiece<Sprite> p: move )
			{
				_view.setPiece( p.piece, p.to );
			}
		}

		if ( fadeInAll != null )
		{
			fadeInAll.run();
		}

		// target is applied last, so it replaces whatever the per-move setPiece calls left.
		_view.setBoard( this.target );
		refresh();
	}
}
