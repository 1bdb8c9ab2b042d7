/*
 * Navigation controls whose enabled state MoveHistory.updateButtons sends to input dispatchers;
 * each carries a label.
 */
package fr.eldelin.games.gameplay;

import fr.eldelin.games.board.BoardEvent;

public enum NavigationButton implements BoardEvent
{

    REWIND("Rewind"),
    UNDO("Undo"),
    WATCH("Watch"),
    REDO("Redo"),
    FAST_FORWARD("FastForward");
    public final String label;

    NavigationButton(String label)
    {
        this.label = label;
    }
}
