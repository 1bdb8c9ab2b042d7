/*
 * Each style supplies a light and a dark Tint; pickColor chooses between them from two flags, and
 * fromIndex maps an ordinal back to a style, falling back to WOOD.
 */
package fr.eldelin.games.view.style;

/**
 * 
 * This enum type represents the available piece styles.
 * 
 *
 */
public enum PieceStyle {
    WOOD {
        @Override
        public final Tint getLight() {
            return Tint.BEIGE;
        }

        @Override
        public final Tint getDark() {
            return Tint.BLACK;
        }
    },
    PENCIL {
        @Override
        public final Tint getLight() {
            return Tint.YELLOW;
        }

        @Override
        public final Tint getDark() {
            return Tint.PINK;
        }
    };

    /**
     * The two flags cancel out: the dark tint comes back when exactly one of them is true,
     * otherwise the light one. For example WOOD with toggle true and inverted false gives BLACK,
     * and with both true gives BEIGE.
     */
    public static Tint pickColor(PieceStyle style, boolean toggle, boolean inverted) {
        Tint bright = style.getLight();
        Tint dark = style.getDark();
        if (toggle) {
            if (inverted)
                return bright;
            else
                return dark;
        } else {
            if (inverted)
                return dark;
            else
                return bright;
        }
    }

    public static final PieceStyle DEFAULT = WOOD;

    /**
     * @return The value for this.ordinal(), or {@link #DEFAULT}
     */
    public static PieceStyle fromIndex(int index) {
        try {
            PieceStyle[] values = PieceStyle.values();
            return values[index];
        } catch (IndexOutOfBoundsException ex) {
            return PieceStyle.DEFAULT;
        }
    }

    public abstract Tint getLight();

    public abstract Tint getDark();
}
