package fr.eldelin.games.event.dispatch;

import fr.eldelin.games.gameplay.GuiMove;

/**
 * Écouteur enregistré auprès du contrôleur d'état du plateau
 * pour recevoir les changements de mode et d'indicateur.
 */
public interface ModeListener {

	/**
	 * Déclenché quand le mode change.
	 *
	 * @param mode le nouveau mode
	 */
	void onLevelChanged(GuiMove mode);

	/**
	 * Déclenché quand l'indicateur change.
	 *
	 * @param paused nouvel état de l'indicateur
	 */
	void onFlagChanged(boolean paused);
}
