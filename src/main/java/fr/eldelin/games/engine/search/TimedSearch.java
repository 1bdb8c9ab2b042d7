/*
 * Runs the engine's search for the computer side under a time watchdog. search enables the
 * ToggleControls, prepares the board, and builds the player under this object's lock. It then
 * calls nextMove outside the lock, so checkTimeout, which takes the same lock, can stop the player
 * mid-search. current and startTime are shared with checkTimeout and cleared when the search ends.
 */
package fr.eldelin.games.engine.search;

import fr.eldelin.games.app.error.GameException;
import fr.eldelin.games.clock.control.Resettable;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.engine.SearchTask.Difficulty;
import fr.eldelin.games.game.Board;
import fr.eldelin.games.game.Game;
import fr.eldelin.games.gameplay.GameBoard;
import fr.eldelin.games.gameplay.GuiMove;
import fr.eldelin.games.gameplay.ToggleControl;
import fr.eldelin.games.gameplay.UndoableHolder;
import fr.eldelin.games.player.CachedPlayer;
import fr.eldelin.games.player.GameController;
import fr.eldelin.games.player.Player;
import fr.eldelin.games.playmodel.PlayModel;
import fr.eldelin.games.search.SearchCache;
import fr.eldelin.games.search.SearchConfig;
import fr.eldelin.games.search.SearchJob;
import fr.eldelin.games.search.SearchResult;
import fr.eldelin.games.search.parallel.SearchMode;

import java.util.LinkedList;
import java.util.List;

/**
 * Runs a computer player's search for a move.
 *
 * {@link #checkTimeout()} stops a search that has run for more than 500 ms.
 */
public final class TimedSearch extends SearchBase implements UndoableHolder,
                                                               Resettable {
    /**
     * Player of the running search, null between searches; read by checkTimeout on another thread.
     */
    private volatile Player		     current		= null;
    private volatile long		     startTime	= 0;
    private final List<ToggleControl> listeners	= new LinkedList<>();

    /**
     * Prepared before each search; set from the GameBoard given to the constructor.
     */
    private Preparable preparer;
    private int			 depth;

    public TimedSearch(GameController context, int initialDepth, GameBoard board) {
        super(context);
        this.preparer = board;
        this.depth = initialDepth;
    }

    private void notifyListeners(boolean enabled) {
        for (final ToggleControl tc : listeners) {
            tc.setEnabled(enabled);
        }
    }

    private void notifyFinished() {
        for (final ToggleControl tc : listeners) {
            tc.toggle();
        }
    }

    @Override
    public final GuiMove search(Color2 side, PlayModel strategy, long initialTime)
        throws GameException {
        notifyListeners(true);
        preparer.prepare();
        synchronized (this) {
            final GameController ctx = context;
            Player sp = ctx.createPlayer(side, strategy);
            if (sp == null) {
                // Quick play skips the cache; otherwise the controller's positions, which
                // ThreadedSearch assigns, are looked up.
                final SearchCache<?> cache =
                    strategy.isQuick() ? null : ctx.positions;
                SearchResult cachedResult = null;
                if (cache != null) {
                    final Board board = ctx.game.getBoard();
                    cachedResult = cache.results.get(board);
                    // A cached result is reused only when it was made for the same side and its
                    // position equals the current board; otherwise the search starts without it.
                    if (cachedResult != null) {
                        final boolean same = side == cachedResult.color
                                && cachedResult.position.equals(board);
                        if (! same) cachedResult = null;
                    }
                }
                final long time = strategy.computeTime(
                    initialTime, ctx.game.countWhite(),
                    ctx.game.countBlack());
                final Game model = ctx.game;
                // Timed play passes time as a budget with depth 50; otherwise time is a depth,
                // e.g. 8 searches depth 8 within variant.computeTime(8).
                if (strategy.isTimed()) {
                    final Difficulty variant = ctx.variant;
                    final SearchConfig configure = model.buildRequest(
                        SearchMode.PVS, side, time, 50, variant);
                    final SearchJob job = model.createSearch(cachedResult,
                                                             configure, ctx.rules);
                    sp = new CachedPlayer(new fr.eldelin.games.search.parallel.SearchTask<>(job));
                } else {
                    int searchDepth = (int) time;
                    final Difficulty variant = ctx.variant;
                    final long budget = variant.computeTime(searchDepth);
                    final SearchConfig configure = model.buildRequest(
                        SearchMode.PVS, side, budget, searchDepth, variant);
                    final SearchJob job = model.createSearch(cachedResult,
                                                             configure, ctx.rules);
                    sp = new CachedPlayer(new fr.eldelin.games.search.parallel.SearchTask<>(job));
                }
            }
            // Timing starts only here, so preparing and building the player do not count toward
            // the 500 ms limit. It is set under the lock before current, so checkTimeout() never
            // sees the new player with the old start time.
            startTime = System.currentTimeMillis();
            current = sp;
        }
        final GuiMove move;
        try {
            // Read through current rather than sp, outside the lock, so checkTimeout can stop this
            // player while it runs.
            move = current.nextMove();
        } finally {
            // Runs even if nextMove throws, so checkTimeout finds no player to stop and the
            // controls are disabled again.
            current = null;
            startTime = 0;
            notifyListeners(false);
        }
        // A move that reports its depth stores it through setDepth, which toggles every control.
        if (move.hasDepth) {
            setDepth(move.depth);
        }
        return move;
    }

    /**
     * Stores the depth and toggles each ToggleControl once.
     */
    public final void setDepth(int depth) {
        this.depth = depth;
        notifyFinished();
    }

    @Override
    public final void addListener(ToggleControl listener) {
        listeners.add(listener);
    }

    @Override
    public final synchronized boolean checkTimeout() {
        final boolean result;
        // Read once: search() clears current outside the lock when the player ends.
        final Player player = current;
        if (player != null) {
            final long delta = System.currentTimeMillis() - startTime;
            if (delta > 500) {
                player.stop();
                result = true;
            } else result = false;
        } else result = false;
        return result;
    }

    @Override
    public final void reset() {
        listeners.clear();
    }
}
