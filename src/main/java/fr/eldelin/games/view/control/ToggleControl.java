package fr.eldelin.games.view.control;

import fr.eldelin.games.clock.control.ClockLifecycle;

/**
 * 
 * This control allows to toggle a boolean setting.
 * 
 * 
 */
public interface ToggleControl extends ClockLifecycle {
    /**
     * ControlFactory builds one of these for each Side.
     */
    void setOn(boolean toggled);

    boolean isOn();
}
