/*
 * Tests BoardView's drawing, tap mapping, 3D jump path and release of waiting threads. The view
 * helper builds a 410-pixel board with a host that ignores moves, lays it out and creates its
 * surface. centre maps a square to its pixel for either orientation, and artColour finds a piece's
 * drawable by style, mode and colour name. A board with one piece of each kind is drawn in every
 * style, mode and orientation and matched against the art. Taps come back as the tapped Position,
 * including on a board too small for its margins. The 3D jump path passes its expected midpoint,
 * and reset frees a thread blocked in runNow.
 */
package fr.eldelin.games.droidGui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;

import fr.eldelin.games.board.BoardStep;
import fr.eldelin.games.board.CellListener;
import fr.eldelin.games.board.Rect2;
import fr.eldelin.games.board2.Position;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.gameplay.TurnState;
import fr.eldelin.games.io.Coordinate;
import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.view.style.RenderMode;
import fr.eldelin.games.view.style.Speed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardViewTest {
    /**
     * 40 * 10 + 2 * 5 = 410 pixels a side.
     */
    static final int MARGIN = 5, CELL = 40, SIZE = CELL * 10 + 2 * MARGIN;
    // [first index][second index], as GameController.getBoard fills it
    static final Piece[] KINDS = { Piece.WHITE_PAWN, Piece.BLACK_PAWN, Piece.WHITE_QUEEN, Piece.BLACK_QUEEN };
    /**
     * Each pair is [a][b] for the kind at the same index in KINDS; all four sums are even, so each
     * lies on a dark square of the matrix below.
     */
    static final int[][] SQUARES = { { 0, 0 }, { 9, 1 }, { 2, 6 }, { 7, 3 } };

    static BoardView view(boolean reverse, PieceStyle style, RenderMode mode) {
        final Context context = RuntimeEnvironment.getApplication();
        BoardView v = new BoardView(new ViewHost() {
            public Context getApplicationContext() { return context; }
            public Resources getResources() { return context.getResources(); }
            public void onMove(TurnState move) { }
            public void onUndo(TurnState move) { }
        }, new TouchHandling.MoveOnRelease((byte) 0), reverse, style, mode, MARGIN, false, Speed.FAST);
        v.layout(0, 0, SIZE, SIZE);
        v.surfaceCreated(v.getHolder());
        return v;
    }

    /** Centre pixel of a square: first index counts up from the bottom, second from the left; reversed turns the board round. */
    static int[] centre(int a, int b, boolean reverse) {
        // Worked case (9,1): not reversed, x = 1 and y = 0, so the centre is (65, 25); reversed, x
        // = 8 and y = 9, so it is (345, 385).
        int x = reverse ? 9 - b : b, y = reverse ? a : 9 - a;
        return new int[] { MARGIN + x * CELL + CELL / 2, MARGIN + y * CELL + CELL / 2 };
    }

    static int artColour(Piece p, PieceStyle style, RenderMode mode) {
        // The mode name loses its first character, so _2D gives "2d". The colour is the style's
        // light colour for White and its dark colour otherwise. A white man in WOOD, _2D thus
        // gives pawn_wood_2d_ plus the light colour's name in lower case.
        String name = (p.isQueen() ? "queen_" : "pawn_") + style.name().toLowerCase() + "_" + mode.name().substring(1).toLowerCase()
                + "_" + (p.belongsTo(Color2.White) ? style.getLight() : style.getDark()).name().toLowerCase();
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Bitmap art = BitmapFactory.decodeResource(res, res.getIdentifier(name, "drawable", "fr.eldelin.games.drcheckers"));
        return art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
    }

    @Test
    public void drawsEachPieceOnItsSquareInEveryThemeViewAndOrientation() {
        final Piece[][] matrix = new Piece[10][10];
        for (int a = 0; a < 10; a++) {
            for (int b = 0; b < 10; b++) {
                matrix[a][b] = (a + b) % 2 == 0 ? Piece.EMPTY_BLACK : Piece.EMPTY_WHITE;
            }
        }
        for (int i = 0; i < KINDS.length; i++) {
            matrix[SQUARES[i][0]][SQUARES[i][1]] = KINDS[i];
        }
        for (PieceStyle style : PieceStyle.values()) {
            for (RenderMode mode : RenderMode.values()) {
                for (boolean reverse : new boolean[] { false, true }) {
                    final BoardView v = view(reverse, style, mode);
                    // The board is set through runNow with a step that is always ready, so the
                    // model is filled before the render below reads it; the last test relies on
                    // runNow waiting for its step.
                    v.boardHost.runNow(new fr.eldelin.games.board.BoardStep() {
                        public boolean isReady() { return true; }
                        public void run() { v.boardHost.getModel().setBoard(matrix); }
                    });
                    Bitmap shot = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
                    // Drawing goes into a bitmap the test owns by replacing renderer.canvas, and
                    // the pixels are read straight from it.
                    v.renderer.canvas = new Canvas(shot);
                    v.boardHost.getModel().renderSprites(v.renderer, Collections.emptyList(), 1f, new Rect2(0, 0, SIZE, SIZE));
                    for (int i = 0; i < KINDS.length; i++) {
                        int[] c = centre(SQUARES[i][0], SQUARES[i][1], reverse);
                        assertEquals(style + " " + mode + " " + reverse + " " + KINDS[i],
                                Integer.toHexString(artColour(KINDS[i], style, mode)), Integer.toHexString(shot.getPixel(c[0], c[1])));
                    }
                    // Each combination builds its own view, so each is reset before the next one
                    // starts.
                    v.reset();
                }
            }
        }
    }

    @Test
    public void aTapReachesTheCellListenerAsThatSquaresPosition() {
        for (boolean reverse : new boolean[] { false, true }) {
            BoardView v = view(reverse, PieceStyle.WOOD, RenderMode._2D);
            final List<Position> taps = new ArrayList<>();
            v.boardHost.addListener(new CellListener() {
                public void onCellSelected(Position position) { taps.add(position); }
                public void onCellChanged(Position position) { }
            });
            // Square (2,7) is at (305, 285) when not reversed and at (105, 105) when reversed;
            // either way the listener must receive Position(2,7) exactly once.
            int[] c = centre(2, 7, reverse);
            v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c[0], c[1], 0));
            v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, c[0], c[1], 0));
            assertEquals(Collections.singletonList(new Position(2, 7)), taps);
            v.reset();
        }
        // A board narrower than its margins plus ten pixels keeps cells of one pixel.
        BoardView v = view(false, PieceStyle.WOOD, RenderMode._2D);
        final List<Position> taps = new ArrayList<>();
        v.boardHost.addListener(new CellListener() {
            public void onCellSelected(Position position) { taps.add(position); }
            public void onCellChanged(Position position) { }
        });
        // At 15 pixels, the two 5-pixel margins leave 5 pixels for ten cells. With one-pixel
        // cells, a touch at (12, 12) is 7 cells from the left and 7 from the top, so b = 7 and a =
        // 9 - 7 = 2.
        v.layout(0, 0, 15, 15);
        // The host is refreshed after the new layout, before the touch is sent.
        v.boardHost.refresh();
        v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, MARGIN + 7, MARGIN + 7, 0));
        assertEquals(Collections.singletonList(new Position(2, 7)), taps);
        v.reset();
    }

    @Test
    public void aJumpIn3DCurvesThroughItsCorner() {
        BoardView v = view(false, PieceStyle.WOOD, RenderMode._3D);
        List<Coordinate> path = v.boardHost.getModel().pathBetweenWithJump(new Position(0, 0), new Position(2, 2), true);
        // Through (5, 365), the corner (5, 285) and (85, 285): halfway along the curve is (25, 305).
        Coordinate half = path.get((path.size() - 1) / 2);
        assertEquals(25, half.x);
        assertEquals(305, half.y);
        v.reset();
    }

    @Test
    public void closingTheBoardFreesAThreadWaitingOnABoardStep() throws Exception {
        final BoardView v = view(false, PieceStyle.WOOD, RenderMode._2D);
        // A long step keeps the display thread busy, so the waiter's step stays queued.
        final CountDownLatch busy = new CountDownLatch(1);
        // schedule returns without waiting, and the latch is counted down only once the step is
        // actually running on the display thread.
        v.boardHost.schedule(new BoardStep() {
            public boolean isReady() { return true; }
            public void run() {
                busy.countDown();
                // An interrupt only cuts the sleep short; otherwise the display thread stays held
                // for up to 60 s, well past the test.
                try { Thread.sleep(60000); } catch (InterruptedException e) { }
            }
        });
        busy.await();
        // This runNow cannot run its step while the long step holds the display thread, so the
        // waiter blocks inside it.
        Thread waiter = new Thread(() -> v.boardHost.runNow(new BoardStep() {
            public boolean isReady() { return true; }
            public void run() { }
        }));
        // As a daemon, a waiter that is never freed does not keep the JVM alive after the test.
        waiter.setDaemon(true);
        waiter.start();
        // The test spins until the waiter is parked in WAITING, so reset is called while it is
        // actually blocked and not before it starts waiting.
        while (waiter.getState() != Thread.State.WAITING) {
            Thread.yield();
        }
        v.reset();
        // The join is bounded at 5 s. A waiter still alive after that fails the assertion rather
        // than hanging the test.
        waiter.join(5000);
        assertFalse(waiter.isAlive());
    }
}
