package fr.eldelin.games.clock.control;

import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.engine.action.base.PieceActionBase;
import fr.eldelin.games.draughts.board.Color2;

/**
 * Posted action setting one color's timer value. The edge is chosen when it runs, so a swap made
 * before then is respected.
 */
public final class ChessClock$3 extends PieceActionBase {
    final Color2 color;
    final int value;
    final ChessClock chessClock;

    public ChessClock$3(ChessClock chessClock, SpriteBoard spriteBoard, Color2 color, int value) {
        super(spriteBoard);
        this.chessClock = chessClock;
        this.color = color;
        this.value = value;
    }

    @Override
    public final void run() {
        ChessClock clock = this.chessClock;
        Color2 clockSide = this.color;
        int timerIndex = this.value;
        clock.sideOf(clockSide).timer.setValue(timerIndex);
    }
}
