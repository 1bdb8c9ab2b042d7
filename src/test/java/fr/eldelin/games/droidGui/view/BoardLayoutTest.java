/*
 * Checks on a real BoardView how BoardLayout animates a capture and how capture reverses it. The
 * view gets a host that ignores moves and undos, and the layout gets a NullButton for every
 * control kind plus a MoveListView. A white man on FROM and a black man on TAKEN are placed
 * through updateBoard. playSequence then runs on its own thread while the test thread polls the
 * model to catch the man in flight. Rendered centre pixels are compared before the move, after it,
 * and after capture has undone it.
 */
package fr.eldelin.games.droidGui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import fr.eldelin.games.board.BoardApi;
import fr.eldelin.games.board.Rect2;
import fr.eldelin.games.board2.Position;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.view.render.Tile;
import fr.eldelin.games.droidGui.view.widget.GameControls;
import fr.eldelin.games.droidGui.view.widget.MoveListView;
import fr.eldelin.games.engine.action.IdleAction;
import fr.eldelin.games.gameplay.GuiMove;
import fr.eldelin.games.gameplay.TurnState;
import fr.eldelin.games.gui.board.action.search.PlacedPiece;
import fr.eldelin.games.view.control.ControlFactory.ControlKind;
import fr.eldelin.games.view.control.NullButton;
import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.view.style.RenderMode;
import fr.eldelin.games.view.style.Speed;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardLayoutTest {
    /**
     * Ten cells of 40 pixels plus a 5-pixel margin on each side gives 400 + 10 = 410.
     */
    static final int MARGIN = 5, SIZE = 40 * 10 + 2 * MARGIN;
    /**
     * All three lie on one diagonal: the man on (3,3) jumps the man on (4,4) and lands on (5,5).
     */
    static final Position FROM = new Position(3, 3), TAKEN = new Position(4, 4), TO = new Position(5, 5);

    BoardView view;

    /**
     * The IdleAction runs at once on the board host before drawing. The model then renders into a
     * fresh bitmap by swapping renderer.canvas, with no extra sprites and a scale of 1, over the
     * whole 410-pixel square.
     */
    Bitmap shot() {
        new IdleAction<>(view.boardHost).runNow();
        Bitmap shot = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        view.renderer.canvas = new Canvas(shot);
        view.boardHost.getModel().renderSprites(view.renderer, Collections.emptyList(), 1f, new Rect2(0, 0, SIZE, SIZE));
        return shot;
    }

    int centre(Bitmap shot, Position p) {
        // Row gives x and column gives y counted down from the top. For FROM (3,3): x = 5+120+20 =
        // 145 and y = 5+(9-3)*40+20 = 265.
        return shot.getPixel(MARGIN + p.row * 40 + 20, MARGIN + (9 - p.column) * 40 + 20);
    }

    @Test
    public void aCaptureSlidesTheManRemovesTheTakenOneAndTheUndoPutsItBack() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.main);
        final GameControls controls = new GameControls();
        // Every ControlKind value is given a NullButton, so controls.buttons holds an entry for
        // each kind before BoardLayout is built.
        for (ControlKind kind : ControlKind.values()) {
            controls.buttons.put(kind, new NullButton());
        }
        controls.moveList = new MoveListView(activity);
        view = new BoardView(new ViewHost() {
            public Context getApplicationContext() { return activity; }
            public Resources getResources() { return activity.getResources(); }
            public void onMove(TurnState move) { }
            public void onUndo(TurnState move) { }
        }, new TouchHandling.MoveOnRelease((byte) 0), false, PieceStyle.WOOD, RenderMode._2D, MARGIN, false, Speed.VERY_FAST);
        view.layout(0, 0, SIZE, SIZE);
        view.surfaceCreated(view.getHolder());
        final BoardLayout layout = new BoardLayout(view.boardHost, controls, false);
        final BoardApi<Tile> model = view.boardHost.getModel();

        // The matrix is indexed [column][row]. Cells with an even a+b are EMPTY_BLACK, so FROM,
        // TAKEN and TO (sums 6, 8, 10) all start as empty dark squares.
        final Piece[][] matrix = new Piece[10][10];
        for (int a = 0; a < 10; a++) {
            for (int b = 0; b < 10; b++) {
                matrix[a][b] = (a + b) % 2 == 0 ? Piece.EMPTY_BLACK : Piece.EMPTY_WHITE;
            }
        }
        matrix[FROM.column][FROM.row] = Piece.WHITE_PAWN;
        matrix[TAKEN.column][TAKEN.row] = Piece.BLACK_PAWN;
        layout.updateBoard(matrix);
        final Bitmap before = shot();

        final GuiMove move = new GuiMove(null, Piece.WHITE_PAWN, Piece.WHITE_PAWN, 0, true, -1,
                new LinkedList<>(Arrays.asList(FROM, TO)));
        move.addComponent(new PlacedPiece(Piece.BLACK_PAWN, TAKEN));
        // playSequence runs on a separate thread, so the test thread can sample the model while
        // the animation is under way.
        final Thread player = new Thread(() -> layout.playSequence(move));
        player.start();
        boolean inFlight = false;
        // The loop polls without sleeping, so a short in-flight window is still seen at least
        // once.
        while (player.isAlive()) {
            // the man has left its square and not yet reached the other one: it is a moving sprite
            inFlight |= !model.pieceAtCell(FROM).isPiece() && !model.pieceAtCell(TO).isPiece();
        }
        assertTrue(inFlight);
        // Once the sequence ends, the man rests on TO, and both FROM and the jumped square are
        // back to EMPTY_BLACK.
        assertEquals(Piece.EMPTY_BLACK, model.pieceAtCell(FROM));
        assertEquals(Piece.WHITE_PAWN, model.pieceAtCell(TO));
        assertEquals(Piece.EMPTY_BLACK, model.pieceAtCell(TAKEN));
        layout.computeNext();
        final Bitmap after = shot();
        // Colours swap as expected: the man's colour is now at TO, and FROM and TAKEN show the
        // empty dark colour that TO had before.
        assertEquals(centre(before, FROM), centre(after, TO));
        assertEquals(centre(before, TO), centre(after, FROM));
        assertEquals(centre(before, TO), centre(after, TAKEN));

        // capture with the same move reverses it in the model: the white man goes back to FROM, TO
        // empties, and the black man returns to TAKEN.
        layout.capture(move);
        assertEquals(Piece.WHITE_PAWN, model.pieceAtCell(FROM));
        assertEquals(Piece.EMPTY_BLACK, model.pieceAtCell(TO));
        assertEquals(Piece.BLACK_PAWN, model.pieceAtCell(TAKEN));
        layout.computeNext();
        final Bitmap undone = shot();
        assertEquals(centre(before, FROM), centre(undone, FROM));
        assertEquals(centre(before, TO), centre(undone, TO));
        // the taken man fades back in up to just under full opacity
        assertNotEquals(centre(before, TO), centre(undone, TAKEN));
        // The view is reset at the end, as every test in the other BoardViewTest does.
        view.reset();
    }
}
