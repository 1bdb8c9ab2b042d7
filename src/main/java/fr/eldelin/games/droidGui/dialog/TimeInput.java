package fr.eldelin.games.droidGui.dialog;

import android.widget.EditText;
import android.widget.TextView;

/**
 * Lecture des valeurs numériques saisies dans les dialogues de temps. Les exceptions internes
 * distinguent champ vide et valeur invalide, pour que l'appelant choisisse le bon message.
 */
public final class TimeInput {

    /**
     * Lit un nombre. Lève {@link MissingValueException} si le champ est vide,
     * {@link InvalidValueException} si la saisie n'est pas un entier.
     */
    private static int parseNumber(final EditText field)
            throws InvalidValueException, MissingValueException {
        // Surrounding spaces are ignored, so a field holding only spaces counts as empty, not
        // invalid.
        String s = field.getText().toString().trim();
        if ("".equals(s)) {
            throw new MissingValueException();
        }
        int v;
        try {
            // Negative values pass here and are rejected later by the minimum in readSeconds. Text
            // beyond the int range also ends up as InvalidValueException.
            v = Integer.parseInt(s);
        } catch (Exception e) {
            throw new InvalidValueException();
        }
        return v;
    }

    /**
     * Lit un nombre au moins égal à {@code minSeconds} et le renvoie multiplié par 1000.
     */
    public static long readSeconds(final EditText field, final int minSeconds)
            throws InvalidValueException, MissingValueException {
        // Despite the name, the result is in milliseconds: an entry of 45 with minSeconds 0 gives
        // 45000.
        int v = parseNumber(field);
        if (v < minSeconds) {
            throw new InvalidValueException();
        }
        return v * 1000L;
    }

    static final class InvalidValueException extends Exception {
    }

    static final class MissingValueException extends Exception {
    }

    static void showNumber(final TextView field, final int v) {
        field.setText(String.valueOf(v));
    }

}
