package fr.eldelin.games.app.game.exception;

/**
 * 
 * GameFormatException is generic exception for functions for game
 * treatement if a problem is detected.
 */
public abstract class GameFormatException extends Exception {
    /**
     * Abstract base, so catching it covers both signature and missing-data failures.
     */
    public GameFormatException(final String exception) {
        super(exception);
    }
}
