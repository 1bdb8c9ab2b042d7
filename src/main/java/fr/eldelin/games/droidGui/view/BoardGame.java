/*
 * Board model whose tiles come from Android resources. The constructor hands AbstractBoard a
 * DrawableTileFactory, and createRenderer turns a factory of that type into a CellCache.
 */
package fr.eldelin.games.droidGui.view;

import android.content.res.Resources;
import android.graphics.Color;

import fr.eldelin.games.board.AbstractBoard;
import fr.eldelin.games.board.CellRenderer;
import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.view.style.RenderMode;
import fr.eldelin.games.view.style.Speed;
import fr.eldelin.games.view.style.SpriteCache;
import fr.eldelin.games.droidGui.view.render.CellCache;
import fr.eldelin.games.droidGui.view.render.DrawableTileFactory;

/**
 * Plateau dont les tuiles sont créées à partir des ressources Android.
 */
public final class BoardGame extends AbstractBoard {

    public BoardGame(final Resources resources, final PieceStyle pieceStyle,
                     final RenderMode renderMode, final int margin,
                     final boolean reverse, final Speed speed) {
        super(new DrawableTileFactory(pieceStyle, renderMode, resources),
                margin, reverse, speed);
    }

    @Override
    public final CellRenderer createRenderer(final SpriteCache repository,
                                             final boolean reverse, final int size) {
        // The cast requires the SpriteCache passed in to be a DrawableTileFactory; any other type
        // throws ClassCastException. Cells are cached at the given size, with this board's margin
        // and a light grey colour.
        return CellCache.create((DrawableTileFactory) repository, reverse, size,
                this.margin, Color.LTGRAY);
    }

}
