/*
 * Base class for search algorithms. It holds the board, the evaluator and the side to search for,
 * and createWorker supplies one worker per thread.
 */
package fr.eldelin.games.search;

import fr.eldelin.games.draughts.board.Marker;
import fr.eldelin.games.game.Board;

import java.util.concurrent.CyclicBarrier;

public abstract class SearchStrategy<Move extends fr.eldelin.games.game.Move> {

    protected final Board<Move> board;
    public final byte side;
    protected final Marker evaluator;

    protected SearchStrategy(Board<Move> board, byte side, Marker evaluator) {
        this.board = board;
        // Stores the opposite of the argument: XOR with 1 turns 0 into 1 and 1 into 0.
        this.side = (byte) (side ^ 1);
        this.evaluator = evaluator;
    }

    public abstract SearchWorker<Move> createWorker(CyclicBarrier barrier
            , MoveQueue<Move> queue);
}
