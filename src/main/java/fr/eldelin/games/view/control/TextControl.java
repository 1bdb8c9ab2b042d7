/*
 * Control with lifecycle calls whose text is set through setText.
 */
package fr.eldelin.games.view.control;

import fr.eldelin.games.clock.control.ClockLifecycle;

public interface TextControl extends ClockLifecycle {
    void setText(String text);
}
