/*
 * Ends a game on time from the model thread. It builds the turn state for the side opposite
 * otherColor, refreshes every observer first, then tells each listener that time expired. The
 * paused flag is left as it is.
 */
package fr.eldelin.games.gameplay;

import fr.eldelin.games.draughts.board.Color2;

final class FinishGameTask implements ModelThread.ModelTask {

  final ModelThread thread;
  final Color2 otherColor;

  FinishGameTask(final ModelThread thread, final Color2 otherColor) {
    this.thread = thread;
    this.otherColor = otherColor;
  }

  @Override
  public final boolean resumesPlay() {
    return false;
  }

  @Override
  public final void run() {
    final GameBoard gameBoard;
    final TurnState turnState;
    gameBoard = thread.model;
    turnState = gameBoard.createTurnState(otherColor.opposite());
    for (final GameObserver observer : gameBoard.settings.observers) {
      observer.onRefresh();
    }
    for (final GameListener listener : gameBoard.listeners) {
      listener.onTimeExpired(turnState);
    }
  }

}
