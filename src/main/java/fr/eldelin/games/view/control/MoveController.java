package fr.eldelin.games.view.control;

import fr.eldelin.games.clock.control.ClockLifecycle;
import fr.eldelin.games.clock.control.CountdownThread;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.playmodel.TimeDirection;

/**
 * A MoveController wraps a {@link CountdownThread}, and has the ability to be snapshotted and/or
 * restored.
 * 
 *
 */
public final class MoveController implements ClockLifecycle {

    /** Engine used to perform time ticks */
    public final CountdownThread engine;

    /** Whether the clock is running */
    volatile boolean playing = false;

    public MoveController(final CountdownThread.DisplayListener listener, TimeDirection precise, final Color2 side) {
        engine = new CountdownThread(listener, precise, side);
    }

    /**
     * playing is cleared first, so a snapshot taken afterwards records the clock as stopped.
     */
    public final void stop() {
        playing = false;
        engine.awaitIdle();
    }

    /**
     * Pause time, waits for it to complete, and then changes the timer value, and updates the view.
     * 
     * @param time
     *            The new time, in milli-seconds
     */
    public final void play(final long time, TimeDirection precise) {
        // The engine is idle before its time and direction are replaced, so a tick never sees
        // half-changed values.
        playing = false;
        engine.awaitIdle();
        engine.timeMillis = time;
        engine.clock = precise;
        try {
            // An already expired time is reported through onExpired for the engine's side
            // instead of being thrown; the display is still updated afterwards.
            engine.clock.checkNotExpired(engine.timeMillis);
        } catch (TimeDirection.OutOfTimeException e) {
            engine.listener.onExpired(engine.side);
        }
        engine.updateDisplay();
    }

    public final void restore(Snapshot snapshot) {
        // Time and side are set before start or stop, so a restarted clock runs from the
        // snapshotted values.
        engine.setTimeMillis(snapshot.timeMillis);
        engine.side = snapshot.color;
        if (snapshot.playing) {
            start();
        } else {
            stop();
        }
    }

    /**
     * Resumes the countdown.
     */
    public final void start() {
        // The flag is set before wake, so a snapshot taken after start records the clock as
        // running.
        playing = true;
        engine.wake();
    }

    public final MoveController.Snapshot snapshot() {
        return new MoveController.Snapshot(this);
    }

    @Override
    public final void init() {
        // playing is left unchanged, so a snapshot taken after init still reports a running
        // clock as running.
        engine.awaitIdle();
    }

    @Override
    public final void reset() {
        this.engine.shutdown();
    }

    /**
     * Holds the running flag, time in milliseconds and side, all copied at the moment the snapshot
     * is taken.
     */
    public static final class Snapshot {
        final boolean playing;
        final long timeMillis;
        final Color2 color;

        Snapshot(final MoveController controller) {
            this.playing = controller.playing;
            this.timeMillis = controller.engine.getTimeMillis();
            this.color = controller.engine.side;
        }

    }

}
