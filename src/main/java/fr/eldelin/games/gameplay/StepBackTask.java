package fr.eldelin.games.gameplay;

/**
 * Steps back one move, and one more if the computer is then to move.
 */
public final class StepBackTask implements ModelThread.ModelTask {

  final ModelThread thread;

  public StepBackTask(final ModelThread thread) {
    this.thread = thread;
  }

  @Override
  public final boolean resumesPlay() {
    return false;
  }

  @Override
  public final void run() {
    final GameBoard gameBoard;
    gameBoard = thread.model;
    try {
      final MoveHistory moveHistory;
      final boolean cpuTurn;
      moveHistory = gameBoard.moveHistory;
      // If the computer is to move after the first undo, a second move is undone.
      moveHistory.undo();
      cpuTurn = moveHistory.board.isCpuTurn();
      if (cpuTurn) {
        moveHistory.undo();
      }
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }

}
