/*
 * Passes the fixed value 60000 and true to notifyTime for the given color on the model thread,
 * without clearing the paused flag.
 */
package fr.eldelin.games.gameplay;

import fr.eldelin.games.draughts.board.Color2;

public final class ScheduleTimeoutTask implements ModelThread.ModelTask {

  final ModelThread thread;
  final Color2 color;

  public ScheduleTimeoutTask(final ModelThread thread, final Color2 color) {
    this.thread = thread;
    this.color = color;
  }

  @Override
  public final boolean resumesPlay() {
    return false;
  }

  @Override
  public final void run() {
    final GameBoard gameBoard;
    gameBoard = thread.model;
    gameBoard.settings.notifyTime(color, 60000L, true);
  }

}
