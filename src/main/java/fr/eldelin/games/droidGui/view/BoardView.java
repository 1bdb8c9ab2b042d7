/*
 * Shows the board on a SurfaceView and keeps it square. Settings changes from GameListener become
 * actions on the inner BoardHost, size changes become a ResizeAction, and touches go to the
 * TouchListener chosen by the caller. BoardHost draws by locking the surface canvas, pointing the
 * shared CanvasRenderer at it and letting the board model paint. Move, undo and error notices are
 * posted to the UI thread, either for the ViewHost or as a toast. reset tears the host down and
 * leaves boardHost null.
 */
package fr.eldelin.games.droidGui.view;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import fr.eldelin.games.board.AbstractSpriteView;
import fr.eldelin.games.board.MovingPiece;
import fr.eldelin.games.board.Rect2;
import fr.eldelin.games.engine.action.ApplyEffectAction;
import fr.eldelin.games.engine.action.ApplyPieceAction;
import fr.eldelin.games.core.board.action.ResizeAction;
import fr.eldelin.games.engine.action.SetBoardAction;
import fr.eldelin.games.clock.control.Resettable;
import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.view.style.RenderMode;
import fr.eldelin.games.view.style.Speed;
import fr.eldelin.games.events.GameListener;
import fr.eldelin.games.gameplay.TurnState;
import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.UiThread;
import fr.eldelin.games.droidGui.util.ToastUtils;
import fr.eldelin.games.droidGui.view.render.Tile;

import java.util.Collection;

/**
 * Vue du plateau dessinée sur une {@link SurfaceView}. Le rendu est confié à {@link BoardHost}
 * et les événements tactiles à un {@link TouchHandling.TouchListener}.
 */
public final class BoardView extends SurfaceView implements SurfaceHolder.Callback, GameListener, Resettable {

    /**
     * False until the first onSizeChanged, which hands the previous value to ResizeAction so that
     * the first sizing can be told apart from later ones.
     */
    private volatile boolean drawn = false;
    /**
     * One renderer reused by every draw; BoardHost points its canvas field at the freshly locked
     * canvas before each render.
     */
    final CanvasRenderer renderer = new CanvasRenderer();
    private int padding;
    /**
     * Read once in the constructor, so onMeasure keeps using the orientation this view was created
     * with.
     */
    private final int orientation;
    /**
     * Set to null in reset; onDraw, onTouchEvent and the surface callbacks all dereference it.
     */
    public BoardHost boardHost;
    ViewHost viewHost;
    private final TouchHandling.TouchListener touchListener;
    private final boolean resize;

    public BoardView(final ViewHost viewHost,
                          final TouchHandling.TouchListener touchListener, final boolean reverse,
                          final PieceStyle pieceStyle,
                          final RenderMode dimension, final int paddingX, final boolean resize,
                          final Speed speed) {
        super(viewHost.getApplicationContext());
        this.padding = paddingX;
        this.orientation = viewHost.getResources().getConfiguration().orientation;
        this.boardHost = new BoardHost(reverse, pieceStyle, dimension, paddingX, speed);
        // Registers this view for surfaceCreated and surfaceDestroyed, which refresh the board and
        // wait for its tasks; reset removes the registration again.
        this.getHolder().addCallback(this);
        this.setFocusable(true);
        this.viewHost = viewHost;
        this.touchListener = touchListener;
        this.resize = resize;
    }

    private static int measureSize(final int measureSpec) {
        // Floors each measured side at 50 px, so a spec of size 0 still yields a 50 px board.
        return Math.max(MeasureSpec.getSize(measureSpec), 50);
    }

    @Override
    public final void onSettingsChanged(final Speed speed) {
        // Each settings change is wrapped in an action that targets boardHost and is registered,
        // instead of changing the board directly from this callback.
        new SetBoardAction<>(boardHost, speed).register();
    }

    @Override
    public final void onDimensionChanged(final RenderMode renderMode) {
        new ApplyPieceAction<>(boardHost, renderMode).register();
    }

    @Override
    public final void onStyleChanged(final PieceStyle pieceStyle) {
        new ApplyEffectAction<>(boardHost, pieceStyle).register();
    }

    @Override
    public final void reset() {
        // Order matters: the board is reset while it is still reachable, then the surface
        // callbacks are removed so they cannot touch the field that is nulled next.
        boardHost.reset();
        getHolder().removeCallback(this);
        boardHost = null;
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        // Nothing is drawn on the given canvas, because painting goes through the surface lock in
        // BoardHost; this only calls startIdle on the host.
        this.boardHost.startIdle();
    }

    @Override
    protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int desiredWidth = BoardView.measureSize(widthMeasureSpec);
        final int desiredHeight = BoardView.measureSize(heightMeasureSpec);
        int dim;
        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            dim = Math.min(desiredWidth, desiredHeight);
            if (this.resize) {
                // en portrait, le côté ne dépasse pas 85 % de la hauteur disponible
                // With a height of 800 px the side is limited to 680 px.
                final int maxDim = (int) (desiredHeight * 0.85d);
                if (dim > maxDim) {
                    dim = maxDim;
                }
            }
        } else {
            // Landscape also takes the smaller side, but its height is not capped.
            dim = Math.min(desiredWidth, desiredHeight);
        }
        // carré dont la partie hors marges est arrondie à un multiple de 10
        final int size = ((dim - this.padding * 2) / 10 * 10) + (this.padding * 2);
        this.setMeasuredDimension(size, size);
    }

    @Override
    protected final void onSizeChanged(final int width, final int height, final int oldw, final int oldh) {
        final BoardHost host = this.boardHost;
        // Reads the flag before setting it, so only the first call passes false to ResizeAction.
        final boolean wasDrawn = this.drawn;
        new ResizeAction<>(host, width, height, wasDrawn).register();
        this.drawn = true;
    }

    /**
     * Transmet l'événement au {@link TouchHandling.TouchListener} ; l'événement est toujours consommé.
     */
    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        this.touchListener.handleTouch(this.boardHost, event);
        return true;
    }

    @Override
    public final void onWindowFocusChanged(final boolean b) {
        super.onWindowFocusChanged(b);
    }

    @Override
    public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
    }

    @Override
    public final void surfaceCreated(final SurfaceHolder holder) {
        // Whenever a new surface appears, this sizes the model to the current width, wakes
        // boardHost.tasks and calls startIdle.
        this.boardHost.refresh();
    }

    @Override
    public final void surfaceDestroyed(final SurfaceHolder arg0) {
        // Blocks until the host's tasks report idle, so that work which may be drawing finishes
        // before Android destroys the surface once this callback returns.
        this.boardHost.tasks.awaitIdle();
    }

    /**
     * Pont entre le modèle du plateau et la surface : verrouille le canvas, le confie au
     * {@link CanvasRenderer} et renvoie les notifications sur le thread UI.
     */
    public final class BoardHost extends AbstractSpriteView<Tile> {
        BoardHost(final boolean reverse, final PieceStyle pieceStyle, final RenderMode dimension,
                       final int paddingX, final Speed speed) {
            // The board model is a BoardGame built from this view's resources. Note that the
            // argument order differs, with reverse placed after the padding.
            super(new BoardGame(BoardView.this.getResources(), pieceStyle, dimension,
                    paddingX, reverse, speed));
        }

        private void showMessage(final int messageId) {
            // Toasts go through UiThread.post instead of being shown inline, which is the same
            // route notifyMove, notifyUndo and onLoadingError use for their UI work.
            UiThread.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShort(BoardView.this.getContext(), messageId);
                }
            });
        }

        private Rect toRect(final Rect2 r) {
            return new Rect(r.left, r.top, r.right, r.bottom);
        }

        @Override
        public final void notifyMove(final TurnState turn) {
            // The Runnable captures the turn and delivers it later to viewHost.onMove on the UI
            // thread.
            UiThread.post(new Runnable() {
                @Override
                public void run() {
                    BoardView.this.viewHost.onMove(turn);
                }
            });
        }

        @Override
        public final void animateSprites(final Collection<MovingPiece<Tile>> sprites, final float interpol) {
            // Redraws only the box that bounds the moving sprites.
            animateRegion(sprites, interpol, boundsOf(sprites));
        }

        @Override
        public final void animateRegion(final Collection<MovingPiece<Tile>> sprites,
                                           final float interpol, final Rect2 rect) {
            // A null rect means the whole board is redrawn.
            final Rect2 redrawn = (rect != null) ? rect : fullBounds();
            Canvas canvas = null;
            final SurfaceHolder lock = BoardView.this.getHolder();
            try {
                // Locks just the dirty rectangle. lockCanvas returns null when the surface is not
                // available, and then nothing is drawn.
                canvas = lock.lockCanvas(toRect(redrawn));
                if (canvas != null) {
                    final CanvasRenderer painter = BoardView.this.renderer;
                    painter.canvas = canvas;
                    model.renderSprites(painter, sprites, interpol, redrawn);
                }
            } finally {
                if (canvas != null) {
                    // Unlocked only when a canvas was obtained, and inside finally so that an
                    // exception while rendering still posts and releases the canvas.
                    lock.unlockCanvasAndPost(canvas);
                }
            }
        }

        @Override
        public final void notifyUndo(final TurnState turn) {
            UiThread.post(new Runnable() {
                @Override
                public void run() {
                    BoardView.this.viewHost.onUndo(turn);
                }
            });
        }

        @Override
        public final void onInvalidMove() {
            // Invalid moves and forced computer moves are reported only as short toasts.
            this.showMessage(R.string.invalidMove);
        }

        @Override
        public final void onForcedToPlay() {
            this.showMessage(R.string.computerForcedToPlay);
        }

        /**
         * Redessine tout le plateau ; rien n'est fait si le canvas ne peut pas être verrouillé.
         */
        @Override
        public final void repaint() {
            Canvas canvas = null;
            final SurfaceHolder holder = BoardView.this.getHolder();
            try {
                // A null dirty rectangle locks the whole surface; only the background pass is
                // rendered, with no sprites.
                canvas = holder.lockCanvas(null);
                if (canvas != null) {
                    final CanvasRenderer painter = BoardView.this.renderer;
                    painter.canvas = canvas;
                    model.renderBackground(painter, fullBounds());
                }
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }

        @Override
        public final void onLoadingError() {
            UiThread.post(new Runnable() {
                @Override
                public void run() {
                    // Loading errors get a long toast, unlike the short ones from showMessage.
                    ToastUtils.showLong(BoardView.this.getContext(), R.string.loadingError);
                }
            });
        }

        /**
         * Adapte le modèle à la largeur actuelle de la vue puis relance l'affichage.
         */
        public final void refresh() {
            final int width = BoardView.this.getWidth();
            // Only the width is passed, because onMeasure keeps the view square.
            model.setSize(width);
            this.tasks.wake();
            this.startIdle();
        }
    }

}
