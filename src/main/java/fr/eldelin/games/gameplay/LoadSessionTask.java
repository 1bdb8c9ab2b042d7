package fr.eldelin.games.gameplay;

import fr.eldelin.games.app.game.Game;

/**
 * Loads a whole game, then pauses automatic play if the model reports the game is over.
 */
public final class LoadSessionTask implements ModelThread.ModelTask {

  final ModelThread thread;
  final Game game;

  public LoadSessionTask(final ModelThread thread, final Game game) {
    this.thread = thread;
    this.game = game;
  }

  @Override
  public final boolean resumesPlay() {
    return false;
  }

  @Override
  public final void run() {
    thread.model.loadGame(game, GameBoard.LoadMode.LOAD_NEW, GameBoard.MoveMode.COUNT_AFTER, true);
    // Runs after loadGame, so the check sees the loaded game.
    thread.markPaused();
  }

}
