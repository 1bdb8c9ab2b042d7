/*
 * Runs a two-stage move search in the background. The constructor builds a timed search limited to
 * a tenth of the configured timeout, with a floor of one second, and submits this task to a
 * one-off executor. call runs that search and keeps the candidates whose evaluation is within 0.02
 * of the best. When there are one to three such candidates, it searches each resulting position
 * from the opponent's side on a second single-thread executor. The main search and the workers
 * write into the same results cache. getResult blocks on the submitted task, and stop halts the
 * engine and the workers.
 */
package fr.eldelin.games.engine;

import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Marker;
import fr.eldelin.games.exception.RepeatedMoveException;
import fr.eldelin.games.game.Board;
import fr.eldelin.games.game.SearchNode;
import fr.eldelin.games.search.TimedSearch;
import fr.eldelin.games.search.SearchCache;
import fr.eldelin.games.search.SearchConfig;
import fr.eldelin.games.search.SearchResult;
import fr.eldelin.games.search.parallel.SearchMode;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public final class SearchTask<Move extends fr.eldelin.games.game.Move> implements Callable<SearchCache<Move>> {

    private final SearchConfig config;

    private final Board<Move> moveGenerator;

    private final Marker evaluator;

    private final SearchCache<Move> results = new SearchCache<>();

    private final Future<SearchCache<Move>> future;

    private final ExecutorService executor;

    private final TimedSearch<Move> search;

    private final Difficulty difficulty;

    public SearchTask(Difficulty difficulty, SearchConfig config, Board<Move> moveGenerator, Marker evaluator) {
        this.config = config;
        this.moveGenerator = moveGenerator;
        this.evaluator = evaluator;
        this.difficulty = difficulty;
        // For example, a 5000 ms timeout gives 500, which is raised to 1000, while 30000 gives
        // 3000.
        final long timeOut = Math.max(this.config.timeOut / 10L, 1000L);
        // createSearch reads the difficulty field, so difficulty has to be assigned before this
        // line.
        search = createSearch(threadCount(), this.moveGenerator, this.config.color, timeOut, this.config.algo, this.evaluator);
        executor = Executors.newSingleThreadExecutor();
        final ExecutorService ex = Executors.newSingleThreadExecutor();
        this.future = ex.submit(this);
        // Shutting down only stops new submissions; the task already submitted still runs, and the
        // executor's thread ends once it finishes.
        ex.shutdown();
    }

    @Override
    public SearchCache<Move> call() throws InterruptedException {
        return runSearch();
    }

    private SearchCache<Move> runSearch() throws InterruptedException {
        try {
            final SearchResult<Move> movesResult = search.searchWithTimeout();
            this.results.bestMove = movesResult.bestMove.copy();
            final List<SearchNode<Move>> orderedPositions = new LinkedList<>();
            final SearchNode<Move> bestMove = movesResult.bestMove.copy();
            final List<SearchNode<Move>> sorted = movesResult.orderedMoves();
            if (sorted.isEmpty()) {
                orderedPositions.add(bestMove);
            } else {
                final double value = bestMove.evaluation;
                for (final SearchNode<Move> candidate : sorted) {
                    // Keeps each candidate whose evaluation differs from the best by at most 0.02.
                    // Because the test is negated, a NaN difference also counts as close.
                    if (!(Math.abs(value - candidate.evaluation) > .02d)) {
                        orderedPositions.add(candidate);
                    }
                }
            }
            // Refinement runs only with one to three near-equal candidates; with more, the extra
            // searches are skipped.
            if (orderedPositions.isEmpty() || orderedPositions.size() > 3) {
                // no refinement: only the main search result is kept
            } else {
                final int nThreads = threadCount();
                final Difficulty difficulty = this.difficulty;
                final long timeOut = this.config.timeOut;
                double timeOutFactor;
                // The factor stretches short timeouts more. For example, 2000 ms gives 5000, 4000
                // ms gives 6000, and 10000 ms stays 10000.
                if (timeOut <= 2000) {
                    timeOutFactor = 2.5;
                } else if (timeOut <= 6000) {
                    timeOutFactor = 1.5;
                } else {
                    timeOutFactor = 1;
                }
                final double maxTime = timeOut * timeOutFactor;
                // The cast applies to the capped total before the division, so the split is an
                // integer division. For example, 4000 ms under ECONOMY gives min(6000, 10000) =
                // 6000, and across 3 candidates each worker gets 2000 ms.
                final long timeForWorkers =
                        (long) Math.min(maxTime, difficulty.timeLimit) / (orderedPositions.size());
                try {
                    for (final SearchNode<Move> orderedMove : orderedPositions) {
                        // Each candidate is played on its own copy, so the shared moveGenerator
                        // keeps the original position.
                        final Board<Move> child = this.moveGenerator.copy();
                        child.makeMove(orderedMove.move);
                        // After the candidate move the opponent is to play, so the worker searches
                        // for the opposite colour. The executor has one thread, so workers run one
                        // after another, each with nThreads search threads.
                        this.executor.submit(new MoveWorker(this.config.color.opposite(), child, nThreads, timeForWorkers));
                    }
                    // shutdown followed by awaitTermination waits until every queued worker has
                    // finished, up to 12000 seconds.
                    executor.shutdown();
                    executor.awaitTermination(12000, TimeUnit.SECONDS);
                } catch (RejectedExecutionException ignored) {

                }
            }
            return results;
        } finally {
            // Runs even when the main search throws, so the worker executor is always shut down.
            this.executor.shutdown();
        }
    }

    /**
     * Clamped to at least 1 thread.
     */
    private static int threadCount() {
        return Math.max(1, Runtime.getRuntime().availableProcessors());
    }

    /**
     * Each search works on its own copy of the board, with depth 50, shuffled moves and the
     * consumption mode taken from this task's difficulty.
     */
    public final TimedSearch<Move> createSearch(int numberOfThreads, Board<Move> moveGenerator, Color2 color, long timeLimit,
                                           SearchMode algo, Marker formula) {
        SearchConfig searchConfig = new SearchConfig.Builder()
                .setAlgo(algo)
                .setColor(color)
                .setShuffleMoves(Boolean.TRUE)
                .setTimeout(timeLimit).setDepth(50)
                .setRandomPlaysAllowed(Boolean.FALSE)
                .setForceEvalOnSinglePosition(Boolean.FALSE)
                .setNbThreads(numberOfThreads)
                .setConsumptionMode(difficulty)
                .build();
        return new TimedSearch<>(null, moveGenerator.copy(), searchConfig, formula);
    }

    /**
     * Stops the main search engine and interrupts any running or queued workers.
     */
    public final void stop() {
        this.search.engine.stop();
        executor.shutdownNow();
    }

    /**
     * Blocks until the main task ends. A cancelled task returns whatever results were cached. An
     * interruption or a failure stops the search and is reported as a RepeatedMoveException.
     */
    public final SearchCache<Move> getResult() {
        try {
            return future.get();
        } catch (InterruptedException ex) {
            this.stop();
            throw new RepeatedMoveException();
        } catch (CancellationException ex) {
            return results;
        } catch (ExecutionException ex) {
            ex.printStackTrace();
            this.stop();
            throw new RepeatedMoveException();
        }
    }

    /**
     * timeLimit caps the refinement time budget. With ECONOMY, computeTime grows with the CPU
     * count: 4 CPUs give 1000 + 105 × 4^2.1 ≈ 2929 ms. FULL_POWER returns its 60000 ms limit
     * whatever the count.
     */
    public enum Difficulty {
        ECONOMY(10000) {
            @Override
            public long computeTime(int numberOfCPUs) {
                return (long) (1000 + (105) * Math.pow(numberOfCPUs, 2.1));
            }
        },
        FULL_POWER(1000 * 60) {
            @Override
            public long computeTime(int numberOfCPUs) {
                return timeLimit;
            }
        };

        final long timeLimit;

        Difficulty(long timeLimit) {
            this.timeLimit = timeLimit;
        }

        public abstract long computeTime(int numberOfCPUs);
    }

    /**
     * Searches one position reached by a candidate move and stores the result keyed by its
     * position.
     */
    final class MoveWorker implements Runnable {
        private final Board<Move> position;
        private final Color2 color;
        private final int nThreads;
        private final long timeOut;

        public MoveWorker(Color2 opposite, Board<Move> child, int nThreads, long timeForWorkers) {
            this.position = child;
            this.color = opposite;
            this.nThreads = nThreads;
            this.timeOut = timeForWorkers;
        }

        @Override
        public void run() {
            try {
                final TimedSearch<Move> search = createSearch(this.nThreads, this.position, this.color, this.timeOut
                        , config.algo, evaluator);
                final SearchResult<Move> result = search.searchWithTimeout();
                // A null result is skipped, and any exception is printed, so one failed worker
                // does not stop the others.
                if (result != null) results.results.put(result.position, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
