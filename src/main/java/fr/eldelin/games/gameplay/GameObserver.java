package fr.eldelin.games.gameplay;

import fr.eldelin.games.draughts.board.PieceColor;

/**
 * Receives clock, piece-count and player-name updates from PlayerSettings.
 */
public interface GameObserver
{

    void onRefresh();

    void onCountsChanged(int whiteCount, int blackCount);

    void onSideActive(PieceColor color);

    void onCountChanged(PieceColor color, int count);

    void onTimeChanged(PieceColor color, long timeMillis, boolean active);

    void onNamesChanged(String whiteName, String blackName);
}
