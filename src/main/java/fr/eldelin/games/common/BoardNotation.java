/*
 * Converts a draughts board to and from a 50-character string with one character per playable
 * square: 'w', 'b', 'W' and 'B' for white and black pawns and queens, and '_' for any other piece
 * on encode. encode reads a 10x10 grid row by row. decode returns a flat 50-entry array in the
 * same square order, not a grid.
 */
package fr.eldelin.games.common;

import fr.eldelin.games.draughts.board.Piece;

public final class BoardNotation {

  public static String encode(final Piece[][] gameboard) {
    final StringBuilder builder = new StringBuilder();
    for (int i = 0; i < 10; i++) {
      for (int j = 0; j < 10; j++) {
        // Keeps only squares where row plus column is even: row 0 takes columns 0, 2, …, 8 and row
        // 1 takes 1, 3, …, 9, which gives five per row and fifty in all.
        if (((i + j) % 2) == 0) {
          final char c;
          final Piece piece = gameboard[i][j];
          switch (piece) {
            case WHITE_PAWN:
              c = 'w';
              break;
            case BLACK_PAWN:
              c = 'b';
              break;
            case WHITE_QUEEN:
              c = 'W';
              break;
            case BLACK_QUEEN:
              c = 'B';
              break;
            default:
              c = '_';
              break;
          }
          builder.append(c);
        }
      }
    }
    return builder.toString();
  }

  public static Piece[] decode(final String encoded) {
    final Piece[] board = new Piece[50];
    for (int i = 0; i < 50; i++) {
      final Piece piece;
      // The input must hold at least 50 characters or charAt throws; characters after the fiftieth
      // are ignored, and any unknown character becomes EMPTY_BLACK.
      switch (encoded.charAt(i)) {
        case 'w':
          piece = Piece.WHITE_PAWN;
          break;
        case 'b':
          piece = Piece.BLACK_PAWN;
          break;
        case 'W':
          piece = Piece.WHITE_QUEEN;
          break;
        case 'B':
          piece = Piece.BLACK_QUEEN;
          break;
        default:
          piece = Piece.EMPTY_BLACK;
          break;
      }
      board[i] = piece;
    }
    return board;
  }

}
