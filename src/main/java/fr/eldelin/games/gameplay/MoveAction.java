/*
 * Command that MoveHistory stores and steps through with undo and redo.
 */
package fr.eldelin.games.gameplay;

import fr.eldelin.games.exception.NoRedoException;
import fr.eldelin.games.exception.NoUndoException;

public interface MoveAction
{

    void execute();

    void undo() throws NoUndoException;

    void redo() throws NoRedoException;

    void notifyListeners();
}
