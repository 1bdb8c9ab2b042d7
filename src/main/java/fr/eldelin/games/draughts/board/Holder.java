/*
 * Provides one shared Marker object, created when the class loads; the private constructor blocks
 * any other instance.
 */
package fr.eldelin.games.draughts.board;

/**
 * Singleton {@link Marker} instance.
 */
public final class Holder implements Marker {
    private static final Holder INSTANCE = new Holder();

    private Holder() {
    }

    public static Holder getInstance() {
        return INSTANCE;
    }
}
