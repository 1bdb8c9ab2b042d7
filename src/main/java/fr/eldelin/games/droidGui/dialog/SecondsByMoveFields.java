package fr.eldelin.games.droidGui.dialog;

import android.view.View;
import android.widget.EditText;

import fr.eldelin.games.playmodel.PlayModelSettings;
import fr.eldelin.games.drcheckers.R;

/**
 * {@code EditText} du dialogue secondes-par-coup, pré-rempli avec le temps actuel converti en
 * secondes.
 */
public final class SecondsByMoveFields {
    final EditText secondsField;

    public SecondsByMoveFields(final View view, final PlayModelSettings controller) {
        this.secondsField = (EditText) view.findViewById(R.id.seconds_by_move);
        // timeMs is cut down to whole seconds: 1500 ms shows as 1.
        TimeInput.showNumber(this.secondsField,
                (int) (controller.upTimeModel.timeLimit / 1000L));
    }
}
