/*
 * Each of the four diagonal directions on the 54-bit square layout bundles several things: the
 * index step, a masked one-step bitboard shift, its spread table from BitTables, the ray tables,
 * the directions a path may continue or turn into, and the MoveGenerator2 fields it reads. UPPER
 * directions move to lower indexes and BOTTOM ones to higher. So the nearest square along a ray is
 * the highest set bit going up and the lowest going down, which is what bitIndex picks for each
 * constant.
 */
package fr.eldelin.games.draughts.board;

public enum Direction {

    UPPER_RIGHT(BitTables.spreadA) {
        @Override
        public final int stepIndex(int index) {
            // Steps of 5 and 6 walk the two diagonals; here index 20 becomes 15.
            return index - 5;
        }

        @Override
        public final long shiftBits(long ps) {
            // The mask clears squares whose step would leave the board before the shift, so no bit
            // wraps onto the far edge; it is the same shift BitTables applies to build spreadA.
            return (ps & 0x3ef7defbdf7be0L) >> 5;
        }

        @Override
        public final long[] lineMasks(Direction dir) {
            // Passing BOTTOM_RIGHT selects the union of lower-right spreads of every square along
            // this ray; any other argument gives the upper-left union, so the argument picks the
            // perpendicular side.
            return dir == Direction.BOTTOM_RIGHT ? BitTables.rayUpRightB : BitTables.rayUpRightA;
        }

        @Override
        public final Direction[] neighbours() {
            // Each jump list holds this direction plus both perpendicular ones and never the
            // reverse, so a path continued through it cannot turn straight back.
            return upRightJumps;
        }

        @Override
        public final long shiftOpposite(long ps) {
            // Shifting one step back moves a target square onto the square from which a step in
            // this direction reaches it, which reachableMask relies on.
            return BOTTOM_LEFT.shiftBits(ps);
        }

        @Override
        public final Direction[] crossings() {
            // Both directions of the crossing diagonal; otherDiag and downSteps hold the same pair
            // for the other axis.
            return diagAdjacent;
        }

        @Override
        public final long segmentOf(MoveGenerator2 generator) {
            // Reads the MoveGenerator2 field named for the opposite direction, and fullLine
            // follows the same pairing.
            return generator.bottomLeftEdge;
        }

        @Override
        public final long fullLine(MoveGenerator2 generator) {
            return generator.visitedBottomLeft;
        }


        @Override
        public final int bitIndex(long l) {
            // Indexes fall along an upward ray, so scanning from the top finds the occupied square
            // nearest the start.
            return BitTables.highestBitIndex(l);
        }
    },
    UPPER_LEFT(BitTables.spreadB) {
        @Override
        public final int stepIndex(int index) {
            return index - 6;
        }

        @Override
        public final long shiftBits(long ps) {
            return (ps & 0x3df7bef7defbc0L) >> 6;
        }

        @Override
        public final long[] lineMasks(Direction dir) {
            return dir == Direction.BOTTOM_LEFT ? BitTables.rayUpLeftB : BitTables.rayUpLeftA;
        }

        @Override
        public final Direction[] neighbours() {
            return upLeftJumps;
        }

        @Override
        public final long shiftOpposite(long ps) {
            return BOTTOM_RIGHT.shiftBits(ps);
        }

        @Override
        public final Direction[] crossings() {
            return otherDiag;
        }

        @Override
        public final long segmentOf(MoveGenerator2 generator) {
            return generator.bottomRightEdge;
        }

        @Override
        public final long fullLine(MoveGenerator2 generator) {
            return generator.visitedBottomRight;
        }

        @Override
        public final int bitIndex(long l) {
            return BitTables.highestBitIndex(l);
        }


    },
    BOTTOM_LEFT(BitTables.spreadD) {
        @Override
        public final int stepIndex(int index) {
            return index + 5;
        }

        @Override
        public final long shiftBits(long ps) {
            return (ps & 0x1f7bef7defbdfL) << 5;
        }

        @Override
        public final long[] lineMasks(Direction dir) {
            // Here BOTTOM_RIGHT picks the lower-right union and anything else the upper-left one,
            // the same perpendicular choice as the other constants.
            return dir == Direction.BOTTOM_RIGHT ? BitTables.rayDownLeftA : BitTables.rayDownLeftB;
        }

        @Override
        public final Direction[] neighbours() {
            return downLeftJumps;
        }

        @Override
        public final long shiftOpposite(long ps) {
            return UPPER_RIGHT.shiftBits(ps);
        }

        @Override
        public final Direction[] crossings() {
            return diagAdjacent;
        }

        @Override
        public final long segmentOf(MoveGenerator2 generator) {
            return generator.upperRightEdge;
        }

        @Override
        public final long fullLine(MoveGenerator2 generator) {
            return generator.visitedUpperRight;
        }

        @Override
        public final int bitIndex(long l) {
            // Downward rays rise in index, so the lowest set bit is the nearest square.
            return BitTables.lowestBitIndex(l);
        }
    },
    BOTTOM_RIGHT(BitTables.spreadC) {
        @Override
        public final int stepIndex(int index) {
            return index + 6;
        }

        @Override
        public final long shiftBits(long ps) {
            // Same masked shift as BitTables.spreadUp, so both agree on which squares can step
            // this way.
            return (ps & 0xf7defbdf7befL) << 6;
        }

        @Override
        public final long[] lineMasks(Direction dir) {
            return dir == Direction.BOTTOM_LEFT ? BitTables.rayDownRightB : BitTables.rayDownRightA;
        }

        @Override
        public final Direction[] neighbours() {
            return downRightJumps;
        }

        @Override
        public final long shiftOpposite(long ps) {
            return UPPER_LEFT.shiftBits(ps);
        }

        @Override
        public final Direction[] crossings() {
            return downSteps;
        }

        @Override
        public final long segmentOf(MoveGenerator2 generator) {
            return generator.upperLeftEdge;
        }

        @Override
        public final long fullLine(MoveGenerator2 generator) {
            return generator.visitedUpperLeft;
        }

        @Override
        public final int bitIndex(long l) {
            return BitTables.lowestBitIndex(l);
        }
    },
    ;

    // series of pre-collected direction for various move generation process
    static final Direction[] diagAdjacent = new Direction[]{UPPER_LEFT, BOTTOM_RIGHT};
    /**
     * These arrays are shared and returned directly, so writing into one changes it for every
     * caller.
     */
    static final Direction[] otherDiag = new Direction[]{BOTTOM_LEFT, UPPER_RIGHT};
    static final Direction[] downSteps = new Direction[]{BOTTOM_LEFT, UPPER_RIGHT};
    static final Direction[] upSteps = new Direction[]{UPPER_LEFT, BOTTOM_RIGHT};
    static final Direction[] upRightJumps = new Direction[]{UPPER_RIGHT, UPPER_LEFT, BOTTOM_RIGHT};
    static final Direction[] upLeftJumps = new Direction[]{BOTTOM_LEFT, UPPER_RIGHT, UPPER_LEFT};
    static final Direction[] downRightJumps = new Direction[]{BOTTOM_LEFT, BOTTOM_RIGHT, UPPER_RIGHT};
    static final Direction[] downLeftJumps = new Direction[]{BOTTOM_LEFT, UPPER_LEFT, BOTTOM_RIGHT};
    /**
     * upEdge holds both directions toward lower indexes, downEdge both toward higher ones.
     */
    public static final Direction[] upEdge = new Direction[]{UPPER_LEFT, UPPER_RIGHT};
    public static final Direction[] downEdge = new Direction[]{BOTTOM_LEFT, BOTTOM_RIGHT};

    /**
     * Entry i holds every square reached by repeated steps from i, excluding i itself; entries for
     * indexes outside the playable mask stay zero.
     */
    final long[] masks;


    Direction(long[] masks) {
        this.masks = masks;
    }


    public abstract int stepIndex(int i);

    public abstract long shiftBits(long n);

    /**
     * Opponent pieces on the generator's segment for this direction.
     */
    final long reachMask(MoveGenerator2 generator) {
        return segmentOf(generator) & generator.opponentPieces;
    }

    public abstract long[] lineMasks(Direction end);

    public abstract Direction[] neighbours();

    public abstract long shiftOpposite(long ps);

    public abstract Direction[] crossings();

    public abstract long segmentOf(MoveGenerator2 generator);

    public abstract long fullLine(MoveGenerator2 generator);

    /**
     * Moves those pieces one step against this direction and keeps only squares holding
     * ownMen.
     */
    final public long reachableMask(MoveGenerator2 generator) {
        // For UPPER_RIGHT, an opponent at index 15 is moved to 20 by the BOTTOM_LEFT shift (if its
        // mask keeps it) and survives only if an own man stands on 20.
        return shiftOpposite(reachMask(generator)) & generator.ownMen;
    }

    public abstract int bitIndex(long board);



}
