package fr.eldelin.games.engine.search;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.engine.Setup;
import fr.eldelin.games.event.dispatch.ModeListener;
import fr.eldelin.games.gameplay.GameBoard;
import fr.eldelin.games.gameplay.GuiMove;
import fr.eldelin.games.player.GameController;
import fr.eldelin.games.playmodel.DepthModel;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** The hint: while the human thinks, ThreadedSearch ponders with engine/SearchTask; requestMove hands out its move. */
public class HintTest {

    @Test
    public void hintSuggestsALegalMoveForTheSideToMove() throws Exception {
        final GameController c = EngineMoveTest.controller(Setup.STANDARD_SETUP);
        // 32-28 18-23: nine quiet moves for White, past the opening's random shallow search
        c.game.applyMove(c.game.legalMoves(Color2.White)[6]);
        c.game.applyMove(c.game.legalMoves(Color2.Black)[6]);
        final GameBoard b = EngineMoveTest.board(c);
        final BlockingQueue<Object> events = new ArrayBlockingQueue<>(10);
        b.boardState.addListener(new ModeListener() {
            public void onLevelChanged(GuiMove mode) { events.add(mode); }
            public void onFlagChanged(boolean paused) { events.add(paused); }
        });
        Thread human = new Thread() {
            public void run() {
                try {
                    b.boardState.search(Color2.White, new DepthModel(6), 0);
                } catch (Exception stopped) {
                }
            }
        };
        human.start();
        try {
            assertTrue((Boolean) events.poll(2, TimeUnit.SECONDS));
            Thread.sleep(300);
            b.boardState.requestMove();
            GuiMove hint = (GuiMove) events.poll(2, TimeUnit.SECONDS);
            assertNotNull(hint);
            assertTrue(Arrays.asList(c.game.legalMoves(Color2.White)).contains(hint.board));
            assertNotNull(c.positions.bestMove);
        } finally {
            human.interrupt();
            human.join(2000);
            b.controller.shutdown();
        }
    }
}
