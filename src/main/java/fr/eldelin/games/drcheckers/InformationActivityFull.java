/*
 * Tells the information screen which help activity to open: HelpActivityFull.
 */
package fr.eldelin.games.drcheckers;

import fr.eldelin.games.droidGui.HelpActivity;
import fr.eldelin.games.droidGui.InformationTabActivity;

public class InformationActivityFull extends InformationTabActivity
{
	@Override
	public final Class<? extends HelpActivity> getHelpActivityClass()
	{
		return HelpActivityFull.class;
	}
}
