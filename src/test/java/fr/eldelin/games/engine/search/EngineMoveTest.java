/*
 * Asks GameBoard's engineSearch for White's move directly, without a screen. Each search must
 * return a move found in the position's legal moves, within a given number of milliseconds. board
 * wraps a controller in a GameBoard whose EngineInfo reports HUMAN_VS_CPU, and controller builds a
 * GameController with ECONOMY difficulty and an in-memory page store, then applies the setup. The
 * test runs a depth, an up-time and a Fischer model after two opening moves, then a depth search
 * on a position with one legal move and one on a capture position.
 */
package fr.eldelin.games.engine.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.eldelin.games.cache.MapPageStore;
import fr.eldelin.games.cache.StoreHolder;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Holder;
import fr.eldelin.games.draughts.board.Move;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.engine.SearchTask.Difficulty;
import fr.eldelin.games.engine.Setup;
import fr.eldelin.games.engine.info.EngineInfo;
import fr.eldelin.games.gameplay.GameBoard;
import fr.eldelin.games.gameplay.GuiMove;
import fr.eldelin.games.gameplay.PlayerSettings;
import fr.eldelin.games.player.GameController;
import fr.eldelin.games.playmodel.DepthModel;
import fr.eldelin.games.playmodel.FischerModel;
import fr.eldelin.games.playmodel.PlayModel;
import fr.eldelin.games.playmodel.UpTimeModel;
import java.util.Arrays;
import org.junit.Test;

/** The engine's move, as ModelThread asks GameBoard.engineSearch for it. */
public class EngineMoveTest {

    public static GameBoard board(GameController controller) {
        return new GameBoard(controller, true, new EngineInfo() {
            public String getName() { return "test"; }
            public PlayerSettings.GameMode getSettings() { return PlayerSettings.GameMode.HUMAN_VS_CPU; }
        }, null, null);
    }

    public static GameController controller(Setup setup) {
        // The MapPageStore keeps the engine's cache pages in a map, so nothing is written outside
        // the test.
        GameController c = new GameController(Difficulty.ECONOMY, new StoreHolder(new MapPageStore()), Holder.getInstance());
        c.applyState(setup);
        return c;
    }

    /** Plays a search under the model and checks the move is legal and came within maxMs. */
    static GuiMove play(GameController c, PlayModel model, long timeLeft, long maxMs) throws Exception {
        // The legal moves are taken before the search, so the returned move's board is checked
        // against the position as it was when the search began.
        GameBoard b = board(c);
        try {
            Move[] legal = c.game.legalMoves(Color2.White);
            long t0 = System.currentTimeMillis();
            GuiMove m = b.engineSearch.search(Color2.White, model, timeLeft);
            long took = System.currentTimeMillis() - t0;
            assertTrue(model + " took " + took, took <= maxMs);
            assertTrue(model + " played " + m, Arrays.asList(legal).contains(m.board));
            return m;
        } finally {
            // The controller is shut down in finally, so it is stopped even when an assertion
            // above fails.
            b.controller.shutdown();
        }
    }

    @Test
    public void engineMovesLegallyWithinEachPlayModel() throws Exception {
        GameController c = controller(Setup.STANDARD_SETUP);
        // 32-28 18-23: nine quiet moves for White, past the opening's random shallow search
        c.game.applyMove(c.game.legalMoves(Color2.White)[6]);
        c.game.applyMove(c.game.legalMoves(Color2.Black)[6]);
        play(c, new DepthModel(2), 0, 900);
        // 300 ms by move; Fischer without bonus: 8000 ms usable / 38 moves of the opening = 210 ms
        play(c, new UpTimeModel(300), 0, 800);
        // A 60000 ms Fischer clock with no increment, searched with 10000 ms left.
        play(c, new FischerModel(60000, 0), 10000, 700);

        Setup.Builder one = new Setup.Builder();
        one.place(Piece.WHITE_PAWN, 0, 0).place(Piece.BLACK_PAWN, 9, 9);
        GameController single = controller(one.build());
        // With a single legal move, even an 8-ply DepthModel has to answer within 300 ms.
        assertEquals(1, single.game.legalMoves(Color2.White).length);
        play(single, new DepthModel(8), 0, 300);

        Setup.Builder capture = new Setup.Builder();
        // The returned move must capture, which the black men at (4,4) and (4,2) next to White's
        // men make available.
        capture.place(Piece.WHITE_PAWN, 3, 3).place(Piece.WHITE_PAWN, 0, 4)
                .place(Piece.BLACK_PAWN, 4, 4).place(Piece.BLACK_PAWN, 4, 2).place(Piece.BLACK_PAWN, 9, 9);
        GameController forced = controller(capture.build());
        assertTrue(play(forced, new DepthModel(4), 0, 900).board.hasCaptures());
    }
}
