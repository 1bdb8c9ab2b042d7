package fr.eldelin.games.search.parallel;

import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Marker;
import fr.eldelin.games.game.Board;
import fr.eldelin.games.game.Move;
import fr.eldelin.games.search.MoveQueue;
import fr.eldelin.games.search.SearchResult;
import fr.eldelin.games.search.SearchStrategy;
import fr.eldelin.games.search.SearchWorker;

import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * A search algorithm in game tree using one or several worker threads.
 * Its internal strategy (like memory search, transposition table, etc.) depends on the value {@code mode}.
 */
public final class ParallelSearch<M extends Move> {
    private ExecutorService workers = null, supervisor = null;
    /**
     * Set by stop() when it is called before any executor exists, so the next search shuts its
     * executors down as soon as they are made.
     */
    private boolean stopped = false;
    private final Boolean lock = Boolean.FALSE;
    private final SearchMode mode;

    public ParallelSearch(final SearchMode mode) {
        this.mode = mode;
    }

    private SearchResult<M> runSearch(
            final SearchResult<M> previous, final Color2 color, final int nbThreads,
            final Board<M> position, final long maxDepth, final long deadline,
            final SearchStrategy<M> strategy) {
        final MoveQueue<M> queue = SearchMode.createRoot(previous, color, nbThreads, position, maxDepth, deadline);
        // Too close to the deadline: the result is built from the queue without starting any
        // thread.
        if (queue.isNearDeadline()) {
            return queue.toResult();
        }
        final int threadsCount = queue.threadCount;
        // The executors are made under the lock, so a concurrent stop() either sees them and shuts
        // them down, or sets stopped first and is caught just below.
        synchronized (lock) {
            workers = threadsCount == 1 ? Executors.newSingleThreadExecutor() : Executors.newFixedThreadPool(threadsCount);
            supervisor = Executors.newSingleThreadExecutor();
            // After an earlier stop(), later execute and submit calls are rejected, which the
            // worker loop and evaluateRoot absorb.
            if (stopped) {
                workers.shutdown();
                supervisor.shutdown();
            }
        }
        // This worker gets no barrier: it only evaluates root moves on the supervisor thread.
        final SearchWorker<M> first = strategy.createWorker(null, queue);
        // Runs each time all the workers have reached the barrier.
        final Runnable aligner = new Runnable() {
            @Override
            public void run() {
                // The barrier action runs before the waiting workers are released, so one more
                // root move is evaluated before they go on.
                queue.run();
                try {
                    evaluateRoot(queue, first);
                } catch (final InterruptedException ignore) {
                    Thread.currentThread().interrupt();
                }
            }
        };
        // The barrier has one party per worker submitted below.
        final CyclicBarrier sync = new CyclicBarrier(threadsCount, aligner);

        // The first root move is evaluated before the worker threads are started.
        try {
            evaluateRoot(queue, first);
            for (int i = 0; i < threadsCount; i++) {
                try {
                    workers.execute(strategy.createWorker(sync, queue));
                } catch (final RejectedExecutionException e) {
                    // A rejection means stop() shut the pool down, so no more workers are started.
                    break;
                }
            }
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            workers.shutdown();
            try {
                workers.awaitTermination(12000, TimeUnit.SECONDS);
            } catch (final InterruptedException e) {
                // (Re-)Cancel if current thread also interrupted
                Thread.currentThread().interrupt();
                workers.shutdownNow();
            } finally {
                // The supervisor is always shut down, even when the wait was interrupted.
                supervisor.shutdownNow();
            }
        }
        // Also reached after a stop, so a stopped search still returns what the queue holds.
        return queue.toResult();
    }

    /**
     * Searches the position with the strategy of this search mode.
     *
     * @return the result of the search.
     */
    public final synchronized SearchResult<M> search(
            final SearchResult<M> previous, final Board<M> position, final long maxDepth, final long deadline,
            final Color2 color, final Marker marker, final int nbThreads, final int size) {
        // color.code() becomes the byte side the strategy searches for.
        final SearchStrategy<M> strategy = mode.create(color.code(), position, marker, size);
        return runSearch(previous, color, nbThreads, position, maxDepth, deadline, strategy);
    }

    /**
     * Stops the running search. If no search has started yet, the next searches stop at once.
     */
    public final void stop() {
        synchronized (lock) {
            if (workers != null) {
                workers.shutdownNow();
                supervisor.shutdownNow();
            } else {
                stopped = true;
            }
        }
    }

    /**
     * Evaluates the next root move on the supervisor thread and waits for it.
     */
    final void evaluateRoot(final MoveQueue<M> moves, final SearchWorker<M> worker) throws InterruptedException {
        // The get() blocks the caller, so root moves run one at a time on the supervisor. If
        // stop() shut the supervisor down, nothing is evaluated.
        try {
            supervisor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Full window: the root move is searched with no bounds from earlier
                        // moves.
                        worker.evaluateMove(moves.poll(), -1e6, 1e6);
                    } catch (final InterruptedException ignore) {
                    }
                }
            }).get();
        } catch (final RejectedExecutionException ignore) {
        } catch (final ExecutionException e) {
            // A failure inside the evaluation is only printed, and the search goes on.
            e.printStackTrace();
        }
    }
}
