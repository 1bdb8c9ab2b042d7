/*
 * Builds the game's AlertDialogs: the time-is-up prompt, the training-level list, and the
 * seconds-per-move and Fischer clock forms. Every dialog works with the one PlayModelSettings
 * given to the constructor, and the list and form listeners receive this object and reach the
 * settings through its controller field. Each form inflates a layout and wraps its fields in a
 * helper that pre-fills them from the current settings. The same helper then goes to the OK
 * listener, so the listener reads what the user edited. Each method only creates its dialog, so
 * showing it is up to the caller.
 */
package fr.eldelin.games.droidGui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import fr.eldelin.games.gameplay.GameBoard;
import fr.eldelin.games.gameplay.ModelThread;
import fr.eldelin.games.gameplay.ScheduleTimeoutTask;
import fr.eldelin.games.playmodel.PlayModelSettings;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.GameActivity;

public final class TimeIsUpDialog {

    /**
     * Shared with ModeSelectListener, SecondsOkListener and FischerOkListener, which reach it as
     * dialog.controller.
     */
    public final PlayModelSettings controller;

    public TimeIsUpDialog(final PlayModelSettings co) {
       this.controller = co;
    }

    /**
     * Crée le dialogue non annulable de fin de temps : le bouton négatif relance une partie,
     * le bouton positif planifie une tâche pour la couleur opposée.
     */
    public final Dialog createTimeIsUpDialog(final GameActivity activity,
                                                    final GameBoard board,
                                                    final GameActivity.Outcome outcome,
                                                    final Color2 color) {
        // Inflated without a parent, because AlertDialog.Builder.setView attaches the view itself.
        final View layout = activity.getLayoutInflater().inflate(
                R.layout.time_is_up_layout, null);
        final TextView message = (TextView) layout.findViewById(R.id.timeIsUpTitle);
        message.setText(outcome.titleRes);
        final TextView message2 = (TextView) layout.findViewById(R.id.timeIsUpMessage);
        message2.setText(outcome.messageRes);
        // Not cancelable, so neither back nor an outside touch can close it, and the user has to
        // press one of the two buttons.
        return new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setView(layout)
                .setNegativeButton(R.string.new_game, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface arg0, final int arg1) {
                        activity.restartGame();
                    }
                })
                .setPositiveButton(R.string.addOneMinute,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface arg0, final int arg1) {
                                // The positive button does not restart the game. It queues a
                                // ScheduleTimeoutTask on the board's ModelThread for the colour
                                // opposite to the one given. The task is wrapped in a PostTask
                                // bound to that same thread instance.
                                final Color2 opponent = color.opposite();
                                final ModelThread modelThread = board.controller;
                                final ScheduleTimeoutTask task =
                                        new ScheduleTimeoutTask(modelThread, opponent);
                                modelThread.enqueue(modelThread.new PostTask(task));
                            }
                        }).create();
    }

    /**
     * The list of training levels, one per DepthLevel.
     */
    public final Dialog showTrainingDialog(final Activity activity) {
        // ModeSelectListener turns the clicked list position into DepthLevel.fromIndex(which), so
        // the entries of R.array.training_levels must stay in the same order as those indices.
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.game_modes)
                .setItems(R.array.training_levels, new ModeSelectListener(this))
                .create();
    }

    public final Dialog showSecondsByMovesDialog(final Activity activity) {
        final View layout = activity.getLayoutInflater().inflate(
                R.layout.seconds_by_move_layout, null);
        // Created before the builder, so the field already holds the current per-move time when
        // the dialog opens. The same object is handed to SecondsOkListener.
        final SecondsByMoveFields fields = new SecondsByMoveFields(layout, controller);
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.seconds_by_move_label)
                .setView(layout)
                .setPositiveButton(android.R.string.ok,
                        new SecondsOkListener(this, fields, activity))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public final Dialog showFischerTimeDialog(final Activity activity) {
        final View layout = activity.getLayoutInflater().inflate(
                R.layout.fischer_layout, null);
        // Follows the per-move form: the fields start from the current FischerModel and
        // FischerOkListener reads them back on OK. The cancel button has no listener and only
        // closes the dialog.
        final FischerTimeFields fields = new FischerTimeFields(layout, controller);
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.fischer_clock)
                .setView(layout)
                .setPositiveButton(android.R.string.ok,
                        new FischerOkListener(this, fields, activity))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
