package fr.eldelin.games.search.parallel;

import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Marker;
import fr.eldelin.games.game.Board;
import fr.eldelin.games.game.Move;
import fr.eldelin.games.search.KillerMovesSearch;
import fr.eldelin.games.search.MoveQueue;
import fr.eldelin.games.search.SearchResult;
import fr.eldelin.games.search.SearchStrategy;
import fr.eldelin.games.search.cached.MemorySearch;
import fr.eldelin.games.search.cached.PvsSearch;

/**
 * The strategies a {@link ParallelSearch} can run with.
 */
public enum SearchMode {
    /** Parallel α-β search with a transposition table. */
    MEMORY {
        @Override
        <M extends Move> SearchStrategy<M> create(final byte side, final Board<M> position, final Marker marker, final int size) {
            // Each call builds a new table of size entries per side, so no scores carry over from
            // one search to the next.
            return new MemorySearch<>(position, side, marker, size);
        }
    },
    /** Parallel search with {@link KillerMovesSearch}. */
    KILLING_MOVES {
        @Override
        <M extends Move> SearchStrategy<M> create(final byte side, final Board<M> position, final Marker marker, final int size) {
            // This mode keeps no transposition table, so size is ignored.
            return new KillerMovesSearch<>(position, side, marker);
        }
    },
    /** Parallel principal variation search with a transposition table. */
    PVS {
        @Override
        <M extends Move> SearchStrategy<M> create(final byte side, final Board<M> position, final Marker marker, final int size) {
            // As with MEMORY, the table lives only as long as this one search.
            return new PvsSearch<>(position, side, marker, size);
        }
    };

    /**
     * Creates the queue of root moves of a search.
     */
    static <M extends Move> MoveQueue<M> createRoot(
            final SearchResult<M> previous, final Color2 color, final int nbThreads,
            final Board<M> position, final long maxDepth, final long deadline) {
        // Besides the root moves, the queue fixes the worker thread count and tells whether the
        // deadline leaves any time to search.
        return new MoveQueue<M>(previous, color, position, nbThreads, maxDepth, deadline);
    }

    /**
     * Creates the strategy of this mode.
     *
     * @param <M> type of moves in bounded game
     */
    abstract <M extends Move> SearchStrategy<M> create(
            byte side, Board<M> position, Marker marker, int size);
}
