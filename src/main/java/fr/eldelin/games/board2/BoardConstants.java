package fr.eldelin.games.board2;

/**
 * Shared constants: the evaluation ranges of a search node, the default path and depth, and the
 * side a turn belongs to.
 */
public final class BoardConstants
   {
   public static final int MUCH_WORSE = -3;
   public static final int WORSE = -2;
   public static final int SLIGHTLY_WORSE = -1;
   public static final int EQUAL = 0;
   public static final int SLIGHTLY_BETTER = 1;
   public static final int BETTER = 2;
   public static final int MUCH_BETTER = 3;

   public static final int DEFAULT_PATH = EQUAL;
   public static final int CURRENT_PLAYER = 1;
   public static final int OTHER_PLAYER = -1;
   public static final int DEFAULT_DEPTH = 0;

   private BoardConstants ()
      {
      }
   }
