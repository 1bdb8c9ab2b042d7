/*
 * Receives the progress of a click-driven move selection: visited and blocked cells, offered
 * moves, start, rollback and a hook run before the search.
 */
package fr.eldelin.games.engine.search;

import fr.eldelin.games.board2.Position;
import fr.eldelin.games.gameplay.GuiMove;

import java.util.Set;

public interface SearchListener {
    void markVisited(Position position);

    void markBlocked(Set<Position> positions);

    void offerMoves(Set<GuiMove> moves, boolean isTerminating);

    void begin();

    void rollback();

    void beforeSearch();
}
