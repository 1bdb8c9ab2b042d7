/*
 * Shows an integer counter in a TextView whose text colour follows a Tint. The value and the tint
 * are stored at once, so getValue and getColor answer immediately, while the label changes are
 * posted to the UI thread.
 */
package fr.eldelin.games.droidGui.view.widget;

import android.app.Activity;
import android.widget.TextView;

import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.UiThread;
import fr.eldelin.games.view.control.ColorControl;
import fr.eldelin.games.view.style.Tint;

public final class CounterView implements ColorControl {

	final int yellowColor;
	final int blackColor;
	int beigeColor;
	int pinkColor;
	final TextView label;
	private Tint pawnType;
	private int value = 0;

	public CounterView(Activity activity, int resource, Tint color) {
		label = (TextView) activity.findViewById(resource);
		yellowColor = activity.getResources().getColor(R.color.yellow_pawn);
		blackColor = activity.getResources().getColor(R.color.black_pawn);
		beigeColor = activity.getResources().getColor(R.color.beige_pawn);
		pinkColor = activity.getResources().getColor(R.color.pink_pawn);
		// The four colours must be read before this call, because the posted runnable maps the
		// tint to one of them.
		setColor(color);
	}

	@Override
	public final int getValue() {
		return value;
	}

	@Override
	public final void init() {

	}

	@Override
	public final void reset() {

	}

	@Override
	public final void setValue(final int score) {
		// Stored before posting, so getValue already returns the new score even if the label has
		// not been redrawn yet.
		this.value = score;
		UiThread.post(new Runnable() {

			@Override
			public void run() {
				label.setText(String.valueOf(score));
			}
		});
	}

	@Override
	public final void setColor(final Tint color) {
		this.pawnType = color;
		UiThread.post(new Runnable() {

			@Override
			public void run() {
				int textColor;
				switch (color) {
				case BLACK:
					textColor = blackColor;
					break;
				case BEIGE:
					textColor = beigeColor;
					break;
				case PINK:
					textColor = pinkColor;
					break;
				case YELLOW:
					textColor = yellowColor;
					break;
				default:
					// This is thrown inside the posted runnable, so an unmatched tint fails on the
					// UI thread rather than in the caller of setColor.
					throw new IllegalArgumentException(color + " is unknown");
				}

				label.setTextColor(textColor);
			}
		});
	}

	@Override
	public final Tint getColor() {
		return pawnType;
	}
}
