package fr.eldelin.games.view.control;

/**
 * Toolbar whose init and reset calls have no effect.
 */
public final class NullToolbar implements Toolbar {

    @Override
    public final void init() {

    }

    @Override
    public final void reset() {

    }

}
