package fr.eldelin.games.clock.control;

/**
 * Init and reset pair shared by the clock interfaces, ChessClock and each Side.
 */
public interface ClockLifecycle {
	void init();

	void reset();
}
