/*
 * Two-state control that can be flipped or set directly.
 */
package fr.eldelin.games.gameplay;

public interface ToggleControl
{

    void toggle();

    void setEnabled(boolean selected);
}
