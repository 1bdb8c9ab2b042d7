/*
 * Runs one parallel search for the configured color under a time limit. searchWithTimeout starts a
 * TimeUpAlert thread that stops the engine after timeOut milliseconds, then calls search with the
 * alert's deadline. search takes the first legal move, shuffled if configured, as a fallback, and
 * calls the engine only when there is a real choice or random play is allowed. The engine is
 * stopped in a finally block, and the alert is cancelled after search returns or throws.
 */
package fr.eldelin.games.search;

import fr.eldelin.games.draughts.util.ArrayUtils;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Marker;
import fr.eldelin.games.game.Board;
import fr.eldelin.games.game.MoveFactory;
import fr.eldelin.games.game.SearchNode;
import fr.eldelin.games.search.parallel.ParallelSearch;

import java.util.Collections;
import java.util.Random;

public final class TimedSearch<Move extends fr.eldelin.games.game.Move> implements SearchJob<Move> {

    private final Board<Move> position;
    private Marker evaluator;
    private final SearchConfig config;
    public final ParallelSearch<Move> engine;
    private final MoveFactory<Move> moveGenerator;
    private long depth;
    private final SearchResult<Move> previousResult;

    public TimedSearch(SearchResult<Move> previousSearch, Board<Move> position
            , SearchConfig config
            , Marker evaluator) {
        this.position = position;
        this.evaluator = evaluator;
        this.config = config;
        engine = new ParallelSearch<>(config.algo);
        moveGenerator = position.getMoveFactory();
        depth = config.depth;
        this.previousResult =  previousSearch;
        // Zero is accepted and makes search return the fallback move without searching.
        if (depth < 0) {
            throw new IllegalArgumentException(
                    "Depth " + depth + " is invalid!");
        }
    }

    /**
     * Returns null when there are no legal moves. deadline is the alert's absolute end time, not
     * a duration.
     */
    private SearchResult<Move> search(long depth, long deadline) {
        Color2 color = config.color;

        Move[] legalMoves = moveGenerator.legalMoves(
                color.code());

        if (legalMoves.length == 0) {
            return null;
        }

        int num_moves = legalMoves.length;

        // Performs as many swaps as there are moves, each between two random indices that may be
        // equal.
        if(config.shuffleMoves){
            Random r = new Random();
            for(int i = 0; i < legalMoves.length; i++){
                int index_a = r.nextInt(legalMoves.length);
                int index_b = r.nextInt(legalMoves.length);
                ArrayUtils.swap(legalMoves, index_a, index_b);
            }
        }

        // The fallback result holds this move with no candidate list and zero elapsed time. It is
        // what comes back when the engine is not called.
        Move bestMove = legalMoves[0];
        SearchResult<Move> best =
                new SearchResult<>(position, color,
                        new SearchNode<>(bestMove),
                        Collections.emptyList(), 0);
        if (depth == 0) {
            return best;
        }
        try {
            // A single legal move is returned without a search unless forceEvalOnlyOneMove is set.
            boolean more_than_one_choice = num_moves > 1 ||
                    config.forceEvalOnlyOneMove;
            if (config.canPlayRandom) {
                // nextInt(2) + 1 gives a depth of 1 or 2, so the engine searches only shallowly.
                int randomDepth = new Random(System.currentTimeMillis()).nextInt(2) + 1;
                best = engine.search(previousResult, position
                        , randomDepth
                        , deadline, color, evaluator
                        , config.nbThreads
                        , config.computeHashSize());
            } else if (more_than_one_choice) {
                best = engine.search(previousResult, position
                        , depth
                        , deadline, color, evaluator
                        , config.nbThreads
                        , config.computeHashSize());
            }
        }
        finally {
            // Runs whether the engine returned or threw, so its workers are told to stop either
            // way.
            engine.stop();
        }

        return best;
    }

    @Override
    public final void stop() {
        engine.stop();
    }

    /**
     * Synchronized, so a single instance runs only one timed search at a time.
     */
    public final synchronized SearchResult<Move> searchWithTimeout() {
        TimeUpAlert timeUpAlert =
                new TimeUpAlert(engine, config.timeOut);
        timeUpAlert.start();
        try {
            return search(depth, timeUpAlert.deadline);
        } finally {
            timeUpAlert.cancel();
        }
    }

    @Override
    public final SearchResult<Move> call() {
        return searchWithTimeout();
    }

    /**
     * Timer thread that sleeps for the timeout and then stops the engine unless cancel ran first.
     * deadline is fixed at construction as the current time plus timeoutMs.
     */
    final static class TimeUpAlert extends Thread {
        long timeoutMs;
        ParallelSearch<? extends fr.eldelin.games.game.Move> engine;
        public final long deadline;

        public TimeUpAlert(ParallelSearch<? extends fr.eldelin.games.game.Move> engine
                , long timeoutMs) {
            super("AlertTimeUp");
            this.timeoutMs = timeoutMs;
            this.engine = engine;
            this.deadline = System.currentTimeMillis() + timeoutMs;
        }

        /**
         * Synchronized with the block in run, so once engine is null a late wake-up does nothing.
         * The interrupt cuts the sleep short.
         */
        public final synchronized void cancel() {
            this.interrupt();
            this.engine = null;
        }

        @Override
        public final void run() {
            try {
                sleep(timeoutMs);
            } catch (InterruptedException e) {
                // woken early by cancel()
            }
            synchronized (this) {
                if (engine != null) {
                    engine.stop();
                }
            }
        }
    }
}
