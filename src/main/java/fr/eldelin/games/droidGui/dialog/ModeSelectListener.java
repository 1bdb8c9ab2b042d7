package fr.eldelin.games.droidGui.dialog;

import android.content.DialogInterface;

import fr.eldelin.games.playmodel.DepthModel;

/**
 * Applique le niveau de profondeur correspondant à l'élément choisi dans la liste.
 */
public final class ModeSelectListener implements DialogInterface.OnClickListener {
    final TimeIsUpDialog dialog;

    public ModeSelectListener(final TimeIsUpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // which is the position of the chosen item in the list. It is turned into a depth level by
        // index.
        this.dialog.controller.select(
                new DepthModel(DepthModel.DepthLevel.fromIndex(which).value));
    }
}
