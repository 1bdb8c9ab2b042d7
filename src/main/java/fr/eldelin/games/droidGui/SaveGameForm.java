/*
 * Connects a save-game form view to game data. The constructor looks up the widgets, checks the
 * library box and fills the fields from a SavedGame through bindGame. buildGame reads the fields
 * back into a MutableGameInfo. saveGame writes the game as PDN text to storage and can also mail
 * it with a board image, first asking for external-storage write permission when it is not held.
 * The form is also the date picker callback: it writes the chosen date onto the date button, and
 * buildGame later reads it from there.
 */
package fr.eldelin.games.droidGui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import fr.eldelin.games.app.game.Game;
import fr.eldelin.games.app.game.MutableGameInfo;
import fr.eldelin.games.pgn.load.PgnWriter;
import fr.eldelin.games.clock.control.Resettable;
import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.view.style.RenderMode;
import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.util.FileStorage;
import fr.eldelin.games.droidGui.util.Intents;
import fr.eldelin.games.droidGui.util.StringUtils;
import fr.eldelin.games.droidGui.util.ToastUtils;
import fr.eldelin.games.engine.Setup;

import java.io.File;
import java.io.IOException;

// control of view before saving a game.
public final class SaveGameForm implements DatePickerDialog.OnDateSetListener, Resettable {

  /**
   * Supplies the activity used for permission checks and exporting, and shows the caller's
   * explanation when Android says a rationale for the storage permission should be shown.
   */
  public interface ActivityHost {

    public abstract Activity getActivity();

    public abstract void showPermissionRationale();
  }

  public final Button dateButton;
  public final CheckBox librarySaveBox;
  final EditText fileName;
  final TextView event;
  final TextView blackName;
  final TextView whiteName;
  final RatingBar ratingBar;

  final CheckBox fileSystemSaveBox;
  final CheckBox sendSaveBox;

  /**
   * librarySaveText is a string resource id for the library checkbox label. Every widget lookup
   * must come before bindGame, which writes into them.
   */
  public SaveGameForm(int librarySaveText, View view, SavedGame savedGame) {
    ratingBar = (RatingBar) view.findViewById(R.id.rating);
    whiteName = (TextView) view.findViewById(R.id.whiteName);
    blackName = (TextView) view.findViewById(R.id.blackName);
    event = (TextView) view.findViewById(R.id.event);
    dateButton = (Button) view.findViewById(R.id.date);

    fileName = (EditText) view.findViewById(R.id.filename);
    librarySaveBox = (CheckBox) view.findViewById(R.id.librarySave);
    fileSystemSaveBox = (CheckBox) view.findViewById(R.id.fileSystemSave);
    sendSaveBox = (CheckBox) view.findViewById(R.id.sendSave);

    librarySaveBox.setText(librarySaveText);
    librarySaveBox.setChecked(true);

    bindGame(savedGame);
  }

  /**
   * Pressing OK issues the storage permission request, so a host can show this dialog from
   * showPermissionRationale.
   */
  public static AlertDialog createWritePermissionDialog(final Activity activity) {
    return new AlertDialog.Builder(activity).setMessage(R.string.writePermissionExplanation).
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface arg0, int arg1) {
            requestWritePermission(activity);
          }

        }).create();
  }

  /**
   * Zero-pads values below 10, so 7 gives "07" and 12 stays "12"; used for month and day.
   */
  private static String padTwoDigits(final int i) {
    return i < 10 ? ("0" + i) : Integer.toString(i);
  }

  private static String getTrimmedText(TextView view) {
    return view.getText().toString().trim();
  }

  /**
   * The toast appears only when the file-system box is checked, although exportGame writes the
   * file in either case.
   */
  private void showSavedPath(Context context, File file) {
    if (fileSystemSaveBox.isChecked()) {
      ToastUtils.showLongText(context,
          StringUtils.getString(context, R.string.saveIn) + file.getAbsolutePath());
    }
  }

  /**
   * Always writes the PDN text of fullGame under fileName. Only when the send box is checked does
   * it render text as an image with the given style and mode, then mail both files through the
   * FileProvider authority. Storage failures propagate to saveGame's caller.
   */
  private void exportGame(String authority, Game fullGame, PieceStyle pieceStyle,
      RenderMode renderMode, String text, Activity activity, String fileName)
      throws FileStorage.StorageUnavailableException, IOException {
    Context application = activity.getApplicationContext();
    File pdnFile = FileStorage.saveText(fileName, PgnWriter.write(fullGame));
    showSavedPath(application, pdnFile);

    if (sendSaveBox.isChecked()) {
      File drawing = FileStorage.saveImage(activity, text, pieceStyle, renderMode);
      Intents.sendMail(authority, activity, pdnFile, drawing);
    }
  }

  /**
   * The library box is not counted, so when only it is checked saveGame writes nothing.
   */
  private boolean hasSaveTarget() {
    return sendSaveBox.isChecked() || fileSystemSaveBox.isChecked();
  }

  public static void requestWritePermission(Activity activity) {
    ActivityCompat.requestPermissions(activity, new String[] {
        Manifest.permission.WRITE_EXTERNAL_STORAGE },
        111);
  }

  /**
   * Fields are trimmed, and the date comes from the button text set by bindGame or onDateSet. The
   * rating is rounded to the nearest whole number, so 3.5 gives 4.
   */
  public MutableGameInfo buildGame(Setup setup) {
    MutableGameInfo mutableGameInfo = new MutableGameInfo(setup);
    mutableGameInfo.white = getTrimmedText(whiteName);
    mutableGameInfo.black = getTrimmedText(blackName);
    mutableGameInfo.event = getTrimmedText(event);
    mutableGameInfo.setDate(getTrimmedText(dateButton));
    mutableGameInfo.rate = Math.round(ratingBar.getRating());
    return mutableGameInfo;
  }

  public void bindGame(SavedGame gameInfo) {
    ratingBar.setRating(gameInfo.rate);
    whiteName.setText(gameInfo.whitePlayer);
    blackName.setText(gameInfo.blackPlayer);
    dateButton.setText(gameInfo.date);
    event.setText(gameInfo.gameName);
    // The default file name turns every dot in the date into an underscore, so a date shaped
    // Y.MM.DD becomes Y_MM_DD.pdn.
    fileName.setText(String.format("%s.pdn", gameInfo.date.replaceAll("\\.", "_")));
  }

  /**
   * Thrown by saveGame when a save target is checked but the trimmed file name is empty.
   */
  public static final class MissingFileNameException extends Exception {
  }

  /**
   * Nothing is written when neither file nor send is checked. A blank file name fails before
   * permission is considered. Without permission, this only shows the rationale or requests
   * access, and the caller must call again once it is granted.
   * The mailed files are shared under the FileProvider authority given as authority.
   */
  public void saveGame(String authority, boolean permissionAlreadyChecked, ActivityHost host,
      Game fullGame, PieceStyle pieceStyle, RenderMode renderMode, String text)
      throws FileStorage.StorageUnavailableException, MissingFileNameException, IOException {
    final Activity activity = host.getActivity();
    if (hasSaveTarget()) {
      final String newFileName = getTrimmedText(fileName);
      if ("".equals(newFileName)) {
        throw new MissingFileNameException();
      }
      // permissionAlreadyChecked lets a caller that has already received the grant skip the
      // lookup.
      final boolean writePermissionGranted =
          permissionAlreadyChecked
              || ContextCompat.checkSelfPermission(activity,
                  Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
      if (writePermissionGranted) {
        exportGame(authority, fullGame, pieceStyle, renderMode, text, activity, newFileName);
      } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
          Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        host.showPermissionRationale();
      } else {
        requestWritePermission(activity);
      }
    }
  }

  @Override
  public void reset() {
    // Detaches the date button's click listener, dropping whatever it referenced.
    dateButton.setOnClickListener(null);
  }

  @Override
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    // DatePicker months count from zero, hence the +1: month index 2 and day 7 give ".03.07" after
    // the year.
    dateButton.setText(String.format("%d.%s.%s", year, padTwoDigits(monthOfYear + 1),
        padTwoDigits(dayOfMonth)));
  }
}
