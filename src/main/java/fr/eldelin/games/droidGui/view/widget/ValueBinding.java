/*
 * Formats one label from a PlayModel and sends it through a TextSink, which posts it to the UI
 * thread.
 */
package fr.eldelin.games.droidGui.view.widget;

import fr.eldelin.games.playmodel.ModelLabels;
import fr.eldelin.games.playmodel.PlayModel;
import fr.eldelin.games.view.control.ResultControl;

/**
 * A binding displaying a single label, coming from a ModelLabels, of a
 * model.
 * 
 */
public final class ValueBinding implements ResultControl {

	private final GameControls.TextSink text;
	private final ModelLabels source;

	public ValueBinding(GameControls.TextSink text, PlayModel model, ModelLabels source) {
		this.text = text;
		this.source = source;
		// Called from the constructor so the label shows the model's current value as soon as the
		// binding exists.
		setResult(model);
	}

	@Override
	public final void init() {

	}

	@Override
	public final void reset() {

	}

	@Override
	public final void setResult(PlayModel model) {
		String label = model.formatLabel(source);
		text.display(label);
	}
}
