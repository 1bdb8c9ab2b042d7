/*
 * An immutable starting position: the side to move, the pieces on their squares and a noSetup
 * flag. Positions are built through Builder. It checks each placement: the piece must be real, the
 * square on the 10x10 board and dark (row plus column even), and no square may be used twice.
 * build then copies the placements into a list. STANDARD_SETUP is built once in the static
 * initialiser with noSetup set. equals and hashCode treat the pieces as an unordered collection.
 */
package fr.eldelin.games.engine;

import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.board2.Position;
import fr.eldelin.games.board.move.PieceOnSquare;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

public final class Setup implements fr.eldelin.games.game.Setup {

    public final Color2 turn;

    public final Collection<PieceOnSquare> pieces;

    public final boolean noSetup;

    private Setup(Color2 turn, Collection<PieceOnSquare> pieces, boolean noSetup) {
        this.turn = turn;
        this.pieces = pieces;
        this.noSetup = noSetup;
    }

    /**
     * Assigned by the static initialiser at the end of the class.
     */
    public static final Setup STANDARD_SETUP;

    @Override
    public final Color2 getPlayer() {
        return turn;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        Setup other = (Setup) obj;
        if (noSetup != other.noSetup) return false;
        if (pieces == null) {
            if (other.pieces != null) return false;
        } else if (pieces.size() != other.pieces.size() || !pieces.containsAll(other.pieces)) return false;
        return turn == other.turn;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((noSetup) ? 1231 : 1237);
        // Hashed as a set, as equals compares the pieces in any order.
        result = prime * result + (pieces == null ? 0 : new HashSet<>(pieces).hashCode());
        return prime * result + (turn != null ? turn.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "SetupInfo [turn=" + turn + ", pions=" + pieces + ", noSetup=" + noSetup + "]";
    }

    public static final class Builder {

        /**
         * Indicates the player who has to play.
         */
        public Color2 turn = Color2.White;

        boolean noSetup = false;

        private Map<Position, Piece> pieces = new HashMap<>();

        /**
         * For example, (0, 1) is rejected because 0 + 1 is odd, while (3, 3) is accepted. A second
         * piece on an occupied square throws instead of replacing the first.
         */
        public final Builder place(final Piece piece, final int row, final int column) {
            if (!piece.isPiece()) throw new IllegalArgumentException(String.format("%s is not valid", piece));
            if (row < 0 || row > 9 || column > 9 || column < 0) throw new IllegalArgumentException(String.format("Invalid position row=%d, column=%d", row, column));
            if ((row + column) % 2 != 0) throw new IllegalArgumentException(String.format("Invalid position  row=%d, column=%d", row, column));
            final Position key = new Position(row, column);
            if (this.pieces.containsKey(key)) throw new IllegalArgumentException(String.format("%s is already used", key));
            this.pieces.put(key, piece);
            return this;
        }

        public final Builder place(final Piece piece, final Position position) {
            return place(piece, position.column, position.row);
        }

        public final Setup build() {
            // The list follows the HashMap's iteration order, not the order in which pieces were
            // placed.
            final Collection<PieceOnSquare> pions = new LinkedList<>();
            for (Map.Entry<Position, Piece> entry : pieces.entrySet()) {
                pions.add(new PieceOnSquare(entry.getKey(), entry.getValue()));
            }
            return new Setup(this.turn, pions, noSetup);
        }

    }

    static {
        final Builder builder = new Builder();
        builder.noSetup = true;

        // Fills four rows per side. Row 0 takes white pawns on columns 0, 2, 4, 6 and 8, and row 9
        // takes black pawns on columns 1, 3, 5, 7 and 9. Row 1 shifts white to the odd columns and
        // row 8 shifts black to the even ones. Every square has an even row plus column, giving 20
        // pawns per side.
        for (int row = 0; row < 4; row++) {
            for (int i = 0; i < 5; i++) {
                builder.place(Piece.WHITE_PAWN, row, i * 2 + row % 2).place(Piece.BLACK_PAWN, 9 - row, i * 2 + (row + 1) % 2);
            }
        }
        STANDARD_SETUP = builder.build();
    }

}
