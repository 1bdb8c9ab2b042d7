/*
 * Holds one candidate move of a search together with its evaluation, depth, visit count, weight
 * and a byte move history. Nodes sort with the highest evaluation first, and two nodes are equal
 * only when they hold the very same move object.
 */
package fr.eldelin.games.game;

import fr.eldelin.games.board2.BoardConstants;
import fr.eldelin.games.search.MoveList;

public final class SearchNode<M extends Move>
   implements Comparable
   {
   public double evaluation;
   public int depth;
   public boolean finished;
   public double weight;
   public int visits;
   public MoveList<Byte> history;
   public final M move;

   public SearchNode (final M move)
      {
      this.evaluation = -1000000.0D;
      this.depth = 0;
      this.finished = false;
      this.weight = 4.0D;
      this.visits = 0;
      this.history = new MoveList<>();
      this.move = move;
      }

   public final SearchNode<M> copy ()
      {
      SearchNode<M> result = new SearchNode<M>(this.move);
      result.evaluation = this.evaluation;
      result.depth = this.depth;
      result.finished = this.finished;
      result.weight = this.weight;
      result.visits = this.visits;
      // The history is copied through MoveList.copy, while the move object is shared with the
      // original node.
      result.history = this.history.copy();
      return result;
      }

   public final int getEvalRange ()
      {
      // Halves the evaluation and truncates toward zero before choosing a bucket: 8.0 gives 4,
      // BETTER; 7.5 gives 3, SLIGHTLY_BETTER; -1.5 gives 0, EQUAL.
      int v = (int) (this.evaluation / 2.0D);
      return v < -6 ? BoardConstants.MUCH_WORSE : (v < -3 ? BoardConstants.WORSE : (v < 0 ? BoardConstants.SLIGHTLY_WORSE : (v == 0 ? BoardConstants.EQUAL : (v > 6 ? BoardConstants.MUCH_BETTER : (v > 3 ? BoardConstants.BETTER : (v > 0 ? BoardConstants.SLIGHTLY_BETTER : 0))))));
      }

   @Override
   public final int compareTo (final Object obj)
      {
      SearchNode rhs = (SearchNode) obj;
      // The order is reversed: the node with the higher evaluation comes first.
      return rhs.evaluation > this.evaluation ? 1 : (rhs.evaluation < this.evaluation ? -1 : 0);
      }

   @Override
   public final boolean equals (final Object obj)
      {
      if (obj != null && obj instanceof SearchNode)
         {
         SearchNode other = (SearchNode) obj;
         // Moves are compared by identity, which matches identityHashCode in hashCode.
         return this.move == other.move;
         }
      else
         {
         return false;
         }
      }

   @Override
   public final int hashCode ()
      {
      return System.identityHashCode(this.move);
      }

   @Override
   public final String toString ()
      {
      return String.format("-Depth: %d -Move: %s- Eval: %s", this.depth, this.move, this.evaluation);
      }
   }
