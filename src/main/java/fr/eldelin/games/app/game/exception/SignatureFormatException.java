package fr.eldelin.games.app.game.exception;

/**
 * Exception thrown when a signature is not well formated.<br />
 */
public final class SignatureFormatException extends GameFormatException {
	/**
	 * Checked exception for a malformed move signature; the message is passed through unchanged.
	 */
	public SignatureFormatException(String exception) {
		super(exception);
	}
}
