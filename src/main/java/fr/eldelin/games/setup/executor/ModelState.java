package fr.eldelin.games.setup.executor;

import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.core.engine.Setup;

public final class ModelState {
    public final Setup phase;
    public final Piece piece;
    public final boolean started;
    /**
     * Always false; the constructor takes no value for it.
     */
    public final boolean flipped;

    public ModelState(Setup phase, Piece piece, boolean started) {
        this.phase = phase;
        this.piece = piece;
        this.started = started;
        this.flipped = false;
    }
}
