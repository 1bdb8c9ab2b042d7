/*
 * Five animation speeds, each giving fixed delay, pause and step values; all three shrink steadily
 * from VERY_SLOW to VERY_FAST, and fromIndex turns an ordinal back into a speed.
 */
package fr.eldelin.games.view.style;

/**
 * 
 * Available animation speeds.
 * 
 *
 */
public enum Speed {

    VERY_SLOW {

        // Delay drops fastest: 22, 15, 11, 9, 7 from slowest to fastest, while pause falls by 2
        // and step by 1 at each level.
        @Override
        public final int getDelay() {
            return 22;
        }

        @Override
        public final int getPause() {
            return 24;
        }

        @Override
        public final int getStep() {
            return 12;
        }
    },
    SLOW {

        @Override
        public final int getDelay() {
            return 15;
        }

        @Override
        public final int getPause() {
            return 22;
        }

        @Override
        public final int getStep() {
            return 11;
        }
    },
    NORMAl {

        @Override
        public final int getDelay() {
            return 11;
        }

        @Override
        public final int getPause() {
            return 20;
        }

        @Override
        public final int getStep() {
            return 10;
        }
    },
    FAST {

        @Override
        public final int getDelay() {
            return 9;
        }

        @Override
        public final int getPause() {
            return 18;
        }

        @Override
        public final int getStep() {
            return 9;
        }
    },
    VERY_FAST {

        @Override
        public final int getDelay() {
            return 7;
        }

        @Override
        public final int getPause() {
            return 16;
        }

        @Override
        public final int getStep() {
            return 8;
        }
    };

    /**
     * @return the constant at the given ordinal, or NORMAl if there is none
     */
    public static Speed fromIndex(int index) {
        try {
            // A negative or too-large index throws ArrayIndexOutOfBoundsException, which the catch
            // turns into NORMAl; for example fromIndex(7) gives NORMAl, fromIndex(2) also gives
            // NORMAl, and fromIndex(4) gives VERY_FAST.
            final Speed[] values = Speed.values();
            return values[index];
        } catch (Exception ex) {
            return NORMAl;
        }
    }

    public abstract int getDelay();

    public abstract int getPause();

    public abstract int getStep();
}
