package fr.eldelin.games.ui.events;

import fr.eldelin.games.board2.Position;
import fr.eldelin.games.draughts.board.Piece;

/**
 * Gets the refresh, cell and piece events that GamePresenter passes on.
 */
public interface BoardObserver {

    void refresh();
    void onCellSelected(Position square);
    void onPieceChosen(Piece piece);

}
