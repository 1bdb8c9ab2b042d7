/*
 * Serves as a ControlFactory whose create methods return widgets that the caller has already built
 * and assigned to the public fields or bound with bindButton; only the toolbar is created on
 * request. Side-dependent methods return the down widget for Side.DOWN and the up widget for any
 * other side. TextSink and createPanel let a MoveController write its text to a TextView through
 * the UI thread.
 */
package fr.eldelin.games.droidGui.view.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import fr.eldelin.games.clock.control.CountdownThread;
import fr.eldelin.games.droidGui.UiThread;
import fr.eldelin.games.playmodel.TimeDirection;
import fr.eldelin.games.view.control.Button2;
import fr.eldelin.games.view.control.ColorControl;
import fr.eldelin.games.view.control.ControlFactory;
import fr.eldelin.games.view.control.HistoryControl;
import fr.eldelin.games.view.control.MoveController;
import fr.eldelin.games.view.control.NullToolbar;
import fr.eldelin.games.view.control.ResultControl;
import fr.eldelin.games.view.control.TextControl;
import fr.eldelin.games.view.control.ToggleControl;
import fr.eldelin.games.view.control.Toolbar;

import java.util.HashMap;
import java.util.Map;

public final class GameControls implements ControlFactory {

	/**
	 * Wrapper for a simple UI text update.
	 * 
	 */
	public static final class TextSink implements CountdownThread.DisplayListener {

		final TextView label;

		public TextSink(TextView label) {
			this.label = label;
		}

		@Override
		public final void display(final String text) {
			// The update is posted so that the TextView is only touched on the UI thread, whatever
			// thread calls display.
			UiThread.post(new Runnable() {
				@Override
				public void run() {
					label.setText(text);
				}
			});
		}
	}

	private static ImageButton findButton(Activity activity, int resource) {
		return (ImageButton) activity.findViewById(resource);
	}

	public static MoveController createPanel(View panel, TimeDirection timeDirection, Side side, boolean localDriving) {
		// The panel must be a TextView or the cast fails; the Side together with localDriving
		// picks the colour passed to the controller.
		return new MoveController(new TextSink((TextView) panel), timeDirection, side.colorFor(localDriving));
	}

	public final Map<ControlKind, Button2> buttons = new HashMap<ControlKind, Button2>();
	public ToggleImageView upToggle;
	public ToggleImageView downToggle;
	public LabelView upText;
	public LabelView downText;
	public ColorControl upCounter;
	public ColorControl downCounter;
	public MoveController upPanel;
	public MoveController downPanel;
	public HistoryControl moveList;
	public ResultControl status;

	private void putButton(ControlKind kind, ImageButton button) {
		// Putting the same kind again replaces the earlier ButtonView.
		buttons.put(kind, new ButtonView(button));
	}

	@Override
	public final Button2 createButton(ControlKind controlKind) {
		// Returns null for a kind that was never bound, since HashMap.get yields null for a
		// missing key.
		return buttons.get(controlKind);
	}

	@Override
	public final ColorControl createColorControl(Side side) {
		return side == Side.DOWN ? downCounter : upCounter;
	}

	@Override
	public final ResultControl createResultControl() {
		return status;
	}

	@Override
	public final Toolbar createToolbar() {
		// A new NullToolbar is created on every call, and no toolbar widget is kept.
		return new NullToolbar();
	}

	public final void bindButton(Activity activity, ControlKind controlKind, int buttonId) {
		putButton(controlKind, findButton(activity, buttonId));

	}

	@Override
	public final MoveController createController(Side side) {
		return side == Side.DOWN ? downPanel : upPanel;
	}

	@Override
	public final HistoryControl createHistoryControl() {
		return moveList;
	}

	@Override
	public final ToggleControl createToggleControl(Side side) {
		return side == Side.DOWN ? downToggle : upToggle;
	}

	@Override
	public final TextControl createTextControl(Side side) {
		return side == Side.DOWN ? downText : upText;
	}
}
