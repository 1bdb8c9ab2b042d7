package fr.eldelin.games.gameplay;

import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.playmodel.PlayModel;
import fr.eldelin.games.playmodel.TimeBudget;
import fr.eldelin.games.board2.Position;

import java.util.Set;

/**
 * Plain callbacks serve new loads and forward moves. The *End callbacks serve replay loads, and
 * onLevelEnd serves undo.
 */
public interface GameListener
{

    void onStart();

    void onMove(PlayModel info, TimeBudget mode);

    void onEvent(TurnState state);

    void onLevel(GuiMove move);

    void onItem(Position position);

    void onItems(Set<Position> positions);

    void onLevels(Set<GuiMove> moves, boolean isActive);

    void onGrid(Piece[][] board);

    void onGridMove(Piece[][] board, TimeBudget mode, PlayModel info);

    void onStop();

    void onEventEnd(TurnState state);

    void onLevelEnd(GuiMove move);

    void onGridEnd(Piece[][] board);

    void onGridMoveEnd(Piece[][] board, TimeBudget mode, PlayModel info);

    void onPause();

    void onPauseLevel(GuiMove move);

    void onSidesReversed();

    void onRestart();

    void onReset();
}
