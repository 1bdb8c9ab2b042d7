/*
 * Lets a human choose a move by clicking while an engine stands by to give advice. search builds a
 * fallback engine player, then waits on this object's monitor. onResult stores a clicked cell and
 * wakes it, and the cell goes through a CaptureFinder made for this search, checked against
 * freshly computed legal moves. requestMove instead wakes it to stop the engine and pass its move
 * to the ModeListeners. waiting, result and stopRequested are the state shared between the
 * threads.
 */
package fr.eldelin.games.engine.search;

import fr.eldelin.games.app.error.GameException;
import fr.eldelin.games.board2.Position;
import fr.eldelin.games.clock.control.Resettable;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Move;
import fr.eldelin.games.engine.SearchTask.Difficulty;
import fr.eldelin.games.engine.capture.CaptureFinder;
import fr.eldelin.games.event.dispatch.ModeListener;
import fr.eldelin.games.game.Game;
import fr.eldelin.games.gameplay.GuiMove;
import fr.eldelin.games.gameplay.ViewListener;
import fr.eldelin.games.player.GameController;
import fr.eldelin.games.player.Player;
import fr.eldelin.games.player.PositionConverter;
import fr.eldelin.games.player.SourcePlayer;
import fr.eldelin.games.playmodel.PlayModel;
import fr.eldelin.games.search.SearchConfig;
import fr.eldelin.games.search.parallel.SearchMode;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Waits for positions passed to {@link #onResult(Position)} and turns them
 * into one of the legal moves with a {@link CaptureFinder}.
 *
 * {@link #requestMove()} wakes the waiting thread so that the player's move
 * is handed to the listeners; waiting then goes on.
 */
public final class ThreadedSearch extends SearchBase implements ViewListener,
                                                                    Resettable {
    private final List<ModeListener> listeners   = new LinkedList<>();
    /**
     * True only while search is inside wait(); onResult ignores cells that arrive at other times.
     */
    private volatile boolean		 waiting	= false;
    private volatile boolean		 stopRequested		= false;
    private volatile Position		 result			= null;
    private final SearchListener	 callbacks;

    public ThreadedSearch(GameController context, SearchListener callbacks) {
        super(context);
        this.callbacks = callbacks;
    }

    /**
     * Stops the player and stores its positions in the controller, where TimedSearch reads them as
     * its result cache.
     */
    private void applyResult(Player x) throws GameException {
        x.stop();
        context.positions = x.getPositions();
    }

    private void notifyListeners(boolean enabled) {
        for (final ModeListener tc : listeners) {
            tc.onAdviceEnabled(enabled);
        }
    }

    @Override
    public final GuiMove search(Color2 side, PlayModel strategy, long initialTime)
        throws GameException {
        final SearchListener handler = callbacks;
        // A new finder for each search, so no path or blocked cells carry over from the previous
        // move.
        final CaptureFinder cf = new CaptureFinder(handler);
        handler.beforeSearch();
        stopRequested = false;
        notifyListeners(true);
        Player sp;
        final GameController ctx = context;
        sp = ctx.createPlayer(side, strategy);
        if (sp == null) {
            final Game model = ctx.game;
            final Difficulty variant = ctx.variant;
            final SearchConfig params;
            // Timed play passes time as a budget with depth 50; otherwise time is read as a depth,
            // e.g. 6 gives depth 6 with a budget of variant.computeTime(6).
            final long time = strategy.computeTime(
                initialTime, ctx.countPieces(Color2.White),
                ctx.countPieces(Color2.Black));
            if (strategy.isTimed()) {
                params = model.buildRequest(SearchMode.PVS, side, time, 50,
                                                          variant);
            } else {
                final int dep = (int) time;
                params = model.buildRequest(SearchMode.PVS, side, variant.computeTime(dep),
                                                      dep, variant);
            }
            sp = new SourcePlayer(new fr.eldelin.games.engine.SearchTask<>(
                variant, params, model.getBoard(), ctx.rules));
        }
        GuiMove move = null;
        while (move == null) {
            synchronized (this) {
                try {
                    waiting = true;
                    wait();
                } catch (final InterruptedException e) {
                    sp.reset();
                    notifyListeners(false);
                    // rollback only if the finder has already called begin.
                    if (! cf.firstCall) handler.rollback();
                    throw new GameException();
                } finally {
                    waiting = false;
                }
            }
            // A stop request takes priority; afterwards move is still null, so the loop waits
            // again.
            if (stopRequested) {
                applyResult(sp);
                final GuiMove m = sp.nextMove();
                if (m != null) {
                    for (final ModeListener m2l : listeners) {
                        m2l.onAdviceMove(m);
                    }
                }
                stopRequested = false;
            } else {
                final Position actualBoard = result;
                final Move[] moves;
                // Legal moves are recomputed for each click and collected in a TreeSet in
                // GuiMove's natural order.
                moves = context.game.legalMoves(side);
                final Set<GuiMove> m = new TreeSet<>();
                for (final Move m1 : moves) {
                    m.add(PositionConverter.toMove(m1));
                }
                // A null from chooseMove keeps the loop waiting for the next cell.
                move = cf.chooseMove(actualBoard, m);
            }
        }
        // Advice is switched off and the engine player stopped before the chosen move is returned.
        notifyListeners(false);
        applyResult(sp);
        return move;
    }

    @Override
    public final synchronized void requestMove() {
        // Set under the lock before notify, so the woken thread sees it.
        stopRequested = true;
        notify();
    }

    @Override
    public final void addListener(ModeListener listener) {
        listeners.add(listener);
    }

    @Override
    public final synchronized void onResult(Position newResult) {
        // Several cells sent before the waiting thread resumes overwrite one another, and only the
        // last is used.
        if (waiting) {
            result = newResult;
            notifyAll();
        }
    }

    @Override
    public final void reset() {
        // Only the listeners are cleared; search state is left as is.
        listeners.clear();
    }
}
