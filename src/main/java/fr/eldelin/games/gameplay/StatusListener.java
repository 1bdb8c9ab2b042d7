package fr.eldelin.games.gameplay;

import fr.eldelin.games.board2.Position;

/**
 * Receives square clicks and exit requests from the board view.
 */
public interface StatusListener
{

    void onSquareClicked(Position position);

    void requestExit();
}
