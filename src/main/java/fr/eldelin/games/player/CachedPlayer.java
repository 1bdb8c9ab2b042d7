/*
 * Player that takes its move from the result of a parallel SearchTask and turns that result's best
 * move into a GuiMove. reset cancels the task, stop stops its searcher, and it offers no position
 * cache.
 */
package fr.eldelin.games.player;

import fr.eldelin.games.app.error.GameException;
import fr.eldelin.games.gameplay.GuiMove;
import fr.eldelin.games.draughts.board.Move;
import fr.eldelin.games.exception.RepeatedMoveException;
import fr.eldelin.games.search.SearchCache;
import fr.eldelin.games.search.SearchResult;
import fr.eldelin.games.search.parallel.SearchTask;

public final class CachedPlayer implements Player {

    private final SearchTask<Move> task;

    public CachedPlayer(SearchTask<Move> task) {
        this.task = task;
    }

    @Override
    public final GuiMove nextMove() throws GameException {
        try {
            final SearchResult<Move> result = task.getResult();
            return PositionConverter.toMove(result != null ? result.bestMove.move : null);
        } catch (RepeatedMoveException e) {
            throw new GameException();
        }
    }

    @Override
    public final void reset() {
        task.cancel();
    }

    @Override
    public final void stop() {
        task.searcher.stop();
    }

    @Override
    public final SearchCache<Move> getPositions() {
        return null;
    }
}
