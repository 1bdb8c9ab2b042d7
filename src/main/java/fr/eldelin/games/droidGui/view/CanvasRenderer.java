/*
 * Implements the board's drawing callbacks on whichever Android Canvas BoardHost has just locked.
 * Board cells are copied from a cell bitmap, the background is filled black, and each sprite draws
 * itself.
 */
package fr.eldelin.games.droidGui.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import fr.eldelin.games.board.CellRenderer;
import fr.eldelin.games.board.MovingPiece;
import fr.eldelin.games.board.Rect2;
import fr.eldelin.games.board.BoardListener;
import fr.eldelin.games.droidGui.view.render.Tile;

import java.util.Collection;
import java.util.Iterator;

/**
 * Dessine le plateau sur le {@link Canvas} courant, que {@link BoardView} renseigne avant chaque
 * rendu.
 */
public final class CanvasRenderer implements BoardListener<Tile> {

    Canvas  canvas;
    /**
     * One Paint serves all three methods, so the alpha set by drawSprites stays in place for later
     * drawBoard calls until drawBackground's setColor(BLACK) makes it opaque again.
     */
    private final Paint paint = new Paint();

    @Override
    public void drawBoard(final CellRenderer<Tile> cs, final Rect2 rect) {
        final Rect d = new Rect(rect.left, rect.top, rect.right, rect.bottom);
        // Source and destination are the same rectangle, so only that area of the cell bitmap is
        // copied, at the same position.
        canvas.drawBitmap(cs.sprite.bitmap, d, d, this.paint);
    }

    @Override
    public void drawBackground(final Rect2 rect) {
        this.paint.setColor(Color.BLACK);
        this.paint.setStyle(Paint.Style.FILL);
        this.canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, this.paint);
    }

    @Override
    public void drawSprites(final Collection<MovingPiece<Tile>> sprites, final boolean flipped, final int margin, final float alpha) {
        // alpha is an opacity from 0 to 1: 0.5 gives an alpha of 127.
        this.paint.setAlpha((int) (alpha*255f));
        // Each piece draws itself onto the canvas with the shared paint, the flip flag and the
        // margin.
        for (final Iterator<MovingPiece<Tile >> it = sprites.iterator(); it.hasNext(); ) {
            final MovingPiece<Tile> piece = it.next();
            piece.sprite.draw(this.canvas, flipped, this.paint, margin);
        }
    }


}
