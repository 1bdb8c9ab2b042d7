/*
 * Describes a draughts move on the 54-bit square index layout: mover code, start and end indexes,
 * and captured pieces packed one byte each. BitTables lookups convert indexes back to board
 * Positions, promotedKind reports promotion from the end index, and getPositions builds the
 * reflected path through MovePath. The end index stays -1 until set, and getPositions refuses to
 * run before that.
 */
package fr.eldelin.games.draughts.board;

import fr.eldelin.games.board.move.PieceOnSquare;
import fr.eldelin.games.board2.GameState;
import fr.eldelin.games.board2.Position;
import fr.eldelin.games.exception.GameException;
import fr.eldelin.games.line.MovePath;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class Move extends GameState implements Cloneable {
    public byte to = -1;
    public final byte from;
    /**
     * Bit 0 set means white and codes 2 and 3 are queens, the same codes pieceFromCode decodes.
     */
    public final byte piece; //indicates color and promotion
    /**
     * Each entry keeps the square index in the low six bits and the captured piece code above
     * them; addCapture(20, 1) stores 20 | 64 = 84.
     */
    final List<Byte> captures;


    public Move(byte piece, int from) {
        this.from = (byte) from;
        this.piece = piece;
        this.captures = new LinkedList<>();

    }

    public Move(byte piece, int from, int to) {
        this(piece, from);
        this.to = (byte) to;
    }


    private Move(Move old) {
        this.from = old.from;
        this.piece = old.piece;
        this.to = old.to;
        // Captures go into a new list, so adding captures to the copy leaves the original
        // untouched.
        this.captures = new ArrayList<>(old.captures);
    }

    public Move(Piece m,
                Position from, Position to) {
        this(m.code(), squareIndex(from));
        this.to = squareIndex(to);
    }


    public static byte squareIndex(final Position n) {
        // Each column holds five playable squares, so column 1 row 2 reads table slot 1*5 + 1 = 6.
        return BitTables.squareByPos[n.column * 5 + n.row / 2];
    }


    public static Piece pieceFromCode(int code) {
        switch (code) {
            case 0:
                return Piece.BLACK_PAWN;
            case 1:
                return Piece.WHITE_PAWN;
            case 2:
                return Piece.BLACK_QUEEN;
            case 3:
                return Piece.WHITE_QUEEN;
        }
        // Any other code, such as the -1 of an empty square, gives null.
        return null;
    }


    /**
     * A wrapper of the binary number board to a position on classical draughts board
     *
     * @param pos of the bit in the binary field
     * @return a Position
     */
    public static final Position squareFromIndex(final int pos) {
        // Rejects indexes whose bit is clear in the playable-square mask that BitTables also uses.
        if (((1L << pos) & 0x3ff7feffdffbffL) == 0) {
            throw new IllegalArgumentException();
        }
        final int lig = BitTables.posByIndex[pos];
        // lig % 5 is the slot within the column and lig / 5 the column; the row doubles the slot
        // and adds the column parity, so lig 7 gives column 1, row 5.
        final int lin = lig % 5;
        final int col = lig / 5;
        return new Position(col, (lin * 2) + (col % 2));
    }

    /**
     * Start square, then each captured square in capture order, then the end square.
     */
    private List<Position> pathSquares() {
        List<Position> positions = new LinkedList<>();
        positions.add(squareFromIndex(from));
        for (PieceOnSquare eaten : getEatens()) {
            positions.add(eaten.position);
        }
        positions.add(squareFromIndex(to));
        return positions;
    }

    @Override
    public final Piece getTurn() {
        return pieceFromCode(piece);
    }


    public final void addCapture(int pos, int type) {
        captures.add((byte) (pos | (type << 6)));
    }


    public final boolean sameEnds(Move m2) {
        return from == m2.from && to == m2.to;
    }


    public final boolean hasCaptures() {
        return !captures.isEmpty();
    }


    public final Move copy() {
        return new Move(this);
    }


    @Override
    public final Piece getColor() {
        // Returns the mover after promotion is applied, not only its colour.
        return pieceFromCode(promotedKind());
    }


    public final int promotedKind() {
        byte prom = piece;
        if ((piece & 0x1) != 0) {
            // A white mover (low bit set) ending on index 0 to 4 becomes code 3; a black one
            // ending on 49 or above becomes 2; any other move keeps its code.
            if (to <= 4) {
                prom = 3;
            }
        } else {
            if (to >= 49) {
                prom = 2;
            }
        }
        return prom;
    }


    @Override
    public final boolean equals(Object obj) {
        Move o = (Move) obj;
        // List.equals compares captures element by element in order, so the same captures taken in
        // another order make the moves unequal.
        return o.from == from && o.to == to && o.piece == piece && o.captures.equals(captures);
    }

    @Override
    public final List<PieceOnSquare> getEatens() {
        List<PieceOnSquare> eatenPieces = new ArrayList<>();
        int kind;
        for (byte eatKind : captures) {
            // The byte shift is arithmetic: type 1 at square 20 gives 84 >> 6 = 1, but type 3
            // gives byte -44, -44 >> 6 = -1, and the branch turns it into 2 | 1 = 3; type 2 at
            // square 0 gives -128 >> 6 = -2, then 2 | 2 = 2.
            kind = eatKind >> 6;
            if (kind < 0) {
                kind = 2 | -kind;
            }
            Piece p = Move.pieceFromCode(kind);
            // The low six bits hold the square index.
            Position positionCoordinates = Move.squareFromIndex(eatKind & 0x3f);
            eatenPieces.add(new PieceOnSquare(positionCoordinates, p));
        }
        return eatenPieces;
    }

    @Override
    public final LinkedList<Position> getPositions() {
        // The path needs an end square, so a move built without one fails here.
        if(to == -1) throw new GameException("Final Position is not set");
        return MovePath.reflectPath(pathSquares());
    }
}
