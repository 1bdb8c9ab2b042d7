package fr.eldelin.games.clock.control;

import fr.eldelin.games.board.SpriteBoard;
import fr.eldelin.games.engine.action.base.PieceActionBase;
import fr.eldelin.games.draughts.board.Color2;

/**
 * Posted action setting both labels: first goes to White's edge and second to Black's, whichever
 * edges they currently occupy.
 */
public final class ChessClock$9 extends PieceActionBase {
    final String second;
    final String first;
    final ChessClock chessClock;

    public ChessClock$9(ChessClock chessClock, SpriteBoard spriteBoard, String first, String second) {
        super(spriteBoard);
        this.chessClock = chessClock;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        ChessClock target = this.chessClock;
        String upText = this.first;
        String downText = this.second;
        target.sideOf(Color2.White).text.setText(upText);
        target.sideOf(Color2.Black).text.setText(downText);
    }
}
