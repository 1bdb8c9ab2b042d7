package fr.eldelin.games.view.style;

/**
 * 
 * This enum type represents the available modes for rendering pieces.
 * 
 *
 */
public enum RenderMode {

    _2D, _3D;

    public static final RenderMode DEFAULT = _3D;

    /**
     * @return The value for this.ordinal(), or DEFAULT
     */
    public static RenderMode fromIndex(int index) {
        try {
            final RenderMode[] values = RenderMode.values();
            // Any index other than 0 or 1, such as -1 or 2, falls back to _3D.
            return values[index];
        } catch (Exception ex) {
            return DEFAULT;
        }
    }
}
