package fr.eldelin.games.event.dispatch.board;

import fr.eldelin.games.setup.executor.SetupModelExecutor;
import fr.eldelin.games.setup.executor.MoveTask;
import fr.eldelin.games.setup.executor.SwitchTurnTask;
import fr.eldelin.games.setup.executor.SetPieceTask;
import fr.eldelin.games.setup.executor.SetupModelListener;
import fr.eldelin.games.clock.control.Resettable;
import fr.eldelin.games.ui.events.BoardObserver;
import fr.eldelin.games.ui.events.GameCommands;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.board2.Position;

import java.util.LinkedList;
import java.util.List;

/**
 * Écoute les actions de l'éditeur de plateau (via {@link SetupModelListener})
 * et délègue la transformation du modèle à {@link SetupModelExecutor},
 * puis relaie les résultats aux vues enregistrées dans {@link #views}.
 */
public final class ActionBridge implements SetupModelListener, Resettable, BoardObserver {

    /**
     * Inputs that change the model (refresh, onPieceChosen, onCellSelected) become tasks on this
     * executor; every other callback forwards results straight to the views on the calling thread.
     */
    private final SetupModelExecutor actions;

    /** Vues abonnées aux résultats des actions. */
    public final List<GameCommands> views = new LinkedList<>();

    /**
     * Construit et enregistre ce convertisseur auprès des actions fournies.
     *
     * @param modelActions la source d'actions sur le modèle de plateau
     */
    public ActionBridge(SetupModelExecutor modelActions) {
        this.actions = modelActions;
        // Registered while views is still empty, so results arriving before a view is added reach
        // nobody.
        this.actions.listeners.add(this);
    }

    /**
     * Soumet une tâche de rafraîchissement à l'exécuteur.
     */
    @Override
    public final void refresh() {
        // The refresh runs as a task on the executor, not on the caller's thread.
        actions.executor.submit(new SwitchTurnTask(actions));
    }

    /**
     * Notifie les vues du joueur actif.
     *
     * @param color le joueur actuellement à jouer
     */
    @Override
    public final void onTurnChanged(Color2 color) {
        for (GameCommands v : views) { v.showBoard(color); }
    }

    @Override
    public final void onPieceChosen(Piece piece) {
        actions.executor.submit(new SetPieceTask(actions, piece));
    }

    @Override
    public final void onMove(Piece piece, Position position) {
        for (GameCommands v : views) { v.animateMove(piece, position); }
    }

    @Override
    public final void onCellSelected(Position target) {
        actions.executor.submit(new MoveTask(actions, target));
    }

    @Override
    public final void onBoardSet(Piece[][] pieces) {
        // A full board set reaches the views as setBoard(); onBoardUpdated() below forwards as
        // animateBoard().
        for (GameCommands v : views) { v.setBoard(pieces); }
    }

    @Override
    public final void onIllegalMove(Position target) {
        // An illegal target is shown to the views through fadeOut().
        for (GameCommands v : views) { v.fadeOut(target); }
    }

    @Override
    public final void onCurrentPieceChanged(Piece item) {
        for (GameCommands v : views) { v.select(item); }
    }

    @Override
    public final void onBoardUpdated(Piece[][] pieces) {
        for (GameCommands v : views) { v.animateBoard(pieces); }
    }

    /**
     * Does nothing: views keeps every subscribed view, and this object stays in the executor's
     * listeners.
     */
    @Override
    public final void reset() {
    }
}
