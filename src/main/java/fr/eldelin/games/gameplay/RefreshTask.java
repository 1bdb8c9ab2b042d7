package fr.eldelin.games.gameplay;

/**
 * Calls toggleSwitch on the model from the model thread.
 */
public final class RefreshTask implements ModelThread.ModelTask {

  final ModelThread thread;

  public RefreshTask(final ModelThread thread) {
    this.thread = thread;
  }

  @Override
  public final boolean resumesPlay() {
    return false;
  }

  @Override
  public final void run() {
    thread.model.toggleSwitch();
  }

}
