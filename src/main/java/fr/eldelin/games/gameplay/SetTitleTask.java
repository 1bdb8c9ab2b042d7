/*
 * Stores the given text as the player name in the settings on the model thread, then calls
 * notifyNames. The paused flag is left unchanged.
 */
package fr.eldelin.games.gameplay;

final class SetTitleTask implements ModelThread.ModelTask {

  final ModelThread thread;
  final String title;

  SetTitleTask(final ModelThread thread, final String title) {
    this.thread = thread;
    this.title = title;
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
    settings.playerName = title;
    settings.notifyNames();
  }

}
