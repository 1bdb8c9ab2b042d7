package fr.eldelin.games.droidGui.view;

import android.view.MotionEvent;

import fr.eldelin.games.io.Coordinate;

/**
 * Façons de transmettre les événements tactiles au {@link BoardView.BoardHost}.
 */
public final class TouchHandling {

    /** Ne transmet que le relâchement du doigt. */
    public static final class MoveOnRelease implements TouchListener {

        private MoveOnRelease() {
        }

        public MoveOnRelease(final byte ignored) {
            this();
        }

        @Override
        public final void handleTouch(final BoardView.BoardHost host, final MotionEvent event) {
            // Down and move events are ignored. Only the point where the finger lifts reaches the
            // host.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Pixel positions are truncated to whole pixels. The host maps them to a cell.
                final Coordinate v = new Coordinate((int) event.getX(), (int) event.getY());
                host.notifyCellSelected(v);
            }
        }
    }

    /** Transmet l'appui et le glissement, puis le relâchement. */
    public static final class DragAsClick implements TouchListener {

        private DragAsClick() {
        }

        public DragAsClick(final byte ignored) {
            this();
        }

        @Override
        public final void handleTouch(final BoardView.BoardHost host, final MotionEvent event) {
            // Every down and move point is sent as a changed cell, so dragging works like a series
            // of taps. The lift is then sent as a selection.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                final Coordinate v = new Coordinate((int) event.getX(), (int) event.getY());
                host.notifyCellChanged(v);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                final Coordinate v = new Coordinate((int) event.getX(), (int) event.getY());
                host.notifyCellSelected(v);
            }
        }
    }

    public interface TouchListener {

        void handleTouch(final BoardView.BoardHost host, final MotionEvent event);

    }


}
