/*
 * Binds three radio groups, for opponents, view and theme, to the values kept in SettingsStore.
 * The constructor checks the buttons that match the stored values. save reads the checked buttons
 * back and writes each one under the same key the store reads from. Each direction goes through a
 * pair of mapping methods that throw IllegalArgumentException for a value or id they do not know.
 */
package fr.eldelin.games.droidGui;

import android.view.View;
import android.widget.RadioGroup;

import fr.eldelin.games.gameplay.PlayerSettings;
import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.view.style.RenderMode;
import fr.eldelin.games.drcheckers.R;

public final class SettingsView {

    final RadioGroup opponentsGroup;
    final RadioGroup viewGroup;
    final RadioGroup themeGroup;

    public SettingsView(View view, SettingsStore settings) {
        opponentsGroup = (RadioGroup) view.findViewById(R.id.opponentsRadioGroup);
        viewGroup = (RadioGroup) view.findViewById(R.id.viewRadioGroup);
        themeGroup = (RadioGroup) view.findViewById(R.id.themeRadioGroup);

        // The groups must be found before restore runs, since it checks a button in each.
        restore(settings);
    }

    /**
     * Only these three modes have a button; any other GameMode throws.
     */
    private static int opponentToId(PlayerSettings.GameMode opponent) {
        switch (opponent) {
            case CPU_VS_CPU:
                return R.id.cpuVsCpu;
            case HUMAN_VS_HUMAN:
                return R.id.humanVsHuman;
            case HUMAN_VS_CPU:
                return R.id.humanVsCpu;
            default:
                throw new IllegalArgumentException(opponent + " is unknown");
        }
    }

    private static int viewToId(RenderMode view) {
        switch (view) {

            case _2D:
                return R.id.view2D;
            case _3D:
                return R.id.view3D;
            default:
                throw new IllegalArgumentException(view + " is unknown");

        }
    }

    private static int themeToId(PieceStyle theme) {
        switch (theme) {
            case WOOD:
                return R.id.wood;
            case PENCIL:
                return R.id.pencil;
            default:
                throw new IllegalArgumentException(theme + " is unknown");
        }
    }

    /**
     * Inverse of opponentToId: R.id values are compared one by one, and an id outside the three
     * buttons throws.
     */
    private static PlayerSettings.GameMode idToOpponent(int id) {
        if (id == R.id.humanVsHuman) {
            return PlayerSettings.GameMode.HUMAN_VS_HUMAN;
        }
        if (id == R.id.humanVsCpu) {
            return PlayerSettings.GameMode.HUMAN_VS_CPU;
        }
        if (id == R.id.cpuVsCpu) {
            return PlayerSettings.GameMode.CPU_VS_CPU;
        }
        throw new IllegalArgumentException(id + " is unknown");
    }

    private static PieceStyle idToTheme(int id) {
        if (id == R.id.wood) {
            return PieceStyle.WOOD;
        }
        if (id == R.id.pencil) {
            return PieceStyle.PENCIL;
        }
        throw new IllegalArgumentException(id + " is unknown");
    }

    private static RenderMode idToView(int id) {
        if (id == R.id.view2D) {
            return RenderMode._2D;
        }
        if (id == R.id.view3D) {
            return RenderMode._3D;
        }
        throw new IllegalArgumentException(id + " is unknown");
    }

    public void restore(SettingsStore settings) {
        // Opponents are read straight from the preferences with loadOpponents, while view and
        // theme go through getView and getTheme with their DEFAULT fallbacks.
        int idOpponent = opponentToId(SettingsStore.loadOpponents(settings.preferences));
        opponentsGroup.check(idOpponent);
        int idView = viewToId(settings.getView());
        viewGroup.check(idView);
        int idTheme = themeToId(settings.getTheme());
        themeGroup.check(idTheme);
    }

    public void save(SettingsStore settings) {
        int opponentTypeId = opponentsGroup.getCheckedRadioButtonId();
        // -1 means no button in the group is checked, and the stored value is then left unchanged.
        if (opponentTypeId != -1) {
            settings.saveSetting("opponentsKey", idToOpponent(opponentTypeId));
        }
        int viewTypeId = viewGroup.getCheckedRadioButtonId();
        if (viewTypeId != -1) {
            settings.saveSetting("viewKey", idToView(viewTypeId));
        }
        int themeTypeId = themeGroup.getCheckedRadioButtonId();
        // Example: with the pencil button checked, idToTheme gives PENCIL, and its ordinal is
        // stored under newThemeKey, the key loadTheme reads.
        if (themeTypeId != -1) {
            settings.saveSetting("newThemeKey", idToTheme(themeTypeId));
        }
    }

}
