/*
 * Control with lifecycle calls that receives a PlayModel through setResult.
 */
package fr.eldelin.games.view.control;

import fr.eldelin.games.clock.control.ClockLifecycle;
import fr.eldelin.games.playmodel.PlayModel;

public interface ResultControl extends ClockLifecycle {
    void setResult(PlayModel model);
}
