package fr.eldelin.games.playmodel;

import fr.eldelin.games.clock.control.Resettable;
import fr.eldelin.games.draughts.board.Color2;

/**
 * Contract for components that expose a time per side.
 */

public interface PhaseTimed extends Resettable {
    /**
     * @param color the side asking for its time
     * @return the time of that side
     */
    long timeFor(Color2 color);
}
