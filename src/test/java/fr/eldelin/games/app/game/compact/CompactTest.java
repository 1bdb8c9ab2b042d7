/*
 * Checks that a game survives CompactWriter then CompactReader. The game is built from a FEN
 * position, two parsed moves, both clock times, the reverse flag, a move index and HISTORY mode.
 * Each of these must come back equal, and writing the parsed game again must give the same text.
 */
package fr.eldelin.games.app.game.compact;

import static org.junit.Assert.assertEquals;

import fr.eldelin.games.app.game.Game;
import fr.eldelin.games.app.game.MutableGameInfo;
import fr.eldelin.games.pgn.load.FenReader;
import fr.eldelin.games.pgn.load.MoveNotation;
import java.util.Arrays;
import org.junit.Test;

public class CompactTest {

    @Test
    public void dcfRoundTrip() throws Exception {
        MutableGameInfo info = new MutableGameInfo(FenReader.read("W:W28,K40:B12,23"));
        // The times and the reverse flag get non-default values, so a field the round trip dropped
        // would fail one of the assertions below.
        info.whiteTime = 61000;
        info.blackTime = 42000;
        info.reverse = true;
        info.moveIndex = 0;
        Game game = new Game(info, MoveNotation.parseSignatures(Arrays.asList("28x17", "12-18")), Game.Mode.HISTORY);
        String dcf = CompactWriter.serialize(game);
        assertEquals(3, dcf.split("\n").length);
        Game back = CompactReader.parse(dcf);
        assertEquals(game.position, back.position);
        assertEquals(game.moves, back.moves);
        assertEquals(61000, back.whiteTime);
        assertEquals(42000, back.blackTime);
        assertEquals(true, back.reverse);
        assertEquals(0, back.moveIndex);
        assertEquals(Game.Mode.HISTORY, back.mode);
        assertEquals(dcf, CompactWriter.serialize(back));
    }
}
