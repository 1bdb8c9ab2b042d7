/*
 * Lists the saved games of a GameStore in a ListView or, when the layout has none, a Gallery, next
 * to a board preview of the selected game. Picking a row stores its summary, highlights it through
 * CellBinder, draws its board and enables delete and export; clicking the board hands the game's
 * dcf to the play activity. The buttons and the long-press menu open numbered dialogs built in
 * onCreateDialog: 3 update/export, 4 date picker, 5 delete, 6 drop, 13 permission and 20 menu.
 * Delete and drop both end in clearSelection, which requeries the store. Subclasses supply the
 * import action and the play activity class.
 */
package fr.eldelin.games.droidGui.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import fr.eldelin.games.app.game.Game;
import fr.eldelin.games.app.game.MutableGameInfo;
import fr.eldelin.games.common.BoardNotation;
import fr.eldelin.games.view.control.Button2;
import fr.eldelin.games.view.control.Callback;
import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.view.style.RenderMode;
import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.GameActivity;
import fr.eldelin.games.droidGui.SaveGameForm;
import fr.eldelin.games.droidGui.SavedGame;
import fr.eldelin.games.droidGui.SettingsStore;
import fr.eldelin.games.droidGui.board.BoardView;
import fr.eldelin.games.droidGui.util.DialogUtils;
import fr.eldelin.games.droidGui.util.FileStorage;
import fr.eldelin.games.droidGui.util.ToastUtils;
import fr.eldelin.games.droidGui.view.widget.ButtonView;

/**Abstract game library activity.*/
public abstract class GameLibraryActivity extends Activity implements View.OnClickListener, SaveGameForm.ActivityHost {
	/**
	 * Paired by index for SimpleCursorAdapter, so "_id" fills R.id.infos, "date" fills R.id.date
	 * and "rate" fills R.id.rating; both arrays must keep the same length and order.
	 */
	static final String[] columnNames = {"_id", "event", "date", "white", "black", "rate"};
	static final int[] columnIds = new int[] {R.id.infos, R.id.Event, R.id.date, R.id.whitePlayer, R.id.blackPlayer, R.id.rating};
	/**
	 * Background of the row whose id matches selectedGame; every other row is painted white by
	 * CellBinder.
	 */
	static final int highlightColor = Color.parseColor("#BAD1FF");
	
	protected volatile GameStore gameDatabase;
	private Button2 importButton, deleteButton, dropButton, exportButton;
	volatile Gallery gallery;
	volatile ListView listView;//used instead of the gallery when the layout provides a list
	volatile SimpleCursorAdapter gameAdapter;
	/**
	 * Null means nothing is selected; the delete and export buttons and most dialogs depend on
	 * this.
	 */
	volatile GameStore.GameSummary selectedGame = null;
	/**
	 * Adapter position of selectedGame, set and cleared together with it and saved as "PositionId"
	 * across recreation.
	 */
	volatile Integer selectedPosition = null;
	volatile BoardView boardView;
	volatile SaveGameForm saveHelper = null;
	PieceStyle viewOptions;
	RenderMode notationOptions;

	class ItemClickListener implements AdapterView.OnItemClickListener {
		public final void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
			selectGame(parent, position);
		}
	}
	
	class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
		/**
		 * Moves the view's selection to the pressed item before opening menu dialog 20. Returning
		 * true consumes the long press, so the plain item click does not fire as well.
		 */
		public final boolean onItemLongClick(final AdapterView<?> parent, View view, int position, long id) {
			parent.setSelection(position);
			selectGame(parent, position);
			showDialog(20);//library menu
			return true;
		}
	}

	@Override
	public final Activity getActivity() {
		return this;
	}
	
	/**
	 * Sets selectedGame before notifyDataSetChanged, so CellBinder repaints the highlight against
	 * the new id. Then it decodes the summary's board string into the preview and enables the two
	 * buttons that need a selection.
	 */
	protected final void selectGame(AdapterView<?> parent, int position) {
		// Get the state of the selected item.
		final Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
		selectedGame = GameStore.toSummary(cursor);
		selectedPosition = position;
		gameAdapter.notifyDataSetChanged();
		boardView.setPieces(BoardNotation.decode(selectedGame.board));
		deleteButton.setEnabled(true);
		exportButton.setEnabled(true);
	}
	
	/**
	 * Hook run from onCreate once the list, board and buttons exist; fresh is true only when there
	 * is no saved state.
	 */
	protected void onInitialLoad(boolean fresh) {}
	
	protected abstract void importGame();
		
	/**Shows the write permission dialog*/ 
	@Override
	public final void showPermissionRationale() {
		// Dialog 13 is built only while a game is selected; otherwise onCreateDialog falls through
		// to the superclass.
		showDialog(13);
	}	
	
	public final class CellBinder implements SimpleCursorAdapter.ViewBinder {
		/**
		 * The switch keys on the cursor column index, not on the position in columnNames.
		 * Returning true means the view was filled here; false lets the adapter do its default
		 * text binding.
		 */
		public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			switch (columnIndex) {
			case 0:
				LinearLayout layout = (LinearLayout)view;
				// Both outcomes are set explicitly, so a reused row view never keeps the highlight
				// of an earlier row.
				layout.setBackgroundColor(selectedGame != null && cursor.getInt(0) == selectedGame.id ? highlightColor : Color.WHITE);
				return true;
			case 6:
				final RatingBar bar = (RatingBar)view;
				bar.setRating(cursor.getInt(columnIndex));
				return true;
			case 1:
				final TextView dateView = (TextView)view;
				// Uses GameStore's date formatting for column 1 instead of the raw cursor value.
				dateView.setText(GameStore.formatDate(cursor, 1));
				return true;				
			}
			return false;
		}
	}
	
	/**Create a simple cursor adapter for a 'gallery' or a 'listview'*/
	private SimpleCursorAdapter createAdapter(View parent) {		
		final Cursor cursor = gameDatabase.queryAll();		
		// The activity now manages this cursor's lifecycle until refreshCursor swaps it out.
		startManagingCursor(cursor);		
		final SimpleCursorAdapter adapter;
		if (parent instanceof Gallery) {
			adapter = new GalleryAdapter(getApplicationContext(), cursor, columnNames, columnIds);
		} else if (parent instanceof ListView){
			adapter = new SimpleCursorAdapter(getApplicationContext(), R.layout.load_row, cursor, columnNames, columnIds);
		} else {
			// Only the two view types chosen in onCreate are accepted.
			throw new IllegalArgumentException(parent + " is neither a Gallery or a ListView");
		}
		adapter.setViewBinder(new CellBinder());
		return adapter;
	}
	
	private Button2 createButton(final int id) {
		return new ButtonView((ImageButton)findViewById(id));
	}
	
	public final void refreshCursor() {
		// Keeps a reference to the old cursor before changeCursor replaces it, so the activity can
		// stop managing it. The new cursor is then put under management, so exactly one cursor is
		// managed at a time.
		final Cursor oldCursor = gameAdapter.getCursor();		 
		final Cursor newCursor = gameDatabase.queryAll();
		gameAdapter.changeCursor(newCursor);
		stopManagingCursor(oldCursor);
		startManagingCursor(newCursor);
	}
	
	protected abstract Class<? extends GameActivity> getPlayActivityClass();
	
	/**Play the board view by replaying the game in play activity*/
	@Override
	public void onClick(final View v) {
		// With no selection, a board click just closes the library and reports RESULT_CANCELED.
		if (selectedGame == null) {//just quit
			setResult(RESULT_CANCELED, null);
			finish();
			return;
		}		
		final Intent intent = new Intent(this, getPlayActivityClass());	
		intent.setAction("fr.eldelin.games.drcheckers.load_game_action");
		intent.putExtra("fr.eldelin.games.drcheckers.dcf_game", selectedGame.dcf);
		//Heuristic to know whether we should re-launch the play activity or simply return a result
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			startActivity(intent);
		} else {
			setResult(RESULT_OK, intent);
		}
		
		finish();
	}
	
	/**Called when the activity is first created.*/
	@Override
	protected void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
	    // Theme and notation settings come from default shared preferences; they feed the
	    // BoardView and, later, saveGame.
	    viewOptions = SettingsStore.loadTheme(PreferenceManager.getDefaultSharedPreferences(this), PieceStyle.DEFAULT);
	    notationOptions = SettingsStore.loadView(PreferenceManager.getDefaultSharedPreferences(this), RenderMode.DEFAULT);
				
		// The store must be open before createAdapter calls queryAll.
		gameDatabase = new GameStore();
		gameDatabase.open(getApplicationContext());
		setContentView(R.layout.load);
		
		// The layout decides the widget: when R.id.listGames exists the list is used, otherwise
		// the gallery is looked up. Both paths set the same adapter and listeners.
		listView = (ListView) findViewById(R.id.listGames);
		final AdapterView<?> adapterView; 		
		if (listView == null) {
			gallery = (Gallery) findViewById(R.id.galleryGames);
			gameAdapter = createAdapter(gallery);
			gallery.setAdapter(gameAdapter);
			gallery.setOnItemClickListener(new ItemClickListener());
			gallery.setOnItemLongClickListener(new ItemLongClickListener());
			adapterView = gallery;
		} else {
			gameAdapter = createAdapter(listView);
			listView.setAdapter(gameAdapter);
			listView.setOnItemClickListener(new ItemClickListener());
			listView.setOnItemLongClickListener(new ItemLongClickListener());
			adapterView = listView;
		}
		
		final Display display = getWindowManager().getDefaultDisplay();
		
		final ImageView view = (ImageView)findViewById(R.id.board);
		// The preview side is the smaller display dimension; for example, a 480x800 display gives
		// 480.
		boardView = new BoardView(view, getApplicationContext(), 
				Math.min(display.getWidth(), display.getHeight()), viewOptions, notationOptions);		
		
		boardView.imageView.setOnClickListener(this);

		importButton = createButton(R.id.import_pdn);
		dropButton = createButton(R.id.drop);
		exportButton = createButton(R.id.export);
		deleteButton = createButton(R.id.delete);
		// Stay disabled until selectGame runs.
		deleteButton.setEnabled(false); exportButton.setEnabled(false);
		importButton.setCallback(new Callback() {			
			@Override
			public final void fire() {
				importGame();
			}
		});

		deleteButton.setCallback(new Callback() {			
			@Override
			public final void fire() {
				showDialog(5);//delete confirmation
			}
		});

		exportButton.setCallback(new Callback() {			
			@Override
			public final void fire() {
				showDialog(3);//update/export dialog
			}
		});

		dropButton.setCallback(new Callback() {			
			@Override
			public final void fire() {
				showDialog(6);//drop library confirmation
			}
		});			

		// Called before the selection is restored, so the subclass sees the list in its unselected
		// state.
		onInitialLoad(icicle == null);
		
		if (icicle != null) {
			// Restores the saved position in the widget and replays selectGame, which redraws the
			// board and re-enables the buttons.
			if (icicle.containsKey("PositionId")) {
				final Integer id = icicle.getInt("PositionId");
				
				if (id != null) {
					adapterView.setSelection(id);
					selectGame(adapterView, id);
				}
			}
		} else if (!gameDatabase.isEmpty()) {
			// The help toast appears only on a fresh start with at least one stored game.
			ToastUtils.showLong(getApplicationContext(), R.string.helpLoad);
		}
	}
	
	/**
	 * Same row layout as the list, but each returned view also gets the background taken from the
	 * HelloGallery styled attributes.
	 */
	final class GalleryAdapter extends SimpleCursorAdapter {		
		final int itemBackground;
		
		GalleryAdapter(Context context, Cursor cursor, String[] columnsList, int[] texts) {
	        super(context, R.layout.load_row, cursor, columnsList, texts);
	        
	        final TypedArray galleryOptions = context.obtainStyledAttributes(R.styleable.HelloGallery);
			// Index 0 of the styleable; the fallback is 0 when the attribute is not set.
			itemBackground = galleryOptions.getResourceId(0, 0);
			// A TypedArray must be recycled after its values are read.
			galleryOptions.recycle();
		}
		
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			final View view = super.getView(position, convertView, parent);
			view.setBackgroundResource(itemBackground);
			return view;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Detaches listeners, clears the preview bitmap and renderer, and closes the database
		// helper. It then nulls the references so the destroyed activity no longer holds them.
		super.onDestroy();
		
		if (listView != null) {
			listView.setOnItemClickListener(null);
			listView.setOnLongClickListener(null);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		
		if (gallery != null) {
			gallery.setOnItemClickListener(null);
			gallery.setOnLongClickListener(null);
		}
		
		if (saveHelper != null) saveHelper.reset();
		saveHelper = null;
		
		boardView.renderer.reset();
		boardView.imageView.setOnClickListener(null);
		boardView.imageView.setImageBitmap(null);
		gameDatabase.helper.close();
		
		deleteButton.reset(); dropButton.reset(); exportButton.reset(); importButton.reset();
		boardView = null;
		deleteButton = dropButton = exportButton = importButton = null;
		gallery = null;
		listView = null;
		gameDatabase = null;
		viewOptions = null;				
	}
	
	/**{@inheritDoc}*/
	@Override
	protected Dialog onCreateDialog(final int id) {		
		// Dialogs 3, 4, 5, 13 and 20 need a selected game. Without one only dialog 6 can be built,
		// and any other id goes to the superclass.
		if (selectedGame != null) {
			if (id == 13) {//write permission
				return SaveGameForm.createWritePermissionDialog(this);
			}
			if (id == 20) {//library menu
				final String[] menuItems = getResources().getStringArray(R.array.gameLoadChoices);
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.libraryMenu).setItems(menuItems, new DialogInterface.OnClickListener() {
				    @Override
					public final void onClick(DialogInterface dialog, int which) {				           
				        // The indexes must match the order of R.array.gameLoadChoices: 0 import, 1
				        // update/export, 2 delete, 3 drop.
				        switch (which) {
				        case 0: importGame();
				        	break;
				        case 1: showDialog(3);
				        	return;
				        case 2: showDialog(5);
				        	return;
				        case 3: showDialog(6);
				        	break;
				        }
				    }
				});
				
				return builder.create(); 
			}
			
			switch (id) {
			case 3: {//update/export
				try {
					final LayoutInflater inflater = getLayoutInflater();
					
					// Loads the full game by id and keeps the form in saveHelper. Dialog 4,
					// onPrepareDialog, exportGame and the permission callback all use that same
					// form. Any failure is rethrown unchecked.
					final Game game = gameDatabase.loadGame(selectedGame.id);
					final View dialogView = inflater.inflate(R.layout.save_dialog_layout, null);
					saveHelper = new SaveGameForm(R.string.update, dialogView, SavedGame.fromRecord(game));
					final AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setView(dialogView);
					final Dialog dialog = builder.setTitle(R.string.updateExport).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						    @Override
							public final void onClick(DialogInterface dialog, int which) {
						        exportGame(false);
						    }
						}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						    @Override
							public final void onClick(DialogInterface dialog, int which) {
						        dialog.cancel();
						    }
						}).create();
					
					// The date button opens dialog 4, which works on this same saveHelper.
					saveHelper.dateButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public final void onClick(final View v) {
							showDialog(4);
						}
					});
					return dialog;	 
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			case 4:{//date picker
				return DialogUtils.createDatePicker(this, saveHelper);				
			}
			case 5: {//delete confirmation
				return DialogUtils.createConfirmDialog(this, R.string.confirmDeleteTitle, R.string.deleteMsg, new DialogInterface.OnClickListener() {
					public final void onClick(final DialogInterface dialog, final int which) {
						if (selectedGame != null) {
							// Removes only the row whose _id is the selected game's numeric id,
							// then requeries and clears the selection.
							gameDatabase.database.delete(GameStore.DATABASE_TABLE, "_id=" + selectedGame.id, null);
							clearSelection();
						}
					}
				});
			}
			}
		}
		
		if (id == 6) {//drop library confirmation
			return DialogUtils.createConfirmDialog(this, R.string.confirmDropLibraryTitle, R.string.dropMsg, new DialogInterface.OnClickListener() {
				public final void onClick(final DialogInterface dialog, final int which) {
					// A null where clause deletes every row of the table, so the whole library is
					// emptied.
					gameDatabase.database.delete(GameStore.DATABASE_TABLE, null, null);
					clearSelection();
				}
			});
		}
		
		return super.onCreateDialog(id);
	}
	
	private void clearSelection() {
		// Requeries first, so the list no longer shows deleted rows. The preview is then redrawn
		// and the selection and its buttons are cleared.
		refreshCursor();
		boardView.setPieces(boardView.squares);
		boardView.updateImage();
		selectedGame = null;
		selectedPosition = null;
		deleteButton.setEnabled(false); exportButton.setEnabled(false);
	}
	
	/**{@inheritDoc}*/
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Dialog 3 is created once and then reused, so each showing rebinds the form to the game
		// selected now. If loading fails, the form keeps its previous values.
		if (id == 3 && selectedGame != null) {
			try {
				final SavedGame savedGame = SavedGame.fromRecord(gameDatabase.loadGame(selectedGame.id));
				saveHelper.bindGame(savedGame);
			} catch (Exception ignore) {};
		}
		super.onPrepareDialog(id, dialog);
	}
	
	/**{@inheritDoc}*/
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request 111 is the write-storage request. The export is retried only when the first
		// result is a grant and the form still exists.
		if (requestCode == 111 && grantResults.length > 0) {//write external storage request
			final int result = grantResults[0];
			if (result == PackageManager.PERMISSION_GRANTED && saveHelper != null) {
				exportGame(true);				
			}
		}
	}
	
	/**
	 * Rebuilds the stored game from the form's fields plus the stored game's own clocks,
	 * orientation, move index and moves, in PLAY mode.
	 */
	private void exportGame(boolean displayTip) {
		try {
			final Game game = gameDatabase.loadGame(selectedGame.id);		
			final MutableGameInfo info = saveHelper.buildGame(game.position);
			// The form holds names, event, date and rate; the rest stays the game's own.
			info.whiteTime = game.whiteTime;
			info.blackTime = game.blackTime;
			info.reverse = game.reverse;
			info.moveIndex = game.moveIndex;
			final Game updatedGame = new Game(info, game.moves, Game.Mode.PLAY);
			
			//update the library just after the player changed the infos of that game
			if (saveHelper.librarySaveBox.isChecked() && !displayTip) {
				gameDatabase.updateGame(selectedGame.id, updatedGame);
				refreshCursor();
			}
			
			saveHelper.saveGame("fr.eldelin.games.drcheckers", displayTip, this, updatedGame, viewOptions, notationOptions, selectedGame.board);
		} catch (FileStorage.StorageUnavailableException e) {
			ToastUtils.showShort(getApplicationContext(), R.string.fileSystemUnavailable);
		} catch (SaveGameForm.MissingFileNameException e) {
			ToastUtils.showShort(this, R.string.fileNameIsEmpty);
		} catch (Exception e) {
			ToastUtils.showShort(getApplicationContext(), R.string.saveGameFailed);
		}			
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the position only while something is selected; onCreate reads it back under the
		// same key.
		if (selectedGame != null) {
			outState.putInt("PositionId", selectedPosition);
		}
	}
}
