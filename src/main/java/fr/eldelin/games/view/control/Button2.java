/*
 * Button contract adding a settable callback and an enabled flag to the init/reset lifecycle.
 */
package fr.eldelin.games.view.control;

import fr.eldelin.games.clock.control.ClockLifecycle;

/**
 * 
 * API interface for making buttons.
 * 
 *
 */
public interface Button2 extends ClockLifecycle {
    void setCallback(Callback listener);

    void setEnabled(boolean enabled);
}
