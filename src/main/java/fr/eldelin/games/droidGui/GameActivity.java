/*
 * Hosts one board game on screen and keeps it alive across restarts, rotations and other
 * activities. onCreate loads a game from a load intent, a retained SavedState, the instance bundle
 * or the lastGame.dcf file, then wires the controls, the opening-book session, the board view, the
 * clock layout and the GameBoard together. Buttons, keys and game events lead to numbered managed
 * dialogs built in onCreateDialog and refreshed in onPrepareDialog. Preference changes are
 * forwarded to the game and views. onDestroy writes the game and play-model settings to internal
 * files unless a configuration change is under way, then releases everything. Subclasses supply
 * the concrete dialogs, the activity classes, the rating page and the file-provider authority.
 */
package fr.eldelin.games.droidGui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ViewFlipper;

import fr.eldelin.games.cache.MapPageStore;
import fr.eldelin.games.cache.StoreHolder;
import fr.eldelin.games.events.GameListener;
import fr.eldelin.games.gameplay.GameBoard;
import fr.eldelin.games.gameplay.GameBoard.BoardSnapshot;
import fr.eldelin.games.gameplay.GameBoard.LoadingInfo;
import fr.eldelin.games.gameplay.GameBoard.LoadingInfoBuilder;
import fr.eldelin.games.gameplay.PlayerSettings.GameMode;
import fr.eldelin.games.gameplay.TurnState;
import fr.eldelin.games.event.dispatch.GameListenerHub;
import fr.eldelin.games.playmodel.ModelLabels;
import fr.eldelin.games.playmodel.PlayModel;
import fr.eldelin.games.playmodel.PlayModelSettings;
import fr.eldelin.games.playmodel.PlayModelSettingsFormat;
import fr.eldelin.games.common.BoardNotation;
import fr.eldelin.games.player.GameController;
import fr.eldelin.games.app.game.Game;
import fr.eldelin.games.app.game.Game.Mode;
import fr.eldelin.games.app.game.MutableGameInfo;
import fr.eldelin.games.pgn.load.GameFactory;
import fr.eldelin.games.app.game.compact.CompactReader;
import fr.eldelin.games.clock.control.ChessClock;
import fr.eldelin.games.view.control.Callback;
import fr.eldelin.games.view.control.Button2;
import fr.eldelin.games.view.control.ControlFactory.ControlKind;
import fr.eldelin.games.view.control.ControlFactory.Side;
import fr.eldelin.games.view.control.NullButton;
import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.view.style.RenderMode;
import fr.eldelin.games.view.style.Speed;
import fr.eldelin.games.view.style.Tint;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Holder;
import fr.eldelin.games.engine.SearchTask.Difficulty;
import fr.eldelin.games.draughts.util.ArrayUtils;
import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.library.GameLibraryActivity;
import fr.eldelin.games.droidGui.library.GameStore;
import fr.eldelin.games.droidGui.task.GameSession;
import fr.eldelin.games.droidGui.task.ModelUpdate;
import fr.eldelin.games.droidGui.dialog.TimeIsUpDialog;
import fr.eldelin.games.droidGui.util.DialogUtils;
import fr.eldelin.games.droidGui.util.Dimens;
import fr.eldelin.games.droidGui.util.FileStorage;
import fr.eldelin.games.droidGui.util.FileStorage.StorageUnavailableException;
import fr.eldelin.games.droidGui.util.GameSettingsLoader;
import fr.eldelin.games.droidGui.util.GameText;
import fr.eldelin.games.droidGui.util.ResourceUtils;
import fr.eldelin.games.droidGui.util.StringUtils;
import fr.eldelin.games.droidGui.util.ToastUtils;
import fr.eldelin.games.droidGui.view.BoardLayout;
import fr.eldelin.games.droidGui.view.BoardView;
import fr.eldelin.games.droidGui.view.ViewHost;
import fr.eldelin.games.droidGui.view.TouchHandling.MoveOnRelease;
import fr.eldelin.games.droidGui.view.widget.CounterView;
import fr.eldelin.games.droidGui.view.widget.GameControls;
import fr.eldelin.games.droidGui.view.widget.LabelView;
import fr.eldelin.games.droidGui.view.widget.MoveListView;
import fr.eldelin.games.droidGui.view.widget.ToggleImageView;
import fr.eldelin.games.droidGui.view.widget.ValueBinding;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The abstract methods are the only hooks subclasses must fill; all lifecycle handling stays here,
 * and most lifecycle overrides call their super method first.
 */
public abstract class GameActivity extends Activity
  implements SharedPreferences.OnSharedPreferenceChangeListener,
  SaveGameForm.ActivityHost, ViewHost {
  /**
   * Pairs a title resource with a time-is-up message resource for each end-of-game case; the value
   * chosen decides which texts the outcome dialogs use.
   */
  public enum Outcome {
    COMPUTER_WIN(R.string.computerWin, R.string.timeIsUpComputerWin),
    COMPUTER_LOOSE(R.string.computerLoose, R.string.timeIsUpComputerLoose),
    SAME_OPPONENT(R.string.sameOpponent, R.string.timeIsUpSameOpponent),;
    public final int titleRes;
    public final int messageRes;

    private Outcome(int titleRes, int messageRes) {
      this.titleRes = titleRes;
      this.messageRes = messageRes;
    }
  }

  /**
   * Handed from the old instance to the new one through onRetainNonConfigurationInstance, so a
   * rotation keeps the live game, the opening-book progress and the selected play model without
   * reparsing text.
   */
  static final class SavedState {
    final Game game;
    final ModelUpdate openingBookState;
    final PlayModelSettings playModelSettings;

    SavedState(Game game, ModelUpdate openingBookState,
      PlayModelSettings playModelSettings) {
      this.game = game;
      this.openingBookState = openingBookState;
      this.playModelSettings = playModelSettings;
    }
  }

  /**
   * Set only when the quick-settings dialog is first built, so it stays null until that dialog has
   * been shown once; onPrepareDialog checks for that.
   */
  SettingsView quickSettings;

  private Dialog createColorOutcomeDialog(Outcome outcome, Color2 color) {
    return timeControl.createTimeIsUpDialog(this, game, outcome, color);
  }

  /**
   * Picks the game source in a fixed order: the load intent (fresh launch only), then the retained
   * SavedState, then the instance bundle, then lastGame.dcf. The first source that yields a result
   * wins. If every source is absent or fails, the result carries a null gameInfo.
   */
  private LoadingInfo loadGame(Bundle savedInstanceState) {
    LoadingInfo loadingInfo = null;
    Game gameInfo = null;
    boolean restoredGame = true;
    // The intent path is skipped when savedInstanceState exists, so recreating the activity does
    // not reload the same intent game over the current one.
    if (savedInstanceState == null
      && "fr.eldelin.games.drcheckers.load_game_action"
        .equals(getIntent().getAction())) {
      final String text = getIntent().getStringExtra(
        "fr.eldelin.games.drcheckers.dcf_game");
      try {
        final LoadingInfoBuilder loadingInfoBuilder = new LoadingInfoBuilder();
        loadingInfoBuilder.gameInfo = CompactReader.parse(text);
        // A game loaded from the library starts with reset clocks and the current play-model
        // settings from storage, not from the bundle.
        loadingInfoBuilder.setTransparent(false).setMustResetTime(true);
        loadingInfoBuilder.playModelSettings = GameSettingsLoader
          .loadSettings(this);
        loadingInfo = loadingInfoBuilder.build();
        // The loaded game takes the mode already on screen, so opening a game does not switch
        // between play and history.
        loadingInfo.gameInfo.mode = currentMode;
      } catch (Exception ex) {
        // A parse failure only shows a toast; loadingInfo stays null and the retained, bundle or
        // file sources are tried next.
        ToastUtils.showShort(this, R.string.loadGameFailed);
      }
    }

    if (loadingInfo != null) {
      return loadingInfo;
    }

    // Non-null only right after a configuration change, when onRetainNonConfigurationInstance
    // returned a SavedState; it then returns at once with the clock kept and the transparent flag
    // set.
    final SavedState savedState = (SavedState) getLastNonConfigurationInstance();
    if (savedState != null) {
      final LoadingInfoBuilder loadingInfoBuilder = new LoadingInfoBuilder();
      loadingInfoBuilder.gameInfo = savedState.game;
      loadingInfoBuilder.playModelSettings = savedState.playModelSettings;
      return loadingInfoBuilder.setMustResetTime(false).setTransparent(true)
        .build();
    }

    final LoadingInfoBuilder loadingInfoBuilder = new LoadingInfoBuilder()
      .setMustResetTime(false);
    if (savedInstanceState != null) {
      try {
        // Reads the compact text written under GAME_KEY by onSaveInstanceState.
        final String text = savedInstanceState.getString(GAME_KEY);
        if (text != null) {
          gameInfo = CompactReader.parse(text);
        }
      } catch (Exception ex) {
        ToastUtils.showShort(this, R.string.restoreGameFailed);
      }
    }

    if (gameInfo == null) {
      try {
        // Reached both on a fresh launch and when the bundle held no usable game. Only a
        // successful read clears restoredGame, so the transparent flag is false just for games
        // coming from the file.
        gameInfo = CompactReader.parse(FileStorage.readText(this,
          "lastGame.dcf"));
        restoredGame = false;
      } catch (FileNotFoundException ex) {
        /* Nothing to do */
      } catch (Exception ex) {
        ToastUtils.showShort(this, R.string.restoreGameFailed);
      }
    }

    loadingInfoBuilder.gameInfo = gameInfo;
    loadingInfoBuilder.setTransparent(restoredGame);
    // Receives the bundle, which may be null on a fresh launch; onSaveInstanceState stores the
    // settings under PLAY_MODEL_SETTINGS.
    loadingInfoBuilder.playModelSettings = GameSettingsLoader.restoreSettings(
      this, savedInstanceState);
    return loadingInfoBuilder.build();
  }

  /**
   * Builds the opening-book session and returns its model for the GameController. It sets the
   * openingBook field, which onRetainNonConfigurationInstance and onDestroy use later.
   */
  private StoreHolder loadOpeningBook(StoreHolder store) {
    // Divides by 5,000,000 bytes. For example, a 64 MiB heap (67,108,864 bytes) gives 13, which
    // selects three books; 32 MiB gives 6, which selects two; 128 MiB gives 26, which selects all
    // four.
    final long availableMegs = Runtime.getRuntime().maxMemory() / 5000000;
    final int[] openingBooks;
    if (availableMegs < 8) {
      openingBooks = new int[] { R.raw.opening_book_r10_0,
        R.raw.opening_book_r10_1 };
    } else if (availableMegs < 16) {
      openingBooks = new int[] { R.raw.opening_book_r10_0,
        R.raw.opening_book_r10_1, R.raw.opening_book_r10_2 };
    } else {
      openingBooks = new int[] { R.raw.opening_book_r10_0,
        R.raw.opening_book_r10_1, R.raw.opening_book_r10_2,
        R.raw.opening_book_r10_3 };
    }
    openingBook = new GameSession(this, openingBooks, store);
    final SavedState savedState = (SavedState) getLastNonConfigurationInstance();
    // After a rotation the session continues from the state the old instance paused, instead of
    // starting over.
    if (savedState != null) {
      openingBook.setModelUpdateFromBackup(savedState.openingBookState);
    } else {
      try {
        openingBook.start();
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
    return openingBook.model;
  }

  /**
   * Must be called with the mode being left, before currentMode changes; it undoes only the
   * HUMAN_VS_HUMAN placeholder written by setMode.
   */
  private void restoreOpponent(Mode previousMode) {
    /* Leaving the analyse mode gives back the opponents chosen before it */
    if (previousMode == Mode.HISTORY && opponent != null) {
      final GameMode currentOpponent = SettingsStore
        .loadOpponents(settings.preferences);
      // If the stored opponents are no longer HUMAN_VS_HUMAN, the user changed them during history
      // mode, and that choice is kept instead of the earlier one.
      if (currentOpponent == GameMode.HUMAN_VS_HUMAN) {
        settings.saveSetting("opponentsKey", opponent);
      }
    }
  }

  /* Default mode is Play */
  volatile Mode currentMode = Mode.PLAY;
  /**
   * Holds the opponents that were set before entering history mode; it stays null until the first
   * switch to HISTORY, so restoreOpponent does nothing before then.
   */
  private volatile GameMode opponent;

  /**
   * Changes the views only on a real change, but always stores newMode. Entering HISTORY shows
   * flipper child 1 and the move list, saves the current opponents and forces HUMAN_VS_HUMAN. Any
   * other mode shows child 0, hides the list and restores the opponents. It needs moveFlipper,
   * moveList, settings and clockView to exist, which is why onCreate calls it only after building
   * them.
   */
  public final void setMode(Mode newMode, boolean showMessage) {
    if (currentMode != newMode) {
      final int displayed = moveFlipper.getDisplayedChild();
      if (newMode == Mode.HISTORY) {
        if (displayed != 1) {
          // showNext steps to the other child; the displayed-index check keeps a flipper that is
          // already on the right child from moving away.
          moveFlipper.showNext();
        }
        moveList.setVisibility(View.VISIBLE);
        opponent = SettingsStore.loadOpponents(settings.preferences);
        settings.saveSetting("opponentsKey", GameMode.HUMAN_VS_HUMAN);
        clockView.showHistory();
        if (showMessage) {
          ToastUtils.showShort(this, R.string.analyse_toast_content);
        }
      } else {
        if (displayed != 0) {
          moveFlipper.showNext();
        }
        moveList.setVisibility(View.GONE);
        // Runs before currentMode is overwritten, so restoreOpponent sees the mode being left.
        restoreOpponent(currentMode);
        clockView.hideHistory();
      }
    }
    currentMode = newMode;
  }

  protected abstract Dialog createOutcomeDialog(Outcome outcome);

  /**
   * A human-vs-cpu state on the computer's turn maps to computer-win, any other human-vs-cpu state
   * to computer-lose, and the rest to same-opponent.
   */
  @Override
  public final void onMove(TurnState turnState) {
    final int dialogId;
    if (turnState.isHumanVsCpu()) {
      if (turnState.isCpuTurn()) {
        dialogId = DIALOG_COMPUTER_WIN;
      } else {
        dialogId = DIALOG_COMPUTER_LOOSE;
      }
    } else {
      dialogId = DIALOG_SAME_OPPONENT;
    }
    showDialog(dialogId);
  }

  protected abstract Class<? extends GameLibraryActivity> getLibraryActivityClass();

  protected abstract Class<? extends InformationTabActivity> getInformationActivityClass();

  /**
   * Same split as onMove, but each outcome also depends on whose turn it is. For example, a
   * human-vs-cpu state on the cpu's turn with Black to move shows DIALOG_COMPUTER_WIN_BLACKS,
   * which is built from the time control with Color2.Black.
   */
  @Override
  public final void onUndo(TurnState turnState) {
    final int dialogId;
    if (turnState.isHumanVsCpu()) {
      if (turnState.isCpuTurn()) {
        if (turnState.turn == Color2.White) {
          dialogId = DIALOG_COMPUTER_WIN_WHITES;
        } else {
          dialogId = DIALOG_COMPUTER_WIN_BLACKS;
        }
      } else {
        if (turnState.turn == Color2.White) {
          dialogId = DIALOG_COMPUTER_LOOSE_WHITES;
        } else {
          dialogId = DIALOG_COMPUTER_LOOSE_BLACKS;
        }
      }
    } else {
      if (turnState.turn == Color2.White) {
        dialogId = DIALOG_SAME_OPPONENT_WHITES;
      } else {
        dialogId = DIALOG_SAME_OPPONENT_BLACKS;
      }
    }
    showDialog(dialogId);
  }

  @Override
  public final void showPermissionRationale() {
    // The dialog is built by SaveGameForm.createWritePermissionDialog in onCreateDialog.
    showDialog(DIALOG_WRITE_ACCESS_REQUEST);
  }

  protected abstract Dialog createEmptyLibraryDialog();

  protected abstract void openRatingPage();

  protected abstract void releaseResources();

  boolean configurationChanging = false;
  protected GameBoard game;
  private View moveList;
  private ViewFlipper moveFlipper;
  private View switchButton;

  private PlayModelSettings playModel;
  GameControls buttonBar;
  private TimeIsUpDialog timeControl;
  public volatile GameStore library;
  SaveGameForm saveDialog = null;
  protected abstract Dialog createMenuDialog();

  protected abstract String getFileProviderAuthority();

  /**
   * Drops back to play mode without a toast before restarting, so a new game never begins in
   * history mode with the placeholder opponents.
   */
  public final void restartGame() {
    setMode(Mode.PLAY, false);
    if (game != null) {
      game.controller.restart();
    }
  }

  public final void openLibrary() {
    // An empty library shows the subclass's dialog instead of opening an activity that would have
    // nothing to list.
    if (library.isEmpty()) {
      showDialog(DIALOG_EMPTY_LIBRARY);
    } else {
      final Intent intent = new Intent(this, getLibraryActivityClass());
      intent.setAction("fr.eldelin.games.drcheckers.show_library");
      // Request code 123 must match the case in onActivityResult, which loads the chosen game.
      startActivityForResult(intent, 123);
    }
  }

  public final void openInformation() {
    final Intent intent = new Intent(this, getInformationActivityClass());
    startActivity(intent);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed results are ignored, so the current game stays untouched.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
      case 123:
        if (game != null) {
          try {
            // The library activity returns the game as compact text under the same extra name the
            // load intent uses.
            final Game info = CompactReader.parse(data
              .getStringExtra("fr.eldelin.games.drcheckers.dcf_game"));
            game.controller.loadSessionFromGame(info);
          } catch (Exception ex) {
            /* An unreadable game is ignored */
          }
        }
        break;
      default:
        break;
      }
    }
  }

  /**
   * Ids for Android managed dialogs: onCreateDialog builds each dialog the first time its id is
   * shown and caches it, and onPrepareDialog refreshes it before every later display.
   */
  protected static final int DIALOG_SAVE_DIALOG = 1;
  protected static final int DIALOG_DATE_PICKER = 2;
  protected static final int DIALOG_QUICK_SETTINGS = 3;
  protected static final int DIALOG_COMPUTER_WIN = 4;
  protected static final int DIALOG_COMPUTER_LOOSE = 5;
  protected static final int DIALOG_SAME_OPPONENT = 6;
  protected static final int DIALOG_EMPTY_LIBRARY = 7;
  protected static final int DIALOG_MENU = 8;
  protected static final int DIALOG_LEVELS = 9;
  protected static final int DIALOG_COMPUTER_WIN_WHITES = 10;
  protected static final int DIALOG_COMPUTER_WIN_BLACKS = 11;
  protected static final int DIALOG_COMPUTER_LOOSE_WHITES = 12;
  protected static final int DIALOG_COMPUTER_LOOSE_BLACKS = 13;
  protected static final int DIALOG_SAME_OPPONENT_WHITES = 14;
  protected static final int DIALOG_SAME_OPPONENT_BLACKS = 15;
  protected static final int DIALOG_TRAINING_LEVEL = 16;
  protected static final int DIALOG_SECONDS_BY_MOVE = 17;
  protected static final int DIALOG_FISCHER = 18;
  protected static final int DIALOG_WRITE_ACCESS_REQUEST = 19;
  protected static final int DIALOG_PLAY_ONLINE = 20;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The library is opened first because later callbacks such as openLibrary and saveGame use it.
    library = new GameStore();
    library.open(getApplicationContext());
    setContentView(R.layout.main);
    final Window window = getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    Initializer.init();
    /* Create the settings store with saved preferences */
    final SharedPreferences savedPreferences = PreferenceManager
      .getDefaultSharedPreferences(this);

    // Loaded before the views are built, because the board orientation (reverse) and the play
    // model come from the loaded game.
    final LoadingInfo loadingInfo = loadGame(savedInstanceState);
    final Game gameInfo = loadingInfo.gameInfo;
    final boolean reverse;
    if (gameInfo == null) {
      // With no game from any source, the board is shown in normal orientation.
      reverse = false;
    } else {
      reverse = gameInfo.reverse;
    }

    settings = new SettingsStore(savedPreferences, this.getApplicationContext());
    final Difficulty difficulty = Difficulty.ECONOMY;
    final PieceStyle theme = settings.getTheme();
    final RenderMode viewMode = settings.getView();
    final Speed speed = SettingsStore.loadAnimationSpeed(
      settings.preferences, Speed.NORMAl);
    buttonBar = new GameControls();
    playModel = loadingInfo.playModelSettings;
    final PlayModel model = playModel.getSelected();
    // Uses the same PlayModelSettings object later written out in onDestroy and
    // onSaveInstanceState, so changes made through these dialogs are saved.
    timeControl = new TimeIsUpDialog(playModel);

    // The button bar must be filled before the BoardLayout below is built from it.
    initButtons(buttonBar, reverse, model, theme);

    final StoreHolder openingBookStore = loadOpeningBook(new StoreHolder(
      new MapPageStore()));
    boardView = new BoardView(this, new MoveOnRelease((byte) 0), reverse, theme,
      viewMode, Dimens.dpToPixels(this), true, speed);
    gestureOverlay = (GestureOverlayView) findViewById(R.id.gestures);
    gestureOverlay.setGestureVisible(false);
    gestureOverlay.addView(boardView);
    // clockView also holds the clock that GameBoard is given below, so it must exist before the
    // game is built.
    clockView = new BoardLayout(boardView.boardHost, buttonBar, reverse);
    /* View flipper instead of a tab host for the MoveList/Switch button view */
    moveFlipper = (ViewFlipper) findViewById(R.id.moveFlipper);
    moveList = findViewById(R.id.moveList);
    switchButton = findViewById(R.id.switchButton);
    switchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setMode(currentMode.other(), true);
      }
    });
    // Restores history mode if the saved game was left in it; with no game, currentMode stays
    // PLAY.
    if (gameInfo != null) {
      setMode(gameInfo.mode, false);
    }
    final ChessClock clock = clockView.clock;
    game = new GameBoard(new GameController(difficulty, openingBookStore,
      Holder.getInstance()), reverse, settings, clock, model);
    // Makes play-model changes reach the game; it is set right after the game exists.
    playModel.listener = game;
    gameEvents = new GameListenerHub(game);
    gameEvents.attach(clockView);
    // Starts play only once the listener hub and clock view are attached, so the first game events
    // reach the clock.
    game.startGameFromInfo(loadingInfo);
    addButtonCallbacks(buttonBar);
    // Registered after game exists, because onSharedPreferenceChanged calls methods on it at once.
    savedPreferences.registerOnSharedPreferenceChangeListener(this);
    gestureHelper = new GestureController(this, gameEvents);
    final boolean firstCall = (savedInstanceState == null);
    // This checks only that lastGame.dcf exists, not that it was read. On a launch with no
    // instance state and no such file, the information activity opens.
    final boolean loadedFromFile = ArrayUtils.indexOf(getApplicationContext()
      .fileList(), "lastGame.dcf") != -1;
    if (firstCall && !loadedFromFile) {
      openInformation();
    }
  }

  /**
   * Attaches click actions to the three buttons that open dialogs; the other bound buttons get no
   * callback here.
   */
  private void addButtonCallbacks(GameControls paneBuilder) {
    paneBuilder.createButton(ControlKind.NEW_GAME).setCallback(new Callback() {
      @Override
      public void fire() {
        showDialog(DIALOG_QUICK_SETTINGS);
      }
    });

    paneBuilder.createButton(ControlKind.MENU).setCallback(new Callback() {
      @Override
      public void fire() {
        showDialog(DIALOG_MENU);
      }
    });

    paneBuilder.createButton(ControlKind.LEVELS).setCallback(new Callback() {
      @Override
      public void fire() {
        showDialog(DIALOG_LEVELS);
      }
    });
  }

  /**
   * Binds the layout's buttons and widgets into the GameControls that BoardLayout reads. The LOAD,
   * STOP and SAVE kinds have no view in this layout, so they get placeholder NullButtons placed
   * straight into the map.
   */
  private void initButtons(final GameControls paneBuilder, boolean reverse,
    PlayModel model, PieceStyle theme) {
    paneBuilder.bindButton(this, ControlKind.NEW_GAME, R.id.newGame);
    paneBuilder.bindButton(this, ControlKind.MENU, R.id.menu);
    paneBuilder.bindButton(this, ControlKind.LEVELS, R.id.levels);
    paneBuilder.bindButton(this, ControlKind.ADVICE, R.id.hint);
    paneBuilder.bindButton(this, ControlKind.REVERSE, R.id.reverse);
    paneBuilder.bindButton(this, ControlKind.REWIND, R.id.rewind);
    paneBuilder.bindButton(this, ControlKind.UNDO, R.id.undo);
    paneBuilder.bindButton(this, ControlKind.REDO, R.id.redo);
    paneBuilder.bindButton(this, ControlKind.FAST_FORWARD, R.id.fast_forward);
    paneBuilder.bindButton(this, ControlKind.WATCH, R.id.watch);

    for (final ControlKind buttonData : new ControlKind[] { ControlKind.LOAD,
      ControlKind.STOP, ControlKind.SAVE }) {
      final Button2 button = new NullButton();
      paneBuilder.buttons.put(buttonData, button);
    }

    paneBuilder.createButton(ControlKind.STOP).setEnabled(false);
    // Both panels take the play model's direction and the board orientation, so the clock sides
    // match the flipped board.
    paneBuilder.downPanel = GameControls.createPanel(
      findViewById(R.id.chronoDown), model.getDirection(), Side.DOWN, reverse);
    paneBuilder.upPanel = GameControls.createPanel(
      findViewById(R.id.chronoUp), model.getDirection(), Side.UP, reverse);

    // Colors come from the theme and orientation, so each counter shows the piece color of its own
    // side.
    final Tint upTint = PieceStyle.pickColor(theme, reverse, true);
    final Tint downTint = PieceStyle.pickColor(theme, reverse, false);

    paneBuilder.downCounter = new CounterView(this, R.id.pawnsDown, downTint);
    paneBuilder.upCounter = new CounterView(this, R.id.pawnsUp, upTint);

    final ModelLabels.Builder labelsBuilder = new ModelLabels.Builder();
    labelsBuilder.secondsByMoveTemplate = ResourceUtils.getStringRes(this,
      R.string.seconds_by_move_template);
    labelsBuilder.fischerTemplate = ResourceUtils.getStringRes(this,
      R.string.fischer_template);
    labelsBuilder.trainingLevels = getResources().getStringArray(
      R.array.training_levels);
    // All three label resources are required; any missing one stops creation with the builder's
    // contents in the message.
    if (labelsBuilder.secondsByMoveTemplate == null
      || labelsBuilder.fischerTemplate == null
      || labelsBuilder.trainingLevels == null) {
      throw new IllegalArgumentException(String.format(
        "Invalid TimeDictionnary Builder: %s", labelsBuilder.toString()));
    }
    final ModelLabels labels = new ModelLabels(
      labelsBuilder.secondsByMoveTemplate, labelsBuilder.fischerTemplate,
      labelsBuilder.trainingLevels);
    final TextView playModelView = (TextView) findViewById(R.id.playModel);
    paneBuilder.status = new ValueBinding(new GameControls.TextSink(
      playModelView), model, labels);
    paneBuilder.moveList = new MoveListView(this);
    paneBuilder.upToggle = new ToggleImageView(this, R.id.playingUp);
    paneBuilder.downToggle = new ToggleImageView(this, R.id.playingDown);
    paneBuilder.upText = new LabelView(this, R.id.nameUp);
    paneBuilder.downText = new LabelView(this, R.id.nameDown);
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    switch (id) {
    // Built once. The form is kept in the saveDialog field, while the local AlertDialog of the
    // same name is what Android caches and shows. onPrepareDialog rebinds a fresh snapshot on
    // later displays.
    case DIALOG_SAVE_DIALOG: {
      final View content = getLayoutInflater().inflate(
        R.layout.save_dialog_layout, null);

      final SavedGame savedGame = SavedGame.fromResult(game.createSnapshot(),
        settings, StringUtils.getString(this, R.string.defaultEvent));
      saveDialog = new SaveGameForm(R.string.librarySave, content, savedGame);

      final AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder
        .setView(content)
        .setTitle(R.string.saveGameDialogTile)
        .setCancelable(true)
        .setPositiveButton(android.R.string.ok,
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              // false means a normal save, so the game is also inserted into the library when that
              // box is checked.
              saveGame(false);
            }
          })
        .setNegativeButton(android.R.string.cancel,
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.cancel();
            }
          });
      final AlertDialog saveDialog = builder.create();
      // this.saveDialog is the form, not the local AlertDialog that shares its name.
      this.saveDialog.dateButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showDialog(DIALOG_DATE_PICKER);
        }
      });
      return saveDialog;
    }

    case DIALOG_WRITE_ACCESS_REQUEST:
      return SaveGameForm.createWritePermissionDialog(this);

    case DIALOG_DATE_PICKER:
      // Only the form's date button opens this dialog, so the form already exists when it is
      // built.
      return DialogUtils.createDatePicker(this, saveDialog);

    case DIALOG_QUICK_SETTINGS: {
      final LayoutInflater factory = getLayoutInflater();
      final View content = factory.inflate(
        R.layout.quick_settings_dialog_layout, null);
      quickSettings = new SettingsView(content, settings);
      final AlertDialog.Builder builder = DialogUtils.themedBuilder(this);
      builder
        .setView(content)
        .setCancelable(true)
        .setPositiveButton(R.string.new_game,
          new DialogInterface.OnClickListener() {
            // Both buttons save the edited settings; only the new-game button also restarts.
            public void onClick(DialogInterface dialog, int id) {
              quickSettings.save(settings);
              restartGame();
            }
          })
        .setNegativeButton(R.string.continu,
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              quickSettings.save(settings);
            }
          });
      return builder.create();
    }

    case DIALOG_COMPUTER_WIN:
      return createOutcomeDialog(Outcome.COMPUTER_WIN);

    case DIALOG_COMPUTER_LOOSE:
      return createOutcomeDialog(Outcome.COMPUTER_LOOSE);

    case DIALOG_SAME_OPPONENT:
      return createOutcomeDialog(Outcome.SAME_OPPONENT);

    case DIALOG_COMPUTER_WIN_WHITES:
      return createColorOutcomeDialog(Outcome.COMPUTER_WIN, Color2.White);

    case DIALOG_COMPUTER_WIN_BLACKS:
      return createColorOutcomeDialog(Outcome.COMPUTER_WIN, Color2.Black);

    case DIALOG_COMPUTER_LOOSE_BLACKS:
      return createColorOutcomeDialog(Outcome.COMPUTER_LOOSE, Color2.Black);

    case DIALOG_COMPUTER_LOOSE_WHITES:
      return createColorOutcomeDialog(Outcome.COMPUTER_LOOSE, Color2.White);

    case DIALOG_SAME_OPPONENT_BLACKS:
      return createColorOutcomeDialog(Outcome.SAME_OPPONENT, Color2.Black);

    case DIALOG_SAME_OPPONENT_WHITES:
      return createColorOutcomeDialog(Outcome.SAME_OPPONENT, Color2.White);

    case DIALOG_EMPTY_LIBRARY:
      return createEmptyLibraryDialog();

    case DIALOG_MENU:
      return createMenuDialog();

    case DIALOG_LEVELS: {
      final AlertDialog.Builder builder = DialogUtils.themedBuilder(this);
      builder.setTitle(R.string.game_modes).setItems(R.array.play_models,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // Indices follow the play_models array; any other index does nothing.
            switch (which) {
            case 0:
              showDialog(DIALOG_TRAINING_LEVEL);
              break;

            case 1:
              showDialog(DIALOG_SECONDS_BY_MOVE);
              break;

            case 2:
              showDialog(DIALOG_FISCHER);
              break;
            }
          }
        });
      return builder.create();
    }

    case DIALOG_TRAINING_LEVEL:
      return timeControl.showTrainingDialog(this);

    case DIALOG_SECONDS_BY_MOVE:
      return timeControl.showSecondsByMovesDialog(this);

    case DIALOG_FISCHER:
      return timeControl.showFischerTimeDialog(this);
    // The id's name differs from the dialog it builds, a rating prompt whose positive button calls
    // the subclass's openRatingPage.
    case DIALOG_PLAY_ONLINE:
      return createRateDialog();
    }
    return super.onCreateDialog(id);
  }

  private Dialog createRateDialog() {
    final AlertDialog.Builder builder = DialogUtils.themedBuilder(this);
    builder.setTitle(R.string.play_online_title);
    builder.setMessage(R.string.play_online_message);
    builder.setPositiveButton(R.string.play_online_rate,
      new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          openRatingPage();
        }
      });
    builder.setNegativeButton(android.R.string.cancel,
      new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          dialog.cancel();
        }
      });
    return builder.create();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Set only in onRetainNonConfigurationInstance; during a rotation the state moves through
    // SavedState instead, so the files are not rewritten.
    if (!configurationChanging) {
      try {
        // The file stores the current mode too, so the next launch reopens in history mode if it
        // was left there.
        FileStorage.writeInternalFile(this, "lastGame.dcf",
          GameText.describe(game, clockView, currentMode));
      } catch (Exception e) {
        ToastUtils.showShort(this, R.string.lastSaveGameFailed);
      }
      try {
        FileStorage.writeInternalFile(this, "play_model_settings.dcf",
          PlayModelSettingsFormat.format(playModel));
      } catch (Exception e) {
        ToastUtils.showShort(this, R.string.game_modes_save_failed);
      }
    }
    game.reset();
    boardView.reset();
    for (final Button2 button : buttonBar.buttons.values()) {
      button.reset();
    }
    buttonBar.buttons.clear();
    // Undoes the HUMAN_VS_HUMAN placeholder when the activity dies in history mode, so the stored
    // preference keeps the user's real opponents.
    restoreOpponent(currentMode);
    gestureOverlay.removeView(boardView);
    clockView.reset();
    gameEvents.reset();
    library.helper.close();
    gestureHelper.reset();
    PreferenceManager.getDefaultSharedPreferences(this)
      .unregisterOnSharedPreferenceChangeListener(this);
    if (saveDialog != null) {
      saveDialog.reset();
    }
    playModel.reset();
    buttonBar = null;
    gestureOverlay = null;
    boardView = null;
    clockView = null;
    game = null;
    gestureHelper = null;
    library = null;
    gameEvents = null;
    saveDialog = null;
    moveFlipper = null;
    moveList = null;
    switchButton.setOnClickListener(null);
    switchButton = null;
    quickSettings = null;
    openingBook.cancel(configurationChanging);
    releaseResources();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The hardware menu key opens the same dialog as the on-screen menu button and is consumed.
    if (keyCode == KeyEvent.KEYCODE_MENU) {
      showDialog(DIALOG_MENU);
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Stops the game while in the background, and onResume wakes it again.
    game.controller.pause();
    clockView.init();
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    // Refreshes the cached dialogs each time they are shown. A save dialog that has no game to
    // snapshot keeps its previous contents.
    switch (id) {
    case DIALOG_SAVE_DIALOG:
      try {
        final SavedGame savedGame = SavedGame.fromResult(
          game.createSnapshot(), settings,
          StringUtils.getString(this, R.string.defaultEvent));
        saveDialog.bindGame(savedGame);
      } catch (Exception ex) {
        /* Swallow exception, nothing to load */
      }
      break;

    case DIALOG_QUICK_SETTINGS:
      if (quickSettings != null) {
        // Reloads the stored settings into the form, so it shows the current values rather than
        // any earlier unsaved edits.
        quickSettings.restore(settings);
      }
      break;
    }
    super.onPrepareDialog(id, dialog);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
    String permissions[], int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Saves only if the first permission is granted and a save form exists. With true, saveGame
    // skips the library insert, so only the file save is repeated.
    if (requestCode == 111
      && grantResults.length > 0
      && grantResults[0] == PackageManager.PERMISSION_GRANTED
      && saveDialog != null) {
      /* Immediatly save the previously requested game */
      saveGame(true);
    }
  }

  @Override
  public final Activity getActivity() {
    return this;
  }

  /**
   * Builds the game from a fresh snapshot and the form fields, optionally inserts it into the
   * library, then lets the form write the file. Success returns at once.
   * StorageUnavailableException and a missing file name fall through to one toast, and other
   * failures show the generic failure toast.
   */
  private void saveGame(boolean allowOverwrite) {
    final BoardSnapshot snapshot = game.createSnapshot();
    final MutableGameInfo newGameInfo = saveDialog.buildGame(snapshot.mode.boardState);
    // This default message is used only by the MissingFileNameException path, which changes
    // nothing before falling through.
    int errorMessageId = R.string.fileNameIsEmpty;
    try {
      final Game savedGame = GameFactory.createGame(snapshot, clockView,
        newGameInfo, Mode.PLAY);
      final String boardName = BoardNotation.encode(snapshot.mode.board);
      // Library insert happens only on a normal save; the permission-retry path passes true and
      // skips it.
      if (saveDialog.librarySaveBox.isChecked() && !allowOverwrite) {
        library.insertGame(savedGame, boardName);
        ToastUtils.showShort(this, R.string.saveGameInLibrarySucceed);
      }
      saveDialog.saveGame(getFileProviderAuthority(), allowOverwrite, this, savedGame,
        settings.getTheme(), settings.getView(), boardName);
      return;
    } catch (StorageUnavailableException ex) {
      errorMessageId = R.string.fileSystemUnavailable;
    } catch (IOException ex) {
      ToastUtils.showShort(this, R.string.saveGameFailed);
      return;
    } catch (SaveGameForm.MissingFileNameException ex) {
      /* Fall through*/
    } catch (Exception ex) {
      ToastUtils.showShort(this, R.string.saveGameFailed);
      return;
    }
    ToastUtils.showShort(this, errorMessageId);
  }

  @Override
  protected void onResume() {
    super.onResume();
    game.controller.wake();
  }

  @Override
  public Object onRetainNonConfigurationInstance() {
    try {
      configurationChanging = true;
      Game gameInfo = GameFactory.newGame(game.createSnapshot(), clockView,
        currentMode);
      openingBook.pause();
      return new SavedState(gameInfo, openingBook.getModelUpdate(),
        playModel);
    } catch (Exception ex) {
      return null;
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    try {
      final String compactForm = GameText.describe(game, clockView,
        currentMode);
      outState.putString(GAME_KEY, compactForm);
    } catch (Exception ex) {
      ToastUtils.showShort(this, R.string.saveGameRotationFailed);
    }
    try {
      final String compactForm = PlayModelSettingsFormat.format(playModel);
      outState.putString("PLAY_MODEL_SETTINGS", compactForm);
    } catch (Exception ex) {
      ToastUtils.showShort(this, R.string.game_modes_save_failed);
    }
  }

  /**
   * Bundle key shared by onSaveInstanceState and loadGame.
   */
  protected static final String GAME_KEY = "GAME_KEY";
  protected SettingsStore settings;
  GameListenerHub gameEvents;

  /**
   * Routes each known preference key to its target: the player name and opponents go to the game,
   * and the theme, view and animation speed go to both the board view and the clock layout.
   * Unknown keys are ignored. SettingsStore readers supply defaults when a value is absent.
   */
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sp,
    String changeKey) {
    final GameListener[] listeners = new GameListener[] { boardView,
      clockView };
    if ("playerNameKey".equals(changeKey)) {
      final String playerName = settings.readPlayerName(sp);
      game.onText(playerName);
    } else if ("opponentsKey".equals(changeKey)) {
      final GameMode opponents = SettingsStore.loadOpponents(sp);
      game.onNotice(opponents);
    } else if ("newThemeKey".equals(changeKey)) {
      for (final GameListener listener : listeners) {
        final PieceStyle theme = SettingsStore.loadTheme(sp,
          PieceStyle.DEFAULT);
        listener.onStyleChanged(theme);
      }
    } else if ("viewKey".equals(changeKey)) {
      for (final GameListener listener : listeners) {
        final RenderMode viewMode = SettingsStore.loadView(sp,
          RenderMode.DEFAULT);
        listener.onDimensionChanged(viewMode);
      }
    } else if ("animationSpeedKey".equals(changeKey)) {
      for (final GameListener listener : listeners) {
        final Speed speed = SettingsStore.loadAnimationSpeed(sp,
          Speed.NORMAl);
        listener.onSettingsChanged(speed);
      }
    }
  }

  /**
   * Created in loadOpeningBook during onCreate; onDestroy and onRetainNonConfigurationInstance use
   * it.
   */
  private GameSession openingBook;
  private BoardView boardView;
  private GestureController gestureHelper;
  private BoardLayout clockView;
  GestureOverlayView gestureOverlay;
}
