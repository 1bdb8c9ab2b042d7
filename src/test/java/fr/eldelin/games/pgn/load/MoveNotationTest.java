/*
 * Checks a white king capture whose start and end squares alone cannot tell two legal captures
 * apart. Its long notation must keep every square, so that parsing the text picks back the same
 * move. The short signature text must still read 7..2.
 */
package fr.eldelin.games.pgn.load;

import static org.junit.Assert.assertEquals;

import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Move;
import fr.eldelin.games.engine.GameState;
import fr.eldelin.games.engine.move.MoveSignature;
import java.util.Arrays;
import org.junit.Test;

public class MoveNotationTest {

    @Test
    public void ambiguousCaptureKeepsItsSquares() throws Exception {
        // the white king on 7 has two captures from 7 to 2 that take different men
        GameState state = new GameState();
        state.setUp(FenReader.read("W:WK7:B8,10,12,22,26,29,32,33,34,44"));
        Move[] moves = state.legalMoves(Color2.White);
        assertEquals(2, moves.length);
        for (Move move : moves) {
            String text = MoveNotation.formatLong(state.describeMove(move, Color2.White));
            // Splitting on x gives six square numbers, so the text holds more than the two end
            // squares.
            assertEquals(6, text.split("x").length);
            MoveSignature parsed = MoveNotation.parseSignatures(Arrays.asList(text)).get(0);
            // The parsed signature must map to this exact move and not to the other capture with
            // the same ends.
            assertEquals(move, state.getBoard().getMoveFactory().parseMove(parsed));
            assertEquals("7..2", MoveNotation.formatSignature(parsed));
        }
    }
}
