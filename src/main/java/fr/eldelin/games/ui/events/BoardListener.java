/*
 * Board-side listener that accepts a move listener, is told when a square's piece changes, and can
 * be reset.
 */
package fr.eldelin.games.ui.events;

import fr.eldelin.games.clock.control.Resettable;
import fr.eldelin.games.draughts.board.Piece;

public interface BoardListener extends Resettable {

    void registerMoveListener(MoveListener listener);
    void onSquareChanged(Piece currentSquare);

}
