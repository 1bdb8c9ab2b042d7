/*
 * Shows whose turn it is in a text view and forwards taps on a switch button to registered
 * Refreshable objects. The text is coloured with the theme's light tint for white and its dark
 * tint for black. Views, labels and the four colours are looked up once in the constructor, so the
 * object must be built after the activity's layout is set. showBoard posts its work to the UI
 * thread and locks the same monitor as reset, so once reset has cleared the views, posted updates
 * do nothing.
 */
package fr.eldelin.games.drcheckers.setup.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import fr.eldelin.games.ui.events.Refreshable;
import fr.eldelin.games.ui.events.ViewHost;
import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.view.style.Tint;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.UiThread;
import fr.eldelin.games.droidGui.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class TurnView implements View.OnClickListener, ViewHost {

    /**
     * Refreshable objects told of each tap on the switch button; added by attachRefreshable and
     * cleared by reset.
     */
    private List<Refreshable> listeners = new ArrayList<>(1);
    private ImageButton switchButton;
    private TextView turnText;
    private String whiteTurnLabel;
    private String blackTurnLabel;
    private int beigeColor;
    private int yellowColor;
    private int pinkColor;
    private int blackColor;
    private PieceStyle theme;

    public TurnView(Activity activity, PieceStyle theme) {
        this.theme = theme;
        turnText = (TextView) activity.findViewById(R.id.turnText);
        whiteTurnLabel = StringUtils.getString(activity, R.string.whiteTurn);
        blackTurnLabel = StringUtils.getString(activity, R.string.blackTurn);
        yellowColor = activity.getResources().getColor(R.color.yellow_pawn);
        blackColor = activity.getResources().getColor(R.color.black_pawn);
        beigeColor = activity.getResources().getColor(R.color.beige_pawn);
        pinkColor = activity.getResources().getColor(R.color.pink_pawn);

        switchButton = (ImageButton) activity.findViewById(R.id.switchTurn);
        switchButton.setOnClickListener(this);
    }

    @Override
    public void attachRefreshable(Refreshable o) {
        listeners.add(o);
    }

    @Override
    public void showBoard(final Color2 turn) {
        Runnable myRunnable = new Runnable() {
            public void run() {
                synchronized (TurnView.this) {
                    if (turnText != null) {
                        int color;
                        // Example: for Color2.White under a theme whose light tint is YELLOW, the
                        // text gets yellowColor and whiteTurnLabel. Any other turn value uses the
                        // dark tint and blackTurnLabel.
                        Tint tint = turn == Color2.White ? theme.getLight() : theme.getDark();
                        switch (tint) {
                            case BLACK:
                                color = blackColor;
                                break;
                            case BEIGE:
                                color = beigeColor;
                                break;
                            case PINK:
                                color = pinkColor;
                                break;
                            case YELLOW:
                                color = yellowColor;
                                break;
                            default:
                                throw new IllegalArgumentException(tint + " is unknown");
                        }
                        turnText.setTextColor(color);
                        turnText.setText(turn == Color2.White ? whiteTurnLabel : blackTurnLabel);
                    }
                }
            }
        };
        UiThread.post(myRunnable);
    }

    @Override
    public synchronized void reset() {
        // The button's listener is removed before the field is nulled, so the button no longer
        // holds a reference to this object.
        switchButton.setOnClickListener(null);
        switchButton = null;
        turnText = null;
        listeners.clear();
    }

    @Override
    public void onClick(View view) {
        // The tap does not change the shown turn by itself; text and colour change only when
        // showBoard is called.
        for (Refreshable l : listeners) {
            l.refresh();
        }
    }
}
