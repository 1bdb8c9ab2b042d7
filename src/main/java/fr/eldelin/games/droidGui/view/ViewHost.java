package fr.eldelin.games.droidGui.view;

import android.content.Context;
import android.content.res.Resources;

import fr.eldelin.games.gameplay.TurnState;

/**
 * Hôte de la vue du plateau : contexte, ressources et réception des coups joués ou annulés.
 */
public interface ViewHost {

    /**
     * Used by BoardView as its context and to read the orientation.
     */
    Context getApplicationContext();

    Resources getResources();

    /**
     * Called on the UI thread after a move or an undo.
     */
    void onMove(TurnState move);

    void onUndo(TurnState move);
}
