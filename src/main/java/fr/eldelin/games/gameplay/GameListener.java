/*
 * Receiver for the events GameBoard and MoveCommand relay: grid redraws on load, moves played,
 * undone or highlighted, square highlights, and notices for start, stop, pause, reset and reversed
 * sides.
 */
package fr.eldelin.games.gameplay;

import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.playmodel.PlayModel;
import fr.eldelin.games.playmodel.TimeBudget;
import fr.eldelin.games.board2.Position;

import java.util.Set;

/**
 * Plain callbacks serve new loads and forward moves. The *End callbacks serve replay loads, and
 * onMoveUndone serves undo.
 */
public interface GameListener
{

    /**
     * Fired by GameBoard.begin and GameBoard.rollback.
     */
    void onStart();

    void onPlayModelChanged(PlayModel info, TimeBudget mode);

    void onGameOver(TurnState state);

    void onMovePlayed(GuiMove move);

    void onSquareVisited(Position position);

    void onSquaresBlocked(Set<Position> positions);

    void onMovesOffered(Set<GuiMove> moves, boolean isActive);

    void onGrid(Piece[][] board);

    void onGridMove(Piece[][] board, TimeBudget mode, PlayModel info);

    /**
     * Fired by GameBoard.beforeSearch.
     */
    void onStop();

    void onTimeExpired(TurnState state);

    void onMoveUndone(GuiMove move);

    void onGridEnd(Piece[][] board);

    void onGridMoveEnd(Piece[][] board, TimeBudget mode, PlayModel info);

    void onPause();

    void onMoveHighlighted(GuiMove move);

    void onSidesReversed();

    void onRestart();

    void onReset();
}
