/*
 * Changes the game mode in the player settings on the model thread, then calls notifyNames. The
 * mode is stored before that call, and the paused flag is left unchanged.
 */
package fr.eldelin.games.gameplay;

final class SetPositionTask implements ModelThread.ModelTask {

  final ModelThread thread;
  final PlayerSettings.GameMode mode;

  SetPositionTask(final ModelThread thread, final PlayerSettings.GameMode mode) {
    this.thread = thread;
    this.mode = mode;
  }

  @Override
  public final boolean resumesPlay() {
    return false;
  }

  @Override
  public final void run() {
    final GameBoard gameBoard;
    gameBoard = thread.model;
    PlayerSettings settings;
    settings = gameBoard.settings;
    settings.mode = mode;
    settings.notifyNames();
  }

}
