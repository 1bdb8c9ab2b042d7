/*
 * Drives the main screen's dialogs under Robolectric through a GameRig: the new-game quick
 * settings, the game-mode pickers and their input checks, the time-is-up and game-over dialogs,
 * and the menu's rate entry. Each test calls start first, which builds the rig and raises the
 * board surface. The tests then click views and press dialog buttons through the helpers. After
 * each press the rig is awaited once, so queued main-looper work has run before anything is
 * asserted. The dialog acted on is always the latest one Robolectric recorded, so the order of
 * clicks decides which dialog each helper reaches.
 */
package fr.eldelin.games.drcheckers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.droidGui.GameRig;
import fr.eldelin.games.gameplay.TurnState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: the main screen's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainDialogsTest {
    /**
     * Lent for its helpers (firstMoves, moves, text) and for closing; start sets its rig field so
     * those helpers act on this test's activity.
     */
    final MainActivityFullTest screen = new MainActivityFullTest();
    /**
     * Set only by start; press, mode and the tests read it, so start must run before any of them.
     */
    GameRig rig;

    /**
     * Runs after every test, failed ones included, so the activity opened by start is always
     * closed through the shared helper.
     */
    @After
    public void close() {
        screen.close();
    }

    /**
     * The same rig goes into this field and into screen, so both sets of helpers see one activity.
     * The surface callback is fired by hand because Robolectric gives the board no surface of its
     * own.
     */
    GameRig start(String playModels) throws Exception {
        rig = screen.rig = new GameRig(playModels);
        MainActivityFullTest.surfaceCreated(rig.activity);
        return rig;
    }

    /**
     * After a click this is the dialog that click opened; it is null before any dialog has shown,
     * which the time-is-up test checks.
     */
    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Only AlertDialogs may be passed, because of the cast. Awaiting an always-true condition
     * still lets the rig run pending main-looper work once, so the button's listener and whatever
     * it posts finish before the caller asserts.
     */
    void press(Dialog dialog, int button) throws Exception {
        ((AlertDialog) dialog).getButton(button).performClick();
        rig.await(() -> true);
    }

    /** Opens the game modes and picks one; returns the dialog it leads to. */
    AlertDialog mode(int which) throws Exception {
        // The levels view opens the list of modes; the item click at position which opens that
        // mode's own dialog, which becomes the latest one and is returned.
        rig.click(R.id.levels);
        ((AlertDialog) latest()).getListView().performItemClick(null, which, which);
        rig.await(() -> true);
        return (AlertDialog) latest();
    }

    /**
     * Only the text changes; nothing is confirmed until press is called.
     */
    void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Types a bad value in a game mode's dialog and confirms: a toast says why. */
    void refuse(AlertDialog dialog, int id, String text, String toast) throws Exception {
        // The toast text is compared exactly, so any change in the app's message wording fails
        // these checks.
        type(dialog, id, text);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quickSettingsContinueAppliesAndNewGameRestarts() throws Exception {
        start(GameRig.FAST);
        screen.firstMoves();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(rig.activity);
        rig.click(R.id.newGame);
        Dialog dialog = latest();
        // The dialog opens with human against computer checked; the test then changes all three
        // radio groups.
        assertEquals(R.id.humanVsCpu, ((RadioGroup) dialog.findViewById(R.id.opponentsRadioGroup)).getCheckedRadioButtonId());
        ((RadioGroup) dialog.findViewById(R.id.opponentsRadioGroup)).check(R.id.humanVsHuman);
        ((RadioGroup) dialog.findViewById(R.id.viewRadioGroup)).check(R.id.view2D);
        ((RadioGroup) dialog.findViewById(R.id.themeRadioGroup)).check(R.id.pencil);
        // The negative button keeps the current game: the choices are written to preferences and
        // applied, and the move count stays at 1, as checked below.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        // The three stored values are joined with spaces and compared as one string, so a single
        // assertion covers the opponents, view and theme keys.
        assertEquals("1 0 1", preferences.getString("opponentsKey", "") + " "
                + preferences.getString("viewKey", "") + " " + preferences.getString("newThemeKey", ""));
        // With human against human chosen, Black's turn also becomes a human turn.
        assertTrue(rig.await(() -> rig.game.settings.isHumanTurn(Color2.Black)));
        assertEquals(1, screen.moves());
        rig.click(R.id.newGame);
        dialog = latest();
        ((RadioGroup) dialog.findViewById(R.id.opponentsRadioGroup)).check(R.id.humanVsCpu);
        // The positive button starts a new game: moves() then returns -1 and Black goes back to
        // the computer.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(rig.await(() -> screen.moves() == -1 && !rig.game.settings.isHumanTurn(Color2.Black)));
    }

    @Test
    public void gameModesChangeTheModelAndRefuseBadInput() throws Exception {
        start(GameRig.FAST);
        // Mode 0 opens a list, and its item at position 9 is picked; the play model label must
        // then read "Grand master".
        mode(0).getListView().performItemClick(null, 9, 9);
        assertTrue(rig.await(() -> "Grand master".equals(screen.text(R.id.playModel))));
        AlertDialog dialog = mode(1);
        // The per-move field opens holding "1", the current setting.
        assertEquals("1", ((EditText) dialog.findViewById(R.id.seconds_by_move)).getText().toString());
        // A zero is refused, and the next check shows the play model label keeps its old text.
        refuse(dialog, R.id.seconds_by_move, "0", "At least one second");
        assertEquals("Grand master", screen.text(R.id.playModel));
        dialog = mode(1);
        type(dialog, R.id.seconds_by_move, "7");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The accepted value 7 is shown as "7 s".
        assertTrue(rig.await(() -> "7 s".equals(screen.text(R.id.playModel))));
        // Mode 2 has minutes and seconds fields; an empty minutes field and a zero are each
        // refused with their own toast, each on a freshly opened dialog.
        refuse(mode(2), R.id.fischer_min, "", "Enter the minutes");
        refuse(mode(2), R.id.fischer_min, "0", "At least one minute");
        assertEquals("7 s", screen.text(R.id.playModel));
        dialog = mode(2);
        type(dialog, R.id.fischer_min, "3");
        type(dialog, R.id.fischer_sec, "2");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Accepting 3 minutes plus 2 seconds also resets the countdown; contains is used because
        // the clock view holds more than "03:00".
        assertTrue(rig.await(() -> "3 min + 2 s".equals(screen.text(R.id.playModel))
                && screen.text(R.id.chronoDown).contains("03:00")));
    }

    @Test
    public void timeIsUpOffersANewGameOrOneMoreMinute() throws Exception {
        // one second for each side: White, the human, runs out
        start("F\nF:1000:0\nU:1000\nD:1");
        // Nothing is pressed: the dialog appears only when White's clock runs out, so the test
        // waits for it.
        assertTrue(rig.await(() -> latest() != null && latest().isShowing()));
        final Dialog dialog = latest();
        assertEquals("You lost on time.", ((TextView) dialog.findViewById(R.id.timeIsUpMessage)).getText().toString());
        // The negative button starts a new game with the same play models, so the one-second clock
        // runs out again and the dialog reappears.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        // the new game's clock runs out again
        assertTrue(rig.await(() -> latest() != null && latest().isShowing()));
        // The positive button grants one more minute. The regex accepts 01:00 or any 00:5x,
        // because some time may pass before the check.
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(rig.await(() -> screen.text(R.id.chronoDown).matches(".*00:(01:00|00:5\\d)")));
        // Once the minute is granted, the human is to move again.
        assertTrue(rig.await(rig::humanToMove));
    }

    @Test
    public void gameOverOffersRetryExportAndAnalyze() throws Exception {
        start(GameRig.FAST);
        // Waits for the human's turn so the position loaded next is not overtaken by the opening
        // turn.
        assertTrue(rig.await(rig::humanToMove));
        // Black, the computer, takes White's last man: White has no move left
        rig.game.controller.loadSessionFromGame(GameRig.game(Color2.Black, Piece.WHITE_PAWN, 3, 3, Piece.BLACK_PAWN, 4, 4));
        // The rig records the id of the last dialog it showed; that id must be the computer-win
        // one, and the dialog must be visible.
        assertTrue(rig.await(() -> Integer.valueOf(GameRig.COMPUTER_WIN).equals(rig.lastDialog()) && latest().isShowing()));
        Dialog dialog = latest();
        assertEquals("The computer wins!", ((TextView) dialog.findViewById(R.id.custom_message)).getText().toString());
        // The positive button leads to the new-game dialog, recognised by its opponents radio
        // group.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertNotNull(latest().findViewById(R.id.opponentsRadioGroup));
        latest().dismiss();
        // Passing this state to onMove twice raises the same end-of-game dialog again without
        // replaying the game; each button press below closes it.
        final TurnState won = TurnState.create(rig.game.settings, Color2.Black);
        rig.activity.onMove(won);
        // The neutral button opens the export dialog, recognised by its filename field.
        press(latest(), DialogInterface.BUTTON_NEUTRAL);
        assertNotNull(latest().findViewById(R.id.filename));
        latest().dismiss();
        rig.activity.onMove(won);
        // The negative button switches the move flipper to its second child.
        press(latest(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, ((android.widget.ViewFlipper) rig.activity.findViewById(R.id.moveFlipper)).getDisplayedChild());
    }

    @Test
    public void theMenuKeyOpensTheMenuAndRateOpensTheMarketPage() throws Exception {
        start(GameRig.FAST);
        // A menu key-down event opens the menu dialog without any click.
        rig.activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        latest().findViewById(R.id.online).performClick();
        rig.await(() -> true);
        // The rig records the id of the dialog the online entry opened; 20 is the id expected.
        assertEquals(Integer.valueOf(20), rig.lastDialog());
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        // The positive button starts a view intent on the app's store page; the shadow returns the
        // next started activity.
        final Intent market = shadowOf(rig.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=fr.eldelin.games.drcheckers", market.getDataString());
    }
}
