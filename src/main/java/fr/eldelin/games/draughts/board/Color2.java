/*
 * Two side colours, each giving a numeric code and its opposite. White's code is 1 and Black's is
 * 0, which matches the low bit of the piece codes in Piece and Move.
 */
package fr.eldelin.games.draughts.board;

public enum Color2 {

    White((byte) 0) {
        @Override
        public final byte code() {
            // MoveGenerator.legalMoves treats code 1 as white and any other value as black.
            return 0x1;
        }

        @Override
        public final Color2 opposite() {
            return Black;
        }
    },

    Black((byte) 0) {
        @Override
        public final byte code() {
            return 0;
        }

        @Override
        public final Color2 opposite() {
            return White;
        }
    };

    Color2(byte code) {
    }


    /**
     * @return the code of the color
     */
    public abstract byte code();


    /**
     * @return the opposite color
     */
    public abstract Color2 opposite();


}
