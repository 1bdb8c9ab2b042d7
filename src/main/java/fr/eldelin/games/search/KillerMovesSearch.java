/*
 * Scores root candidates with a negamax alpha-beta search that tries a remembered killer move
 * first at each node. The memo maps a root move to the best line found under it on an earlier
 * pass. searchRoot fetches that line, and negamax polls one move from it at each node, so the line
 * is replayed along the first path searched. Every KillerWorker reads and writes the single memo
 * of its enclosing search, which is why the memo is a ConcurrentHashMap.
 */
package fr.eldelin.games.search;

import fr.eldelin.games.draughts.util.ArrayUtils;
import fr.eldelin.games.draughts.board.Marker;
import fr.eldelin.games.game.Board;
import fr.eldelin.games.game.SearchNode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;

public final class KillerMovesSearch<Move extends fr.eldelin.games.game.Move> extends SearchStrategy<Move> {

    /**
     * Keyed by root move. The value is the best line below that move from the last search deeper
     * than one ply, and polling consumes it.
     */
    final Map<Move, MoveList<Move>> memo = new ConcurrentHashMap<>();

    public KillerMovesSearch(Board<Move> board, byte side, Marker evaluator) {
        super(board, side, evaluator);
    }

     protected final class KillerWorker extends SearchWorker<Move> {

        public KillerWorker(Board<Move> board, CyclicBarrier barrier, MoveQueue<Move> queue) {
            super(board, queue, barrier);
        }

        /**
         * Returns the score from my_side's point of view. When some move raised alpha, it adds
         * that move and its child line to moves. killers is one list shared by the whole
         * recursion, so each poll takes the next move of the remembered line.
         */
        private double negamax(int depth, double alpha, double beta
                , MoveList<Move> moves
                , MoveList<Move> killers, int my_side) throws InterruptedException{
            Move[] next = moveGenerator.legalMoves(my_side);
            // Running out of depth is not enough to stop. isQuiet must also hold, otherwise the
            // search goes deeper. The interrupt is checked only at these leaves.
            final boolean is_final_node = depth <= 0 && position.isQuiet(my_side);
            if(is_final_node){
                if(Thread.interrupted()){
                    throw new InterruptedException();
                }
                return position.evaluate(my_side);
            }
            // try the killer move first
            if(killers.isNotEmpty()) {
                Move killer = killers.poll();
                int killer_index = ArrayUtils.indexOf(next, killer);
                ArrayUtils.swap(next, 0, killer_index);
            }
            Move best_move = null;
            MoveList<Move> child_moves = null;
            // With no legal moves and no quiet leaf, this loop does nothing and alpha is returned
            // unchanged.
            for(Move move : next){
                position.makeMove(move);
                MoveList<Move> tmp = new MoveList<>();
                // The window is negated and the side is flipped by XOR (0 to 1, 1 to 0), so every
                // level maximises for the side to move.
                double score = -negamax(depth - 1, -beta, -alpha, tmp, killers
                        , my_side ^ 1);
                if(score > alpha){
                    alpha = score;
                    best_move = move;
                    child_moves = tmp;
                }
                // The undo comes before the cutoff return, so the worker's position is restored on
                // every exit path.
                position.undoMove(move);
                // On a cutoff no line is recorded, so moves gets nothing from this node.
                if(alpha >= beta){
                    return alpha;
                }
            }
            if(child_moves != null){
                moves.add(best_move);
                moves.append(child_moves);
            }
            return alpha;
        }

        @Override
        protected final double searchRoot(SearchNode<Move> move
                , double alpha, double beta) throws InterruptedException{
            MoveList<Move> killer_moves = memo.get(move.move);
            killer_moves = killer_moves == null ? new MoveList<>() : killer_moves;
            // visits holds the turn number that MoveQueue stamps on each candidate, so the depth
            // grows by one each turn.
            int depth = move.visits;
            final MoveList<Move> line = new MoveList<>();
            // evaluateMove has already made the root move, and side holds the value flipped by
            // SearchStrategy. So negamax scores for the side now to move, and the negation
            // converts the score back.
            final double score = -negamax(depth - 1, -beta, -alpha
                    , line, killer_moves, side);
            // Only lines from depth 2 and above are stored. A depth-1 pass leaves any earlier
            // entry in place.
            if(depth > 1){
                memo.put(move.move, line);
            }
            return score;
        }
    }

    @Override
    public final SearchWorker<Move> createWorker(CyclicBarrier barrier, MoveQueue<Move> queue) {
        return new KillerWorker(board, barrier, queue);
    }

}
