package fr.eldelin.games.clock.control;

/**
 * Refresh and reset pair shared by the clock interfaces, ChessClock and each Side.
 */
public interface ClockLifecycle {
	void refresh();

	void reset();
}
