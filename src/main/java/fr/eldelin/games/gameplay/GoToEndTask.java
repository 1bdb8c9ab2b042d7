/*
 * Replays all remaining moves at once on the model thread, then points the history and the replay
 * navigator at the last move.
 */
package fr.eldelin.games.gameplay;

import fr.eldelin.games.draughts.board.Color2;

public final class GoToEndTask implements ModelThread.ModelTask {

  final ModelThread thread;

  public GoToEndTask(final ModelThread thread) {
    this.thread = thread;
  }

  @Override
  public final boolean resumesPlay() {
    return false;
  }

  @Override
  public final void run() {
    final GameBoard gameBoard;
    final Color2 otherColor;
    final int length;
    gameBoard = thread.model;
    // redoAll returns the side to move after the replay, and it becomes the current turn before
    // listeners are notified.
    otherColor = gameBoard.board.redoAll(gameBoard.currentTurn);
    gameBoard.currentTurn = otherColor;
    gameBoard.notifyMoveFast(GameBoard.LoadMode.LOAD_NEW, GameBoard.MoveMode.COUNT_AFTER);
    final MoveHistory moveHistory;
    moveHistory = gameBoard.moveHistory;
    length = moveHistory.actions.size();
    // Points at the last action; with an empty history this gives -1, the position before the
    // first move.
    moveHistory.index = length - 1;
    moveHistory.updateButtons();
    gameBoard.replayNavigator.jumpTo(moveHistory.index);
  }

}
