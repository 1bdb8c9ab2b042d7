/*
 * The loop each search thread runs. A worker polls root candidates from the MoveQueue and scores
 * each with the subclass's searchRoot in a narrow window. It reports through update, and when the
 * queue is empty it waits at the barrier before continuing or exiting. Each worker searches its
 * own copy of the board.
 */
package fr.eldelin.games.search;

import fr.eldelin.games.game.Board;
import fr.eldelin.games.game.MoveFactory;
import fr.eldelin.games.game.SearchNode;

import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

public abstract class SearchWorker<Move extends fr.eldelin.games.game.Move> implements Runnable {

    protected final Board<Move> position;
    protected final CyclicBarrier barrier;
    protected final MoveQueue<Move> queue;
    protected final MoveFactory<Move> moveGenerator;

    public SearchWorker(Board<Move> position, MoveQueue<Move> queue
            , CyclicBarrier barrier) {
        // The board is copied before moveGenerator is taken from it, so moves are generated for
        // this worker's copy.
        this.position = position.copy();
        this.barrier = barrier;
        this.queue = queue;
        moveGenerator = this.position.getMoveFactory();
    }

    protected abstract double searchRoot(SearchNode<Move> move, double alpha, double beta) throws InterruptedException;

    /**
     * The makeMove and undoMove calls must stay paired around the search, so the worker's position is
     * the same after every node.
     */
    public final void evaluateMove(SearchNode<Move> node, double alpha
            , double beta) throws InterruptedException {
        Move cur_move = node.move;
        position.makeMove(cur_move);
        double score = searchRoot(node, alpha, beta);
        if (score > alpha) {
            alpha = score;
        }
        // The window is only two wide, so a score at or above beta only bounds the real value, and
        // the root is searched again with beta 1E06. With bestScore 5 the window is 5 to 7, and a
        // first score of 7.5 leads to a second search from 7.5 upward.
        if (alpha >= beta) {
            score = searchRoot(node, alpha, 1E06);
            alpha = Math.max(alpha, score);
        }
        // When the score stays at or below alpha, the old bound is passed and the best candidate
        // cannot change. The raw score is still stored as the evaluation.
        queue.update(node, alpha, score);
        position.undoMove(cur_move);
    }

    @Override
    public void run() {
        double alpha = queue.bestScore;
        double beta = alpha + 2;
        while (true) {
            SearchNode<Move> cur_node = queue.poll();
            if (cur_node == null) {
                try {
                    // With nothing left to poll, each worker waits here for the others before
                    // reading the next turn's state.
                    barrier.await();
                } catch (InterruptedException | BrokenBarrierException e) {
                    return;
                }
                // Stops after maxTurn or once the queue has set done.
                if (queue.turn > queue.maxTurn || queue.done) {
                    return;
                }
            } else {
                try {
                    evaluateMove(cur_node, alpha, beta);
                } catch (InterruptedException e) {
                    return;
                }
            }
            // Re-reading the volatile best score after each node tightens the window as other
            // workers improve it.
            alpha = queue.bestScore;
            beta = alpha + 2;
        }
    }
}
