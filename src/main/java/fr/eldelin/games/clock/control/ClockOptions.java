/*
 * Extends the init and reset lifecycle with a stoppable setup and an enabled flag.
 */
package fr.eldelin.games.clock.control;

import fr.eldelin.games.event.dispatch.Stoppable;

public interface ClockOptions extends ClockLifecycle {
	void setSetup(Stoppable settings);

	void setEnabled(boolean enabled);
}
