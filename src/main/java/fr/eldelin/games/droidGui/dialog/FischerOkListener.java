/*
 * Turns the Fischer dialog's two text fields into a time control when its positive button is
 * pressed. Both values come from TimeInput.readSeconds, which returns milliseconds. A valid pair
 * goes to the owning TimeIsUpDialog's controller through selectFischer, while a bad field ends the
 * click with a short toast and changes nothing.
 */
package fr.eldelin.games.droidGui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.util.ToastUtils;

/**
 * Bouton positif : lit les minutes (au moins 1) puis les secondes (au moins 0) et applique le
 * mode Fischer. Les minutes sont validées d'abord ; un champ vide ou invalide affiche le message
 * correspondant.
 */
public final class FischerOkListener implements DialogInterface.OnClickListener {
    final TimeIsUpDialog dialog;
    final FischerTimeFields fields;
    final Activity activity;

    public FischerOkListener(final TimeIsUpDialog dialog, final FischerTimeFields fields,
                             final Activity activity) {
        this.dialog = dialog;
        this.fields = fields;
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final long initTimeMs;
        try {
            // readSeconds already returns the typed value times 1000, so the extra * 60 turns
            // minutes into milliseconds: typing 5 gives 5 * 1000 * 60 = 300000. A value under 1, a
            // negative number or text that is not an int lands in the outer catch, and the seconds
            // field is then never read.
            initTimeMs = TimeInput.readSeconds(this.fields.minutesField, 1) * 60L;
            final long bonusTimeMs;
            try {
                bonusTimeMs = TimeInput.readSeconds(this.fields.secondsField, 0);
            } catch (final TimeInput.InvalidValueException e) {
                ToastUtils.showShort(this.activity, R.string.invalid_seconds);
                return;
            } catch (final TimeInput.MissingValueException e) {
                ToastUtils.showShort(this.activity, R.string.missing_seconds);
                return;
            }
            this.dialog.controller.selectFischer(initTimeMs, bonusTimeMs);
        } catch (final TimeInput.InvalidValueException e) {
            ToastUtils.showShort(this.activity, R.string.at_least_one_minute);
        } catch (final TimeInput.MissingValueException e) {
            ToastUtils.showShort(this.activity, R.string.missing_minutes);
        }
    }
}
