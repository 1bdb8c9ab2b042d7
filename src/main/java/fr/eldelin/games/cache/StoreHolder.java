/*
 * Holds a replaceable PageStore and parses comma-separated position lists.
 */
package fr.eldelin.games.cache;

import fr.eldelin.games.draughts.board.Color2;

public final class StoreHolder {

	public PageStore store;

	public StoreHolder(PageStore adapter) {
		this.store = adapter;
	}

	/**
	 * For example, "3,12" adds 3 and 12 for the color; an empty string adds nothing, and a
	 * non-numeric part throws NumberFormatException.
	 */
	public static void parsePositions(PositionSets p, Color2 color, String s) {
		if (s.length() == 0)
			return;
		for (final String pos : s.split(",")) {
			p.add(color, Integer.parseInt(pos));
		}
	}

}
