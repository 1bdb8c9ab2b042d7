/*
 * Loads four opening book files into a StoreHolder backed by a MapPageStore, then plays the first
 * four plies from the standard setup. At each ply it reads the page stored under the game's hash
 * and turns its index lists into legal moves. It then lets the engine search and expects a quick
 * reply taken from those book moves. Afterwards it steps along a fixed line.
 */
package fr.eldelin.games.player;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import fr.eldelin.games.cache.MapPageStore;
import fr.eldelin.games.cache.PageFileReader;
import fr.eldelin.games.cache.StoreHolder;
import fr.eldelin.games.common.ProgressListener;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Holder;
import fr.eldelin.games.draughts.board.Move;
import fr.eldelin.games.engine.SearchTask.Difficulty;
import fr.eldelin.games.engine.Setup;
import fr.eldelin.games.engine.search.EngineMoveTest;
import fr.eldelin.games.gameplay.GameBoard;
import fr.eldelin.games.gameplay.GuiMove;
import fr.eldelin.games.playmodel.FischerModel;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The shipped raw books go into the StoreHolder the way LoadTask feeds them, and the engine plays from them. */
public class OpeningBookTest {

    @Test
    public void enginePlaysBookMovesInTheOpening() throws Exception {
        final StoreHolder book = new StoreHolder(new MapPageStore());
        // Files opening_book_r10_0 to opening_book_r10_3 are read in turn, and each Entry's text
        // is stored under its pageId.
        for (int i = 0; i < 4; i++) {
            PageFileReader.readPages(new FileReader("src/main/res/raw/opening_book_r10_" + i),
                    new ProgressListener<PageFileReader.Entry>() {
                        public void onStep() { }
                        public void onResult(PageFileReader.Entry e) { book.store.putPage(e.pageId, e.text); }
                    });
        }
        // The controller gets the filled book, and the game is set to the standard setup before
        // the engine board is taken from the controller.
        GameController c = new GameController(Difficulty.ECONOMY, book, Holder.getInstance());
        c.applyState(Setup.STANDARD_SETUP);
        GameBoard b = EngineMoveTest.board(c);
        try {
            // the main line 32-28 18-23 38-32 (indexes into the legal moves), one page per file
            int[] line = {6, 6, 4, 3};
            Color2 side = Color2.White;
            for (int ply = 0; ply < 4; ply++) {
                String page = book.store.getPage(c.game.getHash());
                assertNotNull("no page at ply " + ply, page);
                // A page holds two comma lists split by a colon, White's first and Black's second,
                // each listing indexes into that side's legalMoves array.
                String[] lists = page.split(":");
                List<Move> bookMoves = new ArrayList<>();
                Move[] legal = c.game.legalMoves(side);
                for (String i : lists[side == Color2.White ? 0 : 1].split(",")) {
                    bookMoves.add(legal[Integer.parseInt(i)]);
                }
                long t0 = System.currentTimeMillis();
                GuiMove m = b.engineSearch.search(side, new FischerModel(60000, 0), 60000);
                // A 200 ms bound, far below the 60000 ms given to the search, checks that the move
                // came without a long search.
                assertTrue(System.currentTimeMillis() - t0 < 200);
                // m.board is the board move the engine chose, and it must be one of the book moves
                // for this side.
                assertTrue(bookMoves.contains(m.board));
                // The game follows the fixed line rather than the engine's choice, so the
                // position, and with it the page, at each ply is known.
                c.game.applyMove(legal[line[ply]]);
                side = side.opposite();
            }
        } finally {
            // Shuts the controller down even when an assertion fails.
            b.controller.shutdown();
        }
    }
}
