package fr.eldelin.games.search.cached;

import static org.junit.Assert.assertEquals;

import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Holder;
import fr.eldelin.games.draughts.board.Move;
import fr.eldelin.games.engine.GameState;
import fr.eldelin.games.engine.Setup;
import fr.eldelin.games.game.Board;
import fr.eldelin.games.game.SearchNode;
import org.junit.Test;

public class PvsSearchTest {

    @Test
    public void storesTheExactScoreOfANodeWithoutCutOff() throws Exception {
        GameState state = new GameState();
        state.setUp(Setup.STANDARD_SETUP);
        Board<Move> board = state.getBoard();
        // The strategy searches the side after the root move: built for Black, it plays White here.
        PvsSearch<Move> search = new PvsSearch<>(board, Color2.Black.code(), Holder.getInstance(), 1 << 16);
        SearchNode<Move> root = new SearchNode<>(null);
        root.visits = 4;
        // A full window: no move of the start position can fail high.
        double score = -((PvsSearch<Move>.PvsWorker) search.createWorker(null, null)).searchRoot(root, -1e6, 1e6);
        TranspositionTable.Entry entry = search.table.lookup(Color2.White.code(), board.getHash());
        assertEquals(score, entry.lowerBound, 1e-9);
        assertEquals(score, entry.upperBound, 1e-9);
    }
}
