/*
 * Checks a preview BoardView that draws into an ImageView at a size of 400. The board string is
 * the standard start encoded by BoardNotation, with character 49 changed to 'B'; it is decoded and
 * passed to setPieces. Each square listed in expected is then compared at its centre with the
 * centre pixel of the drawable it should show: white men, black men, the black queen on square 49,
 * and the dark wood background for an empty square.
 */
package fr.eldelin.games.droidGui.board;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import fr.eldelin.games.common.BoardNotation;
import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.engine.Setup;
import fr.eldelin.games.player.GameController;
import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.view.style.RenderMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardViewTest {

    /**
     * The reference colour is the centre pixel of the drawable as decoded from resources; a square
     * drawn with that art must show the same pixel at its own centre.
     */
    int centre(Context context, int drawable) {
        Bitmap art = BitmapFactory.decodeResource(context.getResources(), drawable);
        return art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
    }

    @Test
    public void drawsAFiftySquareBoardString() {
        Context context = RuntimeEnvironment.getApplication();
        ImageView image = new ImageView(context);
        BoardView preview = new BoardView(image, context, 400, PieceStyle.WOOD, RenderMode._2D);
        GameController start = GameController.create();
        start.applyState(Setup.STANDARD_SETUP);
        StringBuilder board = new StringBuilder(BoardNotation.encode(start.getBoard()));
        // Character 49 is square 49, the last of the fifty. The expected table requires a 'B'
        // there to draw queen_wood_2d_black.
        board.setCharAt(49, 'B');
        preview.setPieces(BoardNotation.decode(board.toString()));

        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Square i lies on line i / 5 counted from the bottom, in place 2 * (i % 5), one further on odd lines:
        // White's men of the start position fill the four bottom lines.
        int[][] expected = { { 0, R.drawable.pawn_wood_2d_beige }, { 19, R.drawable.pawn_wood_2d_beige },
                { 30, R.drawable.pawn_wood_2d_black }, { 49, R.drawable.queen_wood_2d_black },
                { 22, R.drawable.background_dark_wood } };
        for (int[] e : expected) {
            int line = e[0] / 5, place = 2 * (e[0] % 5) + line % 2;
            assertEquals("square " + e[0], Integer.toHexString(centre(context, e[1])),
                    Integer.toHexString(shown.getPixel(3 + place * 40 + 20, 3 + (9 - line) * 40 + 20)));
        }
    }
}
