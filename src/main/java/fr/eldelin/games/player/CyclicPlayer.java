/*
 * Player that plays a fixed list of moves over and over, starting from a random point.
 */
package fr.eldelin.games.player;

import fr.eldelin.games.gameplay.GuiMove;
import fr.eldelin.games.draughts.board.Move;
import fr.eldelin.games.search.SearchCache;

import java.util.List;
import java.util.Random;

public final class CyclicPlayer implements Player {

    private List<GuiMove> moves;
    private int index;

    // starts at a random move, then cycles through the list
    CyclicPlayer(List<GuiMove> moves) {
        this.moves = moves;
        // nextInt needs a non-empty list. Because nextMove moves the index before reading, a start
        // index of 2 in a 3-move list first returns move 0.
        index = new Random(System.currentTimeMillis()).nextInt(moves.size());
    }

    @Override
    public final GuiMove nextMove() {
        index = (index + 1) % moves.size();
        return moves.get(index);
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void stop() {
    }

    @Override
    public final SearchCache<Move> getPositions() {
        return null;
    }
}
