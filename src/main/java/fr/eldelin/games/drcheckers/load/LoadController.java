package fr.eldelin.games.drcheckers.load;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.lifecycle.Lifecycle;
import fr.eldelin.games.droidGui.lifecycle.TaskResult;
import fr.eldelin.games.droidGui.util.StringUtils;
import fr.eldelin.games.droidGui.util.ToastUtils;

import java.io.File;
import java.io.InputStream;

/**
 * This class is an helper which holds a reference to the current {@link LoadActivityFull},
 * its import dialogs and the running asynchronous task.
 */
final class LoadController {
  /**
   * Both progress dialogs are built once per controller and reused for every task. Only the load
   * dialog uses the spinner style.
   */
  LoadController(LoadActivityFull activity) {
    this.activity = activity;
    this.fileAdapter = new ArrayAdapter<String>(
        activity.getApplicationContext(), android.R.layout.select_dialog_item);
    ProgressDialog dialog = createProgressDialog();
    dialog.setTitle(R.string.find_pdn_title);
    dialog.setMessage(StringUtils.getString(this.activity, R.string.find_pdn_msg));
    this.findDialog = dialog;
    dialog = createProgressDialog();
    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    dialog.setTitle(R.string.pdn_loading_title);
    dialog.setMessage(StringUtils.getString(this.activity, R.string.pdn_loading_msg));
    this.loadDialog = dialog;
  }

  // volatile on purpose
  volatile File[] pdnFiles = null;
  /**
   * Holds at most one task, because each start method cancels the current one first. A retained
   * task is restored here through bind.
   */
  volatile Lifecycle<LoadController> task = null;

  // The Activity this controller works for; cleared in onDestroy
  LoadActivityFull activity;

  // non-volatile - only interact from the Activity's UI thread.
  ProgressDialog findDialog = null;

  // non-volatile - only interact from the Activity's UI thread.
  ArrayAdapter<String> fileAdapter;

  ProgressDialog loadDialog = null;

  /**
   * cancel also detaches the old task, so its late results are dropped.
   */
  private void cancelCurrentTask() {
    if (this.task != null) {
      this.task.cancel();
    }
  }

  private ProgressDialog createProgressDialog() {
    ProgressDialog dialog = new ProgressDialog(this.activity);
    dialog.setCancelable(true);
    return dialog;
  }

  /**
   * An utility method to create the "no PDN Found" {@link Dialog}.
   * @param resId resource id of the message (varies when filesystem is unavailable or when no pdn file was found).
   * @return the dialog
   */
  Dialog createNoPdnDialog(int resId) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(R.string.no_pdn_found_title)
    .setMessage(resId)
    .setCancelable(true)
    .setPositiveButton(R.string.load_default_pdn, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        InputStream is = activity.getResources().openRawResource(R.raw.best_games);
        ToastUtils.showShort(activity, R.string.loading_default_pdn_filename);
        try {
          startImportTask(is);
        } catch (Exception e) {
          ToastUtils.showShort(activity, R.string.import_impossible);
        }
      }
    })
    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    });
    return builder.create();
  }

  void startFindTask() {
    // Cancelling first keeps the previous task from driving the shared dialogs.
    cancelCurrentTask();
    FindPdnTask findTask = new FindPdnTask(this);
    this.task = findTask;
    findTask.execute(new Void[0]);
  }

  void startImportTask(InputStream is) {
    cancelCurrentTask();
    ImportPdnTask importPdn = new ImportPdnTask(this);
    this.task = importPdn;
    importPdn.execute(new InputStream[]{is});
  }

  void refreshFileList() {
    ArrayAdapter<String> adapter = this.fileAdapter;
    adapter.clear();
    // The default entry always comes first, even when pdnFiles is null, so the list is never empty
    // and position 0 means the bundled game.
    adapter.add(StringUtils.getString(this.activity, R.string.default_pdn_filename));
    File[] files = this.pdnFiles;
    if (files == null) {
      return;
    }
    for (File file : files) {
      adapter.add(file.getName());
    }
  }

  void showDialogById(int id) {
    this.activity.showDialog(id);
  }

  void showScanResult(final ScanResult result) {
    try {
      this.activity.dismissDialog(R.id.dialog_find_pdn);
    } catch (IllegalArgumentException e) {
      // already dismissed
    }
    // Stored even when null, which clears the result of an earlier scan.
    this.pdnFiles = result.files;
    switch(result.status) {
    case TaskResult.SUCCESS:
      // files is non-null only for SUCCESS, which is the only status that reaches this check.
      if (this.pdnFiles.length == 0) {
        this.activity.showDialog(R.id.dialog_no_pdn_id);
      } else {
        this.activity.showDialog(R.id.dialog_select_pdn_id);
      }
      break;
    case TaskResult.UNAVAILABLE:
      this.activity.showDialog(R.id.dialog_no_saved_games);
      break;
    // CANCELLED and INTERRUPTED close the progress dialog and show nothing else.
    default:
      break;
    }
  }

  void showToast(int resId) {
    ToastUtils.showShort(this.activity.getApplicationContext(), resId);
  }

  /**
   * A null state means a fresh start. A retained task is handed this controller, so it updates the
   * new activity's dialogs.
   */
  void bind(RetainedState state) {
    if (state != null) { // nothing retained otherwise
      this.pdnFiles = state.files;
      this.task = state.task;
      if (this.task != null) {
        this.task.setHandler(this);
      }
    }
  }
}
