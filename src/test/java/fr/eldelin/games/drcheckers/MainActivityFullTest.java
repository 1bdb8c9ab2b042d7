/*
 * Runs the whole app's main screen under Robolectric through a GameRig in FAST mode and acts as
 * the player would. It taps squares through the gesture overlay and clicks buttons, then awaits
 * what the board model, labels and preferences show. The helpers turn a board Position into
 * overlay pixels, play White's first man by taps and count the pieces of a kind on a range of
 * ranks. The tests cover the start screen, a rejected tap then a real move with the computer's
 * reply, and the analysis switch. They also check that the game and play models survive
 * recreation, restart from files and restart from a saved bundle, and that preference changes
 * reach the running screen.
 */
package fr.eldelin.games.drcheckers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.eldelin.games.board.BoardApi;
import fr.eldelin.games.board2.Position;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.droidGui.view.render.Tile;

import java.io.File;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.droidGui.GameRig;
import fr.eldelin.games.droidGui.view.BoardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/** Issue 7: the app starts, and its main screen does its jobs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityFullTest extends GameRig.Tests {
    GameRig start() throws Exception {
        // The rig is also kept in the inherited rig field that the other helpers read.
        rig = new GameRig(GameRig.FAST);
        surfaceCreated(rig.activity);
        return rig;
    }

    BoardView boardView() {
        return boardView(rig.activity);
    }

    static BoardView boardView(Activity activity) {
        return (BoardView) ((ViewGroup) activity.findViewById(R.id.gestures)).getChildAt(0);
    }

    /** Android creates the board's surface once the screen shows; Robolectric does not. */
    static void surfaceCreated(Activity activity) {
        // The surface callbacks are called by hand for every callback registered on the fake
        // holder, so the board starts drawing as it would on a device.
        final ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(boardView(activity))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
    }

    String text(int id) {
        return ((TextView) rig.activity.findViewById(id)).getText().toString();
    }

    int moves() {
        // Reads the move count from a fresh snapshot of the game each time, so repeated calls in
        // await conditions see moves played in the meantime.
        return rig.game.createSnapshot().mode.moveCount;
    }

    /** A tap on the square's centre through the gesture overlay, as the player taps it. */
    void tap(Position p) {
        // the board's convention: Position.column is the rank (0 at White's side), Position.row the file
        final int cell = rig.board.getCellSize(), margin = rig.board.getMargin();
        final boolean mirrored = rig.board.isMirrored();
        // Example with cell 60, margin 10 and no mirroring: a Position with row 2 and column 3
        // gives x = 10 + 2*60 + 30 = 160 and y = 10 + (9-3)*60 + 30 = 400, the centre of that
        // square. Mirroring flips both axes.
        final float x = margin + (mirrored ? 9 - p.row : p.row) * cell + cell / 2f;
        final float y = margin + (mirrored ? p.column : 9 - p.column) * cell + cell / 2f;
        final View overlay = rig.activity.findViewById(R.id.gestures);
        // A down event at time 0 and an up event at time 10 at the same point make one tap.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** White's first move by taps, and the computer's answer (move indexes count from -1). */
    void firstMoves() throws Exception {
        // Waits for the start position and the human's turn before any tap is sent.
        assertTrue(rig.await(() -> rig.humanToMove() && count(Piece.WHITE_PAWN, 0, 3) == 20));
        // taps made before the human's search listens are lost: the player taps again
        for (int i = 0; i < 10 && moves() == -1; i++) {
            playWhiteMan();
            Thread.sleep(300);
        }
        // Index 1 is reached once White's move, index 0, and the computer's reply are both played
        // and the human is to move again.
        assertTrue(rig.await(() -> moves() == 1 && rig.humanToMove()));
    }

    /** Taps a white man, then the empty square diagonally in front of it. */
    void playWhiteMan() {
        // Ranks stop at 8 so that rank + 1 stays on the board.
        for (int rank = 0; rank < 9; rank++) {
            for (int file = 0; file < 10; file++) {
                final Position from = new Position(rank, file);
                if (rig.board.pieceAtCell(from) != Piece.WHITE_PAWN) continue;
                // f takes only the two values file - 1 and file + 1, the two diagonal squares in
                // front of the man.
                for (int f = file - 1; f <= file + 1; f += 2) {
                    if (f < 0 || f > 9 || rig.board.pieceAtCell(new Position(rank + 1, f)).isPiece()) continue;
                    tap(from);
                    tap(new Position(rank + 1, f));
                    return;
                }
            }
        }
        // Reached only when no white man on ranks 0-8 has an empty, on-board square diagonally in
        // front.
        fail("no white man can move");
    }

    int count(Piece piece, int fromRank, int toRank) {
        return count(rig.activity, piece, fromRank, toRank);
    }

    /** The pieces of a kind the board shows on the given ranks. */
    static int count(Activity activity, Piece piece, int fromRank, int toRank) {
        // Counts through the board view's model, so it shows what that activity's board displays;
        // the static form also works on a recreated or restarted activity.
        final BoardApi<Tile> board = boardView(activity).boardHost.getModel();
        int n = 0;
        for (int rank = fromRank; rank <= toRank; rank++) {
            for (int file = 0; file < 10; file++) {
                if (board.pieceAtCell(new Position(rank, file)) == piece) n++;
            }
        }
        return n;
    }

    @Test
    public void startShowsTheStartPositionClocksCountersAndButtons() throws Exception {
        start();
        // Both counters must read 20 and both clocks must show some text before the start counts
        // as shown.
        assertTrue(rig.await(() -> "20".equals(text(R.id.pawnsUp)) && "20".equals(text(R.id.pawnsDown))
                && !text(R.id.chronoUp).isEmpty() && !text(R.id.chronoDown).isEmpty()));
        // white on the four ranks at the bottom, black on the four at the top
        assertEquals(20, count(Piece.WHITE_PAWN, 0, 3));
        assertEquals(20, count(Piece.BLACK_PAWN, 6, 9));
        assertEquals("Beginner", text(R.id.playModel));
        // Starting the main screen also opens the information screen, which must be the first
        // activity it starts.
        assertEquals(InformationActivityFull.class.getName(),
                shadowOf(rig.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingAWhiteManAndItsTargetMovesItAndTheComputerAnswers() throws Exception {
        start();
        assertTrue(rig.await(() -> rig.humanToMove() && count(Piece.WHITE_PAWN, 0, 3) == 20));
        // a man with two moves, then a far square of the other camp: no legal move, nothing is played
        int file = 1;
        while (rig.board.pieceAtCell(new Position(3, file)) != Piece.WHITE_PAWN) file++;
        final Position man = new Position(3, file);
        tap(man);
        Thread.sleep(300);
        // Rank 9 cannot be reached from rank 3 in one move, so the man must stay put and no move
        // may be counted.
        tap(new Position(9, file));
        Thread.sleep(300);
        assertTrue(rig.await(() -> rig.humanToMove() && rig.board.pieceAtCell(man) == Piece.WHITE_PAWN));
        assertEquals(-1, moves());
        firstMoves();
        // the board shows both moves once their animations end
        assertTrue(rig.await(() -> count(Piece.WHITE_PAWN, 4, 4) == 1 && count(Piece.BLACK_PAWN, 5, 5) == 1));
        assertEquals(19, count(Piece.WHITE_PAWN, 0, 3));
        assertEquals(19, count(Piece.BLACK_PAWN, 6, 9));
    }

    @Test
    public void analysisShowsTheMovesForcesHumanAgainstHumanAndGivesTheOpponentsBack() throws Exception {
        start();
        firstMoves();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(rig.activity);
        // The switch flips to the move list and stores opponentsKey as "1".
        rig.click(R.id.switchButton);
        final ViewFlipper flipper = (ViewFlipper) rig.activity.findViewById(R.id.moveFlipper);
        final ListView list = (ListView) rig.activity.findViewById(R.id.moveList);
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("1", preferences.getString("opponentsKey", "0"));
        // Three rows: the move number row and the two moves played.
        assertTrue(rig.await(() -> list.getAdapter().getCount() == 3));
        // row 0 is the index "1.", row 1 White's move
        list.performItemClick(null, 1, 1);
        // Clicking White's move sets the game back to index 0.
        assertTrue(rig.await(() -> moves() == 0));
        // A second click flips back to the board view and stores opponentsKey as "0" again.
        rig.click(R.id.switchButton);
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals("0", preferences.getString("opponentsKey", "0"));
    }

    @Test
    public void theGameAndPlayModelsOutliveDestroyRotationAndTheBundle() throws Exception {
        start();
        firstMoves();
        // A 5000 ms up time, which the play model label later shows as "5 s".
        rig.playModels().selectUpTime(5000);
        rig.controller.recreate();
        // The recreated activity has a new board view, so its surface must be created again.
        surfaceCreated(rig.controller.get());
        assertTrue(rig.await(() -> count(rig.controller.get(), Piece.WHITE_PAWN, 4, 4) == 1));
        final Bundle state = new Bundle();
        rig.controller.saveInstanceState(state);
        final GameRig first = rig;
        rig = null;
        // Closing the first rig must leave both the saved game file and the play model settings
        // file in the files directory.
        first.close();
        final File files = first.activity.getFilesDir();
        assertTrue(new File(files, "lastGame.dcf").exists());
        assertTrue(new File(files, "play_model_settings.dcf").exists());
        // a new start reads both files
        ActivityController<MainActivityFull> next = Robolectric.buildActivity(MainActivityFull.class).setup();
        surfaceCreated(next.get());
        final Activity restarted = next.get();
        // A restart without a bundle must restore both the game, from the man on rank 4, and the
        // play model label from the files; the first rig's await is still used after it is closed.
        assertTrue(first.await(() -> count(restarted, Piece.WHITE_PAWN, 4, 4) == 1 && "5 s".equals(
                ((TextView) restarted.findViewById(R.id.playModel)).getText().toString())));
        next.pause().stop().destroy();
        // the bundle alone restores the game
        assertTrue(new File(files, "lastGame.dcf").delete());
        next = Robolectric.buildActivity(MainActivityFull.class).setup(state);
        surfaceCreated(next.get());
        final Activity fromBundle = next.get();
        assertTrue(first.await(() -> count(fromBundle, Piece.WHITE_PAWN, 4, 4) == 1));
        next.pause().stop().destroy();
    }

    @Test
    public void preferenceChangesReachTheRunningScreen() throws Exception {
        start();
        assertTrue(rig.await(() -> rig.humanToMove() && count(Piece.WHITE_PAWN, 0, 3) == 20));
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(rig.activity);
        final Position square = new Position(3, 1);
        // The sprite bitmap is captured before the theme change so the await below can compare
        // object identity.
        final Object woodPawn = rig.board.createSprite(Piece.WHITE_PAWN, square).bitmap;
        preferences.edit().putString("opponentsKey", "1").commit();
        // opponentsKey "1" makes Black a human side on the running game.
        assertTrue(rig.await(() -> rig.game.settings.isHumanTurn(Color2.Black)));
        preferences.edit().putString("newThemeKey", "1").commit();
        assertTrue(rig.await(() -> rig.board.createSprite(Piece.WHITE_PAWN, square).bitmap != woodPawn));
        final Object pencil3d = rig.board.createSprite(Piece.WHITE_PAWN, square).bitmap;
        preferences.edit().putString("viewKey", "0").commit();
        assertTrue(rig.await(() -> rig.board.createSprite(Piece.WHITE_PAWN, square).bitmap != pencil3d));
        preferences.edit().putString("animationSpeedKey", "4").commit();
        // Speed value "4" must reach the board settings as the constant with ordinal 4.
        assertTrue(rig.await(() -> rig.board.getSettings().ordinal() == 4));
    }
}
