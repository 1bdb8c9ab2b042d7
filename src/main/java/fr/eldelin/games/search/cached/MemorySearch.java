/*
 * Builds search workers that score positions with a fail-soft negamax alpha-beta recursion, all
 * sharing the transposition table of their strategy. createWorker hands each worker the board, the
 * barrier and the root move queue. searchRoot enters the recursion with the root's visit count
 * minus one as depth. Each node first narrows its window from a stored entry, then writes its
 * result back as a bound or an exact score.
 */
package fr.eldelin.games.search.cached;

import fr.eldelin.games.draughts.board.Marker;
import fr.eldelin.games.game.Board;
import fr.eldelin.games.game.Move;
import fr.eldelin.games.game.SearchNode;
import fr.eldelin.games.search.MoveQueue;
import fr.eldelin.games.search.SearchStrategy;
import fr.eldelin.games.search.SearchWorker;

import java.util.concurrent.CyclicBarrier;

/**
 * A two-players game search algorithm whose workers store the position scores in a shared transposition
 * table.
 */
public final class MemorySearch<M extends Move> extends SearchStrategy<M> {
    /**
     * Created once per strategy and used by every worker it creates, so a score stored by one
     * thread can cut a search in another.
     */
    final TranspositionTable table;

    public MemorySearch(final Board<M> position, final byte side, final Marker marker, final int size) {
        super(position, side, marker);
        this.table = TranspositionTable.create(size);
    }

    @Override
    public final SearchWorker<M> createWorker(final CyclicBarrier sync, final MoveQueue<M> queue) {
        return new MemoryWorker(board, sync, queue);
    }

    final class MemoryWorker extends SearchWorker<M> {
        public MemoryWorker(final Board<M> position, final CyclicBarrier sync, final MoveQueue<M> moves) {
            super(position, moves, sync);
        }

        /**
         * Scores are from side's point of view; each child call negates the score and swaps and
         * negates the window.
         */
        private double alphaBeta(int depth, double alpha, double beta, final byte side) throws InterruptedException {
            final M[] moves = moveGenerator.legalMoves(side);
            TranspositionTable.Entry entry = table.lookup(side, position.getHash());
            // An entry only counts when it was searched at least as deep as needed here; a bound
            // already outside the window is returned at once.
            if (entry != null && depth <= entry.depth) {
                if (entry.lowerBound >= beta) {
                    return entry.lowerBound; // lower bound fail-high
                }
                if (entry.upperBound <= alpha) {
                    return entry.upperBound; // upper bound fail-low
                }
                alpha = Math.max(alpha, entry.lowerBound);
                beta = Math.min(beta, entry.upperBound);
            }
            if (depth <= 0 && position.isQuiet(side)) {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                return position.evaluate(side);
            }
            final int n = moves.length;
            // v starts at -1e6, so with no legal moves the loop never runs and v stays there; v
            // may end outside the window.
            double v = -1e6, localAlpha = alpha;
            for (int i = 0; i < n; i++) {
                final M current = moves[i];
                position.makeMove(current);
                final double score = -alphaBeta(depth - 1, -beta, -localAlpha, (byte) (side ^ 1));
                position.undoMove(current);
                // With alpha 0 and beta 10, a score of 3 raises localAlpha and v to 3, and a later
                // 12 sets v to 12 and stops the loop as a cutoff.
                if (score >= v) {
                    if (score >= localAlpha) {
                        if (score >= beta) { // lower bound fail-high
                            v = score;
                            break;
                        }
                        localAlpha = score;
                        v = localAlpha;
                    } else {
                        v = score;
                    }
                }
            }
            // The bound kind is judged against the alpha the node was called with, not localAlpha,
            // so v <= alpha means every move failed low.
            if (v <= alpha) {
                // upper bound fail-low
                table.storeUpperBound(side, entry, position.getHash(), v, depth);
            } else if (v > alpha && v < beta) {
                // principal variation is exact
                table.storeExact(side, entry, position.getHash(), v, depth);
            } else if (v >= beta) {
                // lower bound fail-high
                table.storeLowerBound(side, entry, position.getHash(), v, depth);
            }
            return v;
        }

        @Override
        public final double searchRoot(final SearchNode<M> root, final double alpha, final double beta) throws InterruptedException {
            // The score is negated and the window swapped, the same way each recursive call
            // converts a child's score.
            return -alphaBeta(root.visits - 1, -beta, -alpha, MemorySearch.this.side);
        }
    }
}
