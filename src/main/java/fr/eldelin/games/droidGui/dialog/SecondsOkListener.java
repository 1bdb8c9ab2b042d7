/*
 * Reads the seconds-per-move field when OK is pressed and passes the result, in milliseconds, to
 * the controller's selectUpTime. An empty or too small entry only shows a toast.
 */
package fr.eldelin.games.droidGui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.util.ToastUtils;

/**
 * Bouton positif : applique le temps par coup saisi, au moins une seconde.
 */
public final class SecondsOkListener implements DialogInterface.OnClickListener {
    final TimeIsUpDialog dialog;
    final SecondsByMoveFields fields;
    final Activity activity;

    public SecondsOkListener(final TimeIsUpDialog dialog, final SecondsByMoveFields fields,
                             final Activity activity) {
        this.dialog = dialog;
        this.fields = fields;
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        try {
            // With a minimum of 1, typing 30 gives 30000 ms, while 0, a negative number or
            // non-digits raise InvalidValueException.
            final long ms = TimeInput.readSeconds(this.fields.secondsField, 1);
            this.dialog.controller.selectUpTime(ms);
        } catch (final TimeInput.InvalidValueException e) {
            ToastUtils.showShort(this.activity, R.string.at_least_one_second);
        } catch (final TimeInput.MissingValueException e) {
            ToastUtils.showShort(this.activity, R.string.missing_seconds);
        }
    }
}
