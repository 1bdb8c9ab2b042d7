package fr.eldelin.games.gameplay;

/**
 * Calls reverseSides on the model from the model thread.
 */
public final class ReverseSidesTask implements ModelThread.ModelTask {

  final ModelThread thread;

  public ReverseSidesTask(final ModelThread thread) {
    this.thread = thread;
  }

  @Override
  public final boolean resumesPlay() {
    return false;
  }

  @Override
  public final void run() {
    thread.model.reverseSides();
  }

}
