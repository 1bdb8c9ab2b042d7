/*
 * Lets the user import games into the library, either by scanning storage for PDN files or by
 * opening the file named in the launching intent. A LoadController made in onInitialLoad owns the
 * dialogs and the running task. Both import routes go through handleLoadRequest, which checks the
 * storage permission first. On a configuration change, onRetainNonConfigurationInstance detaches
 * the task and hands it to the next instance through RetainedState. Every game parsed by the
 * import task is written to the game database here.
 */
package fr.eldelin.games.drcheckers.load;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import fr.eldelin.games.pgn.load.GameImporter;
import fr.eldelin.games.drcheckers.MainActivityFull;
import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.GameActivity;
import fr.eldelin.games.droidGui.library.GameLibraryActivity;
import fr.eldelin.games.droidGui.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Handles all the UI aspects of game file import.
 */
public class LoadActivityFull
extends GameLibraryActivity {

  /** @see #importGame() */
  private static final int FILE_IMPORT_DIALOG_ID = 14;
  /** @see #importFromIntent() */
  private static final int OPEN_FILE_DIALOG_ID = FILE_IMPORT_DIALOG_ID + 1;

  /**
   * Created in onInitialLoad and cleared in onDestroy; the callbacks below read it without a null
   * check.
   */
  LoadController loader;
  /** true if the configuration is changing (onDestroy vs onRetainNonConfigurationInstance). */
  boolean configChanging = false;

  // ==========================================================================
  // Android Activity overrides
  // ==========================================================================

  @Override
  public void onDestroy() {
    super.onDestroy();
    LoadController loader = this.loader;
    boolean isChanging = configChanging;
    // A task survives only a configuration change. On a real destroy it is cancelled, which also
    // detaches it. When configChanging is set, the next instance reattaches the task in
    // LoadController.bind.
    if (loader.task != null) {
      // if changing, job is transferred to another activity
      if (!isChanging) {
        loader.task.cancel();
      }
    }
    // Removes the task from the dialogs' cancel listeners, so cancelling one of these dialogs
    // later no longer reaches the task.
    loader.loadDialog.setOnCancelListener(null);
    loader.findDialog.setOnCancelListener(null);
    // Breaks the links between the controller, the task and this Activity once the Activity is
    // gone.
    loader.task = null;
    loader.activity = null;
    this.loader = null;
  }

  @Override
  public Dialog onCreateDialog(int id) {
    Dialog dialog;
    LoadController loader = this.loader;
    // The find and load dialogs are built once by LoadController and returned as they are. The
    // file list dialog is built anew from the adapter. Ids 14 and 15 fall through to the
    // permission rationale dialog below.
    switch(id) {
    case R.id.dialog_find_pdn:
      dialog = loader.findDialog;
      break;
    case R.id.dialog_load_pdn:
      dialog = loader.loadDialog;
      break;
    case R.id.dialog_select_pdn_id:
      // The list gets the default entry first, then one entry per scanned file. So position 0 is
      // the bundled default and position n maps to pdnFiles[n-1].
      loader.refreshFileList();
      AlertDialog.Builder builder = new AlertDialog.Builder(loader.activity);
      builder.setTitle(R.string.pdn_file_list_title)
      .setAdapter(loader.fileAdapter, new CustomSelectionListener(loader));
      dialog = builder.create();
      break;
    case R.id.dialog_no_pdn_id:
      // Same dialog as for storage unavailable, but with the message for an empty scan.
      dialog = loader.createNoPdnDialog(R.string.no_pdn_found_msg);
      break;
    case R.id.dialog_no_saved_games:
      dialog = loader.createNoPdnDialog(R.string.unavailable_filesystem_no_pdn_found);
      break;
    default:
      dialog = null;
      break;
    }
    if (dialog != null) {
      return dialog;
    } else if (OPEN_FILE_DIALOG_ID == id || id == FILE_IMPORT_DIALOG_ID) {
      // Shown by handleLoadRequest when a rationale is due. OK requests the permission with this
      // dialog id as the request code, so onRequestPermissionsResult resumes the same request.
      return new AlertDialog.Builder(this)
      .setMessage(R.string.readPermissionExplanation)
      .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          requestStoragePermission(id);
        }
      }).create();
    }
    return super.onCreateDialog(id);
  }

  @Override
  public void onPrepareDialog(int id, Dialog dialog) {
    // Runs each time a managed dialog is shown again. It resets the progress bars and rebuilds the
    // file list, because pdnFiles may have changed since the dialog was created.
    boolean handled = true;
    switch (id) {
    case R.id.dialog_find_pdn:
      ProgressDialog d = loader.findDialog;
      d.setProgress(0);
      break;
    case R.id.dialog_load_pdn:
      d = loader.loadDialog;
      d.setProgress(0);
      break;
    case R.id.dialog_select_pdn_id:
      loader.refreshFileList();
      break;
    default:
      handled = false;
      break;
    }
    if (!handled) {
      super.onPrepareDialog(id, dialog);
    }
  }

  /**
   * Requests the storage permission, using the given id as request code.
   */
  private void requestStoragePermission(int permissionId) {
    /* onRequestPermissionsResult receives the result of
     * {@link ActivityCompat#requestPermissions}.
     */
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // The id is also the request code: 14 resumes a storage scan, 15 opens the intent's data.
    ActivityCompat.requestPermissions(this, permissions, permissionId);
  }

  // ==========================================================================
  // UI event handlers
  // ==========================================================================

  /** Imports the file picked in the file list dialog. */
  private static class CustomSelectionListener implements DialogInterface.OnClickListener {
    /**
     * Holds the controller that was current when the dialog was built.
     */
    private final LoadController controller;
    CustomSelectionListener(LoadController controller) {
      this.controller = controller;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
      LoadController lc = this.controller;
      try {
        InputStream is;
        // Position 0 opens the bundled raw resource. Any other position is offset by the default
        // entry; for example, which = 3 opens pdnFiles[2].
        if (which == 0) { // default game
          is = lc.activity.getResources().openRawResource(R.raw.best_games);
          ToastUtils.showShort(lc.activity, R.string.loading_default_pdn_filename);
        } else {
          File pgn = lc.pdnFiles[which - 1];
          is = new FileInputStream(pgn);
          Toast.makeText(lc.activity, pgn.getName(), Toast.LENGTH_SHORT).show();
        }
        // startImportTask cancels any running task first. Any exception while opening the file or
        // starting the task becomes a toast.
        lc.startImportTask(is);
      } catch (Exception e) {
        ToastUtils.showShort(lc.activity, R.string.import_impossible);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the first grant is checked because one permission is requested. An empty or denied
    // result does nothing.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      switch (requestCode) {
      case OPEN_FILE_DIALOG_ID:
        importFromIntent(); break;
      case FILE_IMPORT_DIALOG_ID:
        loader.startFindTask(); break; 
      }
    }
  }

  /**
   * Attempts to import an external PDN file, if the Activity intent was setup
   * accordingly.
   */
  private void importFromIntent() {
    Intent intent = getIntent();
    String scheme = intent.getScheme();
    // Only file and content URIs are opened; other schemes are ignored without feedback.
    if (ContentResolver.SCHEME_FILE.equals(scheme)
        || ContentResolver.SCHEME_CONTENT.equals(scheme)) {
      InputStream is;
      try {
        is = getContentResolver().openInputStream(intent.getData());
        // The stream is read on the import task's worker thread.
        loader.startImportTask(is);
      } catch (FileNotFoundException e) {
        ToastUtils.showShort(this, R.string.import_impossible);
      }
    }
  }

  /**
   * If the permission is already granted, the request runs at once. If Android asks for a
   * rationale, the dialog with this id explains it first. Otherwise the permission is requested
   * directly.
   */
  private void handleLoadRequest(int requestId) {
    int permissionCheck = ContextCompat.checkSelfPermission(
        this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
      // permission already granted
      if(requestId == OPEN_FILE_DIALOG_ID) {
        importFromIntent();
      } else if (requestId == FILE_IMPORT_DIALOG_ID) {
        loader.startFindTask();
      }
    } else if (ActivityCompat.shouldShowRequestPermissionRationale(
        this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      showDialog(requestId);
    } else {
      requestStoragePermission(requestId);
    }
  }

  // ==========================================================================
  // Import events
  // ==========================================================================

  /** Asks to the loader to load pending initial state. */
  @Override public final void onInitialLoad(boolean fresh) {
    // Each Activity instance gets its own controller because its dialogs belong to this Activity.
    // bind takes over the previous instance's file list and task and reattaches the task.
    loader = new LoadController(LoadActivityFull.this);
    loader.bind((RetainedState) getLastNonConfigurationInstance());
    Intent intent = getIntent();
    // The intent action is handled only when fresh is true.
    if (fresh) {
      String action = intent.getAction();
      // The custom action starts a storage scan; ACTION_VIEW imports the intent's data.
      if ("fr.eldelin.games.drcheckers.import_pdn".equals(action)) { // import pdn
        handleLoadRequest(FILE_IMPORT_DIALOG_ID);
      } else if (Intent.ACTION_VIEW.equals(action)) {
        handleLoadRequest(OPEN_FILE_DIALOG_ID);
      }
    }
  }

  @Override public final void importGame() {
    handleLoadRequest(FILE_IMPORT_DIALOG_ID);
  }

  /** Enable executing UI code on import event. */
  final void onImportProgress(GameImporter.ImportedGame game) {
    // Reached on the UI thread through ImportPdnTask.onProgressUpdate for each parsed game, so
    // games are stored one by one. The cursor is refreshed only when the import finishes.
    gameDatabase.insertGame(game.game, game.boardState);
  }

  /** Returns the Activity class used to play a game. */
  @Override public final Class<? extends GameActivity> getPlayActivityClass() {
    return MainActivityFull.class;
  }

  // ==========================================================================
  // Activity lifecycle impl
  // ==========================================================================

  @Override public Object onRetainNonConfigurationInstance() {
    // Set before this instance is destroyed, so onDestroy keeps the task running.
    this.configChanging = true;
    LoadController loader = this.loader;
    if (loader.task != null) {
      // While detached, the task drops its progress and results until the next instance's bind
      // calls setHandler.
      loader.task.detach();
    }
    // Keeping pdnFiles spares a new scan before the file list can be shown again.
    return new RetainedState(loader.pdnFiles, loader.task);
  }
}
