/*
 * Adapts the shared game activity for this app: it names the library and information activities,
 * builds the end-of-game, empty-library and menu dialogs, launches board setup with the current
 * position, and opens the store rating page. The menu dialog keeps its six buttons in fields and
 * wires each one to close the menu before acting. releaseResources later detaches those listeners
 * and clears the fields. Board setup and PDN import both launch for a result under request code
 * 123.
 */
package fr.eldelin.games.drcheckers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fr.eldelin.games.drcheckers.load.LoadActivityFull;
import fr.eldelin.games.drcheckers.setup.SetupActivity;
import fr.eldelin.games.droidGui.GameActivity;
import fr.eldelin.games.droidGui.InformationTabActivity;
import fr.eldelin.games.droidGui.library.GameLibraryActivity;
import fr.eldelin.games.droidGui.util.Intents;
import fr.eldelin.games.app.game.Game;
import fr.eldelin.games.pgn.load.FenWriter;

public class MainActivityFull extends GameActivity
{
	private Button	loadButton;
	private Button	saveButton;
	private Button	settingsButton;
	private Button	editBoardButton;
	private Button	informationButton;
	private Button	onlineButton;

	/**
	 * Retry shows the quick settings dialog; export closes this dialog and shows the save dialog, the
	 * same one the menu's save button opens; analyze closes it and switches to HISTORY mode.
	 */
	@Override
	public final Dialog createOutcomeDialog(final Outcome outcome)
	{
		// Inflated with no parent, so the layout's root layout parameters are not applied.
		final View messageLayout = getLayoutInflater().inflate(R.layout.endgame_layout, null);
		final TextView t = (TextView) messageLayout.findViewById(R.id.custom_message);
		// The outcome carries a string resource id for the title text.
		t.setText(outcome.titleRes);
		return new AlertDialog.Builder(this).setCancelable(true).setView(messageLayout)
				.setPositiveButton(R.string.tryagain, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(final DialogInterface dialog, final int id)
					{
						showDialog(DIALOG_QUICK_SETTINGS);
					}
				}).setNeutralButton(R.string.exportGameOnEndGame, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(final DialogInterface dialog, final int id)
					{
						// Cancels the outcome dialog first so the save dialog replaces it rather
						// than stacking on top.
						dialog.cancel();
						showDialog(DIALOG_SAVE_DIALOG);
					}
				}).setNegativeButton(R.string.analyze_btn, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(final DialogInterface dialog, final int id)
					{
						dialog.cancel();
						// Calls the superclass setMode explicitly from inside the anonymous
						// listener.
						MainActivityFull.super.setMode(Game.Mode.HISTORY, true);
					}
				}).create();
	}

	@Override
	public final Class<? extends GameLibraryActivity> getLibraryActivityClass()
	{
		return LoadActivityFull.class;
	}

	@Override
	public final Class<? extends InformationTabActivity> getInformationActivityClass()
	{
		return InformationActivityFull.class;
	}

	/**
	 * Passes the current position as FEN text and the board orientation; request code 123 is also
	 * used by the PDN import launch in createEmptyLibraryDialog.
	 */
	protected final void openSetup()
	{
		final Intent intent = new Intent(this, SetupActivity.class);
		// Serializes the current board state as FEN text so the setup screen starts from this
		// position.
		intent.putExtra("fr.eldelin.games.drcheckers.fen_content", FenWriter.write(game.currentBoardState()));
		// The orientation flag is taken from a fresh snapshot's isStarting value.
		intent.putExtra("fr.eldelin.games.drcheckers.board_reverse", game.createSnapshot().isStarting);
		startActivityForResult(intent, 123);
	}

	@Override
	public final Dialog createEmptyLibraryDialog()
	{
		final View messageLayout = getLayoutInflater().inflate(R.layout.drcheckers_message_layout, null);
		((TextView) messageLayout.findViewById(R.id.message)).setText(R.string.no_game_in_library_full);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(messageLayout).setTitle(R.string.emptyLibraryTitle).setCancelable(true)
				.setPositiveButton(R.string.pdn_import_btn, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(final DialogInterface dialog, final int id)
					{
						dialog.cancel();
						final Intent i = new Intent(MainActivityFull.this, LoadActivityFull.class);
						i.setAction("fr.eldelin.games.drcheckers.import_pdn");
						// Sets the import_pdn action on the intent and uses the same request code
						// 123 as openSetup.
						startActivityForResult(i, 123);
					}
				}).setNeutralButton(android.R.string.cancel, null);
		return builder.create();
	}

	@Override
	public final void openRatingPage()
	{
		// The market URI points at this app's package on the store.
		Intents.openUrl(this, "market://details?id=fr.eldelin.games.drcheckers");
	}

	@Override
	public final void releaseResources()
	{
		// All six fields are assigned together in createMenuDialog, so loadButton stands for the
		// rest. Before the menu is built they are all null and nothing is done.
		if (loadButton != null)
		{
			// Clearing the listeners drops the anonymous classes that hold references to this
			// activity and to the menu dialog.
			loadButton.setOnClickListener(null);
			saveButton.setOnClickListener(null);
			settingsButton.setOnClickListener(null);
			editBoardButton.setOnClickListener(null);
			informationButton.setOnClickListener(null);
			onlineButton.setOnClickListener(null);

			loadButton = null;
			saveButton = null;
			settingsButton = null;
			editBoardButton = null;
			informationButton = null;
			onlineButton = null;
		}
	}

	@Override
	public final Dialog createMenuDialog()
	{
		final View layout = getLayoutInflater().inflate(R.layout.dialog_menu, null);
		// A plain Dialog with a borderless theme hosts the custom menu layout instead of an
		// AlertDialog.
		final Dialog dialog = new Dialog(this, R.style.ThemeDialogBorderLess);
		dialog.setCancelable(true);
		dialog.setContentView(layout);

		// These assignments are what releaseResources later undoes, so each button added here must
		// also be cleared there.
		loadButton = (Button) layout.findViewById(R.id.load);
		saveButton = (Button) layout.findViewById(R.id.save);
		settingsButton = (Button) layout.findViewById(R.id.settings);
		editBoardButton = (Button) layout.findViewById(R.id.edit_board);
		informationButton = (Button) layout.findViewById(R.id.information);
		onlineButton = (Button) layout.findViewById(R.id.online);

		loadButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// Every menu action cancels the menu before opening the next screen or dialog.
				dialog.cancel();
				openLibrary();
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				dialog.cancel();
				// Without a library the menu just closes and no save dialog appears.
				if (library != null)
				{
					showDialog(DIALOG_SAVE_DIALOG);
				}
			}
		});

		settingsButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				dialog.cancel();
				startActivity(new Intent(MainActivityFull.this, EditPreferences.class));
			}
		});

		editBoardButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				dialog.cancel();
				openSetup();
			}
		});

		informationButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				dialog.cancel();
				openInformation();
			}
		});

		onlineButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				dialog.cancel();
				showDialog(DIALOG_PLAY_ONLINE);
			}
		});
		return dialog;
	}

	@Override
	public final String getFileProviderAuthority()
	{
		// Returns this app's package name as the file provider authority.
		return "fr.eldelin.games.drcheckers";
	}
}
