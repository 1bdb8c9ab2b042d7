/*
 * Static helpers that build dialogs for an Activity: a builder themed with R.style.DC, a yes/no
 * confirmation, and a date picker that opens on today's date.
 */
package fr.eldelin.games.droidGui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.SaveGameForm;

import java.util.Calendar;

public abstract class DialogUtils {
	public static AlertDialog.Builder themedBuilder(Activity ctx) {
		ContextThemeWrapper ctw = new ContextThemeWrapper(ctx, R.style.DC);
		return new AlertDialog.Builder(ctw);
	}
	public static Dialog createConfirmDialog(final Activity activity, int title, int message,
			DialogInterface.OnClickListener onClickListener) {
		// Unlike themedBuilder, this builder uses the activity's own theme.
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);
		// Only the yes button gets the listener; no simply dismisses the dialog, and back does too
		// because the dialog is cancelable.
		alertDialogBuilder.setMessage(message)
		.setTitle(title)
		.setCancelable(true)
		.setPositiveButton(android.R.string.yes,onClickListener)
		.setNegativeButton(android.R.string.no, null);
		return alertDialogBuilder.create();
	}

	public static Dialog createDatePicker(Activity ctx, SaveGameForm saveGameForm) {
		// Calendar.MONTH is zero-based, and so is the month that DatePickerDialog expects, so the
		// value is passed on without adjustment.
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		return new DatePickerDialog(ctx,
				saveGameForm, year, month, day);
	}
}
