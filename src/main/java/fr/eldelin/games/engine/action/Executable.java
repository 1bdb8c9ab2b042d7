package fr.eldelin.games.engine.action;

/**
 * Action pouvant etre programmee aupres du damier.
 */
public interface Executable {

	/**
	 * Queues the action on the board's thread and returns at once.
	 */
	void register();

	/**
	 * Runs the action on the board's thread and waits until it has run.
	 */
	void runNow();

}
