/*
 * Defines Transform, a mapping from one PlacedPiece to a new one, with two implementations: a
 * point reflection through the board centre and a move to a fixed position. Both keep the piece
 * kind.
 */
package fr.eldelin.games.engine.action.move;

import fr.eldelin.games.board2.Position;
import fr.eldelin.games.gui.board.action.search.PlacedPiece;

public final class Transforms
{
	interface Transform
	{
		PlacedPiece apply( final PlacedPiece piece );
	}

	// Mirrors the piece through the centre of the 10x10 board
	static final class PointReflector implements Transform
	{
		@Override
		public final PlacedPiece apply( final PlacedPiece piece )
		{
			// Example: column 2, row 7 maps to column 7, row 2, and applying it twice gives back
			// the original square.
			return new PlacedPiece( piece.pawn, 9 - piece.position.column, 9 - piece.position.row );
		}
	}

	static final class PositionSetter implements Transform
	{
		private final Position position;

		PositionSetter( final Position position )
		{
			this.position = position;
		}

		@Override
		public final PlacedPiece apply( final PlacedPiece piece )
		{
			// Every result shares the single Position held by this setter.
			return new PlacedPiece( piece.pawn, this.position );
		}
	}
}
