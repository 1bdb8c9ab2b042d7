/*
 * Sorts placed pieces into four PieceBoard instances, one per piece kind, and lets callers fetch
 * one board by kind or gather every board's pieces into one list. The constructor gives each piece
 * to all four boards, so which pieces a board keeps is decided by its add method. allPieces reads
 * the boards in PIECE_TYPES order: white pawns, black pawns, white queens, black queens.
 */
package fr.eldelin.games.engine.action.move;

import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.gui.board.action.search.PlacedPiece;

import java.util.Collection;
import java.util.LinkedList;

public final class PieceBoards
{
	/**
	 * Sets the order in which allPieces concatenates the boards.
	 */
	private static final Piece[] PIECE_TYPES =
		{ Piece.WHITE_PAWN, Piece.BLACK_PAWN, Piece.WHITE_QUEEN, Piece.BLACK_QUEEN };

	private final PieceBoard whitePawns = new PieceBoard( Piece.WHITE_PAWN );
	private final PieceBoard whiteQueens = new PieceBoard( Piece.WHITE_QUEEN );
	private final PieceBoard blackPawns = new PieceBoard( Piece.BLACK_PAWN );
	private final PieceBoard blackQueens = new PieceBoard( Piece.BLACK_QUEEN );

	public PieceBoards( final Collection<PlacedPiece> pieces )
	{
		// Each piece is offered to all four boards, not only to the board for its kind.
		for ( final var p: pieces )
		{
			this.whitePawns.add( p );
			this.blackPawns.add( p );
			this.whiteQueens.add( p );
			this.blackQueens.add( p );
		}
	}

	public final PieceBoard boardFor( final Piece kind )
	{
		switch ( kind )
		{
			case WHITE_PAWN:
			{
				return this.whitePawns;
			}
			case BLACK_PAWN:
			{
				return this.blackPawns;
			}
			case WHITE_QUEEN:
			{
				return this.whiteQueens;
			}
			case BLACK_QUEEN:
			{
				return this.blackQueens;
			}
			default:
			{
				// Reached by any Piece value other than the four kinds above; a null kind fails
				// earlier, when the switch reads it.
				throw new IllegalArgumentException( String.format( "%s is not a valid parameter", kind ) );
			}
		}
	}

	public final Collection<PlacedPiece> allPieces()
	{
		// A new list is built on each call, so adding to or removing from the result leaves the
		// boards' own collections as they were.
		final Collection<PlacedPiece> pieces = new LinkedList<>();
		for ( final var pieceKind: PIECE_TYPES )
		{
			pieces.addAll( this.boardFor( pieceKind ).getPieces() );
		}
		return pieces;
	}
}
