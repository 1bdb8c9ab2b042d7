package fr.eldelin.games.view.style;

import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.clock.control.ClockLifecycle;
import fr.eldelin.games.draughts.board.Piece;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * This class is used to load and cache sprite objects.
 * 
 *
 */
public abstract class SpriteCache<Sprite extends BoardSprite, ImageT, IdType> implements
        ClockLifecycle {

    /**
     * Map key built from the resolved id and the side; equals and hashCode both use these two
     * fields, and a null id is allowed.
     */
    static final class CacheKey {
        final Object key;
        final int index;

        public CacheKey(Object key, int index) {
            this.key = key;
            this.index = index;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            CacheKey other = (CacheKey) obj;
            if (key == null) {
                if (other.key != null)
                    return false;
            } else if (!key.equals(other.key))
                return false;
            if (index != other.index)
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // With a null id and index 2: 31 * 1 + 0 = 31, then 31 * 31 + 2 = 963.
            result = prime * result + ((key == null) ? 0 : key.hashCode());
            result = prime * result + index;
            return result;
        }
    }

    /**
     * Image cache. It is used to keep a reference on an image, so that it is not reloaded for
     * each sprite that uses it.
     * 
     * It uses a ConcurrentHashMap to allow access from several threads.
     */
    private final Map<CacheKey, ImageT> cache = new ConcurrentHashMap<>();

    /**
     * volatile so that a setStyle or setMode call on one thread is seen by other threads calling
     * getImage.
     */
    protected volatile PieceStyle style;

    protected volatile RenderMode mode;

    protected SpriteCache(PieceStyle style, RenderMode mode) {
        this.style = style;
        this.mode = mode;
    }

    public final PieceStyle getStyle() {
        return style;
    }

    /**
     * The image is shared through the cache, but a new sprite is built on every call.
     */
    public final Sprite loadSprite(Piece sprite, int sourceColumn, int sourceRow, int side) {
        final ImageT icon = getImage(sprite, side);
        return buildSprite(icon, sourceColumn, sourceRow, side);
    }

    protected abstract Sprite buildSprite(ImageT icon, int sourceColumn, int sourceRow, int side);

    /**
     * Loads the sprite corresponding to the given id and side from the cache. If not found,
     * loads it using {@link #loadImage(Object, int)}.
     * 
     * @param sprite
     *            The logical id of the piece to load
     * 
     * @param side
     *            The side the piece is facing
     * 
     * @return The icon image for rendering the piece
     */
    public final ImageT getImage(final Piece sprite, int side) {
        ImageT toReturn;
        // The id depends on the current mode, so images are cached per value that resolveId
        // returns.
        final IdType id = resolveId(sprite, mode);
        final CacheKey key = new CacheKey(id, side);
        // The lock makes the check and the load one step, so two threads asking for the same
        // missing key load it only once. The image is kept in hand, so a reset on another thread
        // cannot make this return null.
        synchronized (cache) {
            toReturn = cache.get(key);
            if (toReturn == null) {
                // loadImage must not return null, because ConcurrentHashMap rejects null values.
                toReturn = loadImage(id, side);
                cache.put(key, toReturn);
            }
        }
        return toReturn;
    }

    protected abstract IdType resolveId(Piece sprite, RenderMode mode);

    /**
     * Loads the sprite corresponding to the given id and side.
     * 
     * @param id
     *            The id to load
     * 
     * @return The icon image for rendering the piece
     */
    protected abstract ImageT loadImage(IdType id, int iside);

    public final void setMode(RenderMode mode) {
        this.mode = mode;
    }

    public final void setStyle(PieceStyle style) {
        this.style = style;
    }

    public final RenderMode getMode() {
        return mode;
    }

    @Override
    public final void init() {

    }

    @Override
    public void reset() {
        // The next getImage for any key reloads through loadImage; init leaves the cache as it
        // is.
        cache.clear();
    }

}
