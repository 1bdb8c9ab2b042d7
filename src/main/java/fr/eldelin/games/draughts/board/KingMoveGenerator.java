/*
 * Adds king moves on top of the men's generator, with kings able to move several squares along a
 * line. addSteps slides each king in every direction onto each empty square. addAllCaptures and
 * selectMove start a recursive searchCaptures from a king whose first piece on a line lies in
 * reachMask. Each level of the search records one capture, tries further captures from every empty
 * landing square, and hands finished chains to addMove. setSide must run first, since it sets
 * kings and calls setKingMask, and markVisited must come before each search to refresh visited and
 * occupiedSquares.
 */
package fr.eldelin.games.draughts.board;

import fr.eldelin.games.engine.move.MoveSignature;

final class KingMoveGenerator extends MoveGenerator2 {

    /**
     * kingMask holds this side's kings. occupiedSquares holds every piece except the square last
     * passed to markVisited, and it is the set scanned for the first piece on a line.
     */
    private long kingMask, occupiedSquares;

    private byte kingPiece;

    public KingMoveGenerator(DraughtsBoard game) {
        super(game);
    }

    /**
     * square is the piece being jumped and taken holds the pieces already jumped. Captured pieces
     * stay in occupiedSquares, so they still block later lines, but capturable leaves them out so
     * none is jumped twice.
     */
    private void searchCaptures(Move move, Direction direction, int square, long taken) {

        long mask = 1L << square, occupied = mask | taken, capturable = opponentPieces & ~taken;
        move.addCapture(square, (kings & mask) != 0L ? opponent | 2 : opponent);

        int firstLanding = direction.stepIndex(square);
        long shiftedMask = direction.shiftBits(mask);

        boolean leaf = true;

        for (Direction crossing : direction.crossings()) {
            long opponentPawns = crossing.shiftOpposite(visited) & capturable;
            if ((direction.lineMasks(crossing)[firstLanding] & opponentPawns) == 0L) continue;
            long capturedMask = shiftedMask;
            // Walks the empty squares beyond the captured piece. From each one, the first piece on
            // the crossing line is tried as the next capture, and the walk stops at the first
            // square that is not empty.
            for (int landingSquare = firstLanding;
                 ;
                 landingSquare = direction.stepIndex(landingSquare)) {
                int targetSquare = crossing.bitIndex(
                        crossing.masks[landingSquare] & occupiedSquares);
                if (targetSquare != -1 && (1L << targetSquare & opponentPawns) != 0L) {
                    searchCaptures(move.copy(), crossing, targetSquare, occupied);
                    leaf = false;
                }
                capturedMask = direction.shiftBits(capturedMask) & visited;
                if (capturedMask == 0L) break;
            }
        }

        long opponentPawns = direction.shiftOpposite(visited) & capturable;
        long lineAhead = direction.masks[firstLanding];
        if ((lineAhead & opponentPawns) != 0L) {
            int targetSquare = direction.bitIndex(lineAhead & occupiedSquares);
            if (targetSquare != -1 && (opponentPawns & 1L << targetSquare) != 0L) {
                searchCaptures(move.copy(), direction, targetSquare, occupied);
                leaf = false;
            }
        }
        // Only when no landing square leads to a further capture does each empty square beyond the
        // last capture become a finished move, one per square.
        if (leaf) {
            long capturedMask = shiftedMask;
            for (int landingSquare = firstLanding;
                 ;
                 landingSquare = direction.stepIndex(landingSquare)) {
                Move next = move.copy();
                next.to = (byte) landingSquare;
                addMove(next);
                capturedMask = direction.shiftBits(capturedMask) & visited;
                if (capturedMask == 0L) break;
            }
        }
    }

    /**
     * Searches only the signature's start square, in each direction whose first piece lies in
     * reachMask. markVisited must come before the search so that occupiedSquares leaves out that
     * king.
     */
    @Override
    public final Move selectMove(MoveSignature signature) {
        byte startSquare = Move.squareIndex(signature.firstPosition);
        for (Direction direction : Direction.values()) {
            long reach = direction.reachMask(this);
            if (reach == 0L) continue;
            int opponentSquare = direction.bitIndex(
                    direction.masks[startSquare] & ~playableSquares);
            if (opponentSquare == -1 || (reach & 1L << opponentSquare) == 0L) continue;
            markVisited(startSquare);
            searchCaptures(new Move(kingPiece, startSquare), direction, opponentSquare, 0L);
        }

        return pickMove(signature);
    }

    /**
     * Each king gets one candidate per empty square ahead, stopping at the first piece or the
     * board edge, so three empty squares give three moves. The men's steps are then added by the
     * base class.
     */
    @Override
    final void addSteps() {
        for (Direction direction : Direction.values()) {
            cursor.setBits(direction.segmentOf(this) & kingMask);
            for (int indexInGroup; (indexInGroup = cursor.nextBit()) != -1; ) {
                long emptySpot = 1L << indexInGroup;
                int nextSquare = indexInGroup;
                while (true) {
                    emptySpot = direction.shiftBits(emptySpot) & playableSquares;
                    if (emptySpot == 0L) break;
                    nextSquare = direction.stepIndex(nextSquare);
                    addCandidate(new Move(kingPiece, indexInGroup, nextSquare));
                }
            }
        }
        super.addSteps();
    }

    /**
     * Called from setSide after kings has been assigned, so kingMask sees the current kings.
     * kingPiece is the side code with the king bit 2 set.
     */
    @Override
    protected final void setKingMask(long ownPieces) {
        kingPiece = (byte) (side | 2);
        kingMask = ownPieces & kings;
    }

    @Override
    final void addAllCaptures() {
        for (Direction direction : Direction.values()) {
            long reach = direction.reachMask(this);
            if (reach == 0L) continue;
            BitCursor kingsCursor = new BitCursor(kingMask);
            for (int square; (square = kingsCursor.nextBit()) != -1; ) {
                int opponentSquare = direction.bitIndex(
                        direction.masks[square] & ~playableSquares);
                if (opponentSquare == -1 || (1L << opponentSquare & reach) == 0L) continue;
                markVisited(square);
                searchCaptures(new Move(kingPiece, square), direction, opponentSquare, 0L);
            }
        }
        super.addAllCaptures();
    }

    /**
     * The start square counts as empty, so a king's line can pass back over its own starting
     * square.
     */
    @Override
    protected final void markVisited(int square) {
        super.markVisited(square);
        // occupiedSquares must be recomputed after visited changes, within the same fixed mask as
        // setSide.
        occupiedSquares = ~visited & 0x3FF7FEFFDFFBFFL;
    }

}
