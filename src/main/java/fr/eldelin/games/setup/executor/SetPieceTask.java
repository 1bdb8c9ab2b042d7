/*
 * Queues a change of the piece used by later MoveTasks. Running it sets the current piece and
 * notifies every listener.
 */
package fr.eldelin.games.setup.executor;

import fr.eldelin.games.draughts.board.Piece;

public final class SetPieceTask implements Runnable {
    final SetupModelExecutor owner;
    final Piece piece;

    public SetPieceTask(SetupModelExecutor owner, Piece piece) {
        this.owner = owner;
        this.piece = piece;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.setCurrentPiece(this.piece);
    }
}
