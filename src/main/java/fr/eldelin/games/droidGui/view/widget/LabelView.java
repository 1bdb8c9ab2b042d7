/*
 * Displays a string in a TextView, keeping the latest text in a field and posting the visible
 * change to the UI thread so that callers on any thread may set it.
 */
package fr.eldelin.games.droidGui.view.widget;

import android.app.Activity;
import android.widget.TextView;

import fr.eldelin.games.droidGui.UiThread;
import fr.eldelin.games.view.control.TextControl;

public final class LabelView implements TextControl {

    final TextView label;
    private String text = "";

    public LabelView(Activity activity, int resource) {
        label = (TextView) activity.findViewById(resource);
    }

    @Override
    public final void init() {
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void setText(final String text) {
        this.text = text;
        UiThread.post(new Runnable() {
            @Override
            public 
			final void run() {
                label.setText(text);
            }
        });
    }
}
