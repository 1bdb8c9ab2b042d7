/*
 * Lists everything a square can hold: four pieces with codes 0 to 3 and two empty square kinds. In
 * the codes, bit 0 marks white and bit 1 marks a queen, matching Move.pieceFromCode. The helper
 * methods classify constants by switch, and the empty kinds fall through to code -1 and a null
 * colour.
 */
package fr.eldelin.games.draughts.board;

public enum Piece {

    BLACK_PAWN((byte) 0) {
        @Override
        public final byte code() {
            return 0;
        }
    },
    WHITE_PAWN((byte) 0) {
        @Override
        public final byte code() {
            return 1;
        }
    },
    BLACK_QUEEN((byte) 0) {
        @Override
        public final byte code() {
            return 2;
        }
    },
    WHITE_QUEEN((byte) 0) {
        @Override
        public final byte code() {
            return 3;
        }
    },
    /**
     * An empty white square
     */
    EMPTY_WHITE,

    /**
     * An empty black square
     */
    EMPTY_BLACK,
    ;

    Piece(byte code) {
    }

    Piece() {
    }

    /**
     * @return the code of the piece
     */
    public byte code() {
        // Only the four pieces override this, so both empty kinds return -1.
        return -1;
    }


    public final boolean belongsTo(Color2 color) {
        // An empty square has a null colour, so belongsTo(null) is true for it.
        return color == this.color();
    }


    public final boolean isPiece() {
        switch (this) {
            case EMPTY_BLACK:
            case EMPTY_WHITE:
                return false;
        }
        return true;
    }


    public final boolean isQueen() {
        switch (this) {
            case WHITE_QUEEN:
            case BLACK_QUEEN:
                return true;
        }
        return false;
    }


    public final Color2 color() {
        switch (this) {
            case WHITE_PAWN:
            case WHITE_QUEEN:
                return Color2.White;
            case BLACK_PAWN:
            case BLACK_QUEEN:
                return Color2.Black;
        }
        // Empty squares reach here; MoveGenerator.parseMove uses this null to reject a start
        // square with no piece.
        return null;
    }
}
