package fr.eldelin.games.view.control;

import fr.eldelin.games.clock.control.ClockLifecycle;

/**
 * Adds nothing to ClockLifecycle, so a toolbar only has to implement init and reset.
 */
public interface Toolbar extends ClockLifecycle {
}
