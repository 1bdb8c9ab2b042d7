/*
 * Lets the user arrange a draughts position and then save it or start playing from it. onCreate
 * restores a ModelState, from the retained object, then the saved bundle, then the launching
 * intent. It builds the board, turn and pawn views around a BoardPainter and links that painter
 * both ways with the SetupModelExecutor through an ActionBridge before starting the executor.
 * Buttons open dialogs that submit reset or standard-setup tasks, export the game info, or return
 * the position to the caller as a serialized game. onPause waits for the executor to go idle and
 * onResume wakes it, so onSaveInstanceState reads a settled state.
 */
package fr.eldelin.games.drcheckers.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import fr.eldelin.games.gameplay.TurnState;
import fr.eldelin.games.event.dispatch.board.ActionBridge;
import fr.eldelin.games.setup.executor.ModelState;
import fr.eldelin.games.setup.executor.ResetBoardTask;
import fr.eldelin.games.setup.executor.StandardSetupTask;
import fr.eldelin.games.setup.executor.SetupModelExecutor;
import fr.eldelin.games.app.game.Game;
import fr.eldelin.games.app.game.GameInfo;
import fr.eldelin.games.app.game.MutableGameInfo;
import fr.eldelin.games.app.game.compact.CompactWriter;
import fr.eldelin.games.pgn.load.FenReader;
import fr.eldelin.games.pgn.load.FenWriter;
import fr.eldelin.games.common.BoardNotation;
import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.view.style.RenderMode;
import fr.eldelin.games.view.style.Speed;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.engine.Setup;
import fr.eldelin.games.droidGui.SavedGame;
import fr.eldelin.games.droidGui.SaveGameForm;
import fr.eldelin.games.droidGui.SettingsStore;
import fr.eldelin.games.droidGui.library.GameStore;
import fr.eldelin.games.droidGui.util.Dimens;
import fr.eldelin.games.droidGui.util.DialogUtils;
import fr.eldelin.games.droidGui.util.FileStorage;
import fr.eldelin.games.droidGui.util.StringUtils;
import fr.eldelin.games.droidGui.util.ToastUtils;
import fr.eldelin.games.droidGui.view.BoardPainter;
import fr.eldelin.games.droidGui.view.BoardView;
import fr.eldelin.games.droidGui.view.TouchHandling;
import fr.eldelin.games.droidGui.view.ViewHost;
import fr.eldelin.games.drcheckers.MainActivityFull;
import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.drcheckers.setup.view.PawnSetupView;
import fr.eldelin.games.drcheckers.setup.view.TurnView;

import java.io.IOException;
import java.util.Collections;

public class SetupActivity extends Activity implements SaveGameForm.ActivityHost, ViewHost {

  /**
   * Dialog ids given to showDialog and dispatched in onCreateDialog; they only need to be distinct
   * from each other.
   */
  private static final int DIALOG_SETUP = 1;
  private static final int DIALOG_DATE_PICKER = 2;
  private static final int DIALOG_EXPORT_GAME_INFO = 3;
  private static final int DIALOG_PLAY = 4;
  private static final int DIALOG_WRITE_PERMISSION = 5;

  /**
   * onRequestPermissionsResult resumes the save only when the result carries this request code.
   */
  private static final int WRITE_PERMISSIONS = 111;

  /**Liste les identifiants des composants affichant les informations de la partie.*/
  static final int[] infoFieldIds = { R.id.infos, R.id.Event, R.id.date, R.id.whitePlayer, R.id.blackPlayer, R.id.rating };

  private SettingsStore preferenceStore;

  PieceStyle pieceStyle;
  private RenderMode displayMode;

  private GameStore gameLibrary;

  /**
   * Created only when the export dialog is first built and null before that, so the date picker
   * and the permission retry depend on that dialog having been shown.
   */
  private SaveGameForm saveDialogController = null;

  /**Composant contenant l'échiquier.*/
  private BoardView boardView;
  /**Composant représentant l'échiquier.*/
  private BoardPainter boardController;
  /**Courroutine mettant à jour le modèle en fonction des actions.*/
  SetupModelExecutor setupModel;
  private ActionBridge modelObserver;

  private ImageButton clearBoardButton;
  private ImageButton playButton;
  private ImageButton exportButton;

  /**
   * The game has no moves; the start position travels inside the info, which both the save and
   * play paths build from the current board phase.
   */
  private static Game createGameState(GameInfo info) {
    return new Game(Collections.emptyList(), info, Game.Mode.PLAY);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    gameLibrary = new GameStore();
    gameLibrary.open(this.getApplicationContext());

    preferenceStore =
        new SettingsStore(PreferenceManager.getDefaultSharedPreferences(this), this);
    pieceStyle = SettingsStore.loadTheme(preferenceStore.preferences, PieceStyle.DEFAULT);
    displayMode = SettingsStore.loadView(preferenceStore.preferences, RenderMode.DEFAULT);
    final Speed animationSpeed =
        SettingsStore.loadAnimationSpeed(preferenceStore.preferences, Speed.NORMAl);

    final Intent intent = getIntent();
    ModelState setupState;

    // Restore order matters: an object retained across a configuration change wins over the
    // bundle, and the bundle wins over the intent. Only the bundle restores the selected piece; a
    // fresh launch starts with the white pawn.
    Object saveAppState = getLastNonConfigurationInstance();
    if (saveAppState != null) {
      setupState = (ModelState) saveAppState;
    } else if (savedInstanceState != null) {
      Setup position =
          FenReader.read(savedInstanceState.getString("fr.eldelin.games.drcheckers.fen_content"));
      boolean reverse = savedInstanceState.getBoolean("fr.eldelin.games.drcheckers.board_reverse", false);
      String key = savedInstanceState.getString("fr.eldelin.games.drcheckers.pawn_key");
      // The key is the enum name written by onSaveInstanceState, so both sides must keep using
      // Piece.name().
      setupState = new ModelState(position, Piece.valueOf(key), reverse);
    } else {
      Setup position =
          FenReader.read(intent.getStringExtra("fr.eldelin.games.drcheckers.fen_content"));
      boolean reverse = intent.getBooleanExtra("fr.eldelin.games.drcheckers.board_reverse", false);
      setupState = new ModelState(position, Piece.WHITE_PAWN, reverse);
    }

    setContentView(R.layout.setup);

    // The initial orientation comes from the restored flip flag, which is also copied into the
    // model further down so view and model agree.
    boardView =
        new BoardView(this,
                      new TouchHandling.DragAsClick((byte) 0),
                      setupState.flipped,
                      pieceStyle,
                      displayMode,
                      Dimens.dpToPixels(this),
                      false,
                      animationSpeed);

    TurnView turnView = new TurnView(this, pieceStyle);

    PawnSetupView pawnView = new PawnSetupView((LinearLayout) findViewById(R.id.pawns),
                                               pieceStyle,
                                               displayMode);
    // The painter drives the board host, the turn indicator and the pawn palette as one unit.
    boardController =
        new BoardPainter(boardView.boardHost, turnView, pawnView);

    ViewGroup boardArea = (ViewGroup) findViewById(R.id.boardArea);
    boardArea.addView(boardView);

    setupModel = new SetupModelExecutor();

    // The link is two-way: the painter reports user actions to the bridge, which forwards them to
    // the model and pushes updates back to the painter registered in its views.
    modelObserver = new ActionBridge(setupModel);
    modelObserver.views.add(boardController);
    boardController.addObserver(modelObserver);

    clearBoardButton = (ImageButton) findViewById(R.id.clearBoard);
    clearBoardButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDialog(DIALOG_SETUP);
      }
    });

    playButton = (ImageButton) findViewById(R.id.play);
    playButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDialog(DIALOG_PLAY);
      }
    });

    exportButton = (ImageButton) findViewById(R.id.export);
    exportButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDialog(DIALOG_EXPORT_GAME_INFO);
      }
    });

    // The flip flag, the current piece and the position are all set before the executor starts, so
    // its first pass already sees the restored state.
    setupModel.flipped = setupState.flipped;
    Setup position = setupState.phase;
    setupModel.setCurrentPiece(setupState.piece);
    setupModel.applyState(position, false);
    setupModel.executor.start();
    setupModel.executor.wake();

    // Shown only when there is no saved bundle, so a recreated activity does not repeat the help
    // toast.
    if (savedInstanceState == null) {
      ToastUtils.showLong(getApplicationContext(), R.string.help_swype);
    }
  }

  /**
   * Encodes the current board, wraps the form's info in a Game and hands both to the form for the
   * file save. The library insert happens only when its box is checked and forceSave is false, so
   * the retry after a permission grant does not insert the game a second time. IOException and
   * other failures report a generic save failure and return. An unavailable file system or a
   * missing file name falls through to the toast at the end with the matching message.
   */
  private void saveGame(boolean forceSave) {
    // Stays as the empty file name message when MissingFileNameException is caught, since that
    // handler changes nothing.
    int errorResource = R.string.fileNameIsEmpty;
    try {
      SetupModelExecutor.BoardState boardState = setupModel.getBoardState();
      String boardDescription = BoardNotation.encode(boardState.board);
      Game gameState = createGameState(saveDialogController.buildGame(boardState.phase));
      if (saveDialogController.librarySaveBox.isChecked() && !forceSave) {
        gameLibrary.insertGame(gameState, boardDescription);
        ToastUtils.showShort(this, R.string.saveGameInLibrarySucceed);
      }
      saveDialogController.saveGame(
          "fr.eldelin.games.drcheckers", forceSave, this,
          gameState, pieceStyle, displayMode, boardDescription);
      return;
    } catch (FileStorage.StorageUnavailableException unavailable) {
      errorResource = R.string.fileSystemUnavailable;
    } catch (IOException ioe) {
      ToastUtils.showShort(this, R.string.saveGameFailed);
      return;
    } catch (SaveGameForm.MissingFileNameException missing) {
      // Reported below with the empty file name message.
    } catch (Exception e) {
      ToastUtils.showShort(this, R.string.saveGameFailed);
      return;
    }

    ToastUtils.showShort(this, errorResource);
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    final Dialog dialog;
    switch (id) {
    case DIALOG_SETUP:
      dialog =
          new AlertDialog.Builder(this).setTitle(R.string.setupChoiceDialogTitle).setItems(
              R.array.setup_modes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // The indexes follow the order of R.array.setup_modes: 0 clears the board, 1
                  // loads the standard setup, and any other index does nothing.
                  switch (which) {
                  case 0:
                    // The tasks go through the executor instead of touching the model on the UI
                    // thread, in the same way as the board actions.
                    setupModel.executor.submit(new ResetBoardTask(setupModel));
                    break;
                  case 1:
                    setupModel.executor.submit(new StandardSetupTask(setupModel));
                    break;
                  default:
                    break;
                  }
                }
              }).create();
      break;
    case DIALOG_EXPORT_GAME_INFO:
      {
        // Activity.showDialog caches dialogs it has created, so this form is usually built once
        // per activity instance and keeps its field values between openings.
        final View layout = getLayoutInflater().inflate(R.layout.save_dialog_layout, null);
        saveDialogController =
            new SaveGameForm(
                R.string.librarySave,
                layout,
                SavedGame.create(preferenceStore, StringUtils.getString(this, R.string.defaultEvent),
                                 true, false));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout)
            .setTitle(R.string.export_info_dialog_title)
            .setCancelable(true)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                saveGame(false);
              }
            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
              }
            });
        dialog = builder.create();
        // The date picker reads and writes saveDialogController, so it can only be opened from
        // inside this dialog.
        saveDialogController.dateButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            showDialog(DIALOG_DATE_PICKER);
          }
        });
      }
      break;
    case DIALOG_DATE_PICKER:
      dialog = DialogUtils.createDatePicker(this, saveDialogController);
      break;
    // On confirmation the current phase is wrapped in a fresh game and serialized into the result
    // intent. RESULT_OK and finish() hand control back to whichever activity started this one.
    case DIALOG_PLAY:
      final DialogInterface.OnClickListener onConfirm = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          Intent intent = new Intent(SetupActivity.this, MainActivityFull.class);
          intent.setAction("fr.eldelin.games.drcheckers.load_game_action");
          SetupModelExecutor.BoardState gameState = setupModel.getBoardState();
          MutableGameInfo info = new MutableGameInfo(gameState.phase);
          Game game = createGameState(info);
          intent.putExtra("fr.eldelin.games.drcheckers.dcf_game", CompactWriter.serialize(game));
          setResult(RESULT_OK, intent);
          finish();
        }
      };
      dialog =
          DialogUtils
              .createConfirmDialog(this, R.string.play_dialog_title, R.string.play_dialog_msg, onConfirm);
      break;
    case DIALOG_WRITE_PERMISSION:
      dialog = SaveGameForm.createWritePermissionDialog(this);
      break;
    default:
      dialog = super.onCreateDialog(id);
    }

    return dialog;
  }

  /**
   * Resets the model, views and bridge and drops the button listeners so nothing keeps referring
   * to the destroyed activity. The save form is checked for null because the export dialog may
   * never have been opened.
   */
  @Override
  protected void onDestroy() {
    // Release the components and the listeners.
    setupModel.reset();
    boardView.reset();
    boardController.reset();
    modelObserver.reset();
    clearBoardButton.setOnClickListener(null);
    clearBoardButton = null;
    playButton.setOnClickListener(null);
    playButton = null;
    exportButton.setOnClickListener(null);
    exportButton = null;
    gameLibrary.helper.close();
    gameLibrary = null;
    if (saveDialogController != null) {
      saveDialogController.reset();
      saveDialogController = null;
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Blocks until queued tasks finish, so the state read later by onSaveInstanceState or
    // onRetainNonConfigurationInstance includes them.
    setupModel.executor.awaitIdle();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Restarts processing that onPause let drain.
    setupModel.executor.wake();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Writes the position as FEN with the same three keys onCreate reads back from the bundle.
    ModelState state = setupModel.getState();
    outState.putString("fr.eldelin.games.drcheckers.fen_content", FenWriter.write(state.phase));
    outState.putString("fr.eldelin.games.drcheckers.pawn_key", state.piece.name());
    outState.putBoolean("fr.eldelin.games.drcheckers.board_reverse", state.flipped);
  }

  /**
   * The returned ModelState is what getLastNonConfigurationInstance yields in the next onCreate.
   * If reading it throws, the superclass value is returned instead and restoring falls back to the
   * bundle.
   */
  @Override
  public Object onRetainNonConfigurationInstance() {
    try {
      return setupModel.getState();
    } catch (Exception e) {
      return super.onRetainNonConfigurationInstance();
    }
  }

  /**
   * Setup mode has no turns to track, so the move and undo callbacks of ViewHost are ignored.
   */
  @Override
  public void onMove(TurnState phase) {
    // Do nothing.
  }

  @Override
  public void onUndo(TurnState turnState) {
    // Do nothing.
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The save resumes only when the first permission in the result is granted and the form
    // exists. forceSave is passed as true so the library insert is skipped on this retry.
    if (requestCode == WRITE_PERMISSIONS
        && grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED
        && saveDialogController != null) {
      saveGame(true);
    }
  }

  @Override
  public Activity getActivity() {
    return this;
  }

  /**
   * Called through SaveGameForm.ActivityHost when the form needs to explain why it asks for write
   * permission.
   */
  @Override
  public void showPermissionRationale() {
    showDialog(DIALOG_WRITE_PERMISSION);
  }
}
