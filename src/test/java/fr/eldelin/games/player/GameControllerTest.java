/*
 * Replays a short opening through GameController.collectMoves. It checks the returned moves,
 * White's piece count, the board and the snapshot of the reached position. It then checks that a
 * move no legal capture allows is refused with MoveException.
 */
package fr.eldelin.games.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import fr.eldelin.games.app.game.Game;
import fr.eldelin.games.app.game.MoveInfoSignature;
import fr.eldelin.games.app.game.MutableGameInfo;
import fr.eldelin.games.board2.Position;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.draughts.engine.error.MoveException;
import fr.eldelin.games.engine.Setup;
import fr.eldelin.games.pgn.load.MoveNotation;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class GameControllerTest {

    /**
     * Builds a standard-setup game in play mode whose moves are parsed from the given short
     * notation.
     */
    static Game game(String... moves) {
        return new Game(new MutableGameInfo(Setup.STANDARD_SETUP),
                MoveNotation.parseSignatures(Arrays.asList(moves)), Game.Mode.PLAY);
    }

    @Test
    public void replaysMovesAndReportsIllegalOne() throws Exception {
        GameController controller = GameController.create();
        // In 32-28 19-23 28x19 14x23, White takes the black man on 23 and Black takes back on 19,
        // so each side loses one man.
        List<MoveInfoSignature> moves = controller.collectMoves(game("32-28", "19-23", "28x19", "14x23"));
        assertEquals(4, moves.size());
        assertEquals("28x19", MoveNotation.formatLong(moves.get(2).signature));
        // White is down from 20 men to 19 after the exchange.
        assertEquals(19, controller.countPieces(Color2.White));
        Position p23 = MoveNotation.squareFromNumber(23);
        assertEquals(Piece.BLACK_PAWN, controller.game.getSquare(p23.column, p23.row));
        // the snapshot gives the reached position back with its square numbers
        Setup reached = controller.snapshot.toPosition(Color2.White);
        // With 19 men on each side, the reached position holds 38 pieces.
        assertEquals(38, reached.pieces.size());
        // The black man that recaptured with 14x23 stands on 23, as a PieceOnSquare entry of the
        // setup.
        assertEquals(true, reached.pieces.contains(new fr.eldelin.games.board.move.PieceOnSquare(p23, Piece.BLACK_PAWN)));
        try {
            // 28x17 is not a legal capture in this position, so the replay must stop with
            // MoveException instead of returning moves.
            controller.collectMoves(game("32-28", "19-23", "28x17"));
            fail("illegal move replayed");
        } catch (MoveException expected) {
        }
    }
}
