/*
 * Hands the move to the other side and tells each listener through onTurnChanged.
 */
package fr.eldelin.games.setup.executor;

public final class SwitchTurnTask implements Runnable {
    final SetupModelExecutor owner;

    public SwitchTurnTask(SetupModelExecutor owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.setTurn(this.owner.turn.opposite());
    }
}
