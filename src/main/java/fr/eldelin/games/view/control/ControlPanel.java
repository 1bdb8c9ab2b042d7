/*
 * Builds the five navigation buttons from a factory and relays each button's callback to every
 * registered turn listener as the matching NavigationButton value. The buttons map ties each
 * NavigationButton to its button, so applyTurn can enable or disable one by value, and begin
 * disables all five. Listeners are added through addTurnListener and are dropped by reset, which
 * also resets each button.
 */
package fr.eldelin.games.view.control;

import fr.eldelin.games.board.GameSession;
import fr.eldelin.games.board.TurnListener;
import fr.eldelin.games.gameplay.NavigationButton;
import fr.eldelin.games.view.control.ControlFactory.ControlKind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * This class concerns the navigation buttons panel view.
 * 
 *
 */
public final class ControlPanel implements GameSession {

    /**
     * Holds exactly the five keys put in the constructor; applyTurn with any other key finds null
     * here and throws NullPointerException.
     */
    final Map<NavigationButton, Button2> buttons = new HashMap<>();

    final Collection<TurnListener> listeners = new ArrayList<>();

    public ControlPanel(final ControlFactory factory) {
        final Button2 undo = factory.createButton(ControlKind.UNDO);
        final Button2 redo = factory.createButton(ControlKind.REDO);
        final Button2 watch = factory.createButton(ControlKind.WATCH);
        final Button2 rewind = factory.createButton(ControlKind.REWIND);
        final Button2 fastfwd = factory.createButton(ControlKind.FAST_FORWARD);
        undo.setCallback(new Callback() {
            @Override
            public void fire() {
                dispatch(NavigationButton.UNDO);
            }
        });
        redo.setCallback(new Callback() {
            @Override
            public void fire() {
                dispatch(NavigationButton.REDO);
            }
        });
        watch.setCallback(new Callback() {
            @Override
            public void fire() {
                dispatch(NavigationButton.WATCH);
            }
        });
        rewind.setCallback(new Callback() {
            @Override
            public void fire() {
                dispatch(NavigationButton.REWIND);
            }
        });
        fastfwd.setCallback(new Callback() {
            @Override
            public void fire() {
                dispatch(NavigationButton.FAST_FORWARD);
            }
        });
        buttons.put(NavigationButton.UNDO, undo);
        buttons.put(NavigationButton.REDO, redo);
        buttons.put(NavigationButton.WATCH, watch);
        buttons.put(NavigationButton.REWIND, rewind);
        buttons.put(NavigationButton.FAST_FORWARD, fastfwd);
        // Runs after the map is filled, so every button starts disabled.
        begin();
    }

    @Override
    public final void begin() {
        for (NavigationButton type : buttons.keySet()) {
            applyTurn(type, false);
        }
    }

    @Override
    public final void addTurnListener(TurnListener listener) {
        listeners.add(listener);
    }

    @Override
    public final void applyTurn(NavigationButton type, boolean activated) {
        buttons.get(type).setEnabled(activated);
    }

    /**
     * Called from the button callbacks; listeners are notified in the order they were added, and
     * each receives the same value.
     */
    protected final void dispatch(NavigationButton type) {
        for (TurnListener listener : listeners) {
            listener.handle(type);
        }
    }

    @Override
    public final void init() {}

    @Override
    public final void reset() {
        for (Button2 btn : buttons.values()) {
            btn.reset();
        }
        // After reset no listener is left, so presses reach nobody until addTurnListener is called
        // again, while the buttons and their callbacks stay in the map.
        listeners.clear();
    }

}
