/*
 * A single reset operation, with no init, unlike ClockLifecycle which pairs both.
 */
package fr.eldelin.games.clock.control;

public interface Resettable {
	void reset();
}
