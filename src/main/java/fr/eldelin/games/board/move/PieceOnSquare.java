/*
 * Pairs a piece with a board position as an immutable value. Equality and hashing use both fields,
 * so two instances with the same piece and the same coordinates compare equal and hash alike.
 */
package fr.eldelin.games.board.move;

import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.board2.Position;

/**
 * Represents a pawn placed on a square on the board.
 */
public final class PieceOnSquare
{
	public final Position	position;
	public final Piece		pawn;

	public PieceOnSquare(final Piece typePion, final int column, final int row)
	{
		// Wraps the column and row in a new Position, so this form stores the same state as the
		// two-argument constructor.
		this(new Position(column, row), typePion);
	}

	public PieceOnSquare(final Position position, final Piece type)
	{
		this.position = position;
		pawn = type;
	}

	@Override
	public final boolean equals(final Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		final PieceOnSquare other = (PieceOnSquare) obj;
		// Pieces are compared by reference with !=, not with equals.
		if (pawn != other.pawn)
		{
			return false;
		}
		if (position == null)
		{
			if (other.position != null)
			{
				return false;
			}
		}
		else if (!position.equals(other.position))
		{
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (pawn == null ? 0 : pawn.hashCode());
		result = prime * result + (position == null ? 0 : position.hashCode());
		return result;
	}

	@Override
	public final String toString()
	{
		return "[position=" + position + ", pawn=" + pawn + "]";
	}
}
