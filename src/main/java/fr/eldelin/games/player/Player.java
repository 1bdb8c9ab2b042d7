/*
 * Common contract for move sources: nextMove gives the next GuiMove, reset and stop control the
 * source, getPositions exposes search results.
 */
package fr.eldelin.games.player;

import fr.eldelin.games.app.error.GameException;
import fr.eldelin.games.gameplay.GuiMove;
import fr.eldelin.games.draughts.board.Move;
import fr.eldelin.games.search.SearchCache;

public interface Player {

    GuiMove nextMove() throws GameException;

    void reset();

    void stop();

    SearchCache<Move> getPositions() throws GameException;
}
