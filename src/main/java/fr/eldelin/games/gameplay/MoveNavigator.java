/*
 * Holds the replay cursor that MoveCommand also changes, and pushes it to every SlotRegistry.
 * position counts the moves applied, while the slots are told position minus one.
 */
package fr.eldelin.games.gameplay;

import fr.eldelin.games.app.game.MoveInfoSignature;
import fr.eldelin.games.clock.control.ClockController;
import fr.eldelin.games.clock.control.Resettable;
import fr.eldelin.games.event.dispatch.SlotRegistry;

import java.util.LinkedList;
import java.util.List;

public final class MoveNavigator implements Resettable
{

    int position = 0;
    public List<SlotRegistry> moves = new LinkedList();
    public final GameBoard board;

    public MoveNavigator(GameBoard board)
    {
        this.board = board;
    }

    public final void resetPosition()
    {
        position = 0;
        for (SlotRegistry moves : moves)
        {
            moves.startAll();
        }
    }

    final void applyPosition(int position)
    {
        for (SlotRegistry move : moves)
        {
            move.notifySlot(position);
        }
    }

    /**
     * resetPosition sets position to 0, so the += leaves it at index + 1. Loading at move index 4
     * gives position 5 with the slots at 4, the same as jumpTo(4).
     */
    public final void loadMoves(List<MoveInfoSignature> moves, int position)
    {
        resetPosition();
        for (SlotRegistry move : this.moves)
        {
            for (ClockController slot : move.slots)
            {
                slot.setMoves(moves);
            }
        }
        this.position += position + 1;
        applyPosition(position);
    }

    public final void jumpTo(int moveIndex)
    {
        position = moveIndex + 1;
        applyPosition(moveIndex);
    }

    /**
     * Only clears the registries; position keeps its value until resetPosition runs.
     */
    @Override
    public final void reset()
    {
        moves.clear();
    }
}
