package fr.eldelin.games.setup.executor;

/**
 * Outcomes of a click on the setup board, as MoveTask decides them.
 */
public final class MoveValidator {

    public static final class Result {
        /** The board is left untouched. */
        public static final int NONE = 0;
        /** An occupied square was clicked: it is emptied. */
        public static final int ILLEGAL = 1;
        /** The selected piece is placed on a free square. */
        public static final int MOVE = 2;

        private Result() {
        }
    }
}
