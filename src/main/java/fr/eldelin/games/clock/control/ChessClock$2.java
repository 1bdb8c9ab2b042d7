package fr.eldelin.games.clock.control;

import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.engine.action.base.PieceActionBase;
import fr.eldelin.games.view.style.PieceStyle;

/**
 * Posted action that applies the style's light tint to White's timer and its dark tint to Black's.
 */
public final class ChessClock$2 extends PieceActionBase {
    final PieceStyle style;
    final ChessClock chessClock;

    public ChessClock$2(ChessClock chessClock, SpriteBoard spriteBoard, PieceStyle chessStyle) {
        super(spriteBoard);
        this.chessClock = chessClock;
        this.style = chessStyle;
    }

    @Override
    public final void run() {
        this.chessClock.loadState(this.style);
    }
}
