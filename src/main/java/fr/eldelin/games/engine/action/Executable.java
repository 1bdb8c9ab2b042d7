package fr.eldelin.games.engine.action;

/**
 * Action pouvant etre programmee aupres du damier.
 */
public interface Executable {

	/**
	 * Demarrage.
	 */
	void register();

	/**
	 * Arret.
	 */
	void unregister();

}
