/*
 * Opens the settings and information screens from the main screen's menu dialog and follows the
 * intents they start, under Robolectric. startMain builds MainActivityFull and creates its board
 * surface by hand. menu() clicks the menu, picks a dialog button and returns the next started
 * intent, which the test then launches as its own activity. The settings test edits a preference
 * and polls until the new name reaches the running main screen. The information test checks both
 * tabs, the help text and exit, and the intents of the link and mail buttons.
 */
package fr.eldelin.games.drcheckers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.eldelin.games.droidGui.AboutActivity;
import fr.eldelin.games.droidGui.view.BoardView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/** Issue 11: the settings screen and the information screen, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class InformationScreensTest {

    /**
     * Assigned by each test and torn down after it, so every test must call startMain.
     */
    private ActivityController<MainActivityFull> main;

    @After
    public void tearDown() {
        // Pausing, stopping and destroying the main screen after each test ends its lifecycle
        // before the next test starts a new one.
        main.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the main screen's menu and presses one of its buttons; returns the started intent. */
    private Intent menu(int button) {
        // The dialog is shown through the main looper, so the looper is idled before the latest
        // dialog is looked up.
        main.get().findViewById(R.id.menu).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Returns only the next intent started by the main screen, or null when none was started.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private String names() {
        Activity a = main.get();
        // The top and bottom player names joined by "|", so a single contains() check covers both
        // labels.
        return ((TextView) a.findViewById(R.id.nameUp)).getText() + "|"
                + ((TextView) a.findViewById(R.id.nameDown)).getText();
    }

    /** The main screen, with its board's surface up (Robolectric gives it none by itself). */
    static ActivityController<MainActivityFull> startMain() {
        ActivityController<MainActivityFull> main = Robolectric.buildActivity(MainActivityFull.class).setup();
        // The board view is the first child of the gestures container, and the surface callback is
        // called directly with its holder.
        BoardView board = (BoardView) ((ViewGroup) main.get().findViewById(R.id.gestures)).getChildAt(0);
        board.surfaceCreated(board.getHolder());
        return main;
    }

    @Test
    @SuppressWarnings("deprecation")
    public void settingsAreEditedAndReachTheRunningMainScreen() throws Exception {
        main = startMain();
        Intent sent = menu(R.id.settings);
        assertEquals(EditPreferences.class.getName(), sent.getComponent().getClassName());
        // The sent intent starts the settings screen; setting the text writes the value to the
        // default shared preferences that the main screen watches.
        EditPreferences prefs = Robolectric.buildActivity(EditPreferences.class, sent).setup().get();
        ((EditTextPreference) prefs.findPreference("playerNameKey")).setText("Alice");
        // Polls for at most 500 rounds of 10 ms, about 5 s, idling the main looper each round so
        // the queued label update can run.
        for (int i = 0; i < 500 && !names().contains("Alice"); i++) {
            idle();
            Thread.sleep(10);
        }
        // The joined names serve as the failure message, so a failed run shows what the labels
        // held.
        assertTrue(names(), names().contains("Alice"));
    }

    @Test
    public void informationShowsHelpAndAboutTabs() throws Exception {
        main = startMain();
        Intent sent = menu(R.id.information);
        assertEquals(InformationActivityFull.class.getName(), sent.getComponent().getClassName());

        InformationActivityFull info = Robolectric.buildActivity(InformationActivityFull.class, sent).setup().get();
        // Each tab holds the intent of its activity (HelpActivityFull, AboutActivity).
        ShadowTabHost tabs = shadowOf(info.getTabHost());
        ShadowTabHost.ShadowTabSpec helpTab = shadowOf(tabs.getSpecByTag("help"));
        ShadowTabHost.ShadowTabSpec aboutTab = shadowOf(tabs.getSpecByTag("about"));
        assertEquals("Help", helpTab.getIndicatorLabel());
        assertEquals("About", aboutTab.getIndicatorLabel());

        HelpActivityFull help = Robolectric.buildActivity(HelpActivityFull.class,
                helpTab.getContentAsIntent()).setup().get();
        assertEquals(help.getString(R.string.how_to_import_msg_full),
                ((TextView) help.findViewById(R.id.import_msg)).getText().toString());
        // The exit button must finish the help screen.
        help.findViewById(R.id.exitHelp).performClick();
        assertTrue(help.isFinishing());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                aboutTab.getContentAsIntent()).setup().get();
        // Each link button must start an ACTION_VIEW intent whose data is the link held in the
        // matching string resource.
        about.findViewById(R.id.facebook).performClick();
        Intent link = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(about.getString(R.string.facebook), link.getDataString());
        about.findViewById(R.id.google_plus).performClick();
        assertEquals(about.getString(R.string.google_plus),
                shadowOf(about).getNextStartedActivity().getDataString());
        // The mail button must start an ACTION_SEND intent whose first EXTRA_EMAIL address is the
        // support address resource.
        about.findViewById(R.id.mailSupport).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(about.getString(R.string.supportMail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
