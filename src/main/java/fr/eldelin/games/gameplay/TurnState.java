/*
 * create records whether each colour is human at that moment, together with the colour whose turn
 * it is, in the form GameListener.onGameOver and onTimeExpired receive.
 */
package fr.eldelin.games.gameplay;

import fr.eldelin.games.draughts.board.Color2;

/**
 * isWhiteHuman and isBlackHuman hold whether each colour is human-controlled, not whose move it is.
 */
public final class TurnState
{

    public final boolean isWhiteHuman;
    public final boolean isBlackHuman;
    public final Color2 turn;

    private TurnState(boolean isWhiteHuman, boolean isBlackHuman, Color2 turn)
    {
        this.isWhiteHuman = isWhiteHuman;
        this.isBlackHuman = isBlackHuman;
        this.turn = turn;
    }

    public static TurnState create(PlayerSettings settings, Color2 colour)
    {
        boolean isWhiteHuman = settings.isHumanTurn(Color2.White);
        boolean isBlackHuman = settings.isHumanTurn(Color2.Black);
        return new TurnState(isWhiteHuman, isBlackHuman, colour);
    }

    /**
     * Any turn that is not White is judged as Black.
     */
    public final boolean isCpuTurn()
    {
        return turn == Color2.White ? !isWhiteHuman : !isBlackHuman;
    }

    /**
     * True exactly when one colour is human, as in HUMAN_VS_CPU; false for both HUMAN_VS_HUMAN and
     * CPU_VS_CPU.
     */
    public final boolean isHumanVsCpu()
    {
        return isWhiteHuman != isBlackHuman;
    }
}
