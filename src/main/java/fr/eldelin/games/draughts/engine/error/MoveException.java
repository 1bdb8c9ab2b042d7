/*
 * Checked exception whose message is the signature, then ": ", then the reason.
 */
package fr.eldelin.games.draughts.engine.error;

import fr.eldelin.games.engine.move.MoveSignature;

public final class MoveException extends Exception {

    public MoveException(MoveSignature signature, String reason) {
        super(signature + ": " + reason);
    }

}
