/*
 * Feeds PDN text through GameImporter.importStream and collects each game the ProgressListener
 * receives. One test writes a game with PgnWriter and reads it back, comparing headers, date,
 * result and moves. The other reads hand-written text with nested variations in parentheses,
 * comments in braces and two games.
 */
package fr.eldelin.games.pgn.load;

import static org.junit.Assert.assertEquals;

import fr.eldelin.games.app.game.Game;
import fr.eldelin.games.app.game.GameResult;
import fr.eldelin.games.app.game.MutableGameInfo;
import fr.eldelin.games.common.ProgressListener;
import fr.eldelin.games.engine.Setup;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class PdnImportTest {

    /**
     * Builds a standard-setup game in play mode with fixed Black player, event, site and date.
     * Only White's name, the result and the moves vary between calls.
     */
    static Game game(String white, GameResult result, String... moves) {
        MutableGameInfo info = new MutableGameInfo(Setup.STANDARD_SETUP);
        info.white = white;
        info.black = "Bob";
        info.event = "Club";
        info.site = "Paris";
        info.setDate("2024.05.17");
        info.result = result;
        return new Game(info, MoveNotation.parseSignatures(Arrays.asList(moves)), Game.Mode.PLAY);
    }

    @Test
    public void pdnRoundTripKeepsHeadersAndMoves() throws Exception {
        Game first = game("Ann", GameResult.WHITE_WIN, "32-28", "19-23", "28x19", "14x23", "33-28", "23x32", "37x28");
        // Filled from onResult, so it holds one entry per game handed back; it is final so the
        // anonymous listener can reach it.
        final List<GameImporter.ImportedGame> read = new ArrayList<>();
        GameImporter.ImportResult result = GameImporter.importStream(new ByteArrayInputStream(PgnWriter.write(first).getBytes()),
                new ProgressListener<GameImporter.ImportedGame>() {
                    public void onStep() {
                    }

                    public void onResult(GameImporter.ImportedGame game) {
                        read.add(game);
                    }
                });
        // One game was written, so exactly one must be counted as a success.
        assertEquals(1, result.success);
        Game back = read.get(0).game;
        assertEquals(first.moves, back.moves);
        assertEquals("Ann", back.white);
        assertEquals("Bob", back.black);
        assertEquals("Club", back.event);
        assertEquals("Paris", back.site);
        // Dates are compared as the two Game objects hold them, not as header text.
        assertEquals(first.date, back.date);
        assertEquals(GameResult.WHITE_WIN, back.result);
    }

    @Test
    public void remarksCommentsAndAGameEndingOnAMoveKeepEveryMove() throws Exception {
        // The first game stops on White's 33-28 with no result token before the blank line and the
        // next header. The second game ends with the * result token.
        String pdn = "[Event \"A\"]\n\n1. 32-28 (1. 33-29 (19-23) 18-23) 19-23 {good} 2. 28x19 (2. 31-27)"
                + " 14x23 {sharp} 3. 33-28\n\n[Event \"B\"]\n\n1. 31-27 *\n";
        final List<Game> read = new ArrayList<>();
        GameImporter.ImportResult result = GameImporter.importStream(new ByteArrayInputStream(pdn.getBytes()),
                new ProgressListener<GameImporter.ImportedGame>() {
                    public void onStep() {
                    }

                    public void onResult(GameImporter.ImportedGame game) {
                        read.add(game.game);
                    }
                });
        assertEquals(2, result.success);
        // Only the main line counts. The moves in parentheses, the nested (19-23) included, and
        // the {good} and {sharp} comments add no moves.
        assertEquals(MoveNotation.parseSignatures(Arrays.asList("32-28", "19-23", "28x19", "14x23", "33-28")),
                read.get(0).moves);
    }
}
