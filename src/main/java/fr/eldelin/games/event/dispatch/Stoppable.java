package fr.eldelin.games.event.dispatch;

/**
 * Contrat d'arrêt pour les traducteurs d'événements.
 */
public interface Stoppable {

	/**
	 * Signale l'arrêt.
	 */
    void stop();
}
