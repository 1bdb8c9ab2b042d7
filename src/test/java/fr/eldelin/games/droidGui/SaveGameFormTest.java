/*
 * Drives the main screen's save dialog under Robolectric from the menu to the files it produces.
 * The test opens the dialog, picks a date, fills the white name and file name, and ticks both the
 * file-system save and the send boxes before confirming. The write-storage permission is not
 * granted at first, so the rationale dialog appears; its OK records a permission request, and the
 * test grants it and feeds the result back itself. It then checks the PDN text on external
 * storage, the ACTION_SEND_MULTIPLE intent with its two URIs, and the new library row. Finally, a
 * second save with an empty file name must end in the fileNameIsEmpty toast.
 */
package fr.eldelin.games.droidGui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static fr.eldelin.games.droidGui.GameRig.settle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import fr.eldelin.games.drcheckers.MainActivityFull;
import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.io.TextFiles;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 9, job 1: the main menu's save dialog. */
@RunWith(RobolectricTestRunner.class)
public class SaveGameFormTest extends GameRig.Tests {
    /**
     * Each settle runs the main looper, so the dialog queued by the click before it is shown by
     * the time the next line looks it up. The result is the most recent alert dialog, which is the
     * save form.
     */
    static AlertDialog openSaveDialog(MainActivityFull a) throws Exception {
        a.findViewById(R.id.menu).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        settle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void saveAsksPermissionThenWritesLibraryPdnAndSends() throws Exception {
        // This is set before the rig starts the activity, so the external storage directory used
        // for the PDN below reports as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        rig = new GameRig(GameRig.FAST);
        settle();
        final MainActivityFull a = rig.activity;
        final String write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // With the rationale flag set for WRITE_EXTERNAL_STORAGE, the save goes through the
        // explanation dialog that is clicked further down.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(write, true);

        AlertDialog save = openSaveDialog(a);
        final SaveGameForm form = ((GameActivity) a).saveDialog;
        form.dateButton.performClick();
        final DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (2021, 2, 7) is 7 March and the button shows
        // "2021.03.07".
        picker.updateDate(2021, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("2021.03.07", form.dateButton.getText().toString());
        form.whiteName.setText("Ann");
        form.fileName.setText("ann.pdn");
        form.fileSystemSaveBox.setChecked(true);
        form.sendSaveBox.setChecked(true);
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // no permission: the explanation shows, and its OK asks for the permission
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The request is only recorded here. The grant and the onRequestPermissionsResult call
        // with the same code 111 are made by the test, and the save then resumes from that
        // callback.
        assertEquals(111, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(a.getApplication()).grantPermissions(write);
        a.onRequestPermissionsResult(111, new String[] { write }, new int[] { PackageManager.PERMISSION_GRANTED });
        settle();

        // The file sits in a DrCheckers folder at the external storage root, under the name typed
        // into the form.
        final File pdn = new File(new File(Environment.getExternalStorageDirectory(), "DrCheckers"), "ann.pdn");
        final String text = TextFiles.readText(new FileInputStream(pdn));
        assertTrue(text, text.contains("[White \"Ann\"]") && text.contains("[Date \"2021.03.07\"]"));
        Intent sent;
        // Other started activities are drained until the send intent appears. A null means the
        // queue ran out, and assertNotNull then fails.
        do {
            sent = shadowOf(a).getNextStartedActivity();
        } while (sent != null && !Intent.ACTION_SEND_MULTIPLE.equals(sent.getAction()));
        assertNotNull(sent);
        final ArrayList<Uri> files = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The share carries two URIs: the first served under the app's own authority, the second a
        // path ending in .png.
        assertEquals(2, files.size());
        assertEquals("fr.eldelin.games.drcheckers", files.get(0).getAuthority());
        assertTrue(files.get(1).getPath().endsWith(".png"));
        // Saving also writes one row to the activity's library, and column 3 of that row holds the
        // white player's name.
        final Cursor games = a.library.queryAll();
        assertEquals(1, games.getCount());
        games.moveToFirst();
        assertEquals("Ann", games.getString(3));
        games.close();

        // Reopening reuses the activity's saveDialog form. Clearing only its file name is enough
        // to make the positive button refuse with a toast.
        save = openSaveDialog(a);
        ((GameActivity) a).saveDialog.fileName.setText("");
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(a.getString(R.string.fileNameIsEmpty), ShadowToast.getTextOfLatestToast());
    }
}
