/*
 * Stores a current position and the one last handed out, so each change can be taken exactly once
 * as a before/after pair. All methods lock the same instance, so setCurrent from one thread and
 * advance from another do not interleave.
 */
package fr.eldelin.games.ui.events;

import fr.eldelin.games.board2.Position;

public final class ChangeTracker {

    private Position previous = null;
    private Position current = null;

    public final synchronized void setCurrent(Position current) {
        this.current = current;
    }

    /**
     * setCurrent must have been called first, because with current null the equals call throws.
     */
    public final synchronized boolean hasChanged() {
        return !current.equals(previous);
    }

    /**
     * The first call returns a pair whose before is null. A repeat call with no new position
     * returns null.
     */
    public final synchronized Pair<Position> advance() {
        if (!current.equals(previous)) {
            Pair<Position> movement = new Pair<>(previous, current);
            previous = current;
            return movement;
        }
        return null;
    }

    public static final class Pair<T> {
        public final T before, after;

        public Pair(T before, T after) {
            this.before = before;
            this.after = after;
        }
    }
}
