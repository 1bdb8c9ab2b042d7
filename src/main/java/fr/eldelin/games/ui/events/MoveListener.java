package fr.eldelin.games.ui.events;

import fr.eldelin.games.draughts.board.Piece;

/**
 * Called with a square when a move happens; GamePresenter passes it on to every observer.
 */
public interface MoveListener {

    void notifyMove(Piece square);
}
