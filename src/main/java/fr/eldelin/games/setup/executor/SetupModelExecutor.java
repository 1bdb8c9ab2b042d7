/*
 * Model behind board setup: it holds the board controller, the piece chosen for placing, the side
 * to move and the listeners. Task objects are submitted to its ExecutorThread and run one at a
 * time in submission order. Each task edits the shared state through this class, and listeners are
 * called on the thread that makes the change. reset shuts the thread down and clears the
 * listeners.
 */
package fr.eldelin.games.setup.executor;

import fr.eldelin.games.clock.control.ClockLifecycle;
import fr.eldelin.games.io.LifeCycleThread;
import fr.eldelin.games.player.GameController;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.engine.Setup;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class SetupModelExecutor implements ClockLifecycle {
    /**
     * Position restored by ResetBoardTask, built from a Setup builder left at its defaults.
     */
    static final Setup defaultConfig = new Setup.Builder().build();
    public boolean flipped;
    final GameController board = GameController.create();
    public final ExecutorThread executor = new ExecutorThread("SetupModelExecutor");
    public final List<SetupModelListener> listeners = new LinkedList();
    private final MoveValidator validator = new MoveValidator();
    /**
     * volatile, so a value written on another thread is seen by a task running on the executor
     * thread; the same holds for turn.
     */
    volatile Piece currentPiece = Piece.WHITE_PAWN;
    volatile Color2 turn = Color2.White;

    public final class ExecutorThread extends LifeCycleThread {
        private final BlockingQueue<Runnable> tasks;

        public ExecutorThread(String tag) {
            super(tag);
            this.tasks = new LinkedBlockingQueue();
        }

        @Override // fr.eldelin.games.io.LifeCycleThread
        public final void doWork() throws InterruptedException {
            this.tasks.take().run();
        }

        /**
         * The queue has no set capacity, so put does not normally wait for space. If the caller is
         * interrupted, the stack trace is printed and the task is dropped.
         */
        public final void submit(Runnable task) {
            try {
                this.tasks.put(task);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override // fr.eldelin.games.io.LifeCycleThread
        public final void shutdown() {
            super.shutdown();
            // Pending tasks are discarded, so work queued before shutdown may never run.
            this.tasks.clear();
        }
    }

    public static final class BoardState {
        public final Piece[][] board;
        public final Setup phase;

        /**
         * Pairs the snapshot's board array with the Setup it produces for the given side to move.
         */
        public BoardState(GameController.GameSnapshot s, Color2 turn) {
            this.board = s.board;
            this.phase = s.toPosition(turn);
        }
    }

    void setTurn(Color2 turn) {
        this.turn = turn;
        Iterator<SetupModelListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            SetupModelListener listener = it.next();
            listener.onTurnChanged(this.turn);
        }
    }

    public final ModelState getState() {
        return new ModelState(getBoardState().phase, this.currentPiece, this.flipped);
    }

    public final void setCurrentPiece(Piece piece) {
        this.currentPiece = piece;
        Iterator<SetupModelListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            SetupModelListener listener = it.next();
            listener.onCurrentPieceChanged(piece);
        }
    }

    public final void applyState(Setup phase, boolean boardActive) {
        // The turn is set and announced before the board changes. boardActive only picks the
        // callback: onBoardUpdated when true and onBoardSet when false. The board itself is
        // applied the same way in both cases.
        setTurn(phase.turn);
        if (boardActive) {
            this.board.applyState(phase);
            Iterator<SetupModelListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                SetupModelListener listener = it.next();
                listener.onBoardUpdated(this.board.getBoard());
            }
            return;
        }
        this.board.applyState(phase);
        Iterator<SetupModelListener> it2 = this.listeners.iterator();
        while (it2.hasNext()) {
            SetupModelListener listener2 = it2.next();
            listener2.onBoardSet(this.board.getBoard());
        }
    }

    public final BoardState getBoardState() {
        // Uses the turn field, so the phase reflects the last setTurn, for example the one made by
        // a SwitchTurnTask.
        return new BoardState(this.board.snapshot, this.turn);
    }

    @Override // fr.eldelin.games.clock.control.ClockLifecycle
    public final void init() {
        this.executor.awaitIdle();
    }

    @Override // fr.eldelin.games.clock.control.ClockLifecycle
    public final void reset() {
        this.executor.shutdown();
        this.listeners.clear();
    }
}
