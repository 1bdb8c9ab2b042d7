package fr.eldelin.games.event.dispatch;

import fr.eldelin.games.gameplay.MoveNavigator;
import fr.eldelin.games.clock.control.ClockController;
import fr.eldelin.games.clock.control.Resettable;

import java.util.LinkedList;
import java.util.List;

/**
 * Reçoit les mises à jour depuis {@link MoveNavigator}
 * et les relaye aux horloges.
 */
public final class SlotRegistry implements Resettable {

	/** Horloges abonnées aux mises à jour. */
	public List<ClockController> slots = new LinkedList<>();

	public final MoveNavigator source;

	/**
	 * Construit et abonne à la source fournie.
	 *
	 * @param feed le navigateur dont les mises à jour seront relayées
	 */
	public SlotRegistry(MoveNavigator feed) {
		// Added to the navigator's moves list before source is set; the navigator holds this
		// object from construction on.
		feed.moves.add(this);
		this.source = feed;
	}

	/**
	 * Démarre chaque horloge abonnée.
	 */
	public final void startAll() {
		// Starts every clock; slots is left as it is.
		for (ClockController c : slots) { c.start(); }
	}

	/**
	 * Transmet la valeur à toutes les horloges abonnées.
	 *
	 * @param amount valeur transmise
	 */
	public final void notifySlot(int amount) {
		// amount goes unchanged to setDelay() on each clock.
		for (ClockController c : slots) { c.setDelay(amount); }
	}

	@Override
	public final void reset() {
		// Only the subscriber list is emptied; this object stays in feed.moves.
		slots.clear();
	}
}
