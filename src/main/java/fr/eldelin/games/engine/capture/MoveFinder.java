/*
 * Filters the legal moves against a path of chosen cells for CaptureFinder. findMoves keeps the
 * moves whose expanded positions contain every path cell. It then uses findSoleChain to find a
 * single move that ends on a path cell and, in most cases, narrows the result to that move. Result
 * pairs the surviving moves with a loop start cell, if any; allCells unions the cells of several
 * moves.
 */
package fr.eldelin.games.engine.capture;

import fr.eldelin.games.board2.Position;
import fr.eldelin.games.gameplay.GuiMove;
import fr.eldelin.games.line.MovePath;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class MoveFinder {

	static final class Result {
		final List<GuiMove> moves;
		/**
		 * Start cell of the sole chain when that move starts and ends on the same cell; null
		 * otherwise.
		 */
		final Position	   lastCell;

		private Result(List<GuiMove> moves, Position lastCell) {
			super();
			this.moves = moves;
			this.lastCell = lastCell;
		}

		public final boolean hasSingleMove() {
			return moves.size() == 1;
		}

		/**
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
                public final boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			final Result other = (Result) obj;
			if (lastCell == null) {
				if (other.lastCell != null) return false;
			} else if (! lastCell.equals(other.lastCell)) return false;
			if (moves == null) {
				if (other.moves != null) return false;
			} else if (! moves.equals(other.moves)) return false;
			return true;
		}

		/**
		 * @see java.lang.Object#hashCode()
		 */
		@Override
                public final int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((lastCell == null) ? 0 : lastCell.hashCode());
			result = prime * result + ((moves == null) ? 0 : moves.hashCode());
			return result;
		}
	}

	/**
	 * Example: with path [X], moves expanding to [S,X,Y] and [S,Z,X] both pass the filter; only
	 * the second ends on X, and its start differs from its end, so the result is that move alone
	 * with lastCell null. An empty path keeps every move.
	 */
	public static MoveFinder.Result findMoves(Position cPos, List<Position> p,
                                                  Set<GuiMove> moves) {
		final List<GuiMove> toKeep = new LinkedList<>();
		for (final GuiMove m : moves) {
			boolean ok = true;
			for (final Position pos : p) {
				if (! cellsOf(m).contains(pos)) {
					ok = false;
					break;
				}
			}
			if (ok) {
				toKeep.add(m);
			}
		}
		final GuiMove m = findSoleChain(p, toKeep);
		Position lastCell = null;
		if (m != null) {
			List<Position> mPos = m.positions;

			// The assignment runs only for a move whose first and last positions match, so
			// lastCell stays null otherwise. Such a loop keeps the other candidates unless its
			// start equals cPos, and m is appended to a list already holding it.
			if (! mPos.get(0).equals(mPos.get(mPos.size() - 1))
					|| (lastCell = m.positions.get(0)).equals(cPos)) {
				toKeep.clear();
			}
			toKeep.add(m);
		}
		return new MoveFinder.Result(toKeep, lastCell);
	}

	/**
	 * Returns the only move whose expanded path ends on one of the given
	 * cells, or null if none or several do.
	 */

	private static GuiMove findSoleChain(List<Position> path,
                                             List<GuiMove> moves) {
		GuiMove m = null;
		for (final GuiMove m2 : moves) {
			for (final Position p : path) {
				final List<Position> mPath = MovePath.expandPositions(m2.positions);
				final boolean trips = mPath.lastIndexOf(p) == mPath.size() - 1;
				if (trips) {
					if (m != null) return null;
					m = m2;
					break;
				}
			}
		}
		return m;
	}

	private static List<Position> cellsOf(GuiMove m) {
		return MovePath.expandPositions(m.positions);
	}

	static Set<Position> allCells(Collection<GuiMove> moves) {
		Set<Position> cells = new HashSet<>();
		for (GuiMove m : moves) {
			cells.addAll(cellsOf(m));
		}
		return cells;
	}

}
