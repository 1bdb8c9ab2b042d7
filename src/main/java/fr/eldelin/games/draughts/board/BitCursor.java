/*
 * Returns the set bits of a long one per call and clears each one, by scanning BitTables groups
 * from the low end; -1 means no bits remain, and setBits restarts the scan.
 */
package fr.eldelin.games.draughts.board;

public final class BitCursor {

    private byte chunk = 0;
    private long bits;

    public BitCursor() {}

    public BitCursor(long bits) {
        this.bits = bits;
    }

    public final int nextBit() {
        if (bits == 0L) return -1;
        int group = 0;
        while (chunk < BitTables.lowGroups && group == 0) {
            long shifted = bits >> BitTables.lowShift * chunk++;
            if (shifted == 0L) return -1;
            group = (int) shifted & BitTables.lowMask;
        }
        // chunk was post-incremented past the group that held a bit, so stepping back makes the
        // next call rescan that group, which may hold more bits.
        chunk--;

        int indexInGroup = BitTables.lowIndexTable[group] + chunk * BitTables.lowShift;
        bits &= ~(1L << indexInGroup);
        return indexInGroup;
    }

    public final void setBits(long bits) {
        this.bits = bits;
        chunk = 0;
    }
}
