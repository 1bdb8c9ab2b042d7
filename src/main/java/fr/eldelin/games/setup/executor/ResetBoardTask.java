/*
 * Restores the board to the default Setup and sends every listener the new board through
 * onBoardUpdated. Unlike applyState, it does not change the turn or fire onTurnChanged.
 */
package fr.eldelin.games.setup.executor;

import java.util.Iterator;

public final class ResetBoardTask implements Runnable {
    final SetupModelExecutor owner;

    public ResetBoardTask(SetupModelExecutor owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.board.applyState(SetupModelExecutor.defaultConfig);
        Iterator<SetupModelListener> it = this.owner.listeners.iterator();
        while (it.hasNext()) {
            SetupModelListener listener = it.next();
            listener.onBoardUpdated(this.owner.board.getBoard());
        }
    }
}
