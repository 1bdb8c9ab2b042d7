/*
 * Shows a row of four piece buttons for setting up a board and keeps one of them highlighted.
 * Button i in the container stands for the i-th entry of pawns, so a tap on it tells each
 * registered MoveListener which piece was picked. The highlight moves only when onSquareChanged
 * comes back with a piece. selectPawn then redraws the old and new buttons, using drawables chosen
 * from the theme, the render mode and the selected flag. reset detaches the click listeners and
 * drops the container and the listeners; after that, redraws find no button and do nothing.
 */
package fr.eldelin.games.drcheckers.setup.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import fr.eldelin.games.ui.events.BoardListener;
import fr.eldelin.games.ui.events.MoveListener;
import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.view.style.RenderMode;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.UiThread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PawnSetupView implements BoardListener {

    /**
     * Receivers of notifyPieceChosen, filled through registerMoveListener and emptied by reset.
     */
    private List<MoveListener> listeners = new ArrayList<>(1);
    /**
     * The order gives each button its meaning: child 0 is the white pawn, 1 the white queen, 2 the
     * black pawn and 3 the black queen. The container must not hold more than four children, since
     * pawns.get(i) is looked up for every child.
     */
    private final List<Piece> pawns = Arrays.asList(Piece.WHITE_PAWN, Piece.WHITE_QUEEN,
            Piece.BLACK_PAWN, Piece.BLACK_QUEEN);
    private LinearLayout container;
    private PieceStyle theme;
    private RenderMode viewStyle;
    /**
     * Index into pawns of the highlighted button, or -1 when none is highlighted, which is the
     * starting state.
     */
    private int selectedIndex = -1;

    public PawnSetupView(LinearLayout container, PieceStyle theme, RenderMode viewStyle) {
        this.container = container;
        this.theme = theme;
        this.viewStyle = viewStyle;
        // selectedIndex is still -1 here, so every button gets its not-selected drawable.
        for (int i = 0; i < container.getChildCount(); i++) {
            updateButton(i, i == selectedIndex);
            // Copied into a final local so that each anonymous listener keeps its own index.
            final int index = i;
            getButton(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectIndex(index);
                }
            });
        }
    }

    /**
     * Dispatches on the theme: only PENCIL and WOOD have drawables, and any other style throws
     * IllegalArgumentException.
     */
    private static int resourceFor(PieceStyle style, RenderMode mode, Piece wp, boolean selected) {
        switch (style) {
            case PENCIL:
                return pencilDrawable(wp, selected, mode);
            case WOOD:
                return woodDrawable(wp, selected, mode);
            default:
                throw new IllegalArgumentException(style + "is not valid");
        }
    }

    /**
     * Picks among sixteen pencil drawables. The mode decides 2D or 3D, selected decides the
     * highlight, white pieces map to yellow and black ones to pink. Any mode other than _2D takes
     * the 3D branch.
     */
    private static int pencilDrawable(Piece wp, boolean selected, RenderMode mode) {
        if (RenderMode._2D.equals(mode)) {
            if (selected) {
                switch (wp) {
                    case WHITE_PAWN:
                        return R.drawable.ro_pawn_2d_pencil_yellow_selected;
                    case WHITE_QUEEN:
                        return R.drawable.ro_queen_2d_pencil_yellow_selected;
                    case BLACK_PAWN:
                        return R.drawable.ro_pawn_2d_pencil_pink_selected;
                    case BLACK_QUEEN:
                        return R.drawable.ro_queen_2d_pencil_pink_selected;
                }
            } else {
                switch (wp) {
                    case WHITE_PAWN:
                        return R.drawable.ro_pawn_2d_pencil_yellow_not_selected;
                    case WHITE_QUEEN:
                        return R.drawable.ro_queen_2d_pencil_yellow_not_selected;
                    case BLACK_PAWN:
                        return R.drawable.ro_pawn_2d_pencil_pink_not_selected;
                    case BLACK_QUEEN:
                        return R.drawable.ro_queen_2d_pencil_pink_not_selected;
                }
            }
        } else {
            if (selected) {
                switch (wp) {
                    case WHITE_PAWN:
                        return R.drawable.ro_pawn_3d_pencil_yellow_selected;
                    case WHITE_QUEEN:
                        return R.drawable.ro_queen_3d_pencil_yellow_selected;
                    case BLACK_PAWN:
                        return R.drawable.ro_pawn_3d_pencil_pink_selected;
                    case BLACK_QUEEN:
                        return R.drawable.ro_queen_3d_pencil_pink_selected;
                }
            } else {
                switch (wp) {
                    case WHITE_PAWN:
                        return R.drawable.ro_pawn_3d_pencil_yellow_not_selected;
                    case WHITE_QUEEN:
                        return R.drawable.ro_queen_3d_pencil_yellow_not_selected;
                    case BLACK_PAWN:
                        return R.drawable.ro_pawn_3d_pencil_pink_not_selected;
                    case BLACK_QUEEN:
                        return R.drawable.ro_queen_3d_pencil_pink_not_selected;
                }
            }
        }
        // Reached only for a piece outside the four setup pieces, since each switch then ends
        // without a match.
        throw new IllegalArgumentException(wp + "is not a valid pawn for setup view");
    }

    /**
     * An index of -1 is skipped. This covers the first selection, when nothing was highlighted
     * yet, and a piece that indexOf could not find in pawns.
     */
    private void updateButton(int index, boolean selected) {
        if (index == -1) {
            return;
        }
        int resId = resourceFor(theme, viewStyle, pawns.get(index), selected);
        ImageButton button = getButton(index);
        // getButton returns null once reset has cleared the container, so late repaints are
        // ignored.
        if (button != null) {
            button.setImageResource(resId);
        }
    }

    /**
     * Same layout as pencilDrawable, but white pieces map to beige and black ones to black.
     */
    private static int woodDrawable(Piece wp, boolean selected, RenderMode mode) {
        if (RenderMode._2D.equals(mode)) {
            if (selected) {
                switch (wp) {
                    case WHITE_PAWN:
                        return R.drawable.ro_pawn_2d_wood_beige_selected;
                    case WHITE_QUEEN:
                        return R.drawable.ro_queen_2d_wood_beige_selected;
                    case BLACK_PAWN:
                        return R.drawable.ro_pawn_2d_wood_black_selected;
                    case BLACK_QUEEN:
                        return R.drawable.ro_queen_2d_wood_black_selected;
                }
            } else {
                switch (wp) {
                    case WHITE_PAWN:
                        return R.drawable.ro_pawn_2d_wood_beige_not_selected;
                    case WHITE_QUEEN:
                        return R.drawable.ro_queen_2d_wood_beige_not_selected;
                    case BLACK_PAWN:
                        return R.drawable.ro_pawn_2d_wood_black_not_selected;
                    case BLACK_QUEEN:
                        return R.drawable.ro_queen_2d_wood_black_not_selected;
                }
            }
        } else {
            if (selected) {
                switch (wp) {
                    case WHITE_PAWN:
                        return R.drawable.ro_pawn_3d_wood_beige_selected;
                    case WHITE_QUEEN:
                        return R.drawable.ro_queen_3d_wood_beige_selected;
                    case BLACK_PAWN:
                        return R.drawable.ro_pawn_3d_wood_black_selected;
                    case BLACK_QUEEN:
                        return R.drawable.ro_queen_3d_wood_black_selected;
                }
            } else {
                switch (wp) {
                    case WHITE_PAWN:
                        return R.drawable.ro_pawn_3d_wood_beige_not_selected;
                    case WHITE_QUEEN:
                        return R.drawable.ro_queen_3d_wood_beige_not_selected;
                    case BLACK_PAWN:
                        return R.drawable.ro_pawn_3d_wood_black_not_selected;
                    case BLACK_QUEEN:
                        return R.drawable.ro_queen_3d_wood_black_not_selected;
                }
            }
        }
        throw new IllegalArgumentException(wp + "is not a valid pawn for setup view");
    }

    /**
     * Synchronized on this instance, like selectPawn and reset, so reading the container cannot
     * interleave with reset clearing it.
     */
    private synchronized ImageButton getButton(int index) {
        if (container == null) {
            return null;
        }
        return (ImageButton) container.getChildAt(index);
    }

    /**
     * Tapping the button that is already highlighted sends nothing. Otherwise every listener is
     * told the piece, and selectedIndex stays as it is until onSquareChanged leads to selectPawn.
     */
    synchronized void selectIndex(int index) {
        if (index == selectedIndex) {
            return;
        }
        for (MoveListener listener : listeners) {
            listener.notifyPieceChosen(pawns.get(index));
        }
    }

    @Override
    public void registerMoveListener(MoveListener moveListener) {
        listeners.add(moveListener);
    }

    @Override
    public void onSquareChanged(final Piece piece) {
        // The repaint goes through UiThread.post instead of running on the caller's thread.
        UiThread.post(new Runnable() {

            @Override
            public void run() {
                selectPawn(piece);
            }
        });
    }

    /**
     * Example: with the white queen highlighted (index 1), selecting BLACK_PAWN redraws button 1
     * as not selected and button 2 as selected, then stores 2. A piece not in pawns gives -1, so
     * the old highlight is cleared and no new one is set.
     */
    synchronized void selectPawn(Piece p) {
        int index = pawns.indexOf(p);
        // The old button is redrawn before selectedIndex is overwritten; swapping these steps
        // would lose track of which button to clear.
        updateButton(selectedIndex, false);
        updateButton(index, true);
        selectedIndex = index;
    }

    @Override
    public synchronized void reset() {
        // Click listeners are removed before the container is dropped, since after that the
        // buttons can no longer be reached.
        for (int i = 0; i < container.getChildCount(); i++) {
            ((ImageButton) container.getChildAt(i)).setOnClickListener(null);
        }
        container = null;
        listeners.clear();
    }
}
