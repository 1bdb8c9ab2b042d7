package fr.eldelin.games.clock.control;

import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.engine.action.base.PieceActionBase;
import fr.eldelin.games.draughts.board.Color2;

/**
 * Posted action that pauses the engines of both colors, White first, on the board's executor.
 */
public final class ChessClock$5 extends PieceActionBase {
    final ChessClock chessClock;

    public ChessClock$5(ChessClock chessClock, SpriteBoard spriteBoard) {
        super(spriteBoard);
        this.chessClock = chessClock;
    }

    @Override
    public final void run() {
        ChessClock clock = this.chessClock;
        clock.sideOf(Color2.White).controller.engine.pause();
        clock.sideOf(Color2.Black).controller.engine.pause();
    }
}
