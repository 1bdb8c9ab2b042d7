/*
 * Wraps a GameState together with a page store of stored book moves, and publishes a GameSnapshot
 * of the board. Each method here that changes the game (placePiece, applyState, undo, redo, the
 * All variants and collectMoves) ends in refreshSnapshot, so snapshot matches the state after that
 * change. Book moves are looked up in the store by position hash and offered through createPlayer
 * as a CyclicPlayer. The result, board and move list are recomputed from GameState on every
 * refresh.
 */
package fr.eldelin.games.player;

import fr.eldelin.games.gameplay.GuiMove;
import fr.eldelin.games.playmodel.PlayModel;
import fr.eldelin.games.app.game.Game;
import fr.eldelin.games.app.game.GameResult;
import fr.eldelin.games.app.game.MoveInfoSignature;
import fr.eldelin.games.cache.MapPageStore;
import fr.eldelin.games.cache.PositionSets;
import fr.eldelin.games.cache.StoreHolder;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.draughts.board.Marker;
import fr.eldelin.games.draughts.board.Holder;
import fr.eldelin.games.draughts.board.Move;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.draughts.engine.error.MoveException;
import fr.eldelin.games.engine.GameState;
import fr.eldelin.games.engine.Setup;
import fr.eldelin.games.engine.SearchTask.Difficulty;
import fr.eldelin.games.engine.move.MoveSignature;
import fr.eldelin.games.exception.NoRedoException;
import fr.eldelin.games.exception.NoUndoException;
import fr.eldelin.games.board.move.PieceOnSquare;
import fr.eldelin.games.search.SearchCache;
import fr.eldelin.games.game.Game.MoveListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class GameController {

    public final GameState game = new GameState();
    private final StoreHolder store;
    public final Difficulty variant;
    public Marker rules;

    /**
     * volatile, so other threads see each snapshot that refreshSnapshot installs as a whole new
     * reference. It stays null until the first refresh.
     */
    public volatile GameSnapshot snapshot = null;
    public SearchCache<Move> positions;

    public GameController(Difficulty variant, StoreHolder store, Marker rules) {
        this.store = store;
        this.rules = rules;
        this.variant = variant;
    }

    public static GameController create() {
        // Factory using full-power difficulty, a store over a MapPageStore and the Holder instance
        // as rules.
        return new GameController(Difficulty.FULL_POWER, new StoreHolder(new MapPageStore()), Holder.getInstance());
    }

    /**
     * Returns the legal moves listed in the store for the current position hash. It returns an
     * empty list when the model is quick past depth 4, when nothing is stored, when any index is
     * out of range, or when anything throws.
     */
    private List<GuiMove> bookMoves(Color2 whoPlays, PlayModel model) {
        if (model.isQuick() && game.getDepth() > 4) {
            return Collections.emptyList();
        }

        try {
            final Collection<Byte> playable;
            final String position = store.store.getPage(game.getHash());
            if (position == null) {
                playable = Collections.emptyList();
            } else {
                // stored entry: white move indexes, then black ones after ':'
                final String[] split = position.split(":");
                final String white = split[0];
                {
                    final PositionSets positions = new PositionSets();
                    StoreHolder.parsePositions(positions, Color2.White, white);
                    if (split.length > 1) {
                        final String black = split[1];
                        StoreHolder.parsePositions(positions, Color2.Black, black);
                    }
                    // Only the index set of the side to move is used from here on.
                    playable = whoPlays == Color2.White ? positions.whitePositions : positions.blackPositions;
                }
            }

            List<GuiMove> moves = new ArrayList<>(playable.size());
            final Move[] all = game.legalMoves(whoPlays);
            // Each stored byte indexes the legal-move array. For example, indexes {0, 2} against 3
            // legal moves give moves 0 and 2, while an index of 3 throws away the whole list. A
            // negative byte throws and ends in the catch, which also gives an empty list.
            for (byte i : playable) {
                if (i >= all.length) {
                    return Collections.emptyList();
                }
                moves.add(PositionConverter.toMove(all[i]));
            }
            return moves;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    private boolean isBlocked(Color2 player) {
        final Move[] moves = game.legalMoves(player);
        return moves.length == 0;
    }

    /**
     * Both sides blocked gives DRAW. Only White blocked gives BLACK_WIN, only Black blocked gives
     * WHITE_WIN, and neither gives UNFINISHED.
     */
    private GameResult computeResult() {
        final boolean blackBlocked = isBlocked(Color2.Black);
        return isBlocked(Color2.White) ?
                blackBlocked ? GameResult.DRAW : GameResult.BLACK_WIN :
                blackBlocked ? GameResult.WHITE_WIN : GameResult.UNFINISHED;
    }

    public final CyclicPlayer createPlayer(Color2 whoPlays, PlayModel model) {
        final List<GuiMove> list = bookMoves(whoPlays, model);
        // Returns null rather than a player when no book move is found, which also keeps
        // CyclicPlayer from getting an empty list.
        return list.isEmpty() ? null : new CyclicPlayer(list);
    }

    public final List<MoveInfoSignature> collectMoves(Game from) throws MoveException, NoUndoException {
        final List<MoveInfoSignature> moves = new LinkedList<>();
        // Hands from's position, moves and moveIndex to GameState.replay and collects, through the
        // listener, each replayed move as a GuiMove with its signature, in callback order.
        game.replay(from.position, from.moves, from.moveIndex, new MoveListener() {
            @Override
            public final void onMove(Object item, MoveSignature signature) {
                final Move move = (Move) item;
                moves.add(new MoveInfoSignature(PositionConverter.toMove(move), signature));
            }
        });
        refreshSnapshot();
        return moves;
    }

    public final void placePiece(Piece piece, int line, int column) {
        game.setSquare(line, column, piece);
        refreshSnapshot();
    }

    public final void applyState(Setup position) {
        game.setUp(position);
        refreshSnapshot();
    }

    public final boolean hasNoLegalMoves(Color2 color) {
        return game.legalMoves(color).length == 0;
    }

    public final int countPieces(Color2 color) {
        return color == Color2.White ? game.countWhite() : game.countBlack();
    }

    public final Piece[][] getBoard() {
        // Builds a new 10x10 array indexed [column][row]. Squares with no listed piece stay null.
        final Piece[][] result = new Piece[10][10];
        final ArrayList<PieceOnSquare> list = new ArrayList<>(100);
        for (PieceOnSquare sq : game.listPositions(list)) {
            result[sq.position.column][sq.position.row] = sq.pawn;
        }
        return result;
    }

    /**
     * Undoes until nothing is left and flips turn once for each successful undo, so starting at
     * White, three undos return Black. A failed undo is printed and does not flip the turn.
     */
    public final Color2 undoAll(Color2 turn) {
        while (game.canUndo()) {
            try {
                undo();
                turn = turn.opposite();
            } catch (NoUndoException e) {
                e.printStackTrace();
            }
        }
        refreshSnapshot();
        return turn;
    }

    public final void undo() throws NoUndoException {
        game.undo();
        refreshSnapshot();
    }

    /**
     * Mirror of undoAll: redoes until nothing is left and flips turn once for each successful
     * redo.
     */
    public final Color2 redoAll(Color2 turn) {
        while (game.canRedo()) {
            try {
                redo();
                turn = turn.opposite();
            } catch (NoRedoException e) {
                e.printStackTrace();
            }
        }
        refreshSnapshot();
        return turn;
    }

    public final void redo() throws NoRedoException {
        game.redo();
        refreshSnapshot();
    }

    /**
     * Rebuilds the whole snapshot from current state, including the result, which comes from both
     * sides' legal moves.
     */
    public final void refreshSnapshot() {
        snapshot = new GameSnapshot(computeResult(), game.getMoves(), game.getDepth(), getBoard(), game.setup);
    }

    /**
     * Holds the values captured at refresh time. The move list is reachable only as GuiMoves,
     * through toMoves.
     */
    public static final class GameSnapshot {
        public final GameResult result;
        private final List<Move> moves;
        public final int moveCount;
        public final Piece[][] board;
        public final Setup boardState;

        GameSnapshot(GameResult result, List<Move> moves, int moveCount, Piece[][] board, Setup boardState) {
            this.result = result;
            this.moves = moves;
            this.moveCount = moveCount;
            this.board = board;
            this.boardState = boardState;
        }

        /**
         * Rebuilds a Setup from the occupied squares, passing the array indexes as line and
         * column, then sets the side to move.
         */
        public final Setup toPosition(Color2 turn) {
            final Setup.Builder builder = new Setup.Builder();
            for (int line = 0; line < 10; line++) {
                for (int col = 0; col < 10; col++) {
                    if (board[line][col].isPiece()) {
                        final PieceOnSquare sq = new PieceOnSquare(board[line][col], line, col);
                        builder.place(sq.pawn, sq.position);
                    }
                }
            }
            builder.turn = turn;
            return builder.build();
        }

        /**
         * Converts each stored move in order into a new list, so callers never get the stored list
         * itself.
         */
        public final List<GuiMove> toMoves() {
            List<GuiMove> ret = new LinkedList<>();
            for (Move m : moves) {
                ret.add(PositionConverter.toMove(m));
            }
            return ret;
        }
    }
}
