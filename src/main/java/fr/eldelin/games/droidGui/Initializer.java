package fr.eldelin.games.droidGui;

import fr.eldelin.games.draughts.board.BitTables;

/**
 * Builds the heap-sized bit tables once at startup, before the first move needs them.
 */
final class Initializer {

    static void init() {
        // Reading a table field runs BitTables' static initialiser.
        final byte[] tables = BitTables.lowIndexTable;
    }
}
