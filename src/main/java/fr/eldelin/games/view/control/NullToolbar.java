package fr.eldelin.games.view.control;

/**
 * Toolbar whose suspend and reset calls have no effect.
 */
public final class NullToolbar implements Toolbar {

    @Override
    public final void suspend() {

    }

    @Override
    public final void reset() {

    }

}
