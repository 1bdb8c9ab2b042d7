package fr.eldelin.games.drcheckers.load;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;

import fr.eldelin.games.common.FileSearch;
import fr.eldelin.games.common.ProgressListener;
import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.lifecycle.Lifecycle;
import fr.eldelin.games.droidGui.lifecycle.TaskResult;
import fr.eldelin.games.droidGui.util.FileStorage;

import java.io.File;

/**
 * Represents a task which aims to retrieve all pdn files currently available on
 * storage.
 * 
 * @see LoadController
 */
public final class FindPdnTask
extends AsyncTask<Void, Object, ScanResult>
implements ProgressListener, DialogInterface.OnCancelListener, Lifecycle<LoadController> {

  @Override protected ScanResult doInBackground(Void... params) {
    // detach runs on the UI thread, so loader is read under the same lock.
    synchronized (this) {
      // Detached before it ran: report CANCELLED without scanning.
      if (this.loader == null) {
        return new ScanResult(TaskResult.CANCELLED, null);
      }
      this.loader.activity.getApplicationContext();
    }
    File[] files;
    int status;
    try {
      status = TaskResult.SUCCESS;
      String storageState = Environment.getExternalStorageState();
      // Read-only media is still scanned; any other storage state reports UNAVAILABLE.
      if (Environment.MEDIA_MOUNTED.equals(storageState)
          || Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
        // This task is the progress listener. Its onStep throws once cancelled, which ends as
        // INTERRUPTED.
        files = FileSearch.search(
            Environment.getExternalStorageDirectory(), this);
      } else {
        throw new FileStorage.StorageUnavailableException();
      }
    } catch (FileStorage.StorageUnavailableException e) {
      status = TaskResult.UNAVAILABLE;
      files = null;
    } catch (InterruptedException e) {
      status = TaskResult.INTERRUPTED;
      files = null;
    }
    return new ScanResult(status, files);
  }

  /**
   * Throws an {@link InterruptedException} once this task has been cancelled.
   */
  @Override public void onStep() throws InterruptedException {
    // isCancelled becomes true after cancel() calls cancel(true), so the scan stops at its next step.
    if (isCancelled()) {
      throw new InterruptedException();
    }
  }

  /** Not used. */
  @Override
  public void onResult(Object result) {
  }

  @Override
  protected void onPreExecute() {
    synchronized(this) {
      if (this.loader != null) {
        this.loader.showDialogById(R.id.dialog_find_pdn);
      }
    }
  }

  @Override
  protected void onPostExecute(ScanResult result) {
    synchronized(this) {
      // Results are dropped only while detached; after setHandler the new controller receives
      // them.
      if (this.loader != null) {
        this.loader.showScanResult(result);
      }
    }
  }

  /** Cancels this task and detaches it from its loader. */
  @Override
  public final void cancel() {
    this.cancel(true);
    detach();
  }

  /** Detaches this task from its loader. */
  @Override public synchronized void detach() {
    this.loader = null;
  }

  // ==========================================================================
  // things which need to run on UI thread
  // ==========================================================================

  @Override
  public final void setHandler(LoadController newLoader) {
    attachLoader(newLoader);
  }

  /** Links this task with the provided "loader" and listens to the
   * cancellation of its find dialog.
   * @param controller
   * @throws NullPointerException if the argument is null.
   */
  private synchronized void attachLoader(
      LoadController controller) {
    this.loader = controller;
    // A back press on the find dialog then cancels this task.
    controller.findDialog.setOnCancelListener(this);
  }

  /**
   * This object's reference to the GUI "loader" (holding the Activity);
   * null once this task is detached.
   */
  LoadController loader;

  /** react on the cancellation via the UI. */
  @Override
  public final void onCancel(DialogInterface dialog) {
    cancel();
  }

  public FindPdnTask(LoadController controller) {
    this.attachLoader(controller);
  }
}
