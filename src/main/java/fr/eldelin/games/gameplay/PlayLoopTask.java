/*
 * Replays the remaining moves one by one on the model thread, waiting 600 ms between them. It
 * stops when none remain, when the thread is interrupted, or when isUpdating becomes true.
 */
package fr.eldelin.games.gameplay;

public final class PlayLoopTask implements ModelThread.ModelTask {

  final ModelThread thread;

  public PlayLoopTask(final ModelThread thread) {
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
      final MoveHistory history;
      history = gameBoard.moveHistory;
      // Cleared first so that only a later setting of isUpdating stops the loop. Any enqueue
      // interrupts the model thread and ends the loop; the catch then restores the interrupt flag.
      history.isUpdating = false;
      while (history.canRedo()) {
        if (Thread.interrupted() || history.isUpdating) {
          throw new InterruptedException();
        }
        history.redo();
        Thread.sleep(600);
      }
    } catch (final InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }

}
