/*
 * Checks the draughts move generator on a 10x10 board through DraughtsBoard and its move factory.
 * A perft count from the start position also checks, for every move, that undoMove restores the
 * board, its queens and its hash. Small hand-built positions test compulsory and majority capture,
 * long-range kings, promotion only on the final square, circular captures and parsing a move back
 * from its signature. Coordinates passed to setPiece and pieceAt are row then column.
 */
package fr.eldelin.games.draughts.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.eldelin.games.board2.Position;
import fr.eldelin.games.engine.move.MoveSignature;
import java.util.List;
import org.junit.Test;

public class RulesTest {

    /**
     * Fills the dark squares, starting at column row % 2: five per row, so rows 0-3 hold 20 white
     * men and rows 6-9 hold 20 black men, with rows 4 and 5 empty.
     */
    static DraughtsBoard startBoard() {
        DraughtsBoard b = new DraughtsBoard();
        for (int row = 0; row < 10; row++) {
            for (int col = row % 2; col < 10; col += 2) {
                if (row < 4) {
                    b.setPiece(Piece.WHITE_PAWN, row, col);
                } else if (row > 5) {
                    b.setPiece(Piece.BLACK_PAWN, row, col);
                }
            }
        }
        return b;
    }

    /**
     * Counts the move sequences of the given length by making and undoing each move on the same
     * board; depth 1 returns the number of legal moves without making any.
     */
    private static long perft(DraughtsBoard b, Color2 side, int depth) {
        Move[] moves = b.getMoveFactory().legalMoves(side.code());
        if (depth == 1) {
            return moves.length;
        }
        long n = 0;
        for (Move m : moves) {
            // The copy and hash are taken before makeMove so that equality, queens and hash can
            // all be compared once undoMove has run.
            DraughtsBoard before = (DraughtsBoard) b.copy();
            long hash = b.getHash();
            b.makeMove(m);
            n += perft(b, side.opposite(), depth - 1);
            b.undoMove(m);
            assertEquals(before, b);
            assertEquals(before.queens, b.queens);
            assertEquals(hash, b.getHash());
        }
        return n;
    }

    @Test
    public void perftFromStart() {
        long[] expected = {9, 81, 658, 4265, 27117};
        // One board serves every depth, which works only because perft leaves it as it found it.
        DraughtsBoard b = startBoard();
        for (int d = 1; d <= expected.length; d++) {
            assertEquals("depth " + d, expected[d - 1], perft(b, Color2.White, d));
        }
    }

    private static Move[] moves(DraughtsBoard b, Color2 side) {
        return b.getMoveFactory().legalMoves(side.code());
    }

    @Test
    public void captureIsCompulsory() {
        DraughtsBoard b = new DraughtsBoard();
        // The man on 3,3 can jump 4,4 to 5,5, so the quiet steps of the man on 1,7 are excluded
        // and a single move remains.
        b.setPiece(Piece.WHITE_PAWN, 3, 3);
        b.setPiece(Piece.WHITE_PAWN, 1, 7);
        b.setPiece(Piece.BLACK_PAWN, 4, 4);
        assertFalse(b.isQuiet(Color2.White.code()));
        Move[] ms = moves(b, Color2.White);
        assertEquals(1, ms.length);
        assertTrue(ms[0].hasCaptures());
        assertEquals(new Position(5, 5), ms[0].getPositions().getLast());
    }

    @Test
    public void majorityCaptureWins() {
        DraughtsBoard b = new DraughtsBoard();
        b.setPiece(Piece.WHITE_PAWN, 1, 1);
        // one capture to the left, a double capture to the right
        b.setPiece(Piece.WHITE_PAWN, 3, 7);
        b.setPiece(Piece.BLACK_PAWN, 2, 2);
        b.setPiece(Piece.BLACK_PAWN, 4, 8);
        b.setPiece(Piece.BLACK_PAWN, 6, 8);
        Move[] ms = moves(b, Color2.White);
        assertEquals(1, ms.length);
        assertEquals(2, ms[0].getEatens().size());
        b.makeMove(ms[0]);
        assertEquals(Piece.WHITE_PAWN, b.pieceAt(7, 7));
        assertFalse(b.pieceAt(4, 8).isPiece());
        assertFalse(b.pieceAt(6, 8).isPiece());
        // The black man left out of the capture stays on 2,2.
        assertEquals(Piece.BLACK_PAWN, b.pieceAt(2, 2));
    }

    @Test
    public void kingMovesAndCapturesAtLongRange() {
        DraughtsBoard b = new DraughtsBoard();
        b.setPiece(Piece.WHITE_QUEEN, 0, 0);
        Move[] ms = moves(b, Color2.White);
        // On an empty board a king on 0,0 can reach each of 1,1 to 9,9: nine moves.
        assertEquals(9, ms.length);
        b.setPiece(Piece.BLACK_PAWN, 5, 5);
        // With a black man on 5,5 the capture is compulsory and the king may land on any of 6,6 to
        // 9,9 beyond it, which gives four moves.
        ms = moves(b, Color2.White);
        assertTrue(ms.length > 0);
        for (Move m : ms) {
            assertTrue(m.hasCaptures());
            Position end = m.getPositions().getLast();
            assertEquals(end.column, end.row);
            assertTrue(end.column >= 6);
        }
        assertEquals(4, ms.length);
    }

    @Test
    public void promotionOnlyOnFinalSquare() {
        DraughtsBoard b = new DraughtsBoard();
        // a man steps onto the last rank and becomes a king
        b.setPiece(Piece.WHITE_PAWN, 8, 2);
        Move[] ms = moves(b, Color2.White);
        b.makeMove(ms[0]);
        // pieceAt takes the last row, 9, and the column read from the move's last Position.
        assertEquals(Piece.WHITE_QUEEN, b.pieceAt(9, ms[0].getPositions().getLast().row));
        // a capture that touches the last rank and comes back stays a man
        b = new DraughtsBoard();
        // The man jumps 8,4 to land on 9,5 on the last row, then jumps 8,6 back to 7,7, so it
        // passes the promotion row without stopping there.
        b.setPiece(Piece.WHITE_PAWN, 7, 3);
        b.setPiece(Piece.BLACK_PAWN, 8, 4);
        b.setPiece(Piece.BLACK_PAWN, 8, 6);
        ms = moves(b, Color2.White);
        assertEquals(1, ms.length);
        b.makeMove(ms[0]);
        assertEquals(Piece.WHITE_PAWN, b.pieceAt(7, 7));
        // undoMove must put back the man on 7,3 and both captured pieces.
        b.undoMove(ms[0]);
        assertEquals(Piece.WHITE_PAWN, b.pieceAt(7, 3));
        assertEquals(Piece.BLACK_PAWN, b.pieceAt(8, 6));
    }

    @Test
    public void circularCapturesOfDifferentPiecesAreKept() {
        DraughtsBoard b = new DraughtsBoard();
        b.setPiece(Piece.WHITE_PAWN, 3, 7);
        // round trip back to 3,7 crossing either 6,2 + 4,2 or 6,4 + 4,4
        int[][] blacks = {{2, 4}, {2, 6}, {4, 2}, {4, 4}, {4, 8}, {6, 2}, {6, 4}, {6, 8}, {8, 4}, {8, 6}};
        for (int[] sq : blacks) {
            b.setPiece(Piece.BLACK_PAWN, sq[0], sq[1]);
        }
        int circular = 0;
        for (Move m : moves(b, Color2.White)) {
            // A move counts as circular when it starts and ends on the same square.
            if (m.from == m.to) circular++;
        }
        assertEquals(2, circular);
    }

    @Test
    public void parseMoveMatchesLastSquare() throws Exception {
        DraughtsBoard b = new DraughtsBoard();
        b.setPiece(Piece.WHITE_QUEEN, 7, 7);
        b.setPiece(Piece.BLACK_PAWN, 4, 2);
        b.setPiece(Piece.BLACK_PAWN, 5, 3);
        b.setPiece(Piece.BLACK_PAWN, 5, 5);
        b.setPiece(Piece.BLACK_PAWN, 7, 3);
        Move[] ms = moves(b, Color2.White);
        for (Move m : ms) {
            // fromMove is given the whole legal move list along with m, and parsing the signature
            // it builds must yield exactly m again.
            assertEquals(m, b.getMoveFactory().parseMove(MoveSignature.fromMove(m, ms)));
        }
    }
}
