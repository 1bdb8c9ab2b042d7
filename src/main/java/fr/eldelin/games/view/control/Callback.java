/*
 * Parameterless action that controls invoke, registered on buttons by the panels.
 */
package fr.eldelin.games.view.control;

public interface Callback {
    void fire();
}
