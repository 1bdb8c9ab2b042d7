package fr.eldelin.games.event.dispatch;

import fr.eldelin.games.board.BoardObserver;
import fr.eldelin.games.clock.control.Resettable;

import java.util.LinkedList;
import java.util.List;

/**
 * Conserve une liste d'écouteurs, vidée à la réinitialisation.
 */
public final class RecordBuffer implements Resettable {

	/** Écouteurs enregistrés. */
	public List<BoardObserver> records = new LinkedList<>();

	@Override
	public final void reset() {
		// Drops every listener; the buffer itself stays usable. The hub resets it last.
		records.clear();
	}
}
