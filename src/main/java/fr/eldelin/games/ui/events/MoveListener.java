package fr.eldelin.games.ui.events;

import fr.eldelin.games.draughts.board.Piece;

/**
 * Called with a piece when one is chosen; GamePresenter passes it on to every observer.
 */
public interface MoveListener {

    void notifyPieceChosen(Piece piece);
}
