package fr.eldelin.games.droidGui;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import fr.eldelin.games.app.game.Game;
import fr.eldelin.games.app.game.MutableGameInfo;
import fr.eldelin.games.board.BoardApi;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.drcheckers.MainActivityFull;
import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.view.BoardLayout;
import fr.eldelin.games.droidGui.view.BoardView;
import fr.eldelin.games.droidGui.view.render.Tile;
import fr.eldelin.games.engine.Setup;
import fr.eldelin.games.event.dispatch.GameListenerHub;
import fr.eldelin.games.gameplay.GameBoard;
import fr.eldelin.games.playmodel.PlayModelSettings;

import java.io.FileOutputStream;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The main screen as GameActivity joins it: GameBoard, GameListenerHub and BoardLayout. */
public final class GameRig {
    public static final int COMPUTER_WIN = GameActivity.DIALOG_COMPUTER_WIN;
    public static final int COMPUTER_WIN_BLACKS = GameActivity.DIALOG_COMPUTER_WIN_BLACKS;
    /** Quick play models: depth 1 keeps the computer's searches short. */
    public static final String FAST = "D\nF:60000:3000\nU:1000\nD:1";

    public final ActivityController<MainActivityFull> controller;
    public final MainActivityFull activity;
    public final GameBoard game;
    public final GameListenerHub hub;
    public final BoardLayout layout;
    public final BoardApi<Tile> board;

    /** playModels: the play_model_settings.dcf the screen starts with. */
    public GameRig(String playModels) throws Exception {
        try (FileOutputStream out = RuntimeEnvironment.getApplication()
                .openFileOutput("play_model_settings.dcf", 0)) {
            out.write(playModels.getBytes("UTF-8"));
        }
        controller = Robolectric.buildActivity(MainActivityFull.class).setup();
        activity = controller.get();
        final GameActivity screen = activity;
        game = screen.game;
        hub = screen.gameEvents;
        layout = (BoardLayout) hub.listeners.get(0);
        final BoardView view = (BoardView) ((ViewGroup) activity.findViewById(R.id.gestures)).getChildAt(0);
        // the board's surface comes up, which starts its display thread
        view.surfaceCreated(view.getHolder());
        board = view.boardHost.getModel();
    }

    /** A game to load, from its side to move and its pieces: piece, row, column, ... */
    public static Game game(Color2 turn, Object... pieces) {
        final Setup.Builder setup = new Setup.Builder();
        setup.turn = turn;
        for (int i = 0; i < pieces.length; i += 3) setup.place((Piece) pieces[i], (Integer) pieces[i + 1], (Integer) pieces[i + 2]);
        return new Game(Collections.emptyList(), new MutableGameInfo(setup.build()), Game.Mode.PLAY);
    }

    /** Runs the main looper while the app's threads work, until the condition holds (10 s). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Runs the main looper a while (200 ms), for what the last action queued. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The human's search waits for cells: the hint is on, the model thread parked right in it. */
    public boolean humanToMove() {
        if (!activity.findViewById(R.id.hint).isEnabled()
                || game.controller.getState() != Thread.State.WAITING) return false;
        for (StackTraceElement e : game.controller.getStackTrace()) {
            if (!e.getClassName().equals("java.lang.Object")) return e.getClassName().endsWith("ThreadedSearch");
        }
        return false;
    }

    public void click(int id) {
        activity.findViewById(id).performClick();
    }

    public Integer lastDialog() {
        return shadowOf(activity).getLastShownDialogId();
    }

    public android.app.Dialog dialog(int id) {
        return shadowOf(activity).getDialogById(id);
    }

    public PlayModelSettings playModels() throws Exception {
        final java.lang.reflect.Field field = GameActivity.class.getDeclaredField("playModel");
        field.setAccessible(true);
        return (PlayModelSettings) field.get(activity);
    }

    public void close() {
        controller.pause().stop().destroy();
    }

    /** Tests that start a rig: the one in {@link #rig} is closed after each test. */
    public abstract static class Tests {
        public GameRig rig;

        @After
        public void close() {
            if (rig != null) rig.close();
        }
    }
}
