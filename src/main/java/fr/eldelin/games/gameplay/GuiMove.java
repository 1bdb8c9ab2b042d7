/*
 * Describes one move as it is shown on screen: the engine Move, the pieces before and after, the
 * squares it passes through, and the placed pieces added by addComponent. compareTo works only as
 * an equality test.
 */
package fr.eldelin.games.gameplay;

import fr.eldelin.games.gui.board.action.search.PlacedPiece;
import fr.eldelin.games.board2.Position;
import fr.eldelin.games.draughts.board.Move;
import fr.eldelin.games.draughts.board.Piece;

import java.util.LinkedList;
import java.util.List;

public final class GuiMove implements Comparable
{

    public final List<PlacedPiece> moveComponents;
    public final Piece from;
    public final Piece to;
    public final int path;
    public final boolean finished;
    public final int depth;
    public final boolean hasDepth;
    public final Move board;
    public final LinkedList<Position> positions;

    public GuiMove(Move board, Piece from, Piece to, int path,
            boolean finished, int depth, LinkedList<Position> positions)
    {
        moveComponents = new LinkedList();
        this.from = from;
        this.to = to;
        this.path = path;
        this.finished = finished;
        this.depth = depth;
        // A move built without search data has depth -1.
        this.hasDepth = depth >= 0;
        this.board = board;
        this.positions = positions;
    }

    /**
     * Order is ignored: the lists match when their sizes agree and every element of listB appears
     * in listA.
     */
    private static <T> boolean sameElements(List<T> listA, List<T> listB)
    {
        return listA.size() == listB.size() && listA.containsAll(listB);
    }

    public final void addComponent(PlacedPiece component)
    {
        moveComponents.add(component);
    }

    public final boolean hasComponents()
    {
        return !moveComponents.isEmpty();
    }

    /**
     * positions must not be empty; LinkedList.getFirst and getLast throw NoSuchElementException on
     * an empty list.
     */
    public final Position firstPosition()
    {
        return positions.getFirst();
    }

    public final Position lastPosition()
    {
        return positions.getLast();
    }

    /**
     * Returns 0 when both end squares match and both lists hold the same elements in any order,
     * and 1 otherwise, never a negative value. Two moves with the same ends but different
     * intermediate squares give 1.
     */
    @Override
    public final int compareTo(Object o)
    {
        GuiMove other = (GuiMove) o;
        return firstPosition().equals(other.firstPosition())
                && lastPosition().equals(other.lastPosition())
                && sameElements(moveComponents, other.moveComponents)
                && sameElements(positions, other.positions) ? 0 : 1;
    }

    @Override
    public final String toString()
    {
        return "GuiMove [positionsMoving=" + positions + "]";
    }
}
