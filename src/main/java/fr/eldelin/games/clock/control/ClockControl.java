/*
 * Adds mode, active flag and startable configuration setters to the init and reset lifecycle.
 */
package fr.eldelin.games.clock.control;

import fr.eldelin.games.gameplay.GuiMove;
import fr.eldelin.games.event.dispatch.Startable;

public interface ClockControl extends ClockLifecycle {
	void setMode(GuiMove mode);

	void setActive(boolean active);

	void setConfig(Startable setup);
}
