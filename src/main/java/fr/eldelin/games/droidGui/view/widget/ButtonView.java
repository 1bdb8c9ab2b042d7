/*
 * Adapts an Android ImageButton to the Button2 interface. Enabling is posted to the UI thread, and
 * a Callback is attached as the button's click listener so that each click fires it.
 */
package fr.eldelin.games.droidGui.view.widget;

import android.view.View;
import android.widget.ImageButton;

import fr.eldelin.games.droidGui.UiThread;
import fr.eldelin.games.view.control.Button2;
import fr.eldelin.games.view.control.Callback;

public final class ButtonView implements Button2 {

    final ImageButton button;

    public ButtonView(ImageButton button) {
        this.button = button;
    }

    @Override
    public final void init() {
    }

    @Override
    public final void reset() {
        // Clearing the click listener detaches any Callback set earlier, so clicks after reset do
        // nothing.
        button.setOnClickListener(null);
    }

    @Override
    public final void setEnabled(final boolean enable) {
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                button.setEnabled(enable);
            }
        });
    }

    @Override
    public final void setCallback(final Callback callback) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                callback.fire();
            }
        };
        // A View keeps only one click listener, so a second call replaces the earlier callback.
        button.setOnClickListener(listener);
    }
}
