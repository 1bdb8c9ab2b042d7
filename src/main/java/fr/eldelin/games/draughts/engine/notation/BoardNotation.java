/*
 * Maps single characters to Piece values for a text board and fills a Board from a list of pieces.
 * setUpBoard first sets all 100 squares of the 10x10 grid to an empty colour chosen by square
 * parity, then places each given piece over them.
 */
package fr.eldelin.games.draughts.engine.notation;

import fr.eldelin.games.board.move.PieceOnSquare;
import fr.eldelin.games.draughts.board.Board;
import fr.eldelin.games.draughts.board.Piece;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class BoardNotation {

    /**
     * Matches a single '|', newline or tab character.
     */
    private static final Pattern separatorPattern = Pattern.compile("[|\n\t]");

    private final char whitePawnChar = 'w';
    private final char whiteQueenChar = 'W';
    private final char blackPawnChar = 'b';
    private final char blackQueenChar = 'B';
    private final char emptyWhiteChar = ' ';
    private final char emptyBlackChar = '_';

    /**
     * Filled once in the constructor: lower-case w and b are men, upper-case W and B are queens,
     * and space and underscore are the two empty square colours.
     */
    private final Map<Character, Piece> pieceByChar = new HashMap<>();

    public BoardNotation() {
        pieceByChar.put(whitePawnChar, Piece.WHITE_PAWN);
        pieceByChar.put(whiteQueenChar, Piece.WHITE_QUEEN);
        pieceByChar.put(blackPawnChar, Piece.BLACK_PAWN);
        pieceByChar.put(blackQueenChar, Piece.BLACK_QUEEN);
        pieceByChar.put(emptyWhiteChar, Piece.EMPTY_WHITE);
        pieceByChar.put(emptyBlackChar, Piece.EMPTY_BLACK);
    }

    public static void setUpBoard(Board board, Collection<PieceOnSquare> pieces) {
        for (int row = 0; row < 10; row++) {
            for (int column = 0; column < 10; column++) {
                // An even row+column sum gives a black square, so (0,0) is EMPTY_BLACK and (0,1)
                // is EMPTY_WHITE.
                board.setPiece((row + column) % 2 == 0
                                ? Piece.EMPTY_BLACK
                                : Piece.EMPTY_WHITE,
                        row, column);
            }
        }
        for (PieceOnSquare pieceOnSquare : pieces) {
            board.setPiece(pieceOnSquare.pawn,
                    pieceOnSquare.position.column, pieceOnSquare.position.row);
        }
    }

}
