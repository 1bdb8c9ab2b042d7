/*
 * Holds a move's end cells that lie next to a click, which CaptureFinder uses to move an unmatched
 * click onto a move end.
 */
package fr.eldelin.games.engine.capture;

import fr.eldelin.games.board2.Position;
import fr.eldelin.games.gameplay.GuiMove;

import java.util.ArrayList;
import java.util.List;

public final class Chains {

	static final class Chain implements Comparable {
		Chain(GuiMove m, boolean first, boolean last) {
			super();
			// Holds zero to two cells, first position before last; a move that starts and ends on
			// the same cell adds that cell twice.
			if (first) cells.add(m.firstPosition());
			if (last) cells.add(m.lastPosition());
		}

		final List<Position> cells = new ArrayList<>(2);

		@Override
                public final int compareTo(Object o) {
                        final Chain c = (Chain) o;
                        return this.size() - c.size();
                }

		private int size() {
			return cells.size();
		}
	}
}
