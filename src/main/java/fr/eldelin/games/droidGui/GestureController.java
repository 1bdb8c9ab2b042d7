/*
 * Loads a gesture library from a raw resource, listens on the activity's gesture overlay and maps
 * recognised gestures to navigation commands. Only UNDO and REDO reach controller.navigation;
 * REVERSE is recognised by name but not acted on. reset removes the listener and drops every
 * reference, after which the overlay no longer calls back.
 */
package fr.eldelin.games.droidGui;

import android.app.Activity;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;

import fr.eldelin.games.gameplay.NavigationButton;
import fr.eldelin.games.event.dispatch.GameListenerHub;
import fr.eldelin.games.drcheckers.R;

import java.util.List;

/**
 * Turns drawn gestures into UNDO and REDO navigation events, sent to controller.navigation.
 */
public final class GestureController implements GestureOverlayView.OnGesturePerformedListener {

    GameListenerHub controller;
    GestureLibrary gestureLibrary;
    GestureOverlayView overlay;

    GestureController(Activity activity, GameListenerHub controller) {
        gestureLibrary = GestureLibraries.fromRawResource(activity, R.raw.gestures);

        this.controller = controller;

        // If the library cannot load, the activity is asked to finish, but construction still goes
        // on and the overlay listener is still added.
        if (!gestureLibrary.load()) {
            activity.finish();
        }
        GestureOverlayView gestures = findGestureOverlay(activity);
        gestures.addOnGesturePerformedListener(this);
        overlay = gestures;
    }

    /**
     * Stops listening to the overlay and lets go of the hub and the library.
     */
    void reset() {
        overlay.removeOnGesturePerformedListener(this);
        overlay = null;
        controller = null;
        gestureLibrary = null;
    }

    static GestureOverlayView findGestureOverlay(Activity activity) {
        return (GestureOverlayView) activity.findViewById(R.id.gestures);
    }

    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        List<Prediction> predictions = gestureLibrary.recognize(gesture);

        if (!predictions.isEmpty()) {
            // Only the first prediction in the list is considered.
            Prediction prediction = predictions.get(0);

            // Example: a match named Undo with score 2.5 sends NavigationButton.UNDO, while the
            // same match scoring 0.8 is ignored.
            if (prediction.score > 1.0) {
                GestureCommand command = GestureCommand.fromPrediction(prediction);
                if (command != null) {
                    switch (command) {
                        case UNDO:
                            controller.navigation.handle(NavigationButton.UNDO);
                            break;
                        case REDO:
                            controller.navigation.handle(NavigationButton.REDO);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Each constant's label must equal a gesture name in the raw library for fromPrediction to
     * find it.
     */
    public enum GestureCommand {

        UNDO("Undo"),
        REDO("Redo"),
        REVERSE("Reverse");
        final String label;

        GestureCommand(String label) {
            this.label = label;
        }

        /**
         * Matches the prediction name case-sensitively and returns null when no label matches, a
         * result that onGesturePerformed ignores.
         */
        public static GestureCommand fromPrediction(Prediction prediction) {
            for (GestureCommand c : GestureCommand.values()) {
                if (c.label.equals(prediction.name)) {
                    return c;
                }
            }
            return null;
        }
    }
}
