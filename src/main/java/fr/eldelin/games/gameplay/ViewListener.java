package fr.eldelin.games.gameplay;

import fr.eldelin.games.core.gameplay.dispatch.BoardListener;

/**
 * Opens the view and registers a board listener with it.
 */
public interface ViewListener
{

    void onOpen();

    void addListener(BoardListener model);
}
