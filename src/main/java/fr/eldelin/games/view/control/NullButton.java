/*
 * Button whose callback, enabled and lifecycle calls all do nothing, so using it has no effect.
 */
package fr.eldelin.games.view.control;

public final class NullButton implements Button2 {

	@Override
	public final void setCallback(Callback listener) {
	}

	@Override
	public final void setEnabled(boolean enabled) {
	}

    @Override
    public final void init() {

    }

    @Override
    public final void reset() {

    }

}
