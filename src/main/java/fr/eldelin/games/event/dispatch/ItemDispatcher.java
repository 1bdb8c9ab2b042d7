package fr.eldelin.games.event.dispatch;

import fr.eldelin.games.gameplay.GameObserver;
import fr.eldelin.games.gameplay.PlayerSettings;
import fr.eldelin.games.clock.control.ChessClock;
import fr.eldelin.games.clock.control.ChessClock.SetCountsCommand;
import fr.eldelin.games.clock.control.ChessClock.ReplaceTextCommand;
import fr.eldelin.games.clock.control.ChessClock.EndTurnCommand;
import fr.eldelin.games.clock.control.ChessClock.SetCountCommand;
import fr.eldelin.games.clock.control.CountdownThread.TimeoutListener;
import fr.eldelin.games.clock.control.Resettable;
import fr.eldelin.games.draughts.board.Color2;

import java.util.LinkedList;
import java.util.List;

/**
 * Reçoit les commandes du joueur depuis {@link PlayerSettings}
 * et les relaye aux horloges.
 */
public final class ItemDispatcher implements GameObserver, Resettable, TimeoutListener {

	private final PlayerSettings source;

	/** Horloges abonnées aux mises à jour de commande. */
	public final List<ChessClock> handlers = new LinkedList<>();

	/**
	 * Construit et abonne à la source fournie.
	 *
	 * @param hub le modèle de réglages des joueurs à écouter
	 */
	public ItemDispatcher(PlayerSettings hub) {
		this.source = hub;
		// Registered on the settings source while handlers is still empty.
		this.source.observers.add(this);
	}

	@Override
	public final void onRefresh() {
		// Calls startAsync() on each clock in subscription order.
		for (ChessClock c : handlers) { c.startAsync(); }
	}

	/**
	 * Soumet les nombres de pièces à chaque horloge.
	 *
	 * @param whiteCount nombre de pièces blanches
	 * @param blackCount nombre de pièces noires
	 */
	@Override
	public final void onCountsChanged(int whiteCount, int blackCount) {
		// One command per clock, each built with that clock's own executor before register().
		for (ChessClock c : handlers) { new SetCountsCommand(c, c.executor, whiteCount, blackCount).register(); }
	}

	/**
	 * Soumet la sélection d'une couleur à chaque horloge.
	 *
	 * @param c couleur sélectionnée
	 */
	@Override
	public final void onSideActive(Color2 c) {
		for (ChessClock h : handlers) { new EndTurnCommand(h, h.executor, c).register(); }
	}
	/**
	 * Soumet une mise à jour d'attribut à chaque horloge.
	 *
	 * @param color couleur concernée
	 * @param count nouvelle valeur
	 */
	@Override
	public final void onCountChanged(Color2 color, int count) {
		for (ChessClock c : handlers) { new SetCountCommand(c, c.executor, color, count).register(); }
	}

	/**
	 * Fixe la durée d'un joueur sur chaque horloge.
	 *
	 * @param color le joueur dont la durée est mise à jour
	 * @param i     nouvelle durée
	 */
	@Override
	public final void onTimeChanged(Color2 color, long i, boolean current) {
		for (ChessClock c : handlers) {
			// Unlike the posted commands, addTime() runs directly on the calling thread.
			c.addTime(color, i, current);
		}
	}

	/**
	 * Soumet un remplacement de texte à chaque horloge.
	 *
	 * @param whiteName nom du joueur blanc
	 * @param blackName nom du joueur noir
	 */
	@Override
	public final void onNamesChanged(String whiteName, String blackName) {
		for (ChessClock c : handlers) {
			new ReplaceTextCommand(c, c.executor, whiteName, blackName).register();
		}
	}

	/**
	 * Signale l'expiration à la source.
	 *
	 * @param color le joueur dont la durée a expiré
	 */
	@Override
	public final void onExpired(Color2 color) {
		// Expiry from a countdown goes back to the settings source, not to the clocks.
		source.onExpired(color);
	}

	@Override
	public final void reset() {
		// Only handlers is emptied; this object stays in the source's observers.
		handlers.clear();
	}
}
