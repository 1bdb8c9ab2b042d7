/*
 * Maps each supported PieceStyle to one shared theme object. That object supplies drawable
 * resource ids for every piece and empty square, in 2D or 3D, plus two translucent highlight
 * shades. forStyle is the entry point, pieceIcon picks the 2D or 3D table, and the CellCache
 * overlay reads the shades. Every lookup for a style returns the same instance.
 */
package fr.eldelin.games.droidGui.view.render;

import android.graphics.Color;

import fr.eldelin.games.view.style.RenderMode;
import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.drcheckers.R;

public abstract class Theme {

    private static final int darkGrey = Color.parseColor("#404040");

    public abstract static class ThemeBase {

        /**
         * Implementations throw IllegalArgumentException for any piece outside the six they list.
         */
        protected abstract int get2dResourceId(Piece drawer);

        protected abstract int get3dResourceId(Piece drawer);

        /**
         * Because this method is final, themes differ only through their two resource tables and
         * their shades.
         */
        final int pieceIcon(Piece pawnType, RenderMode render) {
            // Anything other than _2D, null included, selects the 3D images.
            if (RenderMode._2D.equals(render)) {
                return get2dResourceId(pawnType);
            } else {
                return get3dResourceId(pawnType);
            }
        }

        abstract Shade getPrimaryShade();

        abstract Shade getSecondaryShade();
    }

    private static final int darkGreen = Color.parseColor("#026F1C");
    private static final int mediumGreen = Color.parseColor("#478A61");
    private static final int lightBlue = Color.parseColor("#79A0FA");

    /**
     * Only WOOD and PENCIL are supported and any other style throws. A null style fails with
     * NullPointerException when it is switched on.
     */
    public static ThemeBase forStyle(PieceStyle s) {
        switch (s) {
            case WOOD: return wood;
            case PENCIL: return pencil;
            default:
                throw new IllegalArgumentException(s + " is unknown");
        }
    }

    /**
     * forStyle returns these instances, so every caller shares them.
     */
    public static final WoodTheme wood = new WoodTheme();

    public static final PencilTheme pencil = new PencilTheme();

    public static final class WoodTheme extends ThemeBase {

        /**
         * Alpha is out of 255, so 100 is about 39% opaque. Both shades are identical here, so
         * secondary highlights look the same as primary ones.
         */
        final Shade primaryShade = new Shade(mediumGreen, 100);
        final Shade secondaryShade = new Shade(mediumGreen, 100);

        @Override
        protected int get3dResourceId(Piece pawnType) {
            switch (pawnType) {
                case BLACK_PAWN: return R.drawable.pawn_wood_3d_black;
                case WHITE_PAWN: return R.drawable.pawn_wood_3d_beige;
                case BLACK_QUEEN: return R.drawable.queen_wood_3d_black;
                case WHITE_QUEEN: return R.drawable.queen_wood_3d_beige;
                // Empty squares use the same background image in 2D and 3D.
                case EMPTY_BLACK: return R.drawable.background_dark_wood;
                case EMPTY_WHITE: return R.drawable.background_light_wood;
                // Any Piece outside these six is rejected, so a new piece type needs an entry here
                // and in the 2D table.
                default: throw new IllegalArgumentException("Unkown PAWN " + pawnType);
            }
        }

        @Override
        protected int get2dResourceId(Piece pawnType) {
            switch (pawnType) {
                case BLACK_PAWN: return R.drawable.pawn_wood_2d_black;
                case WHITE_PAWN: return R.drawable.pawn_wood_2d_beige;
                case BLACK_QUEEN: return R.drawable.queen_wood_2d_black;
                case WHITE_QUEEN: return R.drawable.queen_wood_2d_beige;
                case EMPTY_BLACK: return R.drawable.background_dark_wood;
                case EMPTY_WHITE: return R.drawable.background_light_wood;
                default: throw new IllegalArgumentException("Unkown PAWN " + pawnType);
            }
        }

        @Override
        public Shade getPrimaryShade() {
            return primaryShade;
        }

        @Override
        public Shade getSecondaryShade() {
            return secondaryShade;
        }
    }

    public static final class PencilTheme extends ThemeBase {

        /**
         * At alpha 150 (about 59%) these overlays are stronger than the wood ones, and the
         * secondary shade differs from the primary in colour.
         */
        final Shade primaryShade = new Shade(darkGreen, 150);
        final Shade secondaryShade = new Shade(Color.DKGRAY, 150);

        @Override
        protected int get3dResourceId(Piece pawnType) {
            switch (pawnType) {
                case BLACK_PAWN: return R.drawable.pawn_pencil_3d_pink;
                case WHITE_PAWN: return R.drawable.pawn_pencil_3d_yellow;
                case BLACK_QUEEN: return R.drawable.queen_pencil_3d_pink;
                case WHITE_QUEEN: return R.drawable.queen_pencil_3d_yellow;
                case EMPTY_BLACK: return R.drawable.background_blue_pencil;
                case EMPTY_WHITE: return R.drawable.background_white_pencil;
                default: throw new IllegalArgumentException("Unkown PAWN " + pawnType);
            }
        }

        @Override
        protected int get2dResourceId(Piece pawnType) {
            switch (pawnType) {
                case BLACK_PAWN: return R.drawable.pawn_pencil_2d_pink;
                case WHITE_PAWN: return R.drawable.pawn_pencil_2d_yellow;
                case BLACK_QUEEN: return R.drawable.queen_pencil_2d_pink;
                case WHITE_QUEEN: return R.drawable.queen_pencil_2d_yellow;
                case EMPTY_BLACK: return R.drawable.background_blue_pencil;
                case EMPTY_WHITE: return R.drawable.background_white_pencil;
                default: throw new IllegalArgumentException("Unkown PAWN " + pawnType);
            }
        }

        @Override
        public Shade getPrimaryShade() {
            return primaryShade;
        }

        @Override
        public Shade getSecondaryShade() {
            return secondaryShade;
        }
    }

    public static final class Shade {

        /**
         * color is an ARGB int as produced by Color.parseColor. alpha runs from 0 to 255 and
         * overrides the colour's own alpha when CellCache paints the shade.
         */
        public final int color, alpha;

        public Shade(int color, int alpha) {
            this.color = color;
            this.alpha = alpha;
        }
    }
}
