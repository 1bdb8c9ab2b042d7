/*
 * Holds an immutable 0-based column and row pair, with a shared table of every square on a 10x10
 * grid, a squared distance and value equality.
 */
package fr.eldelin.games.board2;

import fr.eldelin.games.line.Square;

public final class Position
{
	// 0-based

	/**
	 * Range : [0,taillePlateau(horizontal)[
	 */
	public final int column;
	/**
	 * Range : [0,taillePlateau(vertical)[
	 */
	public final int row;

	/**
	 * Indexed by 10 * row + column, so column 3, row 2 sits at index 23.
	 */
	public static final Position[]	POSITIONS	= new Position[100];

	static
	{
		for (int i = 0; i < 10; i++)
		{
			for (int j = 0; j < 10; j++)
			{
				// i is the column and j is the row, matching the index rule of the table.
				POSITIONS[10 * j + i] = new Position(i, j);
			}
		}
	}

    public Position(final int column, final int row)
	{
		this.column = column;
		this.row = row;
	}

	public Position(final Square position)
	{
		this(position.column, position.row);
	}

	/**
    *
    * @return squaredDistance
    */
	public final double squaredDistance(final Position m)
	{
		final int a = column - m.column;
		final int b = row - m.row;
		// Returns the squared Euclidean distance as a double without taking a root; (0,0) to (3,4)
		// gives 25.0.
		return a * a + b * b;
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
		final Position other = (Position) obj;
		if (row != other.row)
		{
			return false;
		}
		if (column != other.column)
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
		result = prime * result + row;
		result = prime * result + column;
		return result;
	}

	@Override
	public final String toString()
	{
		// Prints column first, so column 3, row 2 shows as "(3,2)".
		return String.format("(%d,%d)", column, row);
	}
}
