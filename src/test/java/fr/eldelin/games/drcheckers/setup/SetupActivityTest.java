/*
 * Tests SetupActivity, the board editor, both from hand-built intents and as reached from
 * MainActivityFull's menu. The intent carries a FEN string and a reverse flag under the two extra
 * keys. open builds the activity, raises the board surface by hand, and waits until the model has
 * a board and a cell size, since touches are turned into pixels from that size. Touches go
 * straight to the BoardView through dispatchTouchEvent. Each check uses await, which idles the
 * main looper until its condition holds. tearDown shuts down whichever activities the test
 * created.
 */
package fr.eldelin.games.drcheckers.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.eldelin.games.app.game.Game;
import fr.eldelin.games.app.game.compact.CompactReader;
import fr.eldelin.games.board.BoardApi;
import fr.eldelin.games.board2.Position;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.drcheckers.MainActivityFull;
import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.library.GameStore;
import fr.eldelin.games.droidGui.view.BoardView;
import fr.eldelin.games.pgn.load.FenReader;
import fr.eldelin.games.pgn.load.FenWriter;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 10: the board setup screen, opened with the intent the main screen's "edit board" sends. */
@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    /**
     * The main screen puts these extra keys on the intent it sends, and the tests read its FEN
     * back through the same key.
     */
    private static final String FEN = "fr.eldelin.games.drcheckers.fen_content";
    private static final String REVERSE = "fr.eldelin.games.drcheckers.board_reverse";

    /**
     * Kept so tearDown can pause, stop and destroy the activities; each stays null when a test
     * never creates that activity.
     */
    private ActivityController<MainActivityFull> main;
    private ActivityController<SetupActivity> setup;

    @After
    public void tearDown() {
        if (setup != null) setup.pause().stop().destroy();
        if (main != null) main.pause().stop().destroy();
    }

    /** What MainActivityFull.openSetup sends. */
    private static Intent intent(String fen, boolean reverse) {
        // Only the two extras, with no component: buildActivity names the class itself.
        return new Intent().putExtra(FEN, fen).putExtra(REVERSE, reverse);
    }

    private SetupActivity open(Intent intent) throws Exception {
        // setup() runs the full start-up; the controller is kept for tearDown and for recreate.
        setup = Robolectric.buildActivity(SetupActivity.class, intent).setup();
        final SetupActivity a = setup.get();
        surfaceUp(a);
        // cellSize is above 0 only once the board is measured, and touch needs that size.
        await(() -> a.setupModel.getBoardState() != null && cellSize(a) > 0);
        return a;
    }

    /** The main screen, with its board's surface up (Robolectric gives it none by itself). */
    private void startMain() {
        // The board's surface is raised by hand, as in surfaceUp, before the menu is used.
        main = Robolectric.buildActivity(MainActivityFull.class).setup();
        BoardView board = board(main.get().findViewById(R.id.gestures));
        board.surfaceCreated(board.getHolder());
    }

    /** The main screen's menu, then "edit board": returns the intent it started. */
    private Intent editBoardFromMenu() {
        main.get().findViewById(R.id.menu).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_board).performClick();
        // The intent the main screen started for a result; the play test later passes it back to
        // receiveResult as the request.
        return shadowOf(main.get()).getNextStartedActivityForResult().intent;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // At most 500 rounds of idling with a 10 ms sleep, about five seconds. One more sleep and
        // idle then let work posted just after the condition held also run, and the final assert
        // fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        Thread.sleep(50);
        idle();
        assertTrue(done.call());
    }

    private static BoardView board(android.view.View host) {
        // The BoardView is the first child of its host: gestures on the main screen, boardArea on
        // the setup screen.
        return (BoardView) ((ViewGroup) host).getChildAt(0);
    }

    private static BoardView board(Activity a) {
        return board(a.findViewById(R.id.boardArea));
    }

    /** The board's surface comes up (Robolectric gives it none by itself). */
    private static void surfaceUp(Activity a) {
        board(a).surfaceCreated(board(a).getHolder());
    }

    private static int cellSize(Activity a) {
        return board(a).boardHost.getModel().getCellSize();
    }

    /** Sends one touch at the centre of the square (row, col), rows counted from White's side. */
    private static void touch(Activity a, int action, int row, int col) {
        // The board is 10 by 10. Unmirrored, x is col and y is 9 - row, since rows count up from
        // White's side at the bottom; mirrored, x is 9 - col and y is row. Each pixel is margin +
        // index * cell + cell / 2, the square's centre. Example: with cell 40 and margin 10, row 2
        // col 6 unmirrored gives x 6 and y 7, so the touch lands at (270, 310).
        BoardApi<?> m = board(a).boardHost.getModel();
        int x = m.isMirrored() ? 9 - col : col;
        int y = m.isMirrored() ? row : 9 - row;
        int c = m.getCellSize();
        // The down time and the event time are the same instant, and the meta state is 0.
        long t = SystemClock.uptimeMillis();
        board(a).dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                m.getMargin() + x * c + c / 2, m.getMargin() + y * c + c / 2, 0));
    }

    private static void tap(Activity a, int row, int col) {
        touch(a, MotionEvent.ACTION_DOWN, row, col);
        touch(a, MotionEvent.ACTION_UP, row, col);
    }

    private static String fen(SetupActivity a) {
        return FenWriter.write(a.setupModel.getBoardState().phase);
    }

    /** FenWriter keeps the setup's order: the squares are compared as a set. */
    private static boolean shows(SetupActivity a, String fen) {
        return FenReader.read(fen).equals(FenReader.read(fen(a)));
    }

    private static String turnText(Activity a) {
        return ((TextView) a.findViewById(R.id.turnText)).getText().toString();
    }

    @Test
    public void opensOnTheCurrentPositionAndOrientation() throws Exception {
        startMain();
        Intent sent = editBoardFromMenu();
        assertEquals(SetupActivity.class.getName(), sent.getComponent().getClassName());
        SetupActivity a = open(sent);
        assertTrue(shows(a, sent.getStringExtra(FEN)));
        assertEquals("White to move", turnText(a));
        assertEquals(false, board(a).boardHost.getModel().isMirrored());

        setup.pause().stop().destroy();
        a = open(intent("B:W46:BK5.", true));
        assertEquals("B:W46:BK5.", fen(a));
        assertEquals("Black to move", turnText(a));
        assertTrue(a.setupModel.getState().flipped);
        assertTrue(board(a).boardHost.getModel().isMirrored());
    }

    @Test
    public void placesAndClearsPiecesFromThePalette() throws Exception {
        final SetupActivity a = open(intent("W:W46:B5.", false));
        ViewGroup palette = (ViewGroup) a.findViewById(R.id.pawns);
        // White man (selected at start) on square 39, then a tap on an occupied square clears it.
        tap(a, 2, 6);
        // The model's cell (2, 6) must also hold a white man, not only the FEN.
        await(() -> shows(a, "W:W39,46:B5.")
                && board(a).boardHost.getModel().pieceAtCell(new Position(2, 6)) == Piece.WHITE_PAWN);
        tap(a, 0, 0);
        // An exact string comparison works here because a single White square remains.
        await(() -> fen(a).equals("W:W39:B5."));
        // A white man on the last rank becomes a king.
        tap(a, 9, 1);
        // Row 9, col 1 is square 1, and the man there is stored as a king.
        await(() -> shows(a, "W:WK1,39:B5."));
        // Black king from the palette, dragged from square 28 to square 23 and released there.
        palette.getChildAt(3).performClick();
        // The fourth palette child selects the black king, which the model calls BLACK_QUEEN.
        await(() -> a.setupModel.getState().piece == Piece.BLACK_QUEEN);
        touch(a, MotionEvent.ACTION_DOWN, 4, 4);
        touch(a, MotionEvent.ACTION_MOVE, 5, 5);
        touch(a, MotionEvent.ACTION_UP, 5, 5);
        // Only the release square receives the king: the expected FEN has K23 and nothing on 28.
        await(() -> shows(a, "W:WK1,39:B5,K23."));
    }

    @Test
    public void switchesTheTurnAndClearsTheBoard() throws Exception {
        final SetupActivity a = open(intent("W:W46:B5.", false));
        // Switching the turn changes both the model's phase and the label.
        a.findViewById(R.id.switchTurn).performClick();
        await(() -> a.setupModel.getBoardState().phase.turn == Color2.Black
                && turnText(a).equals("Black to move"));

        // Clearing asks through a two-item list. Item 0 empties the board and keeps Black to move;
        // item 1 puts 40 pieces on it.
        a.findViewById(R.id.clearBoard).performClick();
        AlertDialog modes = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, modes.getListView().getCount());
        shadowOf(modes).clickOnItem(0);
        await(() -> fen(a).equals("B:W:B."));
        a.findViewById(R.id.clearBoard).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        await(() -> a.setupModel.getBoardState().phase.pieces.size() == 40);
    }

    @Test
    public void exportOpensTheSaveDialogForThisPosition() throws Exception {
        final SetupActivity a = open(intent("W:W46:BK5.", false));
        // Export opens the save dialog with its library option, and the positive button saves
        // without any further input.
        a.findViewById(R.id.export).performClick();
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(save.isShowing());
        assertTrue(save.findViewById(R.id.librarySave) != null);
        save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // A new store on the app context reads the saved row; its compact text is parsed back, and
        // its starting position must match the setup's FEN.
        GameStore library = new GameStore().open(a.getApplicationContext());
        Cursor games = library.queryAll();
        assertTrue(games.moveToFirst());
        Game saved = CompactReader.parse(GameStore.toSummary(games).dcf);
        assertEquals("W:W46:BK5.", FenWriter.write(saved.position));
        games.close();
        library.helper.close();
    }

    @Test
    public void playReturnsThePositionAndTheMainScreenLoadsIt() throws Exception {
        startMain();
        Intent sent = editBoardFromMenu();
        final SetupActivity a = open(sent);
        // The board is emptied with White to move. Then (0, 0) gets the White man selected at
        // start, the third palette child selects the black man, and (9, 1) gets it.
        a.findViewById(R.id.clearBoard).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        await(() -> fen(a).equals("W:W:B."));
        tap(a, 0, 0);
        palette(a).getChildAt(2).performClick();
        await(() -> a.setupModel.getState().piece == Piece.BLACK_PAWN);
        tap(a, 9, 1);
        await(() -> fen(a).equals("W:W46:B1."));

        // Play asks for confirmation; the positive button finishes with RESULT_OK and the game as
        // compact text under the dcf extra.
        a.findViewById(R.id.play).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("W:W46:B1.",
                FenWriter.write(CompactReader.parse(result.getStringExtra("fr.eldelin.games.drcheckers.dcf_game")).position));

        // The result is delivered to the main screen as the reply to its own request. await calls
        // editBoardFromMenu every round, opening the menu again, until the FEN it sends is the new
        // position.
        shadowOf(main.get()).receiveResult(sent, Activity.RESULT_OK, result);
        await(() -> "W:W46:B1.".equals(editBoardFromMenu().getStringExtra(FEN)));
    }

    @Test
    public void aConfigurationChangeKeepsTheSetup() throws Exception {
        // The board is mirrored here, but touch maps for that, so (2, 6) is still square 39. The
        // second palette child selects the white king.
        final SetupActivity a = open(intent("W:W46:B5.", true));
        tap(a, 2, 6);
        palette(a).getChildAt(1).performClick();
        a.findViewById(R.id.switchTurn).performClick();
        await(() -> shows(a, "B:W39,46:B5.") && a.setupModel.getState().piece == Piece.WHITE_QUEEN);

        // recreate destroys the activity and builds a new one, as a rotation does. The new
        // instance needs its surface raised again, and it must keep the position, the chosen
        // piece, the flip and the turn.
        setup.recreate();
        final SetupActivity b = setup.get();
        surfaceUp(b);
        await(() -> cellSize(b) > 0);
        assertTrue(b != a);
        assertTrue(shows(b, "B:W39,46:B5."));
        assertEquals(Piece.WHITE_QUEEN, b.setupModel.getState().piece);
        assertTrue(b.setupModel.getState().flipped);
        assertEquals("Black to move", turnText(b));
    }

    private static ViewGroup palette(Activity a) {
        return (ViewGroup) a.findViewById(R.id.pawns);
    }
}
