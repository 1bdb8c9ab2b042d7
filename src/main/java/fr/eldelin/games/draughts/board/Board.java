package fr.eldelin.games.draughts.board;

public abstract class Board implements fr.eldelin.games.game.Board<Move> {


    /**
     * Returns the piece found at the given coordinates.
     *
     * @param column first coordinate
     * @param row second coordinate
     * @return a {@code Piece} representing the occupation of the given coordinates
     */
    public abstract Piece pieceAt(int column, int row);

    /**
     * Sets the piece at the given coordinates.
     *
     * @param piece to represents the occupation of the given coordinates
     * @param column first coordinate
     * @param row second coordinate
     */
    public abstract void setPiece(Piece piece, int column, int row);


    /**
     * @return a simple text representation of the board
     */
    @Override
    public String toString() {
        // The output starts with a newline, followed by ten lines of the form |cells| with a
        // trailing space.
        final StringBuilder sb = new StringBuilder("\n");
        // Each output line fixes the first argument of pieceAt, from 9 down to 0; the second
        // argument runs 0 to 9 from left to right.
        for (int i = 9; i >= 0; i--) {
            sb.append('|');
            for (int j = 0; j < 10; j++) {
                try {
                    final Piece m = pieceAt(i, j);
                    final char ch;
                    switch (m) {
                        case BLACK_PAWN:
                            ch = 'b';
                            break;
                        case BLACK_QUEEN:
                            ch = 'B';
                            break;
                        case WHITE_PAWN:
                            ch = 'w';
                            break;
                        case WHITE_QUEEN:
                            ch = 'W';
                            break;
                        case EMPTY_WHITE:
                            ch = ' ';
                            break;
                        case EMPTY_BLACK:
                            ch = '_';
                            break;
                        default:
                            // Throw an exception, it should never happen
                            throw new IllegalArgumentException(m + "is unknown!");
                    }
                    sb.append(ch);
                } catch (IllegalStateException e) {
                    sb.append('?');
                }

            }
            sb.append("| \n");
        }
        return sb.toString();
    }


}
