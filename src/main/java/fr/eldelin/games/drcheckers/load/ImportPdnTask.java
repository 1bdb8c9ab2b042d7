package fr.eldelin.games.drcheckers.load;

import android.content.DialogInterface;
import android.os.AsyncTask;

import fr.eldelin.games.common.ProgressListener;
import fr.eldelin.games.pgn.load.GameImporter;
import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.lifecycle.Lifecycle;
import fr.eldelin.games.droidGui.lifecycle.TaskResult;
import fr.eldelin.games.droidGui.util.StringUtils;
import fr.eldelin.games.droidGui.util.ToastUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Represents a task which aims to load a complex {@link InputStream} which may represent
 * a PDN file.
 */
public final class ImportPdnTask
extends AsyncTask<InputStream, GameImporter.ImportedGame, ImportResult>
implements DialogInterface.OnCancelListener, ProgressListener, Lifecycle<LoadController> {

  ImportPdnTask(LoadController controller) {
    attachLoader(controller);
  }

  @Override protected ImportResult doInBackground(InputStream... params) {
    // Detached before it ran: report CANCELLED without reading the stream.
    synchronized (this) {
      if (this.loader == null) {
        return new ImportResult(TaskResult.CANCELLED, null);
      }
    }
    // Only the first stream is read; startImportTask always passes exactly one.
    InputStream is = params[0];
    try {
      GameImporter.ImportResult result = GameImporter.importStream(is, this);
      return new ImportResult(TaskResult.SUCCESS, result);
    } catch (InterruptedException e) {
      return new ImportResult(TaskResult.INTERRUPTED, null);
    } catch (IOException e) {
      return new ImportResult(TaskResult.UNAVAILABLE, null);
    } catch (Exception e) {
      return new ImportResult(TaskResult.FAILED, null);
    }
  }

  @Override protected void onProgressUpdate(GameImporter.ImportedGame... values) {
    this.onImportProgress(values);
  }

  /** Throws an {@link InterruptedException} once this task has been cancelled.
   */
  @Override public void onStep() throws InterruptedException {
    if (isCancelled()) {
      throw new InterruptedException();
    }
  }

  @Override
  public void onResult(Object progress) {
    // The cast requires the importer to report only ImportedGame objects.
    GameImporter.ImportedGame game = (GameImporter.ImportedGame) progress;
    // cannot check the return value of this operation
    publishProgress(game);
  }

  @Override
  protected void onPreExecute() {
    synchronized(this) {
      if (this.loader != null) {
        this.loader.showDialogById(R.id.dialog_load_pdn);
      }
    }
  }

  @Override
  protected void onPostExecute(ImportResult result) {
    this.onImportFinished(result);
  }

  /** Cancels this task and detaches it from its loader. */
  @Override
  public void cancel() {
    this.cancel(true);
    detach();
  }

  @Override
  public void setHandler(LoadController newLoader) {
    attachLoader(newLoader);
  }

  /** Detaches this task from its loader. */
  @Override public synchronized void detach() {
    this.loader = null;
  }

  // ==========================================================================
  // things which need to run on UI thread
  // ==========================================================================

  /**
   * Links this task with the provided "loader" and listens to the
   * cancellation of its load dialog.
   * @param controller
   */
  private synchronized void attachLoader(
      LoadController controller) {
    this.loader = controller;
    controller.loadDialog.setOnCancelListener(this);
  }

  /**
   * Volatile because doInBackground reads it on the worker thread while detach and attachLoader
   * write it on the UI thread.
   */
  volatile LoadController loader;

  /** react on the cancellation via the UI. */
  @Override
  public void onCancel(DialogInterface dialog) {
    this.cancel();
  }

  private void onImportProgress(GameImporter.ImportedGame... values) {
    synchronized(this) {
      if (this.loader != null) {
        // publishProgress sends one game per call, so values holds exactly one.
        GameImporter.ImportedGame game = values[0];
        LoadController controller = this.loader;
        String importedString = StringUtils.getString(controller.activity, R.string.pdn_files_imported);
        // For example, game.index 12 gives "12 " followed by the localized text.
        controller.loadDialog.setMessage(String.format("%d %s", game.index, importedString));

        this.loader.activity.onImportProgress(game);
      }
    }
  }

  private void onImportFinished(ImportResult tuple) {
    synchronized(this) {
      // A cancelled AsyncTask never reaches onPostExecute, so this runs only for tasks that
      // completed.
      if (this.loader != null && tuple != null) {
        int result = tuple.status;
        LoadController controller = this.loader;
        try
        {
          // dismissDialog throws if this activity never showed the dialog, for example after a
          // configuration change.
          controller.activity.dismissDialog(R.id.dialog_load_pdn);
        }
        catch (IllegalArgumentException e)
        {
          // already dismissed
        }
        // CANCELLED and INTERRUPTED show no message.
        switch (result) {
        case TaskResult.SUCCESS:
          controller.activity.refreshCursor();
          GameImporter.ImportResult importResult = tuple.result;
          String importedString = StringUtils.getString(controller.activity, R.string.pdn_files_imported);
          int success = importResult.success;
          int count = importResult.count;
          // For example, 8 of 10 games gives "8/10 " followed by the localized text.
          String msg = String.format("%d/%d %s", success, count, importedString);
          ToastUtils.showLongText(controller.activity, msg);
          break;
        case TaskResult.UNAVAILABLE:
          controller.showToast(R.string.pdn_file_unavailable);
          /* no break */
        case TaskResult.FAILED:
          controller.showToast(R.string.pdn_load_failed);
          break;
        }
      }
    }
  }
}
