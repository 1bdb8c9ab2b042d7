package fr.eldelin.games.app.game.exception;

/**
 * Exception thrown when a required data is missing.<br />
 */
public final class MissingDataException extends GameFormatException {
	/**
	 * Protected on a final class, so only same-package code can create it; its message is null.
	 */
	protected MissingDataException() {
		super(null);
	}
}
