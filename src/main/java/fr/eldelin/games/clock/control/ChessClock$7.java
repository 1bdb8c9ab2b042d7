package fr.eldelin.games.clock.control;

import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.engine.action.base.PieceActionBase;
import fr.eldelin.games.draughts.board.Color2;

/**
 * Posted action that runs endTurn for the stored color on the board's executor.
 */
public final class ChessClock$7 extends PieceActionBase {
    final Color2 color;
    final ChessClock chessClock;

    public ChessClock$7(ChessClock chessClock, SpriteBoard spriteBoard, Color2 color) {
        super(spriteBoard);
        this.chessClock = chessClock;
        this.color = color;
    }

    @Override
    public final void run() {
        this.chessClock.endTurn(this.color);
    }
}
