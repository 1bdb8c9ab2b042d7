/*
 * Shows the game at a given history index on the model thread. The game controller seeks that
 * depth, the history and navigator are pointed at it, and the side to move is recomputed from the
 * index change. Piece counts and listeners are then refreshed, and the target action is undone and
 * redone. Any exception is rethrown unchecked.
 */
package fr.eldelin.games.gameplay;

import fr.eldelin.games.player.GameController;
import fr.eldelin.games.draughts.board.Color2;

public final class JumpToMoveTask implements ModelThread.ModelTask {

  final ModelThread thread;
  final int index;

  public JumpToMoveTask(final ModelThread thread, final int index) {
    this.thread = thread;
    this.index = index;
  }

  @Override
  public final boolean resumesPlay() {
    return false;
  }

  @Override
  public final void run() {
    final GameBoard gameBoard;
    final int i;
    gameBoard = thread.model;
    i = index;
    final MoveHistory history = gameBoard.moveHistory;
    // The current index or an index outside the history does nothing, so notifyUndoStart is sent
    // only for a real jump.
    if (history.index == i || (i < 0)
            || (i >= history.actions.size())) {
      return;
    }
    gameBoard.notifyUndoStart();
    try {
      final Color2 originalColor;
      final Color2 color;
      originalColor = gameBoard.currentTurn;
      // This must be computed before moveHistory.index is overwritten: an odd distance flips the
      // turn. From index 3 to 6 the sum is 9, which is odd, so the opposite side moves. From -1 to
      // 0, Java's % gives -1, which is also treated as odd.
      color = (gameBoard.moveHistory.index + i) % 2 != 0
              ? originalColor.opposite()
              : originalColor;
      final GameController board;
      board = gameBoard.board;
      board.game.seekDepth(i);
      board.refreshSnapshot();
      final MoveHistory moveHistory;
      final MoveAction action;
      moveHistory = gameBoard.moveHistory;
      moveHistory.index = i;
      moveHistory.updateButtons();
      action = moveHistory.actions.get(moveHistory.index);
      gameBoard.replayNavigator.jumpTo(i);
      gameBoard.currentTurn = color;
      gameBoard.settings.setCount(Color2.White, gameBoard.board);
      gameBoard.settings.setCount(Color2.Black, gameBoard.board);

      for (final GameListener listener : gameBoard.listeners) {
        listener.onGrid(gameBoard.board.getBoard());
      }
      action.undo();
      action.redo();
    } catch (final Exception e) {
      throw new RuntimeException(e);
    }
  }

}
