/*
 * Resets the model to the standard setup and notifies a move step. resumesPlay returns true, so
 * doWork clears paused and a later finished game can be announced again.
 */
package fr.eldelin.games.gameplay;

import fr.eldelin.games.engine.Setup;

public final class ResetBoardTask implements ModelThread.ModelTask {

  final ModelThread thread;

  public ResetBoardTask(final ModelThread thread) {
    this.thread = thread;
  }

  @Override
  public final boolean resumesPlay() {
    return true;
  }

  @Override
  public final void run() {
    final GameBoard gameBoard;
    gameBoard = thread.model;
    gameBoard.resetBoard(Setup.STANDARD_SETUP);
    gameBoard.notifyMoveStep(GameBoard.LoadMode.LOAD_NEW, GameBoard.MoveMode.COUNT_AFTER);
  }

}
