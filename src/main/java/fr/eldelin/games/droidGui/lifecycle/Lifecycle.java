package fr.eldelin.games.droidGui.lifecycle;

/**
 * Démarrage et arrêt d'un composant lié à un gestionnaire.
 */
public interface Lifecycle<Handler> {

    /**
     * These are start and stop hooks for a component bound to a handler.
     */
    void start();

    void stop();

    void setHandler(final Handler gameActivity);

}
