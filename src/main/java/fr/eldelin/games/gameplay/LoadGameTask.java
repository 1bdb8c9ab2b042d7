/*
 * Installs a new play model on the model thread and passes it, with the budget read from it, to
 * every listener. The paused flag is left as it is.
 */
package fr.eldelin.games.gameplay;

import fr.eldelin.games.playmodel.PlayModel;
import fr.eldelin.games.playmodel.TimeBudget;

final class LoadGameTask implements ModelThread.ModelTask {

  final ModelThread thread;
  final PlayModel playModel;

  LoadGameTask(final ModelThread thread, final PlayModel playModel) {
    this.thread = thread;
    this.playModel = playModel;
  }

  @Override
  public final boolean resumesPlay() {
    return false;
  }

  @Override
  public final void run() {
    final GameBoard gameBoard;
    final TimeBudget initialBudget;
    gameBoard = thread.model;
    initialBudget = playModel.getBudget();
    gameBoard.playModel = playModel;
    for (final GameListener listener : gameBoard.listeners) {
      listener.onPlayModelChanged(playModel, initialBudget);
    }
  }

}
