/*
 * Drives a ChessClock wired to real views of the main layout, through Robolectric, and reads back
 * what the clock shows. The clock() helper builds a fresh activity and a GameControls for one time
 * direction. The test then checks formatting, a countdown that expires, added time, swapped sides
 * and a count-up run. Text is read only after the main looper is idled, so queued display updates
 * have been applied first.
 */
package fr.eldelin.games.clock.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.view.widget.CounterView;
import fr.eldelin.games.droidGui.view.widget.GameControls;
import fr.eldelin.games.droidGui.view.widget.LabelView;
import fr.eldelin.games.droidGui.view.widget.ToggleImageView;
import fr.eldelin.games.playmodel.TimeBudget;
import fr.eldelin.games.playmodel.TimeDirection;
import fr.eldelin.games.view.control.ControlFactory.Side;
import fr.eldelin.games.view.style.Tint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChessClockTest {
    Activity activity;

    String shown(int id) {
        // Idling the main looper runs the display updates queued by the clock before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Every call replaces the activity field, so later shown() calls read the views of the clock
     * built last.
     */
    ChessClock clock(TimeDirection direction) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.main);
        GameControls c = new GameControls();
        // As GameActivity.initButtons builds them, board not reversed: White plays from the bottom.
        c.downPanel = GameControls.createPanel(activity.findViewById(R.id.chronoDown), direction, Side.DOWN, false);
        c.upPanel = GameControls.createPanel(activity.findViewById(R.id.chronoUp), direction, Side.UP, false);
        c.downCounter = new CounterView(activity, R.id.pawnsDown, Tint.BEIGE);
        c.upCounter = new CounterView(activity, R.id.pawnsUp, Tint.BLACK);
        c.upToggle = new ToggleImageView(activity, R.id.playingUp);
        c.downToggle = new ToggleImageView(activity, R.id.playingDown);
        c.upText = new LabelView(activity, R.id.nameUp);
        c.downText = new LabelView(activity, R.id.nameDown);
        // The first argument false matches the not-reversed panels built above.
        return new ChessClock(false, c, null);
    }

    @Test
    public void countsDownForFischerAndUpOtherwiseShowsSwapsAddsAndReportsTimeout() throws Exception {
        ChessClock clock = clock(TimeDirection.DOWN);
        // A thread-safe list, because expiry is reported while the test thread is asleep rather
        // than during a call it makes.
        final List<Color2> expired = new CopyOnWriteArrayList<>();
        CountdownThread.TimeoutListener listener = new CountdownThread.TimeoutListener() {
            public void onExpired(Color2 color) { expired.add(color); }
        };
        clock.upSide.setListener(listener);
        clock.downSide.setListener(listener);
        // 3725000 ms is 3725 s, that is 1 h, 2 min and 5 s, shown as 01:02:05 on the bottom panel.
        clock.applyUpdate(new TimeBudget(3725000), TimeDirection.DOWN);
        assertEquals("01:02:05", shown(R.id.chronoDown));
        clock.applyUpdate(new TimeBudget(2000), TimeDirection.DOWN);
        assertEquals("00:00:02", shown(R.id.chronoDown));

        // After endTurn(White) the bottom, White's, indicator is enabled and White's 2 s budget
        // runs down during the 2.6 s sleep, so exactly one expiry, for White, is reported and the
        // panel stops at zero.
        clock.endTurn(Color2.White);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.playingDown).isEnabled());
        Thread.sleep(2600);
        assertEquals(List.of(Color2.White), expired);
        assertEquals("00:00:00", shown(R.id.chronoDown));

        // Black had 2000 ms; adding 60000 gives 62000, shown as 00:01:02 once swapSides moves
        // Black's time to the bottom panel and White's zero to the top.
        clock.addTime(Color2.Black, 60000, false);
        clock.swapSides();
        assertEquals("00:00:00", shown(R.id.chronoUp));
        assertEquals("00:01:02", shown(R.id.chronoDown));
        assertEquals(62000, clock.timeFor(Color2.Black));
        clock.reset();

        // The other models count up from zero.
        clock = clock(TimeDirection.UP);
        // With direction UP and a zero budget, one second after endTurn(Black) the top, Black's,
        // panel shows 00:00:01 while White's stays at zero.
        clock.applyUpdate(new TimeBudget(0), TimeDirection.UP);
        clock.endTurn(Color2.Black);
        Thread.sleep(1300);
        assertEquals("00:00:01", shown(R.id.chronoUp));
        assertEquals("00:00:00", shown(R.id.chronoDown));
        clock.reset();
    }
}
