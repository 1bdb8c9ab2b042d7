package fr.eldelin.games.search.cached;

import fr.eldelin.games.draughts.board.Marker;
import fr.eldelin.games.game.Board;
import fr.eldelin.games.game.Move;
import fr.eldelin.games.game.SearchNode;
import fr.eldelin.games.search.MoveList;
import fr.eldelin.games.search.MoveQueue;
import fr.eldelin.games.search.SearchStrategy;
import fr.eldelin.games.search.SearchWorker;

import fr.eldelin.games.draughts.util.ArrayUtils;

import java.util.concurrent.CyclicBarrier;

/**
 * A parallel search with a transposition table that tries the previous principal variation first.
 */
public final class PvsSearch<M extends Move> extends SearchStrategy<M> {
	/**
	 * Shared by all the workers of this search.
	 */
	final TranspositionTable table;

	public PvsSearch(final Board<M> position, final byte side, final Marker marker, final int size) {
		super(position, side, marker);
		this.table = TranspositionTable.create(size);
	}

	@Override
	public final SearchWorker<M> createWorker(final CyclicBarrier sync, final MoveQueue<M> queue) {
		return new PvsWorker(board, sync, queue);
	}

    final class PvsWorker extends SearchWorker<M> {
		public PvsWorker(final Board<M> position, final CyclicBarrier sync, final MoveQueue<M> moves) {
			super(position, moves, sync);
		}
	
		/**
		 * An alpha-beta search that records the "Principal Variation" (PV), the best line found,
		 * as move indexes, and tries the moves of the previous one first.
		 *
		 * @param depth the remaining search depth.
		 * @param alpha the lower bound of the search window.
		 * @param beta the upper bound of the search window.
		 * @param pv receives the principal variation moves, left empty at the leaves.
		 * @param history the previous principal variation moves, consumed while searching.
		 * @param side the side to move.
		 *
		 * @throws InterruptedException if the current thread has been interrupted while it is running.
		 *
		 * @return the score of the position for {@code side}.
		 */
		private double pvs(final int depth, double alpha, double beta, final MoveList<Byte> pv, final MoveList<Byte> history, final int side) throws InterruptedException {
			final M[] moves = moveGenerator.legalMoves(side);
			// A side with no move scores -1e6 and nothing is stored.
			if (moves.length == 0) {
				return -1e6;
			}
			final long code = position.getHash();
			// Past the horizon, the search goes on until the position allows to stop or ten more plies.
			if (depth <= 0 && (position.isQuiet(side) || depth < -10)) {
				if (Thread.interrupted()) {
					throw new InterruptedException();
				}
				// A leaf ends the previous line: what remains of history is dropped, so later
				// nodes are ordered without it.
				history.clear();
				return position.evaluate(side);
			}
			final TranspositionTable.Entry entry = table.lookup(side, code);
			if (entry != null && depth <= entry.depth) {
				if (entry.lowerBound >= beta) {
					history.clear();
					return entry.lowerBound; // lower bound fail-high
				}
				if (entry.upperBound <= alpha) {
					history.clear();
					return entry.upperBound; // upper bound fail-low
				}
				alpha = Math.max(alpha, entry.lowerBound);
				beta = Math.min(beta, entry.upperBound);
			}
			// The move of the previous principal variation is swapped to the front.
			final int move;
			if (!history.isNotEmpty()) {
				move = -1;
			} else {
				final byte m = history.poll();
				// m is an index into this node's move list, e.g. m = 3 swaps moves[0] and
				// moves[3].
				ArrayUtils.swap(moves, 0, m);
				move = m;
			}
			final int n = moves.length;
			MoveList<Byte> bestPv = null;
			MoveList<Byte> tmp = null;
			double v = -1e6, localAlpha = alpha;
			boolean cutStored = false;
			int moveIdx = 0;
			int bestIdx = 0;
			for (int i = 0; i < n; i++, moveIdx++) {
				final M mov = moves[i];
				position.makeMove(mov);
				// Each child fills a fresh list, and the list of the chosen child becomes this
				// node's line.
				tmp = new MoveList<Byte>();
				// history goes to every child, but only the first child gets it before it is
				// consumed.
				final double score = -pvs(depth - 1, -beta, -localAlpha, tmp, history, side ^ 1);
				position.undoMove(mov);
				if (score >= v) {
					if (score >= localAlpha) {
						if (score >= beta) {
							v = score;
							// On a cut-off the move that failed high and its line are kept, not
							// the best earlier move.
							cutStored = true;
							// lower bound fail-high
							break;
						}
						localAlpha = score;
						v = localAlpha;
					} else {
						v = score;
					}
					bestIdx = moveIdx;
					bestPv = tmp;
				}
			}
			if (!cutStored) {
				moveIdx = bestIdx;
				tmp = bestPv;
			}
			// Maps the index back through the swap done above.
			int bestMove = move;
			// With m = 3: best index 3 maps to 0, best index 0 maps to 3, and any other index is
			// left as it is.
			if (move == -1) {
                bestMove = moveIdx;
            } else if (moveIdx == move) {
                bestMove = 0;
            } else if (moveIdx != move && moveIdx != 0) {
                bestMove = moveIdx;
            }
			if (v <= alpha) {
				// upper bound fail-low
				table.storeUpperBound(side, entry, position.getHash(), v, depth);
			} else if (v >= beta) {
				// lower bound fail-high
				table.storeLowerBound(side, entry, position.getHash(), v, depth);
			} else {
				table.storeExact(side, entry, position.getHash(), v, depth);
			}
			// The line is built from indexes in the original move order: this node's move, then
			// the child's line.
			pv.add((byte) bestMove);
			pv.append(tmp);
			return v;
		}

        @Override
        public final double searchRoot(final SearchNode<M> root, final double alpha, final double beta) throws InterruptedException {
            // The stored line is copied because pvs consumes history, and the new line replaces it
            // once the search is done.
            final MoveList<Byte> copy = root.history.copy(), pv = new MoveList<>();
            final double r = -pvs(root.visits - 1, -beta, -alpha, pv, copy, PvsSearch.this.side);
            root.history = pv;
            return r;
        }
    }
}
