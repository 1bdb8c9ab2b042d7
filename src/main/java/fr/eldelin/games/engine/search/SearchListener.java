package fr.eldelin.games.engine.search;

import fr.eldelin.games.board2.Position;
import fr.eldelin.games.gameplay.GuiMove;

import java.util.Set;

/**
 * Callbacks through which a CaptureFinder reports visited cells, blocked cells, offered moves and
 * rollbacks.
 */
public interface SearchListener {
    void markVisited(Position p1);

    void markBlocked(Set<Position> p1);

    void offerMoves(Set<GuiMove> p0, boolean p1);

    void begin();

    void rollback();

    void beforeSearch();
}
