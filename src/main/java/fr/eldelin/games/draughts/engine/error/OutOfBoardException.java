/*
 * GameException for a position off the board; its message adds " is out of board!" after the
 * position.
 */
package fr.eldelin.games.draughts.engine.error;

import fr.eldelin.games.board2.Position;
import fr.eldelin.games.exception.GameException;

public final class OutOfBoardException extends GameException {

    public OutOfBoardException(Position position) {
        super(position + " is out of board!");
    }

}
