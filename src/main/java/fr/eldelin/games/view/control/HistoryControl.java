package fr.eldelin.games.view.control;

import fr.eldelin.games.app.game.MoveInfoSignature;
import fr.eldelin.games.clock.control.ClockLifecycle;

import java.util.List;

/**
 * 
 * This control shows the list of moves and lets the user select one.
 * 
 * 
 */
public interface HistoryControl extends ClockLifecycle {
    /**
     * Listener used to intercept index changes.
     * 
     *
     */
    public interface IndexListener {
        /**
         * Receives the index of the move selected in the list.
         */
        void onIndexChanged(int index);
    }

    void clear();

    void truncate(int index);

    void add(MoveInfoSignature info);

    void setListener(IndexListener listener);

    /**
     * Takes a whole list of moves, whereas add appends a single one.
     */
    void setMoves(List<MoveInfoSignature> moves);

    void select(int index);
}
