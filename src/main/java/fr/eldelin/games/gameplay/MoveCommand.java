/*
 * MoveAction that plays, takes back or replays one recorded move against GameBoard's shared state:
 * the replay navigator position, the controller's game and the turn. Each step moves the navigator
 * position by one, changes the board, informs the listeners and ends with switchTurn.
 */
package fr.eldelin.games.gameplay;

import fr.eldelin.games.app.game.MoveInfoSignature;
import fr.eldelin.games.clock.control.ClockController;
import fr.eldelin.games.event.dispatch.SlotRegistry;
import fr.eldelin.games.exception.NoRedoException;
import fr.eldelin.games.exception.NoUndoException;
import fr.eldelin.games.player.GameController;

public final class MoveCommand implements MoveAction
{

    private GameBoard gameBoard;
    private MoveInfoSignature moveInfo;

    public MoveCommand(GameBoard gameBoard, MoveInfoSignature moveInfo)
    {
        this.gameBoard = gameBoard;
        this.moveInfo = moveInfo;
    }

    @Override
    public final void execute()
    {
        // Slots are notified at the old position before it is incremented. A move played from
        // position 2 leaves the slots at index 2 and position at 3, so the slots always show
        // position minus one.
        MoveNavigator replay = gameBoard.replayNavigator;
        for (SlotRegistry moves : replay.moves)
        {
            for (ClockController slot : moves.slots)
            {
                slot.setMove(moveInfo);
            }
            moves.notifySlot(replay.position);
        }
        ++replay.position;
        GuiMove move = moveInfo.move;
        GameController controller = gameBoard.board;
        controller.game.applyMove(move.board);
        controller.refreshSnapshot();
        gameBoard.notifyGuiMove(move);
        gameBoard.switchTurn();
    }

    /**
     * From position 3, position drops to 2 and the slots move to index 1, the move before this
     * one.
     */
    @Override
    public final void undo() throws NoUndoException
    {
        MoveNavigator replay = gameBoard.replayNavigator;
        --replay.position;
        replay.applyPosition(replay.position - 1);
        GuiMove move = moveInfo.move;
        gameBoard.board.undo();
        for (GameListener listener : gameBoard.listeners)
        {
            listener.onMoveUndone(move);
        }
        gameBoard.switchTurn();
    }

    /**
     * From position 2, the slots show index 2 and then position becomes 3, the same result as
     * execute.
     */
    @Override
    public final void redo() throws NoRedoException
    {
        MoveNavigator replay = gameBoard.replayNavigator;
        replay.applyPosition(replay.position);
        ++replay.position;
        GuiMove move = moveInfo.move;
        gameBoard.board.redo();
        gameBoard.notifyGuiMove(move);
        gameBoard.switchTurn();
    }

    /**
     * Only highlights the move; the board, the navigator and the turn are untouched.
     */
    @Override
    public final void notifyListeners()
    {
        GuiMove move = moveInfo.move;
        for (GameListener listener : gameBoard.listeners)
        {
            listener.onMoveHighlighted(move);
        }
    }

    @Override
    public final String toString()
    {
        return "MoveCommand [boardModel=" + gameBoard
                + ", moveInfoSignature=" + moveInfo + "]";
    }
}
