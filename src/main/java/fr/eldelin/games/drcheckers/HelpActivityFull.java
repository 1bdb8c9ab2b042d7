/*
 * Fills the help screen's text view with the how_to_import_msg_full string resource.
 */
package fr.eldelin.games.drcheckers;

import android.widget.TextView;

import fr.eldelin.games.droidGui.HelpActivity;

public class HelpActivityFull extends HelpActivity
{
	@Override
	public final void fillMessage(final TextView v)
	{
		v.setText(R.string.how_to_import_msg_full);
	}
}
