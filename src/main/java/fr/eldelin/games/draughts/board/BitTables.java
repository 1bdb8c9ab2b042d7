package fr.eldelin.games.draughts.board;

public final class BitTables {

    /**
     * Table for translating positions to indexes.
     */
    public static final byte[] squareByPos = new byte[]{49, 50, 51, 52, 53, 44,
            45, 46, 47, 48, 38, 39, 40, 41, 42, 33, 34, 35, 36, 37, 27, 28, 29,
            30, 31, 22, 23, 24, 25, 26, 16, 17, 18, 19, 20, 11, 12, 13, 14, 15,
            5, 6, 7, 8, 9, 0, 1, 2, 3, 4,};


    /**
     * Table for translating indexes to positions.
     */
    public static final int[] posByIndex = new int[]{45, 46, 47, 48, 49, 40,
            41, 42, 43, 44, -1, 35, 36, 37, 38, 39, 30, 31, 32, 33, 34, -1, 25,
            26, 27, 28, 29, 20, 21, 22, 23, 24, -1, 15, 16, 17, 18, 19, 10, 11,
            12, 13, 14, -1, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4};

    /**
     * Indexed by bit position 0..53. Each entry holds every square reached by repeatedly stepping
     * one way from that square, not the square itself. Entries for bits outside the board mask
     * stay 0.
     */
    public static final long[] spreadA = new long[54];
    public static final long[] spreadB = new long[54];
    public static final long[] spreadC = new long[54];
    public static final long[] spreadD = new long[54];

    public static final long[] rayUpRightA = new long[54];
    public static final long[] rayUpRightB = new long[54];

    public static final long[] rayUpLeftA = new long[54];
    public static final long[] rayUpLeftB = new long[54];

    public static final long[] rayDownRightA = new long[54];
    public static final long[] rayDownRightB = new long[54];

    public static final long[] rayDownLeftA = new long[54];
    public static final long[] rayDownLeftB = new long[54];


    public static final byte lowShift;
    public static final int lowMask;
    public static final int lowGroups;
    public static final byte[] lowIndexTable;
    public static final byte highShift;
    public static final int highMask;
    public static final int highGroups;
    public static final byte[] highIndexTable;
    public static final byte[] bitCountTable;

    static {
        // Each index table stores 2^shift + 1 bytes, and the shift depends on the heap limit; see
        // TableSize.forMemory.
        TableSize lowTable = TableSize.forMemory(100);
        TableSize highTable = TableSize.forMemory(300);

        lowShift = lowTable.shift;
        lowGroups = lowTable.groups;
        lowMask = lowTable.mask;
        lowIndexTable = new byte[lowTable.states];
        // Entry i holds the index of the lowest set bit of i. Entry 0 stays 0 and is never read,
        // because callers skip zero groups.
        for (int i = 1; i < lowIndexTable.length; i++) {
            for (int j = 0; j <= lowShift; j++) {
                if (((1 << j) & i) != 0) {
                    lowIndexTable[i] = (byte) j;
                    break;
                }
            }
        }

        highShift = highTable.shift;
        highGroups = highTable.groups;
        highMask = highTable.mask;
        highIndexTable = new byte[highTable.states];
        // Same as the low table, but keeping the highest set bit.
        for (int i = 1; i < highIndexTable.length; i++) {
            for (int j = highShift; j >= 0; j--) {
                if (((1 << j) & i) != 0) {
                    highIndexTable[i] = (byte) j;
                    break;
                }
            }
        }


        // Bit counts for 11-bit values. The inner loop rewrites the entry at every step, and the
        // last write, at j = 10, is the total; for example, 5 gives 2.
        bitCountTable = new byte[2048];
        for (int i = 1; i < bitCountTable.length; i++) {
            int count = 0;
            for (byte j = 0; j < 11; j++) {
                if (((1 << j) & i) != 0)
                    count++;
                bitCountTable[i] = (byte) count;
            }
        }


        long bit;
        for (byte i = 0; i < 54; i++) {
            bit = 1L << i;
            if ((0x3ff7feffdffbffL & bit) != 0) {

                // 1) percolate spreadA (upper right, steps of 5)
                long c = bit;
                long changes = 0L;
                do {
                    // The mask drops squares that would leave the board, so the loop ends once the
                    // last step falls off.
                    c = (c & 0x3ef7defbdf7be0L) >> 5;
                    if (c != 0) {
                        changes |= c;
                    }
                } while (c != 0);
                spreadA[i] = changes;

                // 2) percolate spreadB (upper left, steps of 6)
                c = bit;
                changes = 0L;
                do {
                    c = spreadDown(c);
                    if (c != 0) {
                        changes |= c;
                    }
                } while (c != 0);
                spreadB[i] = changes;

                // 3) percolate spreadD (lower left, steps of 5)
                c = bit;
                changes = 0L;
                do {
                    c = (c & 0x1f7bef7defbdfL) << 5;
                    if (c != 0) {
                        changes |= c;
                    }
                } while (c != 0);
                spreadD[i] = changes;

                // 4) percolate spreadC (lower right, steps of 6)
                c = bit;
                changes = 0L;
                do {
                    c = spreadUp(c);
                    if (c != 0) {
                        changes |= c;
                    }
                } while (c != 0);
                spreadC[i] = changes;

            }
        }// setting of spread table finished


        int position;
        for (byte bitPosition = 0; bitPosition < 54; bitPosition++) {
            bit = 1L << bitPosition;
            if ((bit & 0x3ff7feffdffbffL) != 0) {

                // position tracks the index of the single bit in bit, so the spread tables are
                // read only while that bit is still on the board.
                position = bitPosition;
                do {
                    // set board on spreadB[position] changes (upDiagonal*)
                    rayUpRightA[bitPosition] |= spreadB[position];
                    // set board on spreadC[position] changes
                    rayUpRightB[bitPosition] |= spreadC[position];

                    position -= 5;
                    // set bitmap of the next square on upper right side
                    bit = (bit & 0x3ef7defbdf7be0L) >> 5;

                } while (bit != 0);

                // *** End of Upper Right diagonal

                position = bitPosition;
                // bit must be reset here and before each later loop, because the previous loop ran
                // until it was 0.
                bit = 1L << bitPosition;
                do {
                    // set board on spreadD[position] changes (upDiagonal*)
                    rayUpLeftB[bitPosition] |= spreadD[position];
                    // set board on spreadA[position] changes
                    rayUpLeftA[bitPosition] |= spreadA[position];

                    position -= 6;
                    // set bitmap of the next square on upper left side
                    bit = spreadDown(bit);

                } while (bit != 0);


                // *** End of Upper Left diagonal

                position = bitPosition;
                bit = 1L << bitPosition;
                do {
                    // set board on spreadC[position] changes (downDiagonal*)
                    rayDownLeftA[bitPosition] |= spreadC[position];
                    // set board on spreadB[position] changes
                    rayDownLeftB[bitPosition] |= spreadB[position];

                    position += 5;
                    // set bitmap of the next square on lower left side
                    bit = (bit & 0x1f7bef7defbdfL) << 5;

                } while (bit != 0);

                // *** End of Down Left diagonal

                position = bitPosition;
                bit = 1L << bitPosition;
                do {
                    // set board on spreadD[position] changes (downDiagonal*)
                    rayDownRightB[bitPosition] |= spreadD[position];
                    // set board on spreadA[position] changes
                    rayDownRightA[bitPosition] |= spreadA[position];

                    position += 6;
                    // set bitmap of the next square on lower right side
                    bit = spreadUp(bit);

                } while (bit != 0);

            }
        }// setting of jump move table finished


    }// end of BitTables static creation.

    /**
     * Scans groups of lowShift bits from the low end. Example with shift 14: bit 20 lies in group
     * 1 with idx 64, giving 6 + 14 = 20. An empty bitmap gives -1.
     */
    public static final int lowestBitIndex(long bitmap) {
        if (bitmap == 0L)
            return -1;
        long sub;
        for (int i = 0; i < lowGroups; i++) {
            sub = bitmap >> lowShift * i;
            int idx = ((int) sub) & lowMask;
            if (idx != 0) {
                return lowIndexTable[idx] + i * lowShift;
            }
        }
        // consequently this should never occurred
        return -1;
    }

    /**
     * Scans groups from the top, so the first non-zero group holds the highest bit. An empty
     * bitmap gives -1.
     */
    public static final int highestBitIndex(long bitmap) {
        if (bitmap == 0L)
            return -1;
        long sub;
        for (int i = highGroups - 1; i >= 0; i--) {
            sub = bitmap >> highShift * i;
            int idx = ((int) sub) & highMask;
            if (idx != 0) {
                return highIndexTable[idx] + i * highShift;
            }
        }
        // consequently this should never occurred
        return -1;
    }


    static final class TableSize {

        final int mask;
        final int groups;
        final byte shift;
        final int states;


        private TableSize(int mask, int groups, byte shift) {
            this.mask = mask;
            this.groups = groups;
            this.shift = shift;
            // One extra slot makes index 1 << shift valid; the build loops test bits up to and
            // including shift.
            this.states = (1 << shift) + 1;
        }

        public static TableSize forMemory(int megaByteForTable) {

            // The heap limit in millions of bytes is compared to the requested size. A smaller
            // heap gets 14-bit groups, otherwise 18-bit ones.
            boolean small = Runtime.getRuntime().maxMemory()
                    / 1000000L < megaByteForTable;
            int shift = (small) ? 14 : 18;
            // The groups must cover 54 bits: 4 x 14 = 56 and 3 x 18 = 54.
            int elementNumber = (shift * 3 < 54) ? 4 : 3;

            int mask = 0;
            for (int i = 0; i < shift; i++) {
                mask |= 1 << i;
            }
            return new TableSize(mask, elementNumber, (byte) shift);
        }
    }


    /**
     * Moves every piece of the bitboard one step towards the higher indexes by 6
     * (lower right diagonal), dropping pieces that would leave the board.
     *
     * @param ps players-concatenated bitboard
     * @return the shifted bitmap
     */
    private static long spreadUp(final long ps) {
        return (ps & 0xf7defbdf7befL) << 6;
    }

    /**
     * Moves every piece of the bitboard one step towards the lower indexes by 6
     * (upper left diagonal), dropping pieces that would leave the board.
     *
     * @param ps players-concatenated bitboard
     * @return the shifted bitmap
     */
    private static long spreadDown(final long ps) {
        return (ps & 0x3df7bef7defbc0L) >> 6;
    }


}
