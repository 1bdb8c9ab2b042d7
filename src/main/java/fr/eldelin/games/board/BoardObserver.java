/*
 * Names a ClockLifecycle role with no methods of its own; BoardUpdater implements it.
 */
package fr.eldelin.games.board;

import fr.eldelin.games.clock.control.ClockLifecycle;

public interface BoardObserver extends ClockLifecycle
{
}
