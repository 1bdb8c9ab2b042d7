package fr.eldelin.games.droidGui.lifecycle;

/**
 * Démarrage et arrêt d'un composant lié à un gestionnaire.
 */
public interface Lifecycle<Handler> {

    /**
     * cancel stops the component and detaches it; detach only unbinds it from its handler.
     */
    void cancel();

    void detach();

    void setHandler(final Handler handler);

}
