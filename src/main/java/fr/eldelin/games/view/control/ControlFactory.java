package fr.eldelin.games.view.control;

import fr.eldelin.games.draughts.board.Color2;

/**
 * 
 * A factory wraps building calls for {@link MoveController}s, {@link Toolbar}s, {@link Button2}s
 * and the other controls of the control panel.
 * 
 */
public interface ControlFactory {

    public enum ControlKind {
        /**
         * ListenerHub uses STOP, and ControlPanel uses UNDO, REDO, WATCH, REWIND and FAST_FORWARD.
         */
        NEW_GAME, LOAD, SAVE, REVERSE, UNDO, REWIND, FAST_FORWARD, WATCH, REDO, STOP, ADVICE, MENU, LEVELS
    }

    public enum Side {
        UP, DOWN;

        public final Color2 colorFor(boolean toggle) {
            // With toggle true, DOWN gives Black and UP gives White; with toggle false, each side
            // gives the opposite of that color.
            Color2 root = (this == DOWN) ? Color2.Black : Color2.White;
            return toggle ? root : root.opposite();
        }

    }

    ResultControl createResultControl();

    ColorControl createColorControl(Side toggle);

    Button2 createButton(ControlKind type);

    Toolbar createToolbar();

    MoveController createController(Side side);

    HistoryControl createHistoryControl();

    ToggleControl createToggleControl(Side toggle);

    TextControl createTextControl(Side toggle);
}
