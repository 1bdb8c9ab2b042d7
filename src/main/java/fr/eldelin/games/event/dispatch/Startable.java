package fr.eldelin.games.event.dispatch;

/**
 * Contrat pour démarrer une activité.
 */
public interface Startable {

	/**
	 * Démarre l'activité de cet élément.
	 */
	void start();
}
