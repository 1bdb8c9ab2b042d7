/*
 * Runs one search job on its own single-thread executor from construction onward. getResult blocks
 * until the result is ready and turns an interruption or a cancellation into a
 * RepeatedMoveException.
 */
package fr.eldelin.games.search.parallel;

import fr.eldelin.games.exception.RepeatedMoveException;
import fr.eldelin.games.game.Move;
import fr.eldelin.games.search.SearchJob;
import fr.eldelin.games.search.SearchResult;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A single threaded search task.
 */
public final class SearchTask<M extends Move> {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final SearchJob<M> searcher;
    final Future<SearchResult<M>> future;

    public SearchTask(final SearchJob<M> searcher) {
        this.searcher = searcher;
        this.future = executor.submit(searcher);
        // Shutdown only refuses new tasks; the job already submitted still runs to completion.
        executor.shutdown();
    }

    public final void cancel() {
        future.cancel(true);
    }

    public final SearchResult<M> getResult() {
        try {
            return future.get();
        } catch (final InterruptedException e) {
            cancel();
            // The search is cancelled before throwing, so it does not keep running after the
            // waiting thread gives up.
            throw new RepeatedMoveException();
        } catch (final CancellationException e) {
            throw new RepeatedMoveException();
        } catch (final ExecutionException e) {
            // A job that failed with an exception yields null.
            e.printStackTrace();
            cancel();
        }
        return null;
    }
}
