/*
 * Value holder built by SetupModelExecutor.getState: the setup position, the piece chosen for
 * placing and the flip flag.
 */
package fr.eldelin.games.setup.executor;

import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.engine.Setup;

public final class ModelState {
    public final Setup phase;
    public final Piece piece;
    public final boolean flipped;

    public ModelState(Setup phase, Piece piece, boolean flipped) {
        this.phase = phase;
        this.piece = piece;
        this.flipped = flipped;
    }
}
