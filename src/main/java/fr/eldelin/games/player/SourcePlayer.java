/*
 * Player backed by an engine SearchTask. Each move is the best move of the task's current result,
 * and both reset and stop only stop the task.
 */
package fr.eldelin.games.player;

import fr.eldelin.games.app.error.GameException;
import fr.eldelin.games.gameplay.GuiMove;
import fr.eldelin.games.draughts.board.Move;
import fr.eldelin.games.engine.SearchTask;
import fr.eldelin.games.exception.RepeatedMoveException;
import fr.eldelin.games.search.SearchCache;

public final class SourcePlayer implements Player {

    private final SearchTask<Move> source;

    public SourcePlayer(SearchTask<Move> source) {
        this.source = source;
    }

    @Override
    public final GuiMove nextMove() throws GameException {
        // Goes through getPositions, so the same exception wrapping applies here.
        return PositionConverter.toMove(getPositions().bestMove);
    }

    @Override
    public final void reset() {
        source.stop();
    }

    @Override
    public final void stop() {
        source.stop();
    }


    /**
     * A RepeatedMoveException from the task is rethrown as a GameException without its cause.
     */
    @Override
    public final SearchCache<Move> getPositions() throws GameException {
        try {
            return source.getResult();
        } catch (RepeatedMoveException e) {
            throw new GameException();
        }
    }
}
