/*
 * Caches score bounds of searched positions for concurrent search workers, in two fixed-size
 * atomic arrays chosen by side. A position key maps to one slot. Storing a new entry overwrites
 * whatever that slot held. lookup returns an entry only when its full key matches. The store
 * methods either create an entry or update the one a caller got from lookup, which keeps a bound
 * only when it comes from a strictly deeper search.
 */
package fr.eldelin.games.search.cached;

import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * A transposition table keeping one array of entries per side, indexed by the position key.
 */
public final class TranspositionTable {
    private final int size;
    /**
     * Side 1 uses primary; any other side value uses secondary.
     */
    private final AtomicReferenceArray<Entry> primary, secondary;

    private TranspositionTable(final int size) {
        this.size = size;
        this.primary = new AtomicReferenceArray<>(size);
        this.secondary = new AtomicReferenceArray<>(size);
    }

    /**
     * Takes the absolute key modulo the size; a code of -23 with size 10 gives slot 3.
     */
    private int indexOf(final long code) {
        return (int) (Math.abs(code) % size);
    }

    public static TranspositionTable create(final int size) {
        return new TranspositionTable(size);
    }

    private void put(final int color, final Entry to) {
        // Set replaces the slot unconditionally, so the last writer wins, even over a different
        // key that shares the slot.
        select(color).set(indexOf(to.key), to);
    }

    private AtomicReferenceArray<Entry> select(final int color) {
        return color == 1 ? primary : secondary;
    }

    /**
     * @return the entry stored for this side and position key, or {@code null}.
     */
    public final Entry lookup(final int side, final long code) {
        final Entry e = select(side).get(indexOf(code));
        // A slot held by another key that maps to the same index reads as a miss.
        return e == null || e.key == code ? e : null;
    }

    public final void storeLowerBound(final int side, final Entry entry, final long code, final double lowerBound, final int depth) {
        if (entry == null) {
            put(side, new Entry(code, depth, lowerBound));
        } else {
            entry.updateLower(lowerBound, depth);
        }
    }

    public final void storeUpperBound(final int side, final Entry entry,
                                      final long code, final double upperBound, final int depth) {
        if (entry == null) {
            // Resolves to the (code, double, int) constructor, which sets the upper bound and
            // leaves the lower bound at -1e6.
            put(side, new Entry(code, upperBound, depth));
        } else {
            entry.updateUpper(upperBound, depth);
        }
    }

    public final void storeExact(final int side, final Entry entry, final long code, final double v, final int depth) {
        if (entry == null) {
            put(side, new Entry(code, depth, v, v));
        } else {
            entry.updateExact(v, depth);
        }
    }

    /**
     * The score bounds of a position, searched at {@code depth}.
     */
    public static final class Entry {
        /**
         * Volatile, so each field written by one worker is seen by others; defaults -1e6 and 1e6
         * mean no bound.
         */
        public volatile double lowerBound = -1e6, upperBound = 1e6;
        /**
         * Stored as a byte, so depths must lie in -128..127 to survive the cast.
         */
        public volatile byte depth;
        public final long key;

        /**
         * Both short constructors take a double and an int in opposite orders; the parameter types
         * alone select whether the value is the upper or the lower bound.
         */
        public Entry(final long code, final double upperBound, final int depth) {
            this(code, depth, -1e6, upperBound);
        }

        public Entry(final long code, final int depth, final double lowerBound) {
            this(code, depth, lowerBound, 1e6);
        }

        public Entry(final long code, final int depth, final double lowerBound, final double upperBound) {
            this.depth = (byte) depth;
            this.lowerBound = lowerBound;
            this.upperBound = upperBound;
            this.key = code;
        }

        /**
         * Replaces the upper bound if searched deeper.
         */
        public final void updateUpper(final double upperBound, final int depth) {
            // Strictly deeper only: an update at the same depth leaves the entry unchanged.
            if (this.depth < depth) {
                this.depth = (byte) depth;
                this.upperBound = upperBound;
            }
        }

        /**
         * Replaces the lower bound if searched deeper.
         */
        public final void updateLower(final double lowerBound, final int depth) {
            if (this.depth < depth) {
                this.depth = (byte) depth;
                this.lowerBound = lowerBound;
            }
        }

        /**
         * Replaces both bounds with an exact score if searched deeper.
         */
        public final void updateExact(final double v, final int depth) {
            if (this.depth < depth) {
                this.depth = (byte) depth;
                this.lowerBound = v;
                this.upperBound = v;
            }
        }
    }
}
