/*
 * Represents an on/off state as the enabled state of an ImageView. The flag updates at once and is
 * volatile, so isOn sees it from any thread, while the image change is posted to the UI thread.
 */
package fr.eldelin.games.droidGui.view.widget;

import android.app.Activity;
import android.widget.ImageView;

import fr.eldelin.games.droidGui.UiThread;
import fr.eldelin.games.view.control.ToggleControl;

public final class ToggleImageView implements ToggleControl {

    final ImageView image;
    volatile boolean enabled = false;

    public ToggleImageView(Activity activity, int resource) {
        image = (ImageView) activity.findViewById(resource);
        // Every toggle starts off.
        setOn(false);
    }

    @Override
    public final boolean isOn() {
        return enabled;
    }

    @Override
    public final void init() {
    }

    @Override
    public final void setOn(final boolean b) {
        enabled = b;
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                image.setEnabled(b);
            }
        });
    }

    @Override
    public void reset() {
    }
}
