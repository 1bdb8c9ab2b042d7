/*
 * Commands a controller can give the board view: register observers, show the board for a color,
 * animate or fade pieces, select a piece and replace the pieces.
 */
package fr.eldelin.games.ui.events;

import fr.eldelin.games.board2.Position;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Piece;

public interface GameCommands {

    void addObserver(BoardObserver observer);
    void showBoard(Color2 code);
    void animateMove(Piece piece, Position landing_square);
    void fadeOut(Position square);
    void setBoard(Piece[][] pieces);
    void select(Piece piece);
    void animateBoard(Piece[][] pieces);
}
