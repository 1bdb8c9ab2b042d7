package fr.eldelin.games.event.dispatch;

import fr.eldelin.games.gameplay.GameBoard;
import fr.eldelin.games.gameplay.GoToEndTask;
import fr.eldelin.games.gameplay.GoToStartTask;
import fr.eldelin.games.gameplay.PlayLoopTask;
import fr.eldelin.games.gameplay.StepBackTask;
import fr.eldelin.games.gameplay.StepForwardTask;
import fr.eldelin.games.gameplay.MoveHistory;
import fr.eldelin.games.gameplay.NavigationButton;
import fr.eldelin.games.board.GameSession;
import fr.eldelin.games.board.TurnListener;
import fr.eldelin.games.clock.control.Resettable;

import java.util.LinkedList;
import java.util.List;

/**
 * Reçoit les touches de navigation depuis {@link MoveHistory}
 * et les traduit en tâches pour la boucle du modèle.
 */
public final class InputDispatcher implements Resettable, TurnListener {

    private final MoveHistory inputSource;

    /** Sessions abonnées aux entrées de navigation. */
    public final List<GameSession> handlers = new LinkedList<>();

    /** Construit et abonne à la source fournie. */
    public InputDispatcher(MoveHistory source) {
        this.inputSource = source;
        // Subscribed while handlers is still empty; the source keeps this object after reset().
        this.inputSource.listeners.add(this);
    }

    /**
     * Notifie chaque session abonnée.
     */
    public final void flush() {
        // Calls begin() on each session in subscription order.
        for (GameSession h : handlers) { h.begin(); }
    }

    /**
     * Soumet au contrôleur du plateau la tâche correspondant à la touche.
     */
    @Override
    public final void handle(NavigationButton input) {
        // The board is read through the history on every key, not kept here.
        final GameBoard board = inputSource.board;

        // Single steps (UNDO, REDO) go through submit(); the loop and the jumps to start or
        // end go through enqueue(). A button without a case here produces no task, and a null
        // input throws NullPointerException at the switch.
        switch (input) {
            case UNDO:
                board.controller.submit(new StepBackTask(board.controller));
                break;
            case REDO:
                board.controller.submit(new StepForwardTask(board.controller));
                break;
            case WATCH:
                board.controller.enqueue(new PlayLoopTask(board.controller));
                break;
            case REWIND:
                board.controller.enqueue(new GoToStartTask(board.controller));
                break;
            case FAST_FORWARD:
                board.controller.enqueue(new GoToEndTask(board.controller));
                break;
        }
    }

    /**
     * Transmet l'état de la touche à chaque session abonnée.
     */
    public final void dispatchKeyState(NavigationButton direction, boolean state) {
        // direction and state are passed unchanged to every session.
        for (GameSession h : handlers) { h.applyTurn(direction, state); }
    }

    @Override
    public final void reset() {
        handlers.clear();
    }
}
