package fr.eldelin.games.gameplay;

import fr.eldelin.games.draughts.board.PieceColor;

/**
 * whiteToMove and blackToMove hold whether each colour is human-controlled, not whose move it is.
 */
public final class TurnState
{

    public final boolean whiteToMove;
    public final boolean blackToMove;
    public final PieceColor turn;

    private TurnState(boolean whiteToMove, boolean blackToMove, PieceColor turn)
    {
        this.whiteToMove = whiteToMove;
        this.blackToMove = blackToMove;
        this.turn = turn;
    }

    public static TurnState create(PlayerSettings settings, PieceColor colour)
    {
        boolean whiteToMove = settings.isHumanTurn(PieceColor.White);
        boolean blackToMove = settings.isHumanTurn(PieceColor.Black);
        return new TurnState(whiteToMove, blackToMove, colour);
    }

    /**
     * True when the colour in turn is not human-controlled.
     */
    public final boolean isCurrentPlayerTurn()
    {
        return turn == PieceColor.White ? !whiteToMove : !blackToMove;
    }

    /**
     * True when exactly one side is human-controlled.
     */
    public final boolean isDifferentTurn()
    {
        return whiteToMove != blackToMove;
    }
}
