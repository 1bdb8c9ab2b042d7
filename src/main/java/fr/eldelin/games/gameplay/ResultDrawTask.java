/*
 * Runs the notification on the model thread as a single step and leaves the paused flag unchanged.
 */
package fr.eldelin.games.gameplay;

/**
 * Notifies a move step with LOAD_NEW in COUNT_BEFORE.
 */
final class ResultDrawTask implements ModelThread.ModelTask {

  final ModelThread thread;

  ResultDrawTask(final ModelThread thread) {
    this.thread = thread;
  }

  @Override
  public final boolean resumesPlay() {
    return false;
  }

  @Override
  public final void run() {
    thread.model.notifyMoveStep(GameBoard.LoadMode.LOAD_NEW, GameBoard.MoveMode.COUNT_BEFORE);
  }

}
