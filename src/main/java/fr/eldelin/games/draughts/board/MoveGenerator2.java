/*
 * Generates men's moves for one side from DraughtsBoard bitboards and provides the hooks that
 * KingMoveGenerator overrides. setSide must be called first: it derives the empty squares, edge
 * masks, sides and kings, and clears earlier results. addSteps collects single forward steps.
 * addAllCaptures, or selectMove for one start square, opens each capture chain with beginMove and
 * extends it through searchCaptures. Finished chains go to addMove, which keeps only those with
 * the most captures, and pickMove then returns the kept move that matches a MoveSignature.
 */
package fr.eldelin.games.draughts.board;

import fr.eldelin.games.board2.Position;
import fr.eldelin.games.engine.move.MoveSignature;
import fr.eldelin.games.line.MovePath;

import java.util.LinkedList;
import java.util.List;

class MoveGenerator2 {

    byte side;
    byte opponent;

    /**
     * Both follow the side chosen by setSide. ownMen leaves out kings, which KingMoveGenerator
     * moves.
     */
    long opponentPieces, ownMen;

    /**
     * Piece codes combine the side with 2 for a king, as in opponent | 2.
     */
    byte kingCode;

    /**
     * playableSquares shifted one step in each direction, recomputed by setSide.
     */
    long bottomLeftEdge, bottomRightEdge, upperLeftEdge, upperRightEdge;

    /**
     * visited holds the empty squares plus the moving piece's start square, so a chain may cross
     * or end on that square. The other four fields are visited shifted one step in each direction.
     */
    long visited,
            visitedBottomLeft, visitedBottomRight,
            visitedUpperLeft, visitedUpperRight;

    /**
     * Capture count of the longest moves kept so far; setSide resets it to 0.
     */
    int bestLength;
    long playableSquares;
    long kings;

    protected final BitCursor cursor = new BitCursor();
    final List<Move> bestMoves = new LinkedList<>();
    final List<Move> alternateMoves = new LinkedList<>();
    final DraughtsBoard game;

    public MoveGenerator2(DraughtsBoard game) {
        this.game = game;
    }

    /**
     * Extends a man's chain from square, the landing square after the last jump. taken holds the
     * pieces already jumped so they are not jumped again, and a square with no further jump ends
     * the chain there.
     */
    private void searchCaptures(Move move, Direction direction,
                                int square, long taken) {

        long mask = 1L << square;
        long capturable = opponentPieces & ~taken;

        boolean leaf = true;

        for (Direction adjacent : direction.neighbours()) {
            // Squares from which adjacent can jump a capturable piece. The chain continues in that
            // direction only if the current square is one of them.
            long reachable = adjacent.shiftOpposite(
                    adjacent.fullLine(this) & capturable);
            if ((reachable & mask) == 0L) continue;
            int jumpedSquare = adjacent.stepIndex(square);
            int landingSquare = adjacent.stepIndex(jumpedSquare);
            long jumpedMask = 1L << jumpedSquare;
            int jumpedCode = (jumpedMask & kings) != 0L ? 2 : 0;
            leaf = false;
            Move next = move.copy();
            next.addCapture(jumpedSquare, opponent | jumpedCode);
            searchCaptures(next, adjacent, landingSquare, taken | jumpedMask);
        }

        if (leaf) {
            move.to = (byte) square;
            addMove(move);
        }
    }

    /**
     * updateEdgeMasks must run before the search so that visited and its shifted copies already
     * treat the start square as empty.
     */
    private void beginMove(Direction direction, int startSquare) {
        int jumpedSquare = direction.stepIndex(startSquare);
        int landingSquare = direction.stepIndex(jumpedSquare);
        long jumpedMask = 1L << jumpedSquare;
        int jumpedCode = (kings & jumpedMask) != 0L ? 2 : 0;
        Move move = new Move(side, startSquare, landingSquare);
        move.addCapture(jumpedSquare, opponent | jumpedCode);
        updateEdgeMasks(startSquare);
        searchCaptures(move, direction, landingSquare, jumpedMask);
    }

    private void updateEdgeMasks(int startSquare) {
        markVisited(startSquare);
        visitedBottomLeft = Direction.BOTTOM_LEFT.shiftBits(visited);
        visitedBottomRight = Direction.BOTTOM_RIGHT.shiftBits(visited);
        visitedUpperLeft = Direction.UPPER_LEFT.shiftBits(visited);
        visitedUpperRight = Direction.UPPER_RIGHT.shiftBits(visited);
    }

    public Move selectMove(MoveSignature signature) {
        long startMask = 1L << Move.squareIndex(signature.firstPosition);
        for (Direction direction : Direction.values()) {
            // Masking with the start square leaves at most one bit, so only that man's captures
            // are searched in each direction.
            cursor.setBits(direction.reachableMask(this) & startMask);
            int startSquare = cursor.nextBit();
            if (startSquare != -1) beginMove(direction, startSquare);
        }
        return pickMove(signature);
    }

    /**
     * Resets all per-position state. Side 1 moves the white pieces and any other value the black
     * ones: opponentPieces then holds the pieces to be jumped and ownMen the men that move.
     * Returns this for chaining.
     */
    final MoveGenerator2 setSide(int side) {
        bestLength = 0;
        kings = game.queens;
        // Empty squares, limited to the board's fixed mask.
        playableSquares = ~(game.blackPieces | game.whitePieces) & 0x3FF7FEFFDFFBFFL;
        this.side = (byte) side;
        bottomLeftEdge = Direction.BOTTOM_LEFT.shiftBits(playableSquares);
        bottomRightEdge = Direction.BOTTOM_RIGHT.shiftBits(playableSquares);
        upperLeftEdge = Direction.UPPER_LEFT.shiftBits(playableSquares);
        upperRightEdge = Direction.UPPER_RIGHT.shiftBits(playableSquares);
        long ownPieces;
        if (this.side == 1) {
            opponentPieces = game.blackPieces;
            ownPieces = game.whitePieces;
        } else {
            opponentPieces = game.whitePieces;
            ownPieces = game.blackPieces;
        }
        // Runs after kings is assigned above, because KingMoveGenerator reads it here.
        setKingMask(ownPieces);
        ownMen = ownPieces & ~kings;
        // For example, side 1 gives opponent 0 and side 0 gives opponent 1.
        opponent = (byte) (this.side ^ 1);
        kingCode = (byte) (this.side | 2);
        bestMoves.clear();
        alternateMoves.clear();
        return this;
    }

    /**
     * Steps go straight into bestMoves without changing bestLength. Because bestLength starts at
     * 0, a later addMove with even one capture clears them.
     */
    void addSteps() {
        Direction[] forwards = side == 1
                ? Direction.upEdge
                : Direction.downEdge;
        for (Direction forward : forwards) {
            cursor.setBits(forward.segmentOf(this) & ownMen);
            for (int square; (square = cursor.nextBit()) != -1; )
                addCandidate(new Move(side, square, forward.stepIndex(square)));
        }
    }

    protected void setKingMask(long ownPieces) {}

    final void addMove(Move m) {
        int captureCount = m.captures.size();
        // With bestLength 2, a move with 3 captures clears both lists and raises bestLength to 3,
        // while a move with 1 capture is dropped by the next test.
        if (captureCount > bestLength) {
            bestLength = captureCount;
            bestMoves.clear();
            alternateMoves.clear();
        }
        if (captureCount >= bestLength) {
            // Such moves go to alternateMoves, keeping the first one per start square and set of
            // captured pieces.
            if (m.from == m.to) { // Moves ending on their starting square
                for (Move move : alternateMoves) {
                    if ((move.from ^ m.from) != 0 || !move.captures.containsAll(m.captures)) continue;
                    // The same circular capture found twice (e.g. both ways round) is kept once
                    return;
                }
                alternateMoves.add(m);
                return;
            }
            bestMoves.add(m);
        }
    }

    /**
     * Circular moves are appended after the others. The first move ending on lastPosition wins,
     * and when intermediate positions are given it must also cover all of them; null is returned
     * if no move matches.
     */
    protected final Move pickMove(MoveSignature signature) {

        if (!bestMoves.isEmpty() || !alternateMoves.isEmpty()) {
            bestMoves.addAll(alternateMoves);
        }

        if (bestMoves.isEmpty()) return null;

        for (Move move : bestMoves) {
            List<Position> pathToMatch = signature.getIntermediatePositions();
            if (pathToMatch.isEmpty()) {
                if (move.to == Move.squareIndex(signature.lastPosition)) {
                    return move;
                }
                continue;
            }
            // Otherwise the final square must match and every intermediate position must lie on the
            // expanded path of the move.
            if (move.to == Move.squareIndex(signature.lastPosition)
                    && MovePath.expandPositions(move.getPositions()).containsAll(pathToMatch)) {
                return move;
            }
        }
        return null;
    }

    /**
     * Sharing the one cursor is possible here because beginMove and the searches it starts never
     * use it.
     */
    void addAllCaptures() {
        for (Direction direction : Direction.values()) {
            cursor.setBits(direction.reachableMask(this));
            for (int square; (square = cursor.nextBit()) != -1; )
                beginMove(direction, square);
        }
    }

    /**
     * Replaces visited rather than adding to it, so only the latest start square is added to the
     * empty squares.
     */
    protected void markVisited(int square) {
        visited = playableSquares | (1L << square);
    }

    final void addCandidate(Move move) {
        bestMoves.add(move);
    }
}
