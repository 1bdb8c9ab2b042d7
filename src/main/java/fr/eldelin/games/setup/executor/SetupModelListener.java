/*
 * Callbacks fired by SetupModelExecutor and its tasks. The boardActive flag of applyState decides
 * between onBoardUpdated and onBoardSet, and ResetBoardTask uses onBoardUpdated.
 */
package fr.eldelin.games.setup.executor;

import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.board2.Position;

public interface SetupModelListener {
    void onBoardSet(Piece[][] board);

    void onBoardUpdated(Piece[][] board);

    void onCurrentPieceChanged(Piece piece);

    void onIllegalMove(Position position);

    void onMove(Piece piece, Position position);

    void onTurnChanged(Color2 color);
}
