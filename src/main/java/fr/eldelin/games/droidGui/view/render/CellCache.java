/*
 * Paints a ten-cell-wide board plus a margin on each side into one offscreen ARGB bitmap, through
 * a Canvas bound to that bitmap. Pieces are drawn from the factory's images and can be faded in
 * with a shared Paint. Erasing redraws the square's background according to its colour parity and
 * may lay a translucent theme shade over it. The theme is set in the constructor and replaced by
 * drawStyle, so erasing never finds it unset.
 */
package fr.eldelin.games.droidGui.view.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import fr.eldelin.games.board.CellRenderer;
import fr.eldelin.games.board.BoardMode;
import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.draughts.board.Piece;

public final class CellCache extends CellRenderer<Tile> {

    private final DrawableTileFactory factory;

    private final Paint paint = new Paint();

    private final Canvas canvas;

    volatile Theme.ThemeBase theme;

    private final int backgroundColor;

    private CellCache(DrawableTileFactory factory, Tile cache, int cellSize, int side,
                      boolean flipped, int backgroundColor) {

        super(cache, cellSize, side, flipped);
        this.factory = factory;
        // Every draw method writes into the cache bitmap through this canvas.
        canvas = new Canvas(cache.bitmap);
        paint.setStyle(Paint.Style.FILL);
        this.backgroundColor = backgroundColor;
        drawStyle(factory.getStyle());
    }

    private void drawTile(Piece piece, int y, int x, Paint paint) {
        Bitmap bitmap = (Bitmap) factory.getImage(piece, cellSize);
        canvas.drawBitmap(bitmap, pixelX(x), pixelY(y), paint);
    }

    @Override
    public void drawCell(Piece piece, int y, int x) {
        // A null Paint draws the tile opaque, whatever alpha animateCell left on the shared paint.
        drawTile(piece, y, x, null);
    }

    @Override
    public void animateCell(Piece piece, int y, int x, float progress) {
        // Progress maps to alpha by truncation, so 0.5 gives 127.
        paint.setAlpha((int) (progress * 255));
        drawTile(piece, y, x, paint);
    }

    @Override
    public void eraseCell(int dirtyCount, int y, int x) {
        paint.setAlpha(255);
        // Parity picks the square: (0,0) sums to 0 and gets EMPTY_BLACK, while (0,1) gets
        // EMPTY_WHITE.
        Piece key = (x + y) % 2 == 0 ? Piece.EMPTY_BLACK : Piece.EMPTY_WHITE;
        Bitmap tile = (Bitmap) factory.getImage(key, cellSize);
        canvas.drawBitmap(tile, pixelX(x), pixelY(y), paint);
        // a non-zero mode paints a translucent highlight over the cell
        if (dirtyCount != 0) {
            int left = pixelX(x);
            int top = pixelY(y);
            final Theme.Shade shade;
            // SECONDARY takes the secondary shade. Any other non-zero mode takes the primary one.
            if (dirtyCount == BoardMode.SECONDARY) {
                shade = theme.getSecondaryShade();
            } else {
                shade = theme.getPrimaryShade();
            }
            paint.setColor(shade.color);
            // setColor also replaces the alpha, so the shade's alpha must be applied after it.
            paint.setAlpha(shade.alpha);
            canvas.drawRect(left, top, left + cellSize, top + cellSize, paint);
        }
    }

    @Override
    public void drawStyle(PieceStyle style) {
        theme = Theme.forStyle(style);
    }

    @Override
    public void drawAll() {
        paint.setColor(backgroundColor);
        canvas.drawRect(0, 0, fullSize, fullSize, paint);
    }

    public static CellCache create(DrawableTileFactory factory, boolean flipped, int cellSize,
                                   int side, int backgroundColor) {

        // For cellSize 40 and side 10, the bitmap is 400 + 20 = 420 pixels square.
        int fullSize = (cellSize * 10) + (side * 2);
        Bitmap bitmap = Bitmap.createBitmap(fullSize, fullSize, Bitmap.Config.ARGB_8888);
        Tile cache = new Tile(bitmap, 0, 0, fullSize);

        return new CellCache(factory, cache, cellSize, side, flipped, backgroundColor);
    }
}
