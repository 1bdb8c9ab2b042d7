/*
 * Loads the standard starting setup as an active board change, so listeners get the new turn first
 * and then onBoardUpdated.
 */
package fr.eldelin.games.setup.executor;

import fr.eldelin.games.engine.Setup;

public final class StandardSetupTask implements Runnable {
    final SetupModelExecutor owner;

    public StandardSetupTask(SetupModelExecutor owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.applyState(Setup.STANDARD_SETUP, true);
    }
}
