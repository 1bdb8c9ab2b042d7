/*
 * Base of the move searches: each works on a GameController and returns a GuiMove for a side, play
 * model and starting time. onResult feeds a selected cell in; ThreadedSearch overrides it, and
 * TimedSearch keeps the empty default.
 */
package fr.eldelin.games.engine.search;

import fr.eldelin.games.app.error.GameException;
import fr.eldelin.games.board2.Position;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.gameplay.GuiMove;
import fr.eldelin.games.player.GameController;
import fr.eldelin.games.playmodel.PlayModel;

public abstract class SearchBase {
    public SearchBase(GameController context) {
        super();
        this.context = context;
    }

    protected GameController context;

    public abstract GuiMove search(Color2 side,
                                   PlayModel        strategy, long initialTime) throws GameException;

    /**
     * Receives a selected position; ignored by default.
     */

    public void onResult(Position position) {

    }
}
