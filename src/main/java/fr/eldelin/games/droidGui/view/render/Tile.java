/*
 * A board sprite that carries its bitmap and draws it at its position, with the vertical axis
 * mirrored when the board is flipped.
 */
package fr.eldelin.games.droidGui.view.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import fr.eldelin.games.board.BoardSprite;

public final class Tile extends BoardSprite {

    public final Bitmap bitmap;

    public Tile(Bitmap bitmap, int xa, int ya, int size) {
        super(xa, ya, size);
        this.bitmap = bitmap;
    }

    public void draw(Canvas canvas, boolean flipped, Paint paint, int margin) {
        int xa = axisPosition(flipped, margin);
        // mirror the vertical position when the board is flipped
        int ya = flipped ? size * 9 + margin * 2 - originY : originY;
        canvas.drawBitmap(bitmap, xa, ya, paint);
    }
}
