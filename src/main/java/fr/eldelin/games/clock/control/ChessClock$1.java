package fr.eldelin.games.clock.control;

import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.engine.action.base.PieceActionBase;
import fr.eldelin.games.draughts.board.Color2;

/**
 * Posted action that writes both timer values, White first. sideOf is called when it runs, so the
 * current swap state picks the edges.
 */
public final class ChessClock$1 extends PieceActionBase {
    final int white;
    final int black;
    final ChessClock chessClock;

    public ChessClock$1(ChessClock chessClock, SpriteBoard spriteBoard, int light, int dark) {
        super(spriteBoard);
        this.chessClock = chessClock;
        this.white = light;
        this.black = dark;
    }

    @Override
    public final void run() {
        ChessClock clock = this.chessClock;
        int whiteTime = this.white;
        int blackTime = this.black;
        clock.sideOf(Color2.White).timer.setValue(whiteTime);
        clock.sideOf(Color2.Black).timer.setValue(blackTime);
    }
}
