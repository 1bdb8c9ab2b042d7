/*
 * Collects board position numbers as bytes, in one set per color.
 */
package fr.eldelin.games.cache;

import fr.eldelin.games.draughts.board.Color2;

import java.util.HashSet;
import java.util.Set;

public final class PositionSets {

	public final Set<Byte> whitePositions = new HashSet<Byte>();
	public final Set<Byte> blackPositions = new HashSet<Byte>();

	/**
	 * White goes to whitePositions and any other color to blackPositions; a repeated position is
	 * kept once.
	 */
	final void add(Color2 color, int pos) {
		(color == Color2.White ? this.whitePositions : this.blackPositions)
				.add((byte) pos);
	}

}
