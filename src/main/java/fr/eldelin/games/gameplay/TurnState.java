package fr.eldelin.games.gameplay;

import fr.eldelin.games.draughts.board.Color2;

/**
 * whiteToMove and blackToMove hold whether each colour is human-controlled, not whose move it is.
 */
public final class TurnState
{

    public final boolean whiteToMove;
    public final boolean blackToMove;
    public final Color2 turn;

    private TurnState(boolean whiteToMove, boolean blackToMove, Color2 turn)
    {
        this.whiteToMove = whiteToMove;
        this.blackToMove = blackToMove;
        this.turn = turn;
    }

    public static TurnState create(PlayerSettings settings, Color2 colour)
    {
        boolean whiteToMove = settings.isHumanTurn(Color2.White);
        boolean blackToMove = settings.isHumanTurn(Color2.Black);
        return new TurnState(whiteToMove, blackToMove, colour);
    }

    /**
     * True when the colour in turn is not human-controlled.
     */
    public final boolean isCurrentPlayerTurn()
    {
        return turn == Color2.White ? !whiteToMove : !blackToMove;
    }

    /**
     * True when exactly one side is human-controlled.
     */
    public final boolean isDifferentTurn()
    {
        return whiteToMove != blackToMove;
    }
}
