/*
 * Tests the game library screen, LoadActivityFull, and its PDN import against a GameStore on the
 * Robolectric application context. Games are put in the store with add, which replays their moves
 * so a board encoding can be stored beside each one. The library is then opened with an intent,
 * row actions are chosen through choose, and GameRig's settle and await drain the main looper
 * between steps. The storage tests first mark external storage as mounted and grant write
 * permission, because they read and write PDN files there.
 */
package fr.eldelin.games.drcheckers.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static fr.eldelin.games.droidGui.GameRig.await;
import static fr.eldelin.games.droidGui.GameRig.settle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import fr.eldelin.games.app.game.Game;
import fr.eldelin.games.app.game.MutableGameInfo;
import fr.eldelin.games.common.BoardNotation;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.drcheckers.MainActivityFull;
import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.GameRig;
import fr.eldelin.games.droidGui.library.GameStore;
import fr.eldelin.games.engine.Setup;
import fr.eldelin.games.gameplay.GameBoard;
import fr.eldelin.games.io.TextFiles;
import fr.eldelin.games.pgn.load.FenReader;
import fr.eldelin.games.pgn.load.FenWriter;
import fr.eldelin.games.pgn.load.MoveNotation;
import fr.eldelin.games.pgn.load.PgnWriter;
import fr.eldelin.games.player.GameController;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 9, jobs 2 to 4: the game library and the PDN import. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadActivityFullTest extends GameRig.Tests {
    /**
     * Four opening moves, used for the game whose position is checked after loading and for the
     * imported games.
     */
    static final String[] OPENING = { "32-28", "19-23", "28x19", "14x23" };

    /**
     * Builds a play-mode game from the standard setup with a White name and a rating, its moves
     * parsed from text signatures such as "31-27". The rating decides the library's order in these
     * tests.
     */
    static Game game(String white, int rate, String... moves) {
        final MutableGameInfo info = new MutableGameInfo(Setup.STANDARD_SETUP);
        info.white = white;
        info.rate = rate;
        return new Game(info, MoveNotation.parseSignatures(Arrays.asList(moves)), Game.Mode.PLAY);
    }

    /** Saves a game in the library as the save dialog does, with its board. */
    static GameController add(GameStore store, Game game) throws Exception {
        // collectMoves replays the moves on a fresh controller; the board it reaches is encoded
        // and stored with the game for the library's preview. The controller is returned so the
        // caller can read the reached position.
        final GameController replay = GameController.create();
        replay.collectMoves(game);
        store.insertGame(game, BoardNotation.encode(replay.getBoard()));
        return replay;
    }

    /**
     * Each call opens a new store on the application context, so the test and the activity see the
     * same data.
     */
    static GameStore store() {
        return new GameStore().open(RuntimeEnvironment.getApplication());
    }

    static int count(GameStore store) {
        // Counts rows with a full query and closes the cursor before returning.
        final Cursor c = store.queryAll();
        final int n = c.getCount();
        c.close();
        return n;
    }

    static LoadActivityFull open(Intent intent) throws Exception {
        // setup() runs the activity's full start-up; settle then drains work it posted while
        // starting.
        final LoadActivityFull library = Robolectric.buildActivity(LoadActivityFull.class, intent).setup().get();
        settle();
        return library;
    }

    /**
     * Long-clicks the row at position to raise its action list, clicks choice in it, and returns
     * the alert dialog that choice opened. In these tests, choice 1 opens the edit dialog, choice
     * 2 removes one game and choice 3 removes all, each after a confirmation.
     */
    static AlertDialog choose(LoadActivityFull library, int position, int choice) throws Exception {
        final ListView list = (ListView) library.findViewById(R.id.listGames);
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        settle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void grantStorage() {
        // Both steps are needed: the state makes storage usable, and the permission allows writing
        // to it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void menuLoadListsPreviewsAndReturnsTheGame() throws Exception {
        rig = new GameRig(GameRig.FAST);
        settle();
        final MainActivityFull main = rig.activity;
        main.findViewById(R.id.menu).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.load).performClick();
        settle();
        // empty library: a warning whose button opens the import
        final AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // With an empty library, the warning's positive button carries the import label.
        assertEquals(main.getString(R.string.pdn_import_btn), warning.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // That button starts LoadActivityFull for a result, with the import action.
        final Intent importIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoadActivityFull.class.getName(), importIntent.getComponent().getClassName());
        assertEquals("fr.eldelin.games.drcheckers.import_pdn", importIntent.getAction());

        // Two games are added after the first visit, rated 1 and 5; reached holds the FEN of the
        // rated-5 game's final position with White to move.
        final GameStore store = store();
        add(store, game("Low", 1, "31-27", "16-21"));
        final String reached = FenWriter.write(add(store, game("High", 5, OPENING)).snapshot.toPosition(Color2.White));
        main.findViewById(R.id.menu).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.load).performClick();
        settle();
        final ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        final LoadActivityFull library = open(request.intent);
        final ListView list = (ListView) library.findViewById(R.id.listGames);
        assertEquals(2, list.getAdapter().getCount());
        // Column 6 holds the rating. The rated-5 game comes first even though it was inserted
        // second.
        assertEquals(5, ((Cursor) list.getAdapter().getItem(0)).getInt(6));
        assertEquals(1, ((Cursor) list.getAdapter().getItem(1)).getInt(6));

        final ImageView board = (ImageView) library.findViewById(R.id.board);
        // A copy of the preview taken before any row is clicked; after row 0 is clicked the
        // preview must differ from it.
        final Bitmap empty = ((BitmapDrawable) board.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        list.performItemClick(null, 0, 0);
        assertFalse(empty.sameAs(((BitmapDrawable) board.getDrawable()).getBitmap()));
        // Tapping the preview returns the selected game: the result is OK and the library
        // finishes.
        board.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
        assertTrue(library.isFinishing());

        // The result is handed to the main screen as Android would deliver it. Both FENs are
        // parsed before the comparison, so only the position counts, not the text order.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(library).getResultIntent());
        final GameBoard game = rig.game;
        assertTrue(await(() -> game.createSnapshot().mode.moveCount == 3));
        assertEquals(FenReader.read(reached), FenReader.read(FenWriter.write(game.currentBoardState())));
    }

    @Test
    public void updateExportDeleteAndDropAskFirst() throws Exception {
        grantStorage();
        final GameStore store = store();
        // Ann's game has a non-default orientation and reached move, and its rating of 4 puts it
        // in row 0, ahead of Bob (2) and Cid (1).
        final MutableGameInfo ann = new MutableGameInfo(Setup.STANDARD_SETUP);
        ann.white = "Ann";
        ann.rate = 4;
        ann.reverse = true;
        ann.moveIndex = 1;
        add(store, new Game(ann, MoveNotation.parseSignatures(Arrays.asList(OPENING)), Game.Mode.PLAY));
        add(store, game("Bob", 2, "31-27"));
        add(store, game("Cid", 1, "33-29"));
        final LoadActivityFull library = open(new Intent("fr.eldelin.games.drcheckers.show_library"));

        // Row 0, choice 1: the edit dialog gets a new name and file name, with file-system save
        // checked, so the PDN is written to the DrCheckers folder on external storage.
        final AlertDialog update = choose(library, 0, 1);
        ((EditText) update.findViewById(R.id.whiteName)).setText("Anna");
        ((EditText) update.findViewById(R.id.filename)).setText("anna.pdn");
        ((CheckBox) update.findViewById(R.id.fileSystemSave)).setChecked(true);
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        final File pdn = new File(new File(Environment.getExternalStorageDirectory(), "DrCheckers"), "anna.pdn");
        final String text = TextFiles.readText(new FileInputStream(pdn));
        assertTrue(text.contains("[White \"Anna\"]"));
        // the game's own orientation and reached move are exported, not the defaults
        assertTrue(text.contains("[Reverse \"true\"]") && text.contains("[MoveIndex \"1\"]"));
        // The store row is updated too; column 3 holds the White name.
        final Cursor first = store.queryAll();
        first.moveToFirst();
        assertEquals("Anna", first.getString(3));
        first.close();

        // Row 1 is Bob's game; deleting it takes the count from 3 to 2. Choice 3 on row 0 then
        // empties the store.
        choose(library, 1, 2).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(2, count(store));
        choose(library, 0, 3).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, count(store));
    }

    @Test
    public void importFindsPdnFilesAndSkipsIllegalGames() throws Exception {
        grantStorage();
        final File folder = new File(Environment.getExternalStorageDirectory(), "games");
        folder.mkdirs();
        final File file = new File(folder, "club.pdn");
        // One file holds three games separated by blank lines; only two of them are expected to be
        // stored.
        TextFiles.writeText(file, PgnWriter.write(game("Ann", 3, OPENING)) + "\n\n"
                + PgnWriter.write(game("Eve", 3, "32-28", "27-22")) + "\n\n"
                + PgnWriter.write(game("Zoe", 3, "31-27", "16-21")) + "\n");
        final GameStore store = store();

        // The loader looks for PDN files on its own, so the test waits until pdnFiles is set and
        // the list dialog exists.
        final LoadActivityFull library = open(new Intent("fr.eldelin.games.drcheckers.import_pdn"));
        assertTrue(await(() -> library.loader.pdnFiles != null && ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null));
        final AlertDialog files = ShadowAlertDialog.getLatestAlertDialog();
        // The list has two entries, and club.pdn is at position 1. Picking it stores 2 games, and
        // the toast reads imported/total, "2/3".
        assertEquals(2, files.getListView().getAdapter().getCount());
        assertEquals("club.pdn", files.getListView().getAdapter().getItem(1));
        shadowOf(files).clickOnItem(1);
        assertTrue(await(() -> count(store) == 2));
        assertTrue(await(() -> ("2/3 " + library.getString(R.string.pdn_files_imported)).equals(ShadowToast.getTextOfLatestToast())));

        // Entry 0 adds five more games, from 2 to 7.
        shadowOf(files).clickOnItem(0);
        assertTrue(await(() -> count(store) == 7));

        // A view intent on the same file imports it directly, with no list shown. The count rises
        // from 7 to 9, so the games already stored are added again rather than skipped.
        open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        assertTrue(await(() -> count(store) == 9));
    }
}
