/*
 * Checks the square numbering in MoveNotation and the FEN text handled by FenReader and FenWriter.
 * It does this against the standard setup and against a position with kings. Squares 1 to 50 must
 * survive number to position to text. The standard setup must put white pawns on 31 to 50.
 * Reading, writing and reading again must give an equal Setup.
 */
package fr.eldelin.games.pgn.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import fr.eldelin.games.board2.Position;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.engine.GameState;
import fr.eldelin.games.engine.Setup;
import org.junit.Test;

public class FenTest {

    @Test
    public void squareNumbersMapBothWays() {
        // Every playable square, 1 to 50, must come back as the same number text.
        for (int n = 1; n <= 50; n++) {
            assertEquals(Integer.toString(n), MoveNotation.squareNotation(MoveNotation.squareFromNumber(n)));
        }
        GameState state = new GameState();
        state.setUp(Setup.STANDARD_SETUP);
        for (int n = 31; n <= 50; n++) {
            Position p = MoveNotation.squareFromNumber(n);
            assertEquals(Piece.WHITE_PAWN, state.getSquare(p.column, p.row));
        }
        // the squares in any order
        assertEquals(FenReader.read("W:W31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50"
                + ":B1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20."), FenReader.read(FenWriter.write(Setup.STANDARD_SETUP)));
    }

    @Test
    public void fenRoundTripWithKings() {
        // The B before the first colon makes Black the side to move. The K prefix makes a king, so
        // 40 on White's list and 5 on Black's list are kings.
        Setup setup = FenReader.read("B:W31,K40,45:BK5,12,20");
        assertEquals(Color2.Black, setup.turn);
        Setup back = FenReader.read(FenWriter.write(setup));
        assertEquals(setup, back);
        Position k40 = MoveNotation.squareFromNumber(40);
        GameState state = new GameState();
        state.setUp(back);
        // The board holds a white king as Piece.WHITE_QUEEN.
        assertEquals(Piece.WHITE_QUEEN, state.getSquare(k40.column, k40.row));
        try {
            // A square token that is not a number must make the reader throw
            // IllegalArgumentException, and reaching fail means it was accepted.
            FenReader.read("W:W31,x2:B1");
            fail("malformed FEN accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
