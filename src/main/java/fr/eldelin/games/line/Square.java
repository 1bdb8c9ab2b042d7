package fr.eldelin.games.line;

/**
 * A square of the 10x10 grid as the line geometry sees it: x is the row, y the column.
 */
public final class Square
   {
   public final int x;
   public final int y;
   public final int row;
   public final int column;

   public Square (final int row, final int column)
      {
      this.x = row;
      this.y = column;
      this.row = row;
      this.column = column;
      }
   }
