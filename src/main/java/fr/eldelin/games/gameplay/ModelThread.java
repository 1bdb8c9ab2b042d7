/*
 * Runs all game-model work on one background thread. Callers put ModelTasks into a concurrent
 * queue and interrupt the thread. doWork runs queued tasks first. When the queue is empty, it
 * either announces a finished game once and pauses, or, while the state is IDLE, runs runTask to
 * play one move for the side to move. beforeTask sets the state to BUSY and afterTask sets it back
 * to IDLE, so a task wrapped with hooks suspends automatic moves while it runs and allows them
 * again afterwards.
 */
package fr.eldelin.games.gameplay;

import fr.eldelin.games.player.GameController;
import fr.eldelin.games.app.error.GameException;
import fr.eldelin.games.app.game.Game;
import fr.eldelin.games.engine.search.SearchBase;
import fr.eldelin.games.event.dispatch.SlotRegistry;
import fr.eldelin.games.io.LifeCycleThread;
import fr.eldelin.games.app.game.MoveInfoSignature;
import fr.eldelin.games.clock.control.ClockController;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.engine.move.MoveSignature;

import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ModelThread extends LifeCycleThread {

  /**
   * resumesPlay tells doWork whether to clear the paused flag before running the task.
   */
  public interface ModelTask extends Runnable {
    boolean resumesPlay();
  }

  static final class ThreadState {
    public static final int IDLE = 1;
    public static final int BUSY = IDLE + 1;
    private static final int[] VALUES = {IDLE, BUSY};

    protected ThreadState() {
    }
  }

  /**
   * Runs the task and then afterTask, leaving the state IDLE so automatic play can continue.
   */
  public final class PostTask implements ModelTask {

    private final ModelTask task;

    public PostTask(final ModelTask task) {
      this.task = task;
    }

    @Override
    public final boolean resumesPlay() {
      return task.resumesPlay();
    }

    @Override
    public final void run() {
      task.run();
      afterTask.run();
    }

  }

  /**
   * Sets the state to BUSY before the task and leaves it there, so doWork does not pick runTask
   * again until some afterTask runs.
   */
  final class PreTask implements ModelTask {

    private final ModelTask task;

    public PreTask(final ModelTask task) {
      this.task = task;
    }

    @Override
    public final boolean resumesPlay() {
      return task.resumesPlay();
    }

    @Override
    public final void run() {
      beforeTask.run();
      task.run();
    }

  }

  final class PrePostTask implements ModelTask {

    private final ModelTask task;

    public PrePostTask(final ModelTask task) {
      this.task = task;
    }

    @Override
    public final boolean resumesPlay() {
      return task.resumesPlay();
    }

    @Override
    public final void run() {
      beforeTask.run();
      task.run();
      afterTask.run();
    }

  }

  private final Queue<ModelTask> taskQueue = new ConcurrentLinkedQueue<>();

  /**
   * IDLE lets doWork pick runTask when the queue is empty; BUSY makes it wait instead.
   */
  private volatile int state = ThreadState.IDLE;
  final GameBoard model;
  private final Object waitLock = new Object();
  /**
   * Set once a finished game has been announced, so the announcement is not repeated; cleared
   * before running any task whose resumesPlay is true.
   */
  boolean paused = false;

  /**
   * Once this is set, enqueue stops adding tasks but still interrupts the thread.
   */
  volatile boolean shuttingDown = false;

  final ModelTask afterTask = new ModelTask() {

    @Override
    public final boolean resumesPlay() {
      return false;
    }

    @Override
    public final void run() {
      state = ThreadState.IDLE;
      for (final GameListener listener : model.listeners) {
      }
    }

  };
  final ModelTask beforeTask = new ModelTask() {

    @Override
    public final boolean resumesPlay() {
      return false;
    }

    @Override
    public final void run() {
      state = ThreadState.BUSY;
      for (final GameListener listener : model.listeners) {
      }
    }
  };
  /**
   * Plays one move for the current side; its resumesPlay returns true, so paused is cleared each
   * time doWork picks it.
   */
  final ModelTask runTask = new ModelTask() {

    @Override
    public final boolean resumesPlay() {
      return true;
    }

    @Override
    public final void run() {
      try {
        final GameBoard gameBoard = model;
        try {
          final PlayerSettings settings = gameBoard.settings;
          final Color2 turn = gameBoard.currentTurn;
          for (final GameObserver observer : settings.observers) {
            observer.onSideActive(turn);
          }
          // The search object is chosen by whether the current side is human, so human and engine
          // moves go through the same path.
          final SearchBase player = gameBoard.settings.isHumanTurn(gameBoard.currentTurn)
                  ? gameBoard.humanSearch
                  : gameBoard.engineSearch;
          final long timeLeft = gameBoard.clock.timeFor(gameBoard.currentTurn);
          // search returns the move, and it is then played for the same current turn.
          final GuiMove choice = player.search(gameBoard.currentTurn,
                  gameBoard.playModel, timeLeft);
          final GameController board = gameBoard.board;
          // Only described here: the action's execute applies the move.
          final MoveSignature signature = board.game.describeMove(choice.board, gameBoard.currentTurn);
          final MoveInfoSignature info = new MoveInfoSignature(choice, signature);
          final MoveAction action = new MoveCommand(gameBoard, info);
          final MoveHistory history = gameBoard.moveHistory;
          // playing a move in the middle of the history drops the moves after it
          if (history.index < history.actions.size() - 1) {
            final int next = history.index + 1;
            final Iterator<SlotRegistry> iterator =
                    history.board.replayNavigator.moves.iterator();
            while (iterator.hasNext()) {
              for (final ClockController view : iterator.next().slots) {
                view.setBonus(next);
              }
            }
            final List<MoveAction> actions = history.actions;
            actions.subList(next, actions.size()).clear();
          }
          // The action is added before execute and index advances after it, so updateButtons sees
          // the new move as the current one.
          history.actions.add(action);
          action.execute();
          history.index++;
          history.updateButtons();
          // applyToGame receives the side that moves next.
          gameBoard.playModel.applyToGame(gameBoard.settings,
                  gameBoard.currentTurn.opposite());
        } catch (final GameException e) {
          // a move that cannot be played is ignored
        }
      } catch (final Exception e) {
        e.printStackTrace();
      }
    }
  };

  public ModelThread(final GameBoard model) {
    super("Thread Model");
    this.model = model;
    // The thread starts inside the constructor, after model is assigned, so doWork can read model
    // at once.
    start();
  }

  @Override
  public final void doWork() throws InterruptedException {
    ModelTask task = null;
    while (task == null) {
      boolean ended = false;
      task = taskQueue.poll();
      if (task == null) {
        final GameBoard model1 = model;
        // paused is read once here, and the announcement below runs only if it was false.
        final boolean paused1 = paused;
        // a finished game is announced once, then play pauses
        if (model1.isGameOver()) {
          if (!paused1) {
            final TurnState turnState =
                    model1.createTurnState(model1.currentTurn.opposite());
            try {
              // The one-second pause comes before listeners hear of game over. If it is
              // interrupted, the flag is restored, which makes the wait below throw
              // InterruptedException at once.
              Thread.sleep(1000L);
            } catch (final InterruptedException e) {
              Thread.currentThread().interrupt();
            }
            for (final GameListener listener : model1.listeners) {
              listener.onGameOver(turnState);
            }
            model1.endGame();
          }
          ended = true;
        }
        if (ended) {
          paused = true;
        }
        // Otherwise the thread blocks on waitLock; the interrupt from enqueue ends that wait with
        // InterruptedException, which leaves doWork.
        if (!ended && (state == ThreadState.IDLE)) {
          task = runTask;
        } else {
          synchronized (waitLock) {
            waitLock.wait();
          }
        }
      }
    }
    if (task.resumesPlay()) {
      paused = false;
    }
    task.run();
  }

  public final void enqueue(final ModelTask task) {
    if (!shuttingDown) {
      taskQueue.offer(task);
    }
    // The thread is interrupted even when the task was dropped, so a blocked wait still ends.
    interrupt();
  }

  @Override
  public final void shutdown() {
    // Set first so that later enqueue calls add nothing to the queue that is cleared below.
    shuttingDown = true;
    super.shutdown();
    taskQueue.clear();
  }

  public final void enqueueWithHooks(final ModelTask task) {
    enqueue(new PrePostTask(task));
  }

  /**
   * Plain enqueue: the task keeps whatever state it leaves (a PreTask leaves BUSY).
   */
  public final void post(final ModelTask task) {
    enqueue(task);
  }

  public final void submit(final ModelTask task) {
    enqueueWithHooks(task);
  }

  public final void flush() {
    wake();
  }

  public final void refresh() {
    wake();
  }

  public final void pause() {
    awaitIdle();
  }

  public final void restart() {
    // ResetBoardTask clears paused through resumesPlay, and the hooks return the state to IDLE, so
    // automatic play starts again on the new board.
    enqueueWithHooks(new ResetBoardTask(this));
  }

  public final void loadSessionFromGame(final Game game) {
    enqueue(new LoadSessionTask(this, game));
  }

  /**
   * Pauses play only when model.isGameOver() is true.
   */
  final void markPaused() {
    if (model.isGameOver()) {
      paused = true;
    }
  }

}
