/*
 * Common contract of the depth, Fischer and per-move time models. PlayModelSettings keeps one of
 * each and switches on getKind to store and pick them.
 */
package fr.eldelin.games.playmodel;

import fr.eldelin.games.gameplay.PlayerSettings;
import fr.eldelin.games.draughts.board.Color2;

/** Way of limiting the engine's play: by depth, by Fischer clock or by time per move.
  */

public interface PlayModel {
    long computeTime(long baseTimeMs, int whitePawns, int blackPawns);

    String formatLabel(ModelLabels labels);

    void applyToGame(PlayerSettings settings, Color2 sideToMove);

    boolean isTimed();

    TimeBudget getBudget();

    boolean isQuick();

    TimeDirection getDirection();

    Kind getKind();


    enum Kind {
        FISCHER ("F"),
        DEPTH   ("D"),
        UPTIME  ("U");

        public final String symbol;

        Kind(String symbol){
            this.symbol = symbol;
        }

        /**
         * Reverse of symbol, used when saved settings are parsed. An unknown symbol throws, and so
         * does null, since no symbol equals it.
         */
        public static Kind fromSymbol(String s) {
            for(Kind kind: Kind.values()){
                if(kind.symbol.equals(s))
                    return kind;
            }
            throw new IllegalArgumentException("Invalid symbol: " + s);
        }
    }
}
