package fr.eldelin.games.gameplay;

import fr.eldelin.games.core.ui.action.component.MoveComponent;
import fr.eldelin.games.board2.Position;
import fr.eldelin.games.draughts.board.Move;
import fr.eldelin.games.draughts.board.Piece;

import java.util.LinkedList;
import java.util.List;

/**
 * Carries the moved pieces, the visited squares in order and any attached UI components.
 */
public final class GuiMove implements Comparable
{

    public final List<MoveComponent> moveComponents;
    public final Piece from;
    public final Piece to;
    public final int moveKind;
    public final boolean isCapture;
    public final int level;
    public final Move board;
    public final LinkedList<Position> positions;

    public GuiMove(Move board, Piece from, Piece to, int moveType,
            boolean isCapture, int level, LinkedList<Position> positions)
    {
        moveComponents = new LinkedList();
        this.from = from;
        this.to = to;
        this.moveKind = moveType;
        this.isCapture = isCapture;
        this.level = level;
        this.board = board;
        this.positions = positions;
    }

    /**
     * Order is ignored and duplicates are not counted: [a, a, b] matches [a, b, b].
     */
    private static <T> boolean sameElements(List<T> listA, List<T> listB)
    {
        return listA.size() == listB.size() && listA.containsAll(listB);
    }

    public final void addComponent(MoveComponent component)
    {
        moveComponents.add(component);
    }

    public final boolean hasComponents()
    {
        return !moveComponents.isEmpty();
    }

    /**
     * positions must not be empty. LinkedList.getFirst throws NoSuchElementException otherwise.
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
     * Returns only 0 or 1, so this is an equality test, not an ordering. It is 0 when both
     * endpoints match and both lists hold the same elements in any order.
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
