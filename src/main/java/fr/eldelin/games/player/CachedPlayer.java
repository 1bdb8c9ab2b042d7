package fr.eldelin.games.player;

import fr.eldelin.games.app.error.GameException;
import fr.eldelin.games.gameplay.GuiMove;
import fr.eldelin.games.draughts.board.Move;
import fr.eldelin.games.exception.RepeatedMoveException;
import fr.eldelin.games.search.SearchCache;
import fr.eldelin.games.search.SearchResult;
import fr.eldelin.games.search.parallel.SearchTask;

public final class CachedPlayer implements Player {

    private final SearchTask<Move> cache;

    public CachedPlayer(SearchTask<Move> cache) {
        this.cache = cache;
    }

    @Override
    public final GuiMove nextMove() throws GameException {
        try {
            final SearchResult<Move> result = cache.getResult();
            return PositionConverter.toMove(result != null ? result.bestMove.move : null);
        } catch (RepeatedMoveException e) {
            // A repeated move reaches callers as a GameException.
            throw new GameException();
        }
    }

    @Override
    public final void reset() {
        // reset cancels the whole task, while stop only halts the searcher.
        cache.cancel();
    }

    @Override
    public final void stop() {
        cache.searcher.stop();
    }

    @Override
    public final SearchCache<Move> getPositions() {
        // No position cache is exposed by this player.
        return null;
    }
}
