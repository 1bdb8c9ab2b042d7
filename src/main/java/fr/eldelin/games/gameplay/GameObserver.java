/*
 * Score-panel callbacks through which PlayerSettings reports names, piece counts and clock times;
 * GameBoard.endGame fires onRefresh.
 */
package fr.eldelin.games.gameplay;

import fr.eldelin.games.draughts.board.Color2;

public interface GameObserver
{

    void onRefresh();

    void onCountsChanged(int whiteCount, int blackCount);

    void onSideActive(Color2 color);

    void onCountChanged(Color2 color, int count);

    void onTimeChanged(Color2 color, long timeMillis, boolean active);

    void onNamesChanged(String whiteName, String blackName);
}
