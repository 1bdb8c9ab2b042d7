package fr.eldelin.games.view.control;

import fr.eldelin.games.clock.control.ClockLifecycle;
import fr.eldelin.games.view.style.Tint;

/**
 * 
 * This control allows to choose a piece color.
 * 
 *
 */
public interface ColorControl extends ClockLifecycle {
    /**
     * The value is an int index, while setColor and getColor work with a Tint.
     */
    int getValue();

    void setValue(int index);

    void setColor(Tint color);

    Tint getColor();
}
