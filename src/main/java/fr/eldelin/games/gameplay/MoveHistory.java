/*
 * Undo and redo stack of MoveAction objects, with index as a cursor on the last applied action (-1
 * when none). undo and redo step the cursor and then refresh the enabled state of the navigation
 * buttons on each InputDispatcher. load replaces the whole list at a given cursor, which is how
 * GameBoard.loadGame restores a game.
 */
package fr.eldelin.games.gameplay;

import fr.eldelin.games.clock.control.Resettable;
import fr.eldelin.games.event.dispatch.InputDispatcher;
import fr.eldelin.games.exception.NoRedoException;
import fr.eldelin.games.exception.NoUndoException;

import java.util.LinkedList;
import java.util.List;

public final class MoveHistory implements Resettable
{

    /**
     * Ranges from -1 to actions.size() - 1.
     */
    int index = -1;
    final List<MoveAction> actions = new LinkedList();
    public final List<InputDispatcher> listeners = new LinkedList();
    public volatile boolean isUpdating = false;
    public final GameBoard board;

    public MoveHistory(GameBoard board)
    {
        this.board = board;
    }

    private void updateButton(NavigationButton button, boolean enabled)
    {
        for (InputDispatcher listener : listeners)
        {
            listener.dispatchKeyState(button, enabled);
        }
    }

    /**
     * undo runs before the decrement, so if it throws, index stays on that action.
     */
    private void stepBack() throws NoUndoException
    {
        actions.get(index).undo();
        --index;
    }

    private void stepForward() throws NoRedoException
    {
        // In the same way, index advances only after redo returns normally.
        actions.get(index + 1).redo();
        ++index;
    }

    private boolean hasPrevious()
    {
        return index >= 0;
    }

    public final void clearHistory()
    {
        index = -1;
        actions.clear();
        for (InputDispatcher listener : listeners)
        {
            listener.flush();
        }
    }

    /**
     * index is used exactly as given. With 5 moves and index 4, undo is enabled and redo is
     * disabled.
     */
    public final void load(List<MoveAction> moves, int index)
    {
        clearHistory();
        this.index = index;
        this.actions.addAll(moves);
        updateButtons();
    }

    final void updateButtons()
    {
        boolean hasPrevious = hasPrevious();
        boolean hasNext = canRedo();
        updateButton(NavigationButton.UNDO, hasPrevious);
        updateButton(NavigationButton.REWIND, hasPrevious);
        updateButton(NavigationButton.REDO, hasNext);
        updateButton(NavigationButton.FAST_FORWARD, hasNext);
        updateButton(NavigationButton.WATCH, hasNext);
    }

    /**
     * Does nothing when there is nothing to undo; redo below does the same when canRedo is false.
     */
    final void undo() throws NoUndoException
    {
        if (hasPrevious())
        {
            stepBack();
            updateButtons();
        }
    }

    final void redo() throws NoRedoException
    {
        if (canRedo())
        {
            stepForward();
            updateButtons();
        }
    }

    /**
     * With 3 actions, index 1 gives true and index 2 gives false.
     */
    final boolean canRedo()
    {
        return index < actions.size() - 1;
    }

    /**
     * Unlike clearHistory, this drops the dispatchers instead of flushing them.
     */
    @Override
    public final void reset()
    {
        listeners.clear();
        index = -1;
        actions.clear();
    }
}
