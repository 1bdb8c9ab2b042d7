/*
 * Keeps one board and the list of moves played on it, and lets callers step back and forth through
 * that list, rebuild it from move signatures and set up engine searches. The cursor is the index
 * of the last move applied to the board, with -1 meaning none. undo reverts moves[cursor] and redo
 * reapplies moves[cursor + 1], and seekDepth and replay are built on these two. Subclasses supply
 * setUp, applyMove, describeMove and isFinished. replay and describeMoves call setUp and then
 * applyMove on the game's own board, not on a copy.
 */
package fr.eldelin.games.game;

import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Marker;
import fr.eldelin.games.draughts.engine.error.MoveException;
import fr.eldelin.games.engine.SearchTask.Difficulty;
import fr.eldelin.games.engine.move.MoveSignature;
import fr.eldelin.games.exception.NoRedoException;
import fr.eldelin.games.exception.NoUndoException;
import fr.eldelin.games.search.TimedSearch;
import fr.eldelin.games.search.SearchConfig;
import fr.eldelin.games.search.SearchJob;
import fr.eldelin.games.search.SearchResult;
import fr.eldelin.games.search.parallel.SearchMode;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class Game<M extends Move, B extends Board<M>, GameSetup extends Setup>
   {
   /**
    * Index of the last applied move, so canUndo holds while it is at least 0 and canRedo while it
    * is below size - 1. With three moves all applied it is 2, and only undo is possible.
    */
   protected int cursor = -1;
   protected List<M> moves = new LinkedList<M>();
   protected final B board;
   protected final MoveFactory<M> moveFactory;

   protected Game (final B b)
      {
      this.board = b;
      this.moveFactory = b.getMoveFactory();
      }

   public final SearchConfig buildRequest (final SearchMode algorithm, final Color2 color, final long timeout, final int depth, final Difficulty consumptionMode)
      {
      SearchConfig.Builder builder = new SearchConfig.Builder();

      builder.algo = algorithm;
      builder.color = color;
      builder.shuffleMoves = Boolean.TRUE;
      builder.timeOut = timeout;

      builder.setDepth(depth);
      builder.canPlayRandom = this.isFinished();
      builder.forceEvalOnlyOneMove = Boolean.FALSE;

      builder.setNbThreadsAuto();
      builder.consumptionMode = consumptionMode;

      return builder.build();
      }

   public final SearchJob<M> createSearch (final SearchResult<M> result, final SearchConfig config, final Marker marker)
      {
      // The search gets the game's live board, not the copy that getBoard hands out.
      return new TimedSearch<>(result, this.board, config, marker);
      }

   public abstract void applyMove (M move);

   public abstract MoveSignature describeMove (M move, Color2 color);

   public abstract void setUp (GameSetup setup);

   public final void replay (final GameSetup game, final List<MoveSignature> moveSignatures, final int finalCursor, MoveListener<M> listener)
      throws MoveException, NoUndoException
      {

      M move;

      this.setUp(game);

      for (MoveSignature signature : moveSignatures)
         {
         move = this.moveFactory.parseMove(signature);
         this.applyMove(move);
         // The listener is called after each move has been applied, with the signature that move
         // was parsed from.
         listener.onMove(move, signature);
         }

      // Undoes one move at a time until the cursor equals finalCursor; undo keeps the undone moves
      // in the list, so they stay available to redo.
      while (this.cursor != finalCursor)
         {
         this.undo();
         }
      }

   public final List<MoveSignature> describeMoves (final GameSetup game, final List<M> moves)
      {
      Color2 color;
      List<MoveSignature> signatures;

      this.setUp(game);

      signatures = new ArrayList<>(moves.size());
      // Each move is described with the colour to play before it is applied, starting from the
      // setup's player and alternating after every move.
      color = game.getPlayer();

      for (M move : moves)
         {
         signatures.add(this.describeMove(move, color));
         this.applyMove(move);
         color = color.opposite();
         }

      return signatures;
      }

   public final M[] legalMoves (final Color2 color)
      {
      return this.moveFactory.legalMoves(color.code());
      }

   public abstract boolean isFinished ();

   public final void reset ()
      {
      this.cursor = -1;
      this.moves.clear();
      }

   public final boolean canUndo ()
      {
      return this.cursor >= 0;
      }

   public final boolean canRedo ()
      {
      return this.cursor < this.moves.size() - 1;
      }

   public final void redo ()
          throws NoRedoException
      {
      if (!this.canRedo())
         {
         throw new NoRedoException();
         }
      else
         {
         // Moves are not removed by undo, so the move just after the cursor is still there to
         // reapply.
         M move = this.moves.get(this.cursor + 1);
         this.board.makeMove(move);
         ++this.cursor;
         }
      }

   public final void undo ()
          throws NoUndoException
      {
      if (!this.canUndo())
         {
         throw new NoUndoException();
         }
      else
         {
         // The board is reverted before the cursor moves back, so undoMove receives the move that
         // is currently last applied.
         M move = this.moves.get(this.cursor);
         this.board.undoMove(move);
         --this.cursor;
         }
      }

   public final Board<M> getBoard ()
      {
      return this.board.copy();
      }

   public final int getDepth ()
      {
      // Depth is the cursor itself: -1 means no move is applied, and n means moves 0 to n are on
      // the board.
      return this.cursor;
      }

   public final java.util.List<M> getMoves ()
      {
      return new ArrayList<M>(this.moves);
      }

   public final void seekDepth (final int i)
          throws NoUndoException, NoRedoException
      {
      // Moves toward i one undo or redo at a time. An i below -1 or past the last move index runs
      // off the end and raises NoUndoException or NoRedoException.
      if (this.cursor > i)
         {
         for (; this.cursor != i; this.undo())
            {
            ;
            }
         }
      else if (this.cursor < i)
         {
         for (; this.cursor != i; this.redo())
            {
            ;
            }
         }
      }

   public interface MoveListener<M>
      {
      void onMove (M move, MoveSignature signature);
      }
   }
