/*
 * Resettable view host that takes a Refreshable to attach and shows the board for a given color.
 */
package fr.eldelin.games.ui.events;

import fr.eldelin.games.clock.control.Resettable;
import fr.eldelin.games.draughts.board.Color2;

public interface ViewHost extends Resettable {
    void attachRefreshable(Refreshable refreshable);
    void showBoard(Color2 color);
}
