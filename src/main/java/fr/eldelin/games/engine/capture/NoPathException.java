/*
 * Signals that no legal move contains every cell of the current path.
 */
package fr.eldelin.games.engine.capture;

public final class NoPathException extends MoveException {

	public NoPathException() {
		super();
	}
}
