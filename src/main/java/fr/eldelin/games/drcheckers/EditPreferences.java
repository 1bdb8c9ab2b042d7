package fr.eldelin.games.drcheckers;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen over res/xml/preferences.xml. The values go to the default shared preferences,
 * where SettingsStore reads them and GameActivity.onSharedPreferenceChanged applies each change.
 */
public class EditPreferences extends PreferenceActivity
{
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
