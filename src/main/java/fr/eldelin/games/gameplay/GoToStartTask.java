/*
 * Undoes every move at once on the model thread and moves the history and the replay navigator
 * back to the starting position.
 */
package fr.eldelin.games.gameplay;

import fr.eldelin.games.draughts.board.Color2;

public final class GoToStartTask implements ModelThread.ModelTask {

  final ModelThread thread;

  public GoToStartTask(final ModelThread thread) {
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
    gameBoard = thread.model;
    otherColor = gameBoard.board.undoAll(gameBoard.currentTurn);
    gameBoard.currentTurn = otherColor;
    gameBoard.notifyMoveFast(GameBoard.LoadMode.LOAD_NEW, GameBoard.MoveMode.COUNT_AFTER);
    final MoveHistory moveHistory;
    moveHistory = gameBoard.moveHistory;
    // -1 means no move has been played, so the next redo starts from the first action.
    moveHistory.index = -1;
    moveHistory.updateButtons();
    MoveNavigator replayNavigator;
    replayNavigator = gameBoard.replayNavigator;
    // The navigator's position and its applied index are set separately, to position 0 and applied
    // index -1.
    replayNavigator.position = 0;
    replayNavigator.applyPosition(-1);
  }

}
