/*
 * Carries the cells that would decide a move out of searchPath's loop.
 */
package fr.eldelin.games.engine.capture;

import fr.eldelin.games.board2.Position;

import java.util.HashSet;

public final class CaptureSet extends MoveException {
	CaptureSet(HashSet<Position> cells) {
		this.cells = cells;
	}

	public final HashSet<Position> cells;
}
