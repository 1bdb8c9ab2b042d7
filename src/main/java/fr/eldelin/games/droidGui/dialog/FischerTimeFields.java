/*
 * Looks up the minutes and seconds fields in the inflated Fischer layout and fills them from the
 * controller's current FischerModel. FischerOkListener later reads these same two fields.
 */
package fr.eldelin.games.droidGui.dialog;

import android.view.View;
import android.widget.EditText;

import fr.eldelin.games.playmodel.FischerModel;
import fr.eldelin.games.playmodel.PlayModelSettings;
import fr.eldelin.games.drcheckers.R;

/**
 * Les deux champs (minutes, secondes) du dialogue Fischer, pré-remplis avec les réglages actuels.
 */
public final class FischerTimeFields {
    final EditText minutesField;
    final EditText secondsField;

    public FischerTimeFields(final View view, final PlayModelSettings controller) {
        this.minutesField = (EditText) view.findViewById(R.id.fischer_min);
        this.secondsField = (EditText) view.findViewById(R.id.fischer_sec);
        final FischerModel model = controller.getFischerModel();
        // Integer division drops the remainder: 90000 ms shows as 1 minute, and a 1500 ms bonus
        // shows as 1 second.
        final int minutes = (int) (model.initTime / 60_000L);
        final int seconds = (int) (model.bonusTimeMs / 1000L);
        TimeInput.showNumber(this.minutesField, minutes);
        TimeInput.showNumber(this.secondsField, seconds);
    }
}
