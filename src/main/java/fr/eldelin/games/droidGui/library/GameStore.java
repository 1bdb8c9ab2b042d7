/*
 * Keeps saved games in one SQLite table. Each row holds the date in milliseconds, the event, the
 * player names, the game in compact serialized form, a rating and a board string. open must run
 * first, since it creates the helper and the writable database that every instance method uses.
 * insertGame and updateGame write rows from Game objects. queryAll returns a cursor sorted by
 * rating, which callers turn into GameSummary objects or formatted dates, and loadGame rebuilds a
 * playable Game from one row.
 */
package fr.eldelin.games.droidGui.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fr.eldelin.games.app.game.Game;
import fr.eldelin.games.app.game.GameInfo;
import fr.eldelin.games.app.game.MutableGameInfo;
import fr.eldelin.games.app.game.compact.CompactGameInfo;
import fr.eldelin.games.app.game.compact.CompactReader;
import fr.eldelin.games.app.game.compact.CompactWriter;
import fr.eldelin.games.engine.Setup;

import java.util.Date;

public final class GameStore {

  static final String DATABASE_TABLE = "games";
  private static final String DATABASE_NAME = "data";
  private static final int DATABASE_VERSION = 1;

  /**
   * The positions in this array are the column indexes that GameSummary, loadGame and toValues
   * read by number, so reordering it breaks those reads.
   */
  static final String[] columns = { "_id", "date", "event", "white", "black", "dcf", "rate",
      "board" };
  /**
   * Ends with "=", so callers append the row id before running it.
   */
  public static final String deleteQuery = String.format("DELETE FROM %s WHERE %s =", DATABASE_TABLE, columns[0]);
  public static final String countQuery = String.format("SELECT COUNT(%s) FROM %s LIMIT 1", columns[0], DATABASE_TABLE);
  
  public GameDbHelper helper;
  SQLiteDatabase database;

  public static final class GameDbHelper extends SQLiteOpenHelper {

    GameDbHelper(Context context) {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      db.execSQL("create table " + DATABASE_TABLE + "(" + columns[0]
          + " integer primary key autoincrement, " + columns[1] + "  integer not null, "
          + columns[2] + " text not null, " + columns[3] 
          + " text not null, " + columns[4] + " text not null, " + columns[5]
          + " text not null, " + columns[6] + " text not null, " + columns[7]
          + " integer not null);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Upgrading drops the table and everything saved in it, then recreates it empty.
      db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
      onCreate(db);
    }
  }

  public static final class GameSummary {

    private GameSummary(int id, String board, String dcf) {
      super();
      this.id = id;
      this.board = board;
      this.dcf = dcf;
    }

    /**
     * Expects a cursor whose columns follow the columns array, as queryAll and loadGame return:
     * index 0 is the id, 7 the board and 5 the serialized game.
     */
    GameSummary(Cursor cursor) {
      this(cursor.getInt(0), cursor.getString(7), cursor.getString(5));
    }

    public final int id;
    public final String board;
    public final String dcf;

    /**
     * Equality and hashCode use the id alone, so two summaries of the same row match even if their
     * board or dcf differ.
     */
    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      GameSummary other = (GameSummary) obj;
      if (id != other.id) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      return 31 + id;
    }

  }

  public static GameSummary toSummary(Cursor rawGame) {
    return new GameSummary(rawGame);
  }

  /**
   * The column holds epoch milliseconds, as written from game.date.getTime(), and is turned into
   * text with GameInfo's shared format.
   */
  public static String formatDate(Cursor rawGame, int dateIndex) {
    final long savedDate = rawGame.getLong(dateIndex);
    return GameInfo.dateFormat.format(new Date(savedDate));
  }

  /**
   * Keeps the not-null text columns satisfied when a game has no event or player name.
   */
  private static String orUnknown(String value) {
    return value == null ? "?" : value;
  }

  private static ContentValues toValues(Game game, String savedBoard) {
    final ContentValues initialValues = new ContentValues();
    initialValues.put(columns[2], orUnknown(game.event));
    initialValues.put(columns[3], orUnknown(game.white));
    initialValues.put(columns[4], orUnknown(game.black));
    initialValues.put(columns[1], game.date.getTime());
    initialValues.put(columns[5], CompactWriter.serialize(game));
    initialValues.put(columns[6], game.rate);
    initialValues.put(columns[7], savedBoard);
    return initialValues;
  }

  /** @return the id of the row inserted, or -1 if an error occurred. */
  public long insertGame(Game game, String savedBoard) {
    return database.insert(DATABASE_TABLE, null, toValues(game, savedBoard));
  }

  public Cursor queryAll() {
    return database.query(DATABASE_TABLE, columns, null, null, null, null, "rate desc");
  }

  /** @return true if a row was updated. */
  public boolean updateGame(int id, Game game) {
    // Only the descriptive columns change, while the serialized game and board stay as inserted.
    // The id is concatenated into the where clause.
    final ContentValues initialValues = new ContentValues();
    initialValues.put(columns[2], orUnknown(game.event));
    initialValues.put(columns[3], orUnknown(game.white));
    initialValues.put(columns[4], orUnknown(game.black));
    initialValues.put(columns[1], game.date.getTime());
    initialValues.put(columns[6], game.rate);
    return database.update(DATABASE_TABLE, initialValues, columns[0] + "=" + id, null) > 0;
  }

  public boolean isEmpty() {
    // The query returns a single row holding the count, so a count of zero means the table is
    // empty.
    Cursor count = database.rawQuery(countQuery, null);
    boolean empty;
    if (count != null) {
      count.moveToFirst();
      empty = count.getInt(0) == 0;
    } else {
      empty = true;
    }

    count.close();
    return empty;
  }

  public GameStore open(Context context) {
    helper = new GameDbHelper(context);
    database = helper.getWritableDatabase();
    return this;
  }

  public Game loadGame(int gameId) throws CompactGameInfo.FormatException {
    // At most one row can match, since the id is the primary key.
    final Cursor rs =
        database.query(true, DATABASE_TABLE, columns, columns[0] + "=" + gameId, null, null, null,
            null, null);
    if (rs != null) {
      rs.moveToFirst();
    }
    try {
      // Moves, position, move index, clocks and orientation come from the parsed dcf text. Rating,
      // event, players and date come from their own columns, which updateGame may have changed
      // since the insert.
      final Game parsedGame = CompactReader.parse(rs.getString(5));
      Setup setup = parsedGame.position;
      MutableGameInfo gameData = new MutableGameInfo(setup);
      gameData.rate = rs.getInt(6);
      gameData.event = rs.getString(2);
      gameData.white = rs.getString(3);
      gameData.black = rs.getString(4);
      gameData.date = new Date(rs.getLong(1));

      gameData.moveIndex = parsedGame.moveIndex;
      gameData.whiteTime = parsedGame.whiteTime;
      gameData.blackTime = parsedGame.blackTime;
      gameData.reverse = parsedGame.reverse;

      // Loaded games always start in PLAY mode.
      return new Game(gameData, parsedGame.moves, Game.Mode.PLAY);
    } finally {
      rs.close();
    }
  }
}
