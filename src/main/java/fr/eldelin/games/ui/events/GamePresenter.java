/*
 * Connects a sprite board, a view host and a board listener, registering itself with all three in
 * the constructor. It passes refresh, cell and piece events on to every BoardObserver. Each board
 * command becomes a task (PlaceTask, FadeOutTask, BoardUpdate, SearchTurn) that is registered.
 * Cell changes go through a ChangeTracker shared with a SelectionTask.
 */
package fr.eldelin.games.ui.events;

import fr.eldelin.games.gui.board.action.search.BoardUpdate;
import fr.eldelin.games.gui.board.action.search.SearchTurn;
import fr.eldelin.games.board.BoardSprite;
import fr.eldelin.games.board.CellListener;
import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.board2.Position;
import fr.eldelin.games.clock.control.ClockLifecycle;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.view.task.FadeOutTask;
import fr.eldelin.games.view.task.PlaceTask;
import fr.eldelin.games.view.task.SelectionTask;

import java.util.LinkedList;
import java.util.List;

public class GamePresenter<Sprite extends BoardSprite> implements ClockLifecycle, MoveListener
                                                    , GameCommands, Refreshable, CellListener {

    private List<BoardObserver> observers = new LinkedList<>();
    private final ChangeTracker tracker = new ChangeTracker();
    private Position currentCell = null;
    private final SelectionTask<Sprite> refresher;
    private SpriteBoard<Sprite> board;
    private ViewHost host;
    private BoardListener listener;

    /**
     * board.addListener comes last, after refresher is built, because onCellChanged uses
     * refresher. The host and listener receive this earlier, but refresh and notifyPieceChosen use
     * only observers, which is already set.
     */
    public GamePresenter(SpriteBoard<Sprite> board, ViewHost host, BoardListener listener) {
        this.board = board;
        this.host = host;
        host.attachRefreshable(this);
        this.listener = listener;
        listener.registerMoveListener(this);
        refresher = new SelectionTask<>(board, tracker);
        this.board.addListener(this);
    }

    @Override
    public final void refresh() {
        // Observers are called in the order they were added.
        for (BoardObserver observer : observers) {
            observer.refresh();
        }
    }

    @Override
    public final void addObserver(BoardObserver observer) {
        observers.add(observer);
    }

    @Override
    public final void showBoard(Color2 code) {
        host.showBoard(code);
    }

    @Override
    public final void init() {

    }

    @Override
    public final void notifyPieceChosen(Piece piece) {
        for (BoardObserver observer : observers) {
            observer.onPieceChosen(piece);
        }
    }

    @Override
    public final void animateMove(Piece piece, Position square) {
        // Each of these commands builds a task for the board and registers it; none of them
        // changes the board here.
        new PlaceTask<>(board, piece, square).register();
    }

    @Override
    public final void setBoard(Piece[][] pieces) {
        new BoardUpdate<>(board, pieces).register();
    }

    @Override
    public final void fadeOut(Position square) {
        new FadeOutTask<>(board, square).register();
    }

    @Override
    public final void select(Piece piece) {
        // Goes to the board listener, not to the observers.
        listener.onSquareChanged(piece);
    }

    @Override
    public final void onCellSelected(Position cell) {
        for (BoardObserver observer : observers) {
            observer.onCellSelected(cell);
        }
    }

    @Override
    public final void animateBoard(Piece[][] pieces) {
        new SearchTurn<>(board, pieces).register();
    }

    @Override
    public final void onCellChanged(Position square) {
        // Repeated events for the same cell are ignored. currentCell starts as null, so the first
        // non-null cell always gets through.
        if (!square.equals(currentCell)) {
            currentCell = square;
            // The tracker is updated before the selection task, which holds the same tracker, is
            // registered.
            tracker.setCurrent(square);
            refresher.register();
        }
    }

    @Override
    public final void reset() {
        // Resets both the host and the board listener.
        host.reset();
        listener.reset();
    }
}
