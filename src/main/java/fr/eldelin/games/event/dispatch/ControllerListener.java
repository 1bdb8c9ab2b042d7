package fr.eldelin.games.event.dispatch;

import fr.eldelin.games.gameplay.GuiMove;
import fr.eldelin.games.gameplay.ViewListener;
import fr.eldelin.games.clock.control.ClockControl;
import fr.eldelin.games.clock.control.Resettable;

import java.util.LinkedList;
import java.util.List;

/**
 * Relaie les changements de mode et d'indicateur reçus du contrôleur
 * d'état du plateau vers les {@link ClockControl} abonnés.
 */
public final class ControllerListener implements ModeListener, Startable, Resettable {

	/**
	 * Subscribed to in the constructor; this object stays registered there after reset().
	 */
	private final ViewListener controller;

	/** Clients abonnés aux changements de mode de jeu. */
	public final List<ClockControl> subscribers = new LinkedList<>();

	/**
	 * Construit un nouvel écouteur et l'abonne au contrôleur fourni.
	 *
	 * @param source le contrôleur d'état du plateau à écouter
	 */
	public ControllerListener(ViewListener source) {
		this.controller = source;
		// Registered while subscribers is still empty, so events arriving before a clock is added
		// reach nobody.
		this.controller.addListener(this);
	}

	@Override
	public final void start() {
		// Only delegates; no subscriber is notified here.
		controller.requestMove();
	}

	@Override
	public final void onAdviceMove(GuiMove move) {
		for (ClockControl c : subscribers) { c.setMode(move); }
	}

	@Override
	public final void onAdviceEnabled(boolean enabled) {
		// The enabled value goes unchanged to setActive().
		for (ClockControl c : subscribers) { c.setActive(enabled); }
	}

	@Override
	public final void reset() {
		subscribers.clear();
	}

}
