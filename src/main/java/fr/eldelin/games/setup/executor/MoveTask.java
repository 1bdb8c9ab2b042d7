/*
 * Edits one square of the setup board with the executor's current piece and runs on the executor
 * thread. It compares the square's old content with the chosen piece. It then clears the square
 * and reports an illegal move, places the piece and reports it, or does nothing.
 */
package fr.eldelin.games.setup.executor;

import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.board2.Position;

import java.util.Iterator;

public final class MoveTask implements Runnable {
    final SetupModelExecutor owner;
    final Position position;

    public MoveTask(SetupModelExecutor owner, Position position) {
        this.owner = owner;
        this.position = position;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both the square and the current piece are read when the task runs. Tasks run in queue
        // order, so a SetPieceTask submitted earlier has already taken effect.
        Piece previous = this.owner.board.game.getSquare(this.position.column, this.position.row);
        Piece next = this.owner.currentPiece;
        // Empty white squares are never edited. The empty black piece clears an occupied
        // square; any other piece is placed on a free square and clears an occupied one.
        int result;
        if (previous == Piece.EMPTY_WHITE || next == Piece.EMPTY_WHITE) {
            result = MoveValidator.Result.NONE;
        } else if (next == Piece.EMPTY_BLACK) {
            if (previous == Piece.EMPTY_BLACK) {
                result = MoveValidator.Result.NONE;
            } else {
                result = MoveValidator.Result.ILLEGAL;
            }
        } else if (previous.isPiece()) {
            result = MoveValidator.Result.ILLEGAL;
        } else {
            result = MoveValidator.Result.MOVE;
        }
        if (result == MoveValidator.Result.ILLEGAL) {
            // An illegal edit leaves the square empty: dropping any real piece on an occupied
            // square clears that square.
            this.owner.board.placePiece(Piece.EMPTY_BLACK, this.position.column, this.position.row);
            Iterator<SetupModelListener> it = this.owner.listeners.iterator();
            while (it.hasNext()) {
                SetupModelListener listener = it.next();
                listener.onIllegalMove(this.position);
            }
        } else if (result == MoveValidator.Result.MOVE) {
            Piece toPlace = next;
            int i = this.position.column;
            // A white pawn dropped on column 9, or a black pawn dropped on column 0, is stored and
            // reported as a queen.
            if (next == Piece.WHITE_PAWN && i == 9) {
                toPlace = Piece.WHITE_QUEEN;
            } else if (next == Piece.BLACK_PAWN && i == 0) {
                toPlace = Piece.BLACK_QUEEN;
            }
            this.owner.board.placePiece(toPlace, this.position.column, this.position.row);
            Iterator<SetupModelListener> it2 = this.owner.listeners.iterator();
            while (it2.hasNext()) {
                SetupModelListener listener2 = it2.next();
                listener2.onMove(toPlace, this.position);
            }
        }
    }
}
