package fr.eldelin.games.drcheckers.load;

import fr.eldelin.games.droidGui.lifecycle.Lifecycle;

import java.io.File;

/** Holds the state of the {@link LoadActivityFull} when its underlying instance must be restarted. */
public final class RetainedState {
  /**
   * Either argument may be null; task is null when nothing was running at the configuration
   * change.
   */
  public RetainedState(File[] files, Lifecycle<LoadController> task) {
    this.files = files;
    this.task = task;
  }
  public final File[] files;
  public final Lifecycle<LoadController> task;
}
