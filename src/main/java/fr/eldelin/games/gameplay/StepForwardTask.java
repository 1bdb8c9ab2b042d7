package fr.eldelin.games.gameplay;

/**
 * Steps forward one move, and one more if the computer is then to move.
 */
public final class StepForwardTask implements ModelThread.ModelTask {

  final ModelThread thread;

  public StepForwardTask(final ModelThread thread) {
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
      // If the computer is to move after the first redo, a second move is redone.
      moveHistory.redo();
      cpuTurn = moveHistory.board.isCpuTurn();
      if (cpuTurn) {
        moveHistory.redo();
      }
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }

}
