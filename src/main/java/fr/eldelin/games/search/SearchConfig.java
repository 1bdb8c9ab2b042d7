/*
 * Immutable search settings, built only through Builder, which refuses to build until every field
 * has been set. computeHashSize derives a hash table entry count from the timeout, the consumption
 * mode and the JVM's maximum heap.
 */
package fr.eldelin.games.search;

import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.engine.SearchTask;
import fr.eldelin.games.search.parallel.SearchMode;

public final class SearchConfig {

    public final Color2 color;
    public final boolean shuffleMoves;
    final int depth;
    public final long timeOut;
    public final boolean canPlayRandom;
    public final boolean forceEvalOnlyOneMove;
    public final int nbThreads;
    public final SearchMode algo;
    public final SearchTask.Difficulty consumptionMode;

    private SearchConfig(SearchMode algo
                            , Color2 color
                            , boolean shuffleMoves
                            , long timeOut
                            , int depth
                            , boolean canPlayRandom
                            , boolean forceEvalOnlyOneMove
                            , int nbThreads
                            , SearchTask.Difficulty consumptionMode){
        this.color = color;
        this.shuffleMoves =  shuffleMoves;
        this.depth = depth;
        this.timeOut = timeOut;
        this.canPlayRandom =  canPlayRandom;
        this.forceEvalOnlyOneMove = forceEvalOnlyOneMove;
        this.nbThreads = nbThreads;
        this.algo = algo;
        this.consumptionMode = consumptionMode;
    }

    /**
     * The target is 14 turns times nodes per turn times timeOut. It is capped by how many 300-byte
     * entries fit in the smaller of 256 MiB and the maximum heap, and 1000 is added. With timeOut
     * 1000 and a heap of at least 256 MiB, the target is 980000, the cap is 268435456 / 300 =
     * 894784, and the result is 895784. In ECONOMY mode the target is 14000, which gives 15000.
     */
    public final int computeHashSize() {
        int max = 256 * 1024 * 1024;
        int entry_size = 300;
        long num_turns = 14;
        int practical_max_nodes_per_turn = 70;
        if(consumptionMode == SearchTask.Difficulty.ECONOMY){
            practical_max_nodes_per_turn = 1;
        }
        long target = num_turns * practical_max_nodes_per_turn * timeOut;
        long available = Math.min(max, Runtime.getRuntime().maxMemory());
        // The min is at most the memory cap divided by 300, so the cast to int cannot overflow.
        return (int) Math.min(available / entry_size, target) + 1000;
    }

    /**
     * Fields are boxed so that null marks a value not yet set. build checks them all.
     */
    public static final class Builder{

        public Color2 color;
        public Boolean shuffleMoves;
        public Long timeOut;
        Integer depth;
        public Boolean canPlayRandom;
        public Boolean forceEvalOnlyOneMove;
        Integer nbThreads;
        public SearchMode algo;
        public SearchTask.Difficulty consumptionMode;

        public final Builder setNbThreadsAuto(){
            // Leaves one processor free but never goes below one. For example, 8 processors give 7
            // threads and 1 processor gives 1.
            nbThreads = Math.max(1, Runtime.getRuntime().availableProcessors() - 1);
            return this;
        }

        public final Builder setDepth(int depth) {
            this.depth = depth;
            return this;
        }

        public final Builder setNbThreads(int nbThreads) {
            this.nbThreads = nbThreads;
            return this;
        }

        public final Builder setAlgo(SearchMode algo) {
            this.algo = algo;
            return this;
        }

        public final Builder setColor(Color2 color) {
            this.color = color;
            return this;
        }

        public final Builder setShuffleMoves(Boolean shuffleMoves) {
            this.shuffleMoves = shuffleMoves;
            return this;
        }

        public final Builder setTimeout(long timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public final Builder setRandomPlaysAllowed(Boolean canPlayRandom) {
            this.canPlayRandom = canPlayRandom;
            return this;
        }

        public final Builder setForceEvalOnSinglePosition(Boolean forceEvalOnlyOneMove) {
            this.forceEvalOnlyOneMove = forceEvalOnlyOneMove;
            return this;
        }

        public final Builder setConsumptionMode(SearchTask.Difficulty consumptionMode) {
            this.consumptionMode = consumptionMode;
            return this;
        }

        public final SearchConfig build() {
            boolean not_set = algo == null || color == null
                    || shuffleMoves == null
                    ||timeOut == null || depth == null ||
                    canPlayRandom == null || forceEvalOnlyOneMove == null
                    || nbThreads == null || consumptionMode == null;
            if(not_set){
                // The message includes toString, which shows which fields are still null.
                throw new RuntimeException("Invalide Configuration State: "+this);
            }
            return new SearchConfig(algo, color, shuffleMoves, timeOut
                    , depth, canPlayRandom, forceEvalOnlyOneMove, nbThreads
            , consumptionMode);
        }

        @Override
        public final String toString() {
            return "Builder{" +
                    "color=" + color +
                    ", shuffleMoves=" + shuffleMoves +
                    ", timeOut=" + timeOut +
                    ", depth=" + depth +
                    ", canPlayRandom=" + canPlayRandom +
                    ", forceEvalOnlyOneMove=" + forceEvalOnlyOneMove +
                    ", nbThreads=" + nbThreads +
                    ", algo=" + algo +
                    ", consumptionMode=" + consumptionMode +
                    '}';
        }
    }

}
