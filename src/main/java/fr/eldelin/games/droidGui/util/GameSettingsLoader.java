/*
 * Resolves play model settings by trying the saved instance state first, then the internal
 * settings file, and then PlayModelSettings.createDefault.
 */
package fr.eldelin.games.droidGui.util;

import android.app.Activity;
import android.os.Bundle;

import fr.eldelin.games.playmodel.PlayModelSettings;
import fr.eldelin.games.playmodel.PlayModelSettingsFormat;
import fr.eldelin.games.drcheckers.R;

import java.io.FileNotFoundException;

public final class GameSettingsLoader {
	public static PlayModelSettings loadSettings(Activity activity) {
		PlayModelSettings gameSetting;
		try {
			String data = FileStorage.readText(activity, "play_model_settings.dcf");
			gameSetting = PlayModelSettingsFormat.parse(data);
		} catch (FileNotFoundException e) {
			gameSetting = null;
		} catch (Exception e) {
			ToastUtils.showShort(activity, R.string.game_modes_restoration_failed);
			gameSetting = null;
		}
		// Also covers parse returning null without throwing.
		if (gameSetting == null) {
			gameSetting = PlayModelSettings.createDefault();
		}
		return gameSetting;
	}
	/**
	 * A null bundle, a missing key or a failed parse all fall through to loadSettings, so a bad
	 * bundle and a bad file can each show a toast.
	 */
	public static PlayModelSettings restoreSettings(Activity activity, Bundle savedInstanceState) {
		PlayModelSettings gameSetting = null;
		try {
			if (savedInstanceState != null) {
				String data = savedInstanceState.getString("PLAY_MODEL_SETTINGS");
				if (data != null) {
					gameSetting = PlayModelSettingsFormat.parse(data);
				}
			}
		} catch (Exception e) {
			ToastUtils.showShort(activity, R.string.game_modes_restoration_failed);
		}
		if (gameSetting != null) {
			return gameSetting;
		}
		return loadSettings(activity);
	}
}
