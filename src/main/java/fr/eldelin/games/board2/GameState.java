/*
 * Describes a game state as a Move whose side to move, color, captured pieces and ordered
 * positions come from subclasses. Equality and text output are built only from those four
 * accessors.
 */
package fr.eldelin.games.board2;

import fr.eldelin.games.game.Move;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.board.move.PieceOnSquare;

import java.util.LinkedList;
import java.util.List;

/**
 * Represents the state of a game.
 */
public abstract class GameState extends Move
{
	public abstract Piece getTurn();
	public abstract Piece getColor();

	@Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
        	return true;
        }
        if (obj == null)
        {
        	return false;
        }
        // Uses instanceof rather than getClass, so two states of different concrete subclasses can
        // compare equal when all four accessors match.
        if (!(obj instanceof GameState))
        {
        	return false;
        }
        final GameState o = (GameState) obj;

        if (getColor() != o.getColor())
        {
        	return false;
        }
        if (getTurn() != o.getTurn())
        {
        	return false;
        }
        // getEatens must not return null here, or this call throws.
        if (!getEatens().equals(o.getEatens()))
        {
        	return false;
        }
        // List equality is order-sensitive, so the same squares visited in a different order make
        // the states unequal.
        return getPositions().equals(o.getPositions());
    }

	public abstract List<PieceOnSquare> getEatens();

	public abstract LinkedList<Position> getPositions();

	@Override
	public String toString()
	{
		final StringBuilder p = new StringBuilder();
		for (final Position pos : getPositions())
		{
			p.append(pos);
			p.append(" ;");
		}

		final StringBuilder e = new StringBuilder();
		final List<PieceOnSquare> eat = getEatens();
		// With no captures the Eatens section is left out; two positions print as "Positions:(0,0)
		// ;(1,1) ;".
		if (eat.isEmpty())
		{
			return String.format("Positions:%s", p);
		}
		for (final PieceOnSquare t : eat)
		{
			e.append(t);
			e.append(" ;");
		}
		return String.format("Positions:%s - Eatens:%s", p, e);
	}
}
