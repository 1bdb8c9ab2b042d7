package fr.eldelin.games.common;

/** Listener for the progress of import and search operations. */
public interface ProgressListener<T> {

  /**
   * Called after a single unit of progress is made.
   *
   * @throws InterruptedException if interrupted during the processing
   */
  void onStep() throws InterruptedException;

  /** Called after a successful step is made. */
  void onResult(final T result);

}
