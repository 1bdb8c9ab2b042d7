/*
 * Builds a toolbar and a stop button from the factory; pressing stop calls stop on every Stoppable
 * registered through setSetup, in the order they were added. setEnabled only toggles the stop
 * button, and reset drops all registered Stoppables and resets the button and the toolbar.
 */
package fr.eldelin.games.view.control;

import fr.eldelin.games.clock.control.ClockOptions;
import fr.eldelin.games.event.dispatch.Stoppable;
import fr.eldelin.games.view.control.ControlFactory.ControlKind;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Calls all registered Stoppables when the stop button is pressed.
 * 
 *
 */
public final class ListenerHub implements ClockOptions {

    final List<Stoppable> listeners = new ArrayList<>();

    private final Toolbar toolbar;
    private final Button2 stopButton;

    public ListenerHub(ControlFactory factory) {
        toolbar = factory.createToolbar();
        stopButton = factory.createButton(ControlKind.STOP);
        stopButton.setCallback(new Callback() {
            @Override
            public void fire() {
                for (Stoppable stop : listeners) {
                    stop.stop();
                }
            }
        });
    }

    @Override
    public final void setSetup(Stoppable task) {
        // Adding the same task twice makes it stop twice per press; nothing is removed except by
        // reset.
        listeners.add(task);
    }

    @Override
    public final void setEnabled(boolean value) {
        stopButton.setEnabled(value);
    }

    @Override
    public final void init() {

    }

    @Override
    public final void reset() {
        listeners.clear();
        stopButton.reset();
        toolbar.reset();
    }

}
