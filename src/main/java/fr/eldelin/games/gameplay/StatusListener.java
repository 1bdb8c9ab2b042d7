package fr.eldelin.games.gameplay;

import fr.eldelin.games.board2.Position;

/**
 * Receives square clicks and reverse requests from the board view.
 */
public interface StatusListener
{

    void onSquareClicked(Position position);

    void requestReverse();
}
