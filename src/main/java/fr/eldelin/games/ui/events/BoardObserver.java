package fr.eldelin.games.ui.events;

import fr.eldelin.games.board2.Position;
import fr.eldelin.games.draughts.board.Piece;

/**
 * Gets the refresh, cell and move events that GamePresenter passes on.
 */
public interface BoardObserver {

    void refresh();
    void onColor(Position square);
    void onSquare(Piece square);

}
