/*
 * Keeps the player's settings in SharedPreferences and serves them through EngineInfo. Enum
 * settings are saved as the decimal string of their ordinal. They are read back by parsing that
 * string and mapping the number with fromIndex or fromOrdinal, so reordering an enum's constants
 * changes what stored values mean. Values are read again on every call rather than cached.
 */
package fr.eldelin.games.droidGui;

import android.content.Context;
import android.content.SharedPreferences;

import fr.eldelin.games.gameplay.PlayerSettings;
import fr.eldelin.games.engine.info.EngineInfo;
import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.view.style.RenderMode;
import fr.eldelin.games.view.style.Speed;
import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.util.StringUtils;

public final class SettingsStore implements EngineInfo {

    /**
     * Also read directly by SettingsView.restore; saveSetting skips writing while it is null.
     */
    public SharedPreferences preferences;
    final String defaultPlayerName;
    final String emptyValue;

    public SettingsStore(SharedPreferences preferences, Context activity) {
        this.preferences = preferences;
        emptyValue = "3";
        defaultPlayerName = StringUtils.getString(activity, R.string.defaultPlayerName);
    }

    /**
     * With no stored value the default string 0 is parsed, giving fromOrdinal(0).
     */
    static PlayerSettings.GameMode loadOpponents(SharedPreferences sharedPreferences) {
        return PlayerSettings.GameMode.fromOrdinal(readIntSetting(sharedPreferences,
                "0", "opponentsKey"));
    }

    public static Speed loadAnimationSpeed(SharedPreferences sharedPreferences, Speed defaultValue) {
        // The default is the given enum's ordinal as a string, so a missing key comes back as
        // defaultValue: an ordinal of 2 becomes the string 2, which is parsed back to 2.
        String empty = String.valueOf(defaultValue.ordinal());
        return Speed.fromIndex(readIntSetting(sharedPreferences, empty,
                "animationSpeedKey"));
    }

    public static RenderMode loadView(SharedPreferences sharedPreferences, RenderMode defaultValue) {
        String empty = String.valueOf(defaultValue.ordinal());
        return RenderMode.fromIndex(readIntSetting(sharedPreferences, empty,
                "viewKey"));
    }

    public static PieceStyle loadTheme(SharedPreferences sharedPreferences, PieceStyle defaultValue) {
        String empty = String.valueOf(defaultValue.ordinal());
        return PieceStyle.fromIndex(
                readIntSetting(sharedPreferences, empty, "newThemeKey"));
    }

    /**
     * A stored value that is not a number makes Integer.valueOf throw NumberFormatException.
     */
    private static Integer readIntSetting(SharedPreferences sharedPreferences,
                                          String empty, String key) {
        String value = sharedPreferences.getString(key, empty);
        return Integer.valueOf(value);
    }

    @Override
    public String getName() {
        return readPlayerName(preferences);
    }

    /**
     * Example: saving a RenderMode constant whose ordinal is 1 under viewKey stores the string 1,
     * which loadView later parses back to 1. commit writes synchronously on the calling thread.
     */
    final void saveSetting(String key, Enum<?> object) {
        int value = object.ordinal();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, String.valueOf(value));
            // Don't forget to commit your edits!!!
            editor.commit();
        }
    }

    @Override
    public PlayerSettings.GameMode getSettings() {
        return loadOpponents(this.preferences);
    }

    /**
     * Falls back to the name from string resources when playerNameKey has never been saved.
     */
    final String readPlayerName(SharedPreferences sharedPreferences) {
        return sharedPreferences.getString("playerNameKey", defaultPlayerName);
    }

    public PieceStyle getTheme() {
        return loadTheme(preferences, PieceStyle.DEFAULT);
    }

    public RenderMode getView() {
        return loadView(preferences, RenderMode.DEFAULT);
    }
}
