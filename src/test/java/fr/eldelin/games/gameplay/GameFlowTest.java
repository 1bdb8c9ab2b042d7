package fr.eldelin.games.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import fr.eldelin.games.app.game.Game;
import fr.eldelin.games.app.game.MutableGameInfo;
import fr.eldelin.games.board2.Position;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Move;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.GameRig;
import fr.eldelin.games.engine.Setup;
import fr.eldelin.games.player.PositionConverter;
import fr.eldelin.games.playmodel.DepthModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6: the game flow of the main screen; the computer searches at depth 1. */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest extends GameRig.Tests {
    static final String DEPTH_1 = "D\nF:60000:0\nU:1000\nD:1";

    List<GuiMove> legal(Color2 side) {
        final List<GuiMove> moves = new ArrayList<>();
        for (Move m : rig.game.board.game.legalMoves(side)) moves.add(PositionConverter.toMove(m));
        return moves;
    }

    /** A move whose first cell starts two moves, so it takes two cells to pick it. */
    GuiMove twoCellMove(Color2 side) {
        final List<GuiMove> moves = legal(side);
        for (GuiMove m : moves) {
            int same = 0;
            for (GuiMove o : moves) if (o.firstPosition().equals(m.firstPosition())) same++;
            if (same == 2) return m;
        }
        throw new AssertionError("no two-cell move");
    }

    /** The cell selections the board sends when the player taps them, at a player's pace. */
    void select(Position first, Position last) throws InterruptedException {
        final int before = played();
        rig.layout.onCellSelected(first);
        Thread.sleep(300);
        // a man with a single move plays it at the first tap
        if (played() == before) rig.layout.onCellSelected(last);
    }

    void select(GuiMove move) throws InterruptedException {
        select(move.firstPosition(), move.lastPosition());
    }

    int played() {
        return rig.game.moveHistory.actions.size();
    }

    boolean boardShowsGame() {
        final Piece[][] game = rig.game.board.getBoard();
        for (int i = 0; i < 10; i++)
            for (int j = 0; j < 10; j++)
                if ((game[i][j] != null && game[i][j].isPiece()) != rig.board.pieceAtCell(new Position(i, j)).isPiece()) return false;
        return true;
    }

    static Game game(Color2 turn, Object... pieces) {
        final Setup.Builder setup = new Setup.Builder();
        setup.turn = turn;
        for (int i = 0; i < pieces.length; i += 3) setup.place((Piece) pieces[i], (Integer) pieces[i + 1], (Integer) pieces[i + 2]);
        return new Game(Collections.emptyList(), new MutableGameInfo(setup.build()), Game.Mode.PLAY);
    }

    @Test
    public void humanMoveIsPlayedTheComputerAnswersAndNoLegalMoveIsRefused() throws Exception {
        rig = new GameRig(DEPTH_1);
        assertTrue(rig.await(rig::humanToMove));
        final GuiMove move = twoCellMove(Color2.White);
        // a man, then a far square of the other camp
        select(move.firstPosition(), new Position(9, move.firstPosition().row));
        assertTrue(rig.await(() -> rig.humanToMove() && rig.board.pieceAtCell(move.firstPosition()) == Piece.WHITE_PAWN));
        assertEquals(0, played());

        select(move);
        assertTrue(rig.await(() -> played() == 2 && rig.humanToMove()));
        assertEquals(Color2.White, rig.game.currentTurn);
        assertEquals(Piece.WHITE_PAWN, rig.board.pieceAtCell(move.lastPosition()));
        assertTrue(rig.await(this::boardShowsGame));
    }

    @Test
    public void humanAgainstHumanThenComputerAgainstComputer() throws Exception {
        rig = new GameRig(DEPTH_1);
        assertTrue(rig.await(rig::humanToMove));
        PreferenceManager.getDefaultSharedPreferences(rig.activity).edit().putString("opponentsKey", "1").commit();
        assertTrue(rig.await(() -> rig.game.settings.mode == PlayerSettings.GameMode.HUMAN_VS_HUMAN && rig.humanToMove()));
        select(legal(Color2.White).get(0));
        assertTrue(rig.await(() -> played() == 1 && rig.humanToMove()));
        select(legal(Color2.Black).get(0));
        assertTrue(rig.await(() -> played() == 2 && rig.humanToMove()));

        PreferenceManager.getDefaultSharedPreferences(rig.activity).edit().putString("opponentsKey", "2").commit();
        assertTrue(rig.await(() -> played() >= 5));
        assertFalse(rig.humanToMove());
    }

    @Test
    public void undoRedoStartEndWatchAndJumpThroughTheHistory() throws Exception {
        rig = new GameRig(DEPTH_1);
        assertTrue(rig.await(rig::humanToMove));
        select(legal(Color2.White).get(0));
        assertTrue(rig.await(() -> played() == 2 && rig.humanToMove()));
        select(legal(Color2.White).get(0));
        assertTrue(rig.await(() -> played() == 4 && rig.humanToMove()));
        final MoveHistory history = rig.game.moveHistory;

        rig.click(R.id.undo);
        assertTrue(rig.await(() -> history.index == 1 && rig.humanToMove() && boardShowsGame()));
        rig.click(R.id.redo);
        assertTrue(rig.await(() -> history.index == 3 && rig.humanToMove()));
        rig.click(R.id.rewind);
        assertTrue(rig.await(() -> history.index == -1 && rig.humanToMove() && boardShowsGame()));
        rig.click(R.id.fast_forward);
        assertTrue(rig.await(() -> history.index == 3 && rig.humanToMove() && boardShowsGame()));

        rig.click(R.id.rewind);
        assertTrue(rig.await(() -> history.index == -1 && rig.humanToMove()));
        rig.click(R.id.watch);
        final List<Integer> seen = new ArrayList<>();
        assertTrue(rig.await(() -> {
            if (!seen.contains(history.index)) seen.add(history.index);
            return history.index == 3 && rig.humanToMove();
        }));
        assertEquals(java.util.Arrays.asList(-1, 0, 1, 2, 3), seen);

        // a tap on White's first move in the list; the computer, to move there, plays again
        ((ListView) rig.activity.findViewById(R.id.moveList)).performItemClick(null, 1, 0);
        assertTrue(rig.await(() -> played() == 2 && history.index == 1 && rig.humanToMove()));
    }

    @Test
    public void hintShowsAMoveOfTheSideToMove() throws Exception {
        rig = new GameRig(DEPTH_1);
        assertTrue(rig.await(rig::humanToMove));
        rig.click(R.id.hint);
        // one of White's men leaves its square on the board while the game stays as it was
        assertTrue(rig.await(() -> {
            for (GuiMove m : legal(Color2.White)) if (!rig.board.pieceAtCell(m.firstPosition()).isPiece()) return true;
            return false;
        }));
        assertTrue(rig.await(() -> boardShowsGame() && rig.humanToMove()));
        assertEquals(0, played());
    }

    @Test
    public void reverseGivesTheHumanTheOtherSide() throws Exception {
        rig = new GameRig(DEPTH_1);
        assertTrue(rig.await(rig::humanToMove));
        rig.click(R.id.reverse);
        assertTrue(rig.await(() -> played() == 1 && rig.game.currentTurn == Color2.Black && rig.humanToMove()));
        assertTrue(rig.game.settings.isHumanTurn(Color2.Black));
        assertFalse(rig.game.settings.isHumanTurn(Color2.White));
    }

    @Test
    public void timeUpThenGameOverReachTheScreen() throws Exception {
        // one second each: White, the human, runs out, then gets a minute and plays on
        rig = new GameRig("F\nF:1000:0\nU:1000\nD:1");
        assertTrue(rig.await(() -> Integer.valueOf(GameRig.COMPUTER_WIN_BLACKS).equals(rig.lastDialog())));
        assertFalse(rig.humanToMove());
        ((AlertDialog) rig.dialog(GameRig.COMPUTER_WIN_BLACKS)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(rig.await(() -> rig.humanToMove() && rig.layout.getTimeLeft(Color2.White) > 50000));

        // untimed again; Black, the computer, takes White's last man: White has no move left
        rig.playModels().select(new DepthModel(1));
        rig.game.controller.loadSessionFromGame(game(Color2.Black, Piece.WHITE_PAWN, 3, 3, Piece.BLACK_PAWN, 4, 4));
        assertTrue(rig.await(() -> Integer.valueOf(GameRig.COMPUTER_WIN).equals(rig.lastDialog())));
    }

    @Test
    public void loadedGameAndNewPlayModelReachBoardAndClocks() throws Exception {
        rig = new GameRig(DEPTH_1);
        assertTrue(rig.await(rig::humanToMove));
        rig.playModels().selectFischer(300000, 0);
        final TextView label = (TextView) rig.activity.findViewById(R.id.playModel);
        assertTrue(rig.await(() -> label.getText().toString().equals("5 min + 0 s")
                && rig.layout.getTimeLeft(Color2.White) > 290000 && rig.humanToMove()));
        // White's clock runs down, then the loaded game starts it again
        assertTrue(rig.await(() -> rig.layout.getTimeLeft(Color2.White) <= 298000));

        rig.game.controller.loadSessionFromGame(game(Color2.White, Piece.WHITE_PAWN, 3, 3, Piece.BLACK_PAWN, 6, 6));
        assertTrue(rig.await(() -> rig.board.pieceAtCell(new Position(3, 3)) == Piece.WHITE_PAWN
                && rig.board.pieceAtCell(new Position(6, 6)) == Piece.BLACK_PAWN
                && !rig.board.pieceAtCell(new Position(0, 0)).isPiece()
                && rig.layout.getTimeLeft(Color2.White) > 299000));
    }
}
