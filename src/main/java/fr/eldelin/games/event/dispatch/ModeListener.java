package fr.eldelin.games.event.dispatch;

import fr.eldelin.games.gameplay.GuiMove;

/**
 * Écouteur enregistré auprès du contrôleur d'état du plateau
 * pour recevoir les coups conseillés et l'état du bouton de conseil.
 */
public interface ModeListener {

	/**
	 * Déclenché quand un coup conseillé arrive.
	 *
	 * @param move le coup conseillé
	 */
	void onAdviceMove(GuiMove move);

	/**
	 * Déclenché quand l'indicateur change.
	 *
	 * @param enabled nouvel état de l'indicateur
	 */
	void onAdviceEnabled(boolean enabled);
}
