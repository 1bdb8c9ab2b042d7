package fr.eldelin.games.pgn.load;

import fr.eldelin.games.common.BoardNotation;
import fr.eldelin.games.common.ProgressListener;
import fr.eldelin.games.player.GameController;
import fr.eldelin.games.app.game.Game;
import fr.eldelin.games.app.game.GameInfo;
import fr.eldelin.games.app.game.exception.SignatureFormatException;
import fr.eldelin.games.draughts.board.Piece;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads draughts games in PGN-like text, replays each one on a shared GameController, and reports
 * every game that parses and replays through the listener.
 */
public abstract class GameImporter {

  private static final class ImportProgress {

    int count;
    int success;

    private ImportProgress() {
      count = 0;
      success = 0;
    }

    public final String toString() {
      return "ImportProgress [count=" + count + ", success=" + success + "]";
    }

    final void countGame() {
      count++;
    }

    final void countSuccess() {
      success++;
    }

  }

  public static final class ImportedGame {
    public final Game game;
    public final int index;
    public final String boardState;

    ImportedGame(final int index, final Game game, final Piece[][] gameboard) {
      this.index = index;
      this.game = game;
      boardState = BoardNotation.encode(gameboard);
    }

  }

  public static final class ImportResult {
    public final int count;
    public final int success;

    ImportResult(final int success, final int count) {
      this.success = success;
      this.count = count;
    }
  }

  /**
   * One remark holding no other '(' or ')', across line breaks; parseGame repeats it, so nested
   * remarks go from the innermost out. A comment runs to its first '}'.
   */
  private static final Pattern PAREN_PATTERN =
          Pattern.compile("\\([^()]*\\)");
  private static final Pattern BRACE_PATTERN =
          Pattern.compile("\\{.*?\\}", Pattern.DOTALL);
  /**
   * Captures the tag name and its quoted value from '[Name "value"'; the closing ']' is not part
   * of the match.
   */
  private static final Pattern TAG_PATTERN =
          Pattern.compile("\\[(\\w+)\\s*\"([^\"]*)\"");
  /**
   * Two or more squares from 0 to 59 joined by '-', 'x' or 'X', e.g. "32-28" or "26x37x48".
   * Results such as "1-0" or "2-1" match as well.
   */
  private static final Pattern MOVE_NUMBER_PATTERN =
          Pattern.compile("(([1-5]?\\d[\\-xX])+[0-5]?\\d)");
  /**
   * A '[' after whitespace that follows a character other than ']' opens the next game's tags.
   * Tags on consecutive lines ("]\n[") do not match. That character is not part of the match, so
   * the game's last move or result keeps it.
   */
  private static final Pattern HEADER_START_PATTERN =
          Pattern.compile("(?<=[^\\]])\\s+\\[", Pattern.DOTALL);
  /**
   * Group 1 runs greedily from the first '[' to the last ']'; group 2 is the rest, starting at the
   * first following character that is not '['.
   */
  private static final Pattern HEADER_SPLIT_PATTERN =
          Pattern.compile("(\\[.*\\])\\s*([^\\[].*)", Pattern.DOTALL);

  /** Parses the given String to obtain a GameInfo object. */
  private static GameInfo parseGame(final String text,
          final List<String> out)
          throws SignatureFormatException {
    final Matcher matcher;
    matcher = HEADER_SPLIT_PATTERN.matcher(text);
    // separate header info from the rest
    matcher.find();
    try {
      final String moves;
      final String info;
      final String rawResult;
      final MapGameInfo gameInfo;
      info = matcher.group(1);
      moves = matcher.group(2);
      // parse headers
      final Map<String, String> headers;
      final Matcher headerMatcher;
      headers = new HashMap<>();
      headerMatcher = TAG_PATTERN.matcher(info);
      while (headerMatcher.find()) {
        headers.put(headerMatcher.group(1), headerMatcher.group(2));
      }
      gameInfo = new MapGameInfo(headers);
      // remove remarks e.g. (1. b5 a5 2. e5(d5:f5) d5)
      String noRemarks = moves;
      while (PAREN_PATTERN.matcher(noRemarks).find()) {
        noRemarks = PAREN_PATTERN.matcher(noRemarks).replaceAll("");
      }
      // remove comments e.g. 59.fg{mat} 59-63
      final String moveText = BRACE_PATTERN.matcher(noRemarks).replaceAll("");
      // Null when the game has no Result tag; collectMoves accepts null.
      rawResult = gameInfo.values.get("Result");
      collectMoves(out, moveText, rawResult);
      return gameInfo;
    } catch (final Exception e) {
      throw new SignatureFormatException(text + " is invalid");
    }
  }

  /** Imports games from the given stream. */
  public static ImportResult importStream(final InputStream in,
          final ProgressListener<ImportedGame> listener)
          throws IOException,
          InterruptedException {
    // Bytes are decoded with the platform default charset.
    return importReader(new InputStreamReader(in), listener);
  }

  /** Imports games from the given reader. */
  private static ImportResult importReader(final Reader reader,
          final ProgressListener<ImportedGame> listener)
          throws IOException,
          InterruptedException {
    final StringBuilder builder;
    builder = new StringBuilder();
    final BufferedReader in = new BufferedReader(reader);
    final GameController board = GameController.create();
    try {
      final ImportProgress progress;
      progress = new ImportProgress();
      // After each line, the buffer is checked for the start of the next game; when one is found,
      // the finished game is imported and only the new game's start is kept.
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        // The newline is kept so the '\s' in the patterns can match line breaks.
        builder.append(line + "\n");
        final String pgnContent = builder.toString();
        final Matcher matcher = HEADER_START_PATTERN.matcher(pgnContent);
        if (matcher.find()) {
          importGame(listener, builder, board, progress, pgnContent);
        }
      }
      // The last game has no following header, so whatever is left when the stream ends is
      // imported here.
      importGame(listener, builder, board, progress, builder.toString());
      // The constructor takes success first, then count.
      return new ImportResult(progress.success, progress.count);
    } finally {
      in.close();
    }
  }

  /** Parses the given String to obtain a Game object. */
  private static Game parseSingleGame(final String text)
          throws SignatureFormatException {
    final List<String> moves;
    final GameInfo info;
    moves = new LinkedList<>();
    info = parseGame(text, moves);
    return new Game(info, MoveNotation.parseSignatures(moves), Game.Mode.PLAY);
  }

  /** Imports a single game. */
  private static void importGame(final ProgressListener<ImportedGame> listener,
          final StringBuilder builder, final GameController board,
          final ImportProgress progress, final String pgnContent)
          throws InterruptedException {
    final String[] chunks;
    // Splitting drops the matched text, including the '[' that opens the next game, so that '[' is
    // added back below.
    chunks = HEADER_START_PATTERN.split(pgnContent);
    if (chunks.length == 0) {
      return;
    }
    // Every game is counted before parsing, so count includes games that fail.
    progress.countGame();
    // the first chunk is a whole game, the next one starts the following game
    final String gameChunk = chunks[0];
    // With a single chunk, the builder is left unchanged.
    if (chunks.length > 1) {
      builder.setLength(0);
      builder.append("[" + chunks[1]);
    }
    // An InterruptedException from onStep stops the whole import.
    listener.onStep();
    try {
      final Game game = parseSingleGame(gameChunk);
      board.collectMoves(game);
      // Success is counted first, so the index passed on is the 1-based position among successful
      // games.
      progress.countSuccess();
      listener.onResult(new ImportedGame(progress.success, game,
              board.getBoard()));
    } catch (final Exception e) {
      // invalid games are skipped
    }
  }

  /** Collects the moves of a single game. */
  private static void collectMoves(final List<String> out, final String moveText,
          final String rawResult) {
    final Matcher moveNumberMatcher;
    String result;
    result = null;
    moveNumberMatcher = MOVE_NUMBER_PATTERN.matcher(moveText);
    while (moveNumberMatcher.find()) {
      result = moveNumberMatcher.group(1);
      out.add(result);
    }
    // '&&' binds tighter than '||'. The last token is dropped when it equals the Result tag or is
    // "2-1", "1-0" or "0-1". Example: with Result "2-0", "... 32-28 2-0" yields [..., "32-28"].
    // When no token is found, result stays null and nothing is removed.
    if (rawResult != null && rawResult.equals(result) || "2-1".equals(result)
            || "1-0".equals(result) || "0-1".equals(result)) {
      out.remove(out.size() - 1);
    }
  }

}
