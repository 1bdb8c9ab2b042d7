/*
 * Plays the main screen through GameRig with the computer searching at depth 1. Moves are made by
 * sending cell selections to BoardLayout. rig.humanToMove shows when the human's search waits for
 * cells, and played counts the actions in the move history. One test switches the opponentsKey
 * preference from two humans to two computers. Another moves through the history with undo, redo,
 * rewind, fast forward, watch and the two hook gestures, checking MoveHistory.index and the drawn
 * board. Further tests cover undo after a history reset, a hint that plays nothing, and the
 * reverse button handing the human Black.
 */
package fr.eldelin.games.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.preference.PreferenceManager;

import fr.eldelin.games.board2.Position;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Move;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.GameActivity;
import fr.eldelin.games.droidGui.GameRig;
import fr.eldelin.games.droidGui.GestureController;
import fr.eldelin.games.event.dispatch.ModeListener;
import fr.eldelin.games.player.PositionConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6: the game flow of the main screen; the computer searches at depth 1. */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest extends GameRig.Tests {

    List<GuiMove> legal(Color2 side) {
        final List<GuiMove> moves = new ArrayList<>();
        // The moves keep the order of legalMoves, so get(0) is the same move each time for the
        // same position.
        for (Move m : rig.game.board.game.legalMoves(side)) moves.add(PositionConverter.toMove(m));
        return moves;
    }

    /** The cell selections the board sends when the player taps them, at a player's pace. */
    void select(GuiMove move) throws InterruptedException {
        final int before = played();
        // The first cell is tapped and the thread pauses 300 ms. If no action has been added by
        // then, the man needs a destination, so the last cell is tapped.
        rig.layout.onCellSelected(move.firstPosition());
        Thread.sleep(300);
        // a man with a single move plays it at the first tap
        if (played() == before) rig.layout.onCellSelected(move.lastPosition());
    }

    int played() {
        // This counts stored actions, not the index, so it does not drop when moves are undone.
        return rig.game.moveHistory.actions.size();
    }

    boolean boardShowsGame() {
        // Each of the 100 cells must agree on whether it holds a piece in the game and on the
        // drawn board; a null in the game array counts as empty. The kind of piece is not
        // compared.
        final Piece[][] game = rig.game.board.getBoard();
        for (int i = 0; i < 10; i++)
            for (int j = 0; j < 10; j++)
                if ((game[i][j] != null && game[i][j].isPiece()) != rig.board.pieceAtCell(new Position(i, j)).isPiece()) return false;
        return true;
    }

    /** A hook drawn over the top from right to left, as the library's "Undo"; mirrored, "Redo". */
    static Gesture hook(boolean mirror) {
        final ArrayList<GesturePoint> points = new ArrayList<>();
        for (int i = 0; i <= 30; i++) {
            // Points 0 to 20 trace a half circle of radius 60 around (150, 150): (210, 150) at i =
            // 0, (150, 90) at i = 10 and (90, 150) at i = 20. Points 21 to 30 then drop straight
            // down at x = 90 to y = 220. A jitter of up to 2 pixels is added to y, with timestamps
            // 15 ms apart, and mirroring reflects x about 150.
            final double a = Math.PI * Math.min(i, 20) / 20;
            final float x = (float) (i <= 20 ? 150 + 60 * Math.cos(a) : 90);
            final float y = (float) (i <= 20 ? 150 - 60 * Math.sin(a) : 150 + 7 * (i - 20));
            points.add(new GesturePoint(mirror ? 300 - x : x, y + (i % 3), i * 15));
        }
        final Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(points));
        return gesture;
    }

    void draw(boolean mirror) throws Exception {
        // gestureHelper is private, so reflection fetches it. The gesture is then passed straight
        // to onGesturePerformed on the gestures overlay.
        final java.lang.reflect.Field field = GameActivity.class.getDeclaredField("gestureHelper");
        field.setAccessible(true);
        ((GestureController) field.get(rig.activity)).onGesturePerformed(
                (GestureOverlayView) rig.activity.findViewById(R.id.gestures), hook(mirror));
    }

    @Test
    public void humanAgainstHumanThenComputerAgainstComputer() throws Exception {
        rig = new GameRig(GameRig.FAST);
        assertTrue(rig.await(rig::humanToMove));
        // After this commit, the test waits for the settings to report HUMAN_VS_HUMAN.
        PreferenceManager.getDefaultSharedPreferences(rig.activity).edit().putString("opponentsKey", "1").commit();
        assertTrue(rig.await(() -> rig.game.settings.mode == PlayerSettings.GameMode.HUMAN_VS_HUMAN && rig.humanToMove()));
        select(legal(Color2.White).get(0));
        // With two humans, each move hands the board back to a human search for the other side.
        assertTrue(rig.await(() -> played() == 1 && rig.humanToMove()));
        select(legal(Color2.Black).get(0));
        assertTrue(rig.await(() -> played() == 2 && rig.humanToMove()));

        // With "2", at least three more actions must appear with no cell selections, and no human
        // search is waiting afterwards.
        PreferenceManager.getDefaultSharedPreferences(rig.activity).edit().putString("opponentsKey", "2").commit();
        assertTrue(rig.await(() -> played() >= 5));
        assertFalse(rig.humanToMove());
    }

    @Test
    public void undoRedoStartEndWatchAndGesturesMoveThroughTheHistory() throws Exception {
        rig = new GameRig(GameRig.FAST);
        assertTrue(rig.await(rig::humanToMove));
        select(legal(Color2.White).get(0));
        // Against the computer, one human move yields two actions, because the computer answers
        // before the human is asked again.
        assertTrue(rig.await(() -> played() == 2 && rig.humanToMove()));
        select(legal(Color2.White).get(0));
        assertTrue(rig.await(() -> played() == 4 && rig.humanToMove()));
        final MoveHistory history = rig.game.moveHistory;

        rig.click(R.id.undo);
        // The index is that of the last applied action, with -1 for none. From 3, undo lands on 1,
        // taking back both the computer's move and the human's.
        assertTrue(rig.await(() -> history.index == 1 && rig.humanToMove() && boardShowsGame()));
        rig.click(R.id.redo);
        assertTrue(rig.await(() -> history.index == 3 && rig.humanToMove()));
        rig.click(R.id.rewind);
        assertTrue(rig.await(() -> history.index == -1 && rig.humanToMove() && boardShowsGame()));
        rig.click(R.id.fast_forward);
        assertTrue(rig.await(() -> history.index == 3 && rig.humanToMove() && boardShowsGame()));

        rig.click(R.id.rewind);
        assertTrue(rig.await(() -> history.index == -1 && rig.humanToMove()));
        // Watch replays from the start position. seen keeps each distinct index in the order first
        // met, so it must step through -1 to 3 with none skipped.
        rig.click(R.id.watch);
        final List<Integer> seen = new ArrayList<>();
        assertTrue(rig.await(() -> {
            if (!seen.contains(history.index)) seen.add(history.index);
            return history.index == 3 && rig.humanToMove();
        }));
        assertEquals(Arrays.asList(-1, 0, 1, 2, 3), seen);

        // The plain hook acts like undo (3 to 1), and the mirrored one like redo (1 back to 3).
        draw(false);
        assertTrue(rig.await(() -> history.index == 1 && rig.humanToMove() && boardShowsGame()));
        draw(true);
        assertTrue(rig.await(() -> history.index == 3 && rig.humanToMove() && boardShowsGame()));
    }

    @Test
    public void undoAfterAResetFindsNothingToUndo() throws Exception {
        // A history with one stored command and index 0; after reset, undo must leave the index at
        // -1.
        final MoveHistory history = new MoveHistory(null);
        history.load(Arrays.<MoveAction>asList(new MoveCommand(null, null)), 0);
        history.reset();
        history.undo();
        assertEquals(-1, history.index);
    }

    @Test
    public void hintHandsOnALegalMoveAndPlaysNothing() throws Exception {
        rig = new GameRig(GameRig.FAST);
        assertTrue(rig.await(rig::humanToMove));
        // a position out of the opening book: the hint comes from the engine's search
        rig.game.controller.loadSessionFromGame(GameRig.game(Color2.White, Piece.WHITE_PAWN, 3, 3, Piece.BLACK_PAWN, 6, 6));
        assertTrue(rig.await(() -> rig.board.pieceAtCell(new Position(6, 6)) == Piece.BLACK_PAWN
                && !rig.board.pieceAtCell(new Position(0, 0)).isPiece() && rig.humanToMove()));
        final AtomicReference<GuiMove> hint = new AtomicReference<>();
        rig.game.humanSearch.addListener(new ModeListener() {
            @Override public void onAdviceMove(GuiMove move) { hint.set(move); }
            @Override public void onAdviceEnabled(boolean flag) { }
        });
        Thread.sleep(300);
        rig.click(R.id.hint);
        assertTrue(rig.await(() -> hint.get() != null));
        assertTrue(Arrays.asList(rig.game.board.game.legalMoves(Color2.White)).contains(hint.get().board));
        // Only a hint is shown: the board still matches the game, and played stays at 0.
        assertTrue(rig.await(() -> boardShowsGame() && rig.humanToMove()));
        assertEquals(0, played());
    }

    @Test
    public void reverseGivesTheHumanTheOtherSide() throws Exception {
        rig = new GameRig(GameRig.FAST);
        assertTrue(rig.await(rig::humanToMove));
        // Reverse gives the computer White, so it plays one move and the human is then asked for
        // Black's reply.
        rig.click(R.id.reverse);
        assertTrue(rig.await(() -> played() == 1 && rig.game.currentTurn == Color2.Black && rig.humanToMove()));
        assertTrue(rig.game.settings.isHumanTurn(Color2.Black));
        assertFalse(rig.game.settings.isHumanTurn(Color2.White));
    }
}
