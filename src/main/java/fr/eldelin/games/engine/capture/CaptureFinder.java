/*
 * Turns a series of clicked board cells into one legal capture move, building a path of chosen
 * cells across calls. chooseMove is called once per click with the legal moves. It uses the click
 * as is when it lies on some move, moves it to a nearby blocked cell or move end, or resets when
 * it cannot resolve it. searchPath then has MoveFinder keep the moves that contain every path
 * cell. It returns a move once only one is left; otherwise it reports through markBlocked the
 * cells that would decide. path and blockedCells persist between calls until a reset clears both.
 */
package fr.eldelin.games.engine.capture;

import fr.eldelin.games.board2.Position;
import fr.eldelin.games.engine.capture.Chains.Chain;
import fr.eldelin.games.engine.search.SearchListener;
import fr.eldelin.games.gameplay.GuiMove;
import fr.eldelin.games.line.MovePath;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class CaptureFinder {

	/**
	 * Cells chosen so far, in click order; a cell can appear twice when a snapped cell is already
	 * in the path, which searchPath detects as revisited.
	 */
	final List<Position> path = new LinkedList<>();
	/**
	 * Cells that would leave a single move, as last found by searchPath; a click on one of them,
	 * or next to exactly one of them, continues the path instead of resetting it.
	 */
	public HashSet<Position> blockedCells = new HashSet<>();
	/**
	 * Cleared by the first chooseMove, which calls begin once; ThreadedSearch reads it to know
	 * whether a rollback is owed.
	 */
	public boolean firstCall = true;
	private final MoveFinder moveFinder;
	private final SearchListener callbacks;
	private final Chains chains;

	public CaptureFinder(SearchListener callbacks) {
		this(callbacks, new MoveFinder(), new Chains());
	}

	private CaptureFinder(SearchListener callbacks, MoveFinder moveFinder,
                              Chains chains) {
		super();
		this.moveFinder = moveFinder;
		this.callbacks = callbacks;
		this.chains = chains;
	}

	/**
	 * Appends cPos and marks it visited. No surviving move throws NoPathException, and exactly one
	 * is the answer. With several, each unvisited cell of the survivors is tried as one more path
	 * step. The cells that would leave one move, plus any loop start MoveFinder reported, become
	 * blockedCells. Returns null whenever nothing is decided yet, leaving cPos in the path.
	 */
	private GuiMove searchPath(Position cPos, Set<GuiMove> moves)
		throws NoPathException {
		path.add(cPos);
		callbacks.markVisited(cPos);
		try {
			Position revisited = null;
			// revisited is the first cell that appears twice, that is, a cell the path came back
			// to.
			for (final Position cPa : path)
				if (Collections.frequency(path, cPa) > 1) {
					revisited = cPa;
					break;
				}
			final MoveFinder.Result result = MoveFinder.findMoves(revisited, path, moves);
			if (result.moves.isEmpty()) throw new NoPathException();
			if (result.hasSingleMove()) return result.moves.iterator().next();
			final HashSet<Position> intersection = new HashSet<>();
			// lastCell is set only when the sole chain starts and ends on the same cell, so that
			// start cell is offered as a deciding cell.
			final boolean hasJoker = result.lastCell != null;
			if (hasJoker) {
				intersection.add(result.lastCell);
			}
                                final Set<Position> cells = MoveFinder.allCells(result.moves);
                                for (final Position editedPos : cells) {
                                        // Path cells are skipped, so the remove below takes away
                                        // exactly the cell just added.
                                        if (! path.contains(editedPos)) {
                                                path.add(editedPos);
                                                // Tested against all legal moves rather than only
                                                // the survivors, and with no revisited cell.
                                                final MoveFinder.Result r3 = MoveFinder.findMoves(null, path, moves);
						final boolean isSingleMove = r3.hasSingleMove();
						if (isSingleMove) {
							intersection.add(editedPos);
                                                }
                                                path.remove(editedPos);
                                        }
                                }
			if (! intersection.isEmpty()) throw new CaptureSet(intersection);
		} catch (final CaptureSet e) {
			blockedCells = e.cells;
			// The listener gets a copy because blockedCells itself is cleared on the next reset.
			callbacks.markBlocked(new HashSet<>(blockedCells));
		}
		return null;
	}

	/**
	 * moves must not be empty, since its first element is read unconditionally. Returns the chosen
	 * move, or null while more clicks are needed or after a reset. A click on a path cell that is
	 * not blocked, or a click that cannot be resolved, rolls back and clears the path.
	 */
	public final GuiMove chooseMove(Position boardCell, Set<GuiMove> moves) {
		final GuiMove m0 = moves.iterator().next();
		Position cPos = boardCell;
		if (firstCall) {
			callbacks.begin();
			firstCall = false;
		}
		final boolean hasJoker = m0.hasComponents();
		if (path.contains(boardCell) && ! blockedCells.contains(boardCell)) {
			callbacks.markVisited(boardCell);
			callbacks.rollback();
			path.clear();
			blockedCells.clear();
			return null;
		}
		{
			// A click on any cell of an expanded move path is used directly; otherwise it is
			// mapped to a nearby cell below.
			boolean cellIsTarget = false;
			for (final GuiMove m : moves) {
				final List<Position> m3 = MovePath.expandPositions(m.positions);
				if (m3.contains(boardCell)) {
					cellIsTarget = true;
					break;
				}
			}

			if (! cellIsTarget) {
				final HashSet<Position> cells = blockedCells;
				final Set<Position> neighbours = new HashSet<>();
				{
					// playable squares around the cell on the 10x10 board
					final int column = boardCell.column;
					final int row = boardCell.row;
					// Example: for cell (3,5) the eight surrounding squares are tested and only
					// those inside 0..9 with an even column plus row are kept, here (2,4), (4,4),
					// (2,6) and (4,6).
					for (int c = column - 1; c <= column + 1; c++) {
						for (int r = row - 1; r <= row + 1; r++) {
							if ((c != column || r != row) && c >= 0
                                                            && c <= 9 && r >= 0 && r <= 9) if ((c + r) % 2 == 0) {
                                                                neighbours.add(new Position(c, r));
                                                        }
                                                }
                                        }
                                }
                                // With blocked cells pending, the click resolves only when exactly
                                // one of them is adjacent; none, or two or more, leave cPos null.
                                if (! cells.isEmpty()) {
                                        cPos = null;
					for (final Position p : cells) {
						if (neighbours.contains(p)) {
							if (cPos == null) cPos = p;
							else {
								cPos = null;
								break;
                                                        }
                                                }
                                        }
                                } else {
                                        // Chains with the most move ends next to the click, 1 or
                                        // 2, go into extremities; every chain with at least one
                                        // end goes into nearChains.
                                        final List<Chain> extremities = new LinkedList<Chains.Chain>();
					final List<Chain> nearChains = new LinkedList<Chains.Chain>();
					{
						int isize = 0;
						for (final GuiMove m : moves) {
							final Position p1 = m.firstPosition();
							final Position p2 = m.lastPosition();
							final boolean p1In = neighbours.contains(p1);
							final boolean p2In = neighbours.contains(p2);
							final int size = (p1In ? 1 : 0) + (p2In ? 1 : 0);
							if (size > 0) {
								final Chain chain = new Chain(m, p1In, p2In);
								nearChains.add(chain);
								// isize starts at 0, so a larger count empties extremities before
								// adding, and equal counts are kept together; example: chains with
								// counts 1, 2, 1 leave only the second in extremities while
								// nearChains holds all three.
								if (size >= isize) {
									if (size > isize) extremities.clear();
									isize = size;
									extremities.add(chain);
                                                                }
                                                        }
                                                }

                                        }
					// With one best chain, start from its first near end, then prefer an end not
					// shared with any other near chain; if every end is shared, the first end
					// stays.
					if (extremities.size() == 1) {
						final Chain toDel = extremities.get(0);
						cPos = toDel.cells.get(0);
						nearChains.remove(toDel);
						for (final Chain test : nearChains) {
							toDel.cells.removeAll(test.cells);
                                        }
                                        Position interPos;
                                        if (toDel.cells.isEmpty()) interPos = null;
					else interPos = toDel.cells.get(0);
					if (interPos == null) interPos = cPos;
					cPos = interPos;
				} else {
					// With several tied chains, take the first cell found in all of them; example:
					// cells [A,B] and [B,C] give [B,B], so cPos is B. With no chains the list
					// stays empty and cPos is null.
					final List<Position> intersection = new LinkedList<>();
					for (final Chain c : extremities) {
						final List<Position> chainCells = c.cells;
						for (final Position interPos : chainCells) {
							boolean toAdd = true;
							for (final Chain otherChain : extremities) {
								if (otherChain != c) if (! otherChain.cells.contains(interPos)) {
                                                                        toAdd = false;
									break;
								}
							}
                                                        if (toAdd) {
                                                                intersection.add(interPos);
                                                        }
                                                }
                                        }
					cPos = null;
					if (! intersection.isEmpty()) cPos = intersection.get(0);
                                                        }
                                                }
                                // Unresolved click: the listener is offered all moves and the path
                                // starts over.
                                if (cPos == null) {
                                        callbacks.markVisited(boardCell);
                                        callbacks.offerMoves(moves, hasJoker);
                                        callbacks.rollback();
                                        path.clear();
                                        blockedCells.clear();
                                        return null;
                                }
			}
		}
		// On NoPathException the path is emptied and the search retried once with cPos alone; a
		// second failure returns null with the path holding just cPos.
		try {
			return searchPath(cPos, moves);
		} catch (final NoPathException e) {
			path.clear();
			callbacks.rollback();
			try {
				return searchPath(cPos, moves);
			} catch (final NoPathException e2) {
				return null;
			}
		}
	}

}
