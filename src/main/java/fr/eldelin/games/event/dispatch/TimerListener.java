package fr.eldelin.games.event.dispatch;

import fr.eldelin.games.gameplay.ToggleControl;
import fr.eldelin.games.gameplay.UndoableHolder;
import fr.eldelin.games.clock.control.ClockOptions;
import fr.eldelin.games.clock.control.Resettable;

import java.util.LinkedList;
import java.util.List;

/**
 * Reçoit l'état actif/passif depuis {@link UndoableHolder}
 * et le retransmet aux horloges abonnées.
 */
public final class TimerListener implements Stoppable, ToggleControl, Resettable {

    private final UndoableHolder timer;

    /** Horloges abonnées. */
    public List<ClockOptions> observers = new LinkedList<>();

    /**
     * Construit un nouvel écouteur et l'abonne à la source fournie.
     *
     * @param gameLogic la source à écouter
     */
    public TimerListener(UndoableHolder gameLogic) {
        this.timer = gameLogic;
        // Registered before the constructor returns; observers is already an empty list from its
        // initializer, so early events reach no clock.
        this.timer.addListener(this);
    }

    /**
     * Parcourt les horloges abonnées sans effectuer d'action.
     */
    public final void toggle() {
        for (ClockOptions c : observers) { }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // The flag goes unchanged to setEnabled() on every clock.
        for (ClockOptions c : observers) { c.setEnabled(enabled); }
    }

    /**
     * Délègue à la source de jeu.
     */
    @Override
    public final void stop() {
        // Stops the source's search if it has run too long; observers are not notified here.
        timer.checkTimeout();
    }

    @Override
    public final void reset() {
        observers.clear();
    }
}
