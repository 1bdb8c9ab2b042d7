package fr.eldelin.games.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.engine.GameState;
import fr.eldelin.games.engine.SearchTask.Difficulty;
import fr.eldelin.games.engine.Setup;
import fr.eldelin.games.search.parallel.SearchMode;
import org.junit.Test;

/** The request Game.buildRequest makes for the engine. */
public class SearchConfigTest {

    @Test
    public void buildRequestFillsEveryField() {
        GameState game = new GameState();
        game.setUp(Setup.STANDARD_SETUP);
        SearchConfig config = game.buildRequest(SearchMode.PVS, Color2.Black, 1234, 6, Difficulty.ECONOMY);
        assertEquals(SearchMode.PVS, config.algo);
        assertEquals(Color2.Black, config.color);
        assertEquals(1234, config.timeOut);
        assertEquals(6, config.depth);
        assertTrue(config.shuffleMoves);
        assertFalse(config.forceEvalOnlyOneMove);
        // the opening of a standard game allows a random shallow search
        assertTrue(config.canPlayRandom);
        assertEquals(Math.max(1, Runtime.getRuntime().availableProcessors() - 1), config.nbThreads);
        // ECONOMY: 14 turns * 1 node * 1234 ms entries, plus 1000
        assertEquals(14 * 1234 + 1000, config.computeHashSize());
        game.applyMove(game.legalMoves(Color2.White)[0]);
        game.applyMove(game.legalMoves(Color2.Black)[0]);
        assertFalse(game.buildRequest(SearchMode.PVS, Color2.White, 1234, 6, Difficulty.FULL_POWER).canPlayRandom);
    }
}
