/*
 * Registers toggle controls and reports the result of a timeout check.
 */
package fr.eldelin.games.gameplay;

public interface UndoableHolder
{

    void addListener(ToggleControl button);

    boolean checkTimeout();
}
