/*
 * Declares a callback that handles one board event of a chosen subtype.
 */
package fr.eldelin.games.board;

public interface ActionHandler<Action extends BoardEvent>
{
    void handle(Action action);
}
