/*
 * Turns pieces into bitmaps. resolveId asks the Theme for the current style for a drawable
 * resource id in the given render mode, loadImage rasterises that drawable into a new square
 * bitmap, and buildSprite wraps a bitmap as a positioned Tile.
 */
package fr.eldelin.games.droidGui.view.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.view.style.RenderMode;
import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.view.style.SpriteCache;
import fr.eldelin.games.draughts.board.Piece;

public final class DrawableTileFactory extends SpriteCache {

    private Resources resources;

    public DrawableTileFactory(PieceStyle style, RenderMode mode, Resources resources) {
        super(style, mode);
        this.resources = resources;
    }

    @Override
    public BoardSprite buildSprite(Object generatedTile, int x, int y, int size) {
        return new Tile((Bitmap) generatedTile, x, y, size);
    }

    @Override
    public Object resolveId(Piece pawnType, RenderMode render) {
        return Theme.forStyle(style).pieceIcon(pawnType, render);
    }

    @Override
    public Object loadImage(Object id, int size) {

        // The id must be the Integer resource id that resolveId returns.
        int identifier = (Integer) id;
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Drawable drawable = resources.getDrawable(identifier);
        Canvas canvas = new Canvas(output);
        // Bounds are set before drawing so that the drawable is scaled to fill the whole square.
        drawable.setBounds(0, 0, size, size);
        drawable.draw(canvas);
        return output;
    }

    @Override
    public void reset() {
        super.reset();
        resources = null;
    }
}
