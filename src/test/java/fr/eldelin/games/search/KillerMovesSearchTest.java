/*
 * Checks the MoveList used by the search and the line KillerMovesSearch keeps for each root move
 * in its memo. The list test empties a list, appends another list and polls again. The search test
 * scores the first White move at depth 3, then at depth 4 with the same strategy object, and
 * compares the result with a new strategy at depth 4.
 */
package fr.eldelin.games.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Holder;
import fr.eldelin.games.draughts.board.Move;
import fr.eldelin.games.engine.GameState;
import fr.eldelin.games.engine.Setup;
import fr.eldelin.games.game.Board;
import fr.eldelin.games.game.SearchNode;
import org.junit.Test;

public class KillerMovesSearchTest {

    @Test
    public void listTakesAppendedMovesAfterItWasEmptied() {
        MoveList<String> line = new MoveList<>();
        line.add("a");
        // poll returns the head and removes it, leaving the list empty.
        assertEquals("a", line.poll());
        MoveList<String> more = new MoveList<>();
        more.add("b");
        // append must still work on a list that poll has already emptied.
        line.append(more);
        assertTrue(line.isNotEmpty());
        assertEquals("b", line.poll());
        // poll on an empty list returns null rather than throwing.
        assertNull(line.poll());
    }

    /** Scores the first White move of the start position at the given depth, with a new or kept strategy. */
    static double score(KillerMovesSearch<Move> search, Board<Move> board, SearchNode<Move> root, int depth)
            throws InterruptedException {
        MoveQueue<Move> queue = new MoveQueue<>(null, Color2.White, board, 1, depth, Long.MAX_VALUE);
        // The node's visits field is set to the same depth the queue was given.
        root.visits = depth;
        // Uses a wide window of -1e6 to 1e6, and the score is read back from root.evaluation.
        search.createWorker(null, queue).evaluateMove(root, -1e6, 1e6);
        return root.evaluation;
    }

    @Test
    public void keepsTheLineFoundForEachRootMoveAndScoresAlikeWithIt() throws Exception {
        GameState state = new GameState();
        state.setUp(Setup.STANDARD_SETUP);
        Board<Move> board = state.getBoard();
        SearchNode<Move> root = new SearchNode<>(state.legalMoves(Color2.White)[0]);
        KillerMovesSearch<Move> search = new KillerMovesSearch<>(board, Color2.White.code(), Holder.getInstance());
        score(search, board, root, 3);
        // After the depth 3 search, the memo holds a non-empty line under the root move.
        assertTrue(search.memo.get(root.move).isNotEmpty());
        // The next turn tries the kept line first and still finds the score a fresh search finds.
        double withKillers = score(search, board, root, 4);
        KillerMovesSearch<Move> fresh = new KillerMovesSearch<>(board, Color2.White.code(), Holder.getInstance());
        // A new strategy and a new node give the reference score, and the two scores must agree to
        // within 1e-9.
        assertEquals(score(fresh, board, new SearchNode<>(root.move), 4), withKillers, 1e-9);
    }
}
