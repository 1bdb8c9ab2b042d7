package fr.eldelin.games.playmodel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Namespace for formatting or parsing PlayModelSettings
 */
public final class PlayModelSettingsFormat {

    /**
     * Four lines in fixed order: the selected kind's letter, then F:init:bonus, U:limit and
     * D:depth. Only digits match, so negative values are rejected. The defaults serialize as
     * "U\nF:60000:3000\nU:1000\nD:7".
     */
    private static final Pattern pattern = Pattern.compile(String.format(
            "(U|F|D)\n%s\n%s\n%s",
            "F:(\\d+):(\\d+)",
            "U:(\\d+)",
            "D:(\\d+)"
    ));

    /** Parses a serialized representation into a {@link PlayModelSettings} instance.
      * Leading/trailing whitespace is tolerated. Throws
      * {@link InvalidSettingsException} if the input does not match the
      * expected format.
      */
    public static PlayModelSettings parse(String serialized) throws InvalidSettingsException {
        // Only outer whitespace is trimmed. Inner lines must be separated by a single \n.
        serialized = serialized.trim();
        Matcher matcher = pattern.matcher(serialized);

        if(!matcher.matches()) throw new InvalidSettingsException(serialized);

        PlayModel.Kind kind = PlayModel.Kind.fromSymbol(matcher.group(1));
        // Digit runs too long for long or int make parse throw NumberFormatException, not
        // InvalidSettingsException.
        long fischerInitialTime = Long.parseLong(matcher.group(2));
        long fischerBonusTime = Long.parseLong(matcher.group(3));
        long upTimeModelTimeLimit = Long.parseLong(matcher.group(4));
        // A depth above 50 matches the pattern, but the DepthModel constructor then throws
        // IllegalArgumentException.
        int depthModelDepth = Integer.parseInt(matcher.group(5));

        // The constructor takes the depth before the per-move limit, unlike the order in the text.
        return new PlayModelSettings(
                fischerInitialTime, fischerBonusTime, depthModelDepth, upTimeModelTimeLimit, kind
        );
    }

    /** Renders a {@link PlayModelSettings} instance to its serialized
      * representation, as read by {@link #parse(String)}.
      */
    public static String format(PlayModelSettings m){
        // The first line comes from the active model. All three models are written whatever is
        // selected.
        String selected    = m.getActiveModel().getKind().symbol;
        FischerModel fm    = m.fischerModel;
        String fischerSymbol = PlayModel.Kind.FISCHER.symbol;
        String fischer     = fischerSymbol + ":" + fm.initTime + ":" + fm.bonusTimeMs;
        UpTimeModel um     = m.upTimeModel;
        String upTimeSymbol  = PlayModel.Kind.UPTIME.symbol;
        String upTime      = upTimeSymbol + ":" + um.timeLimit;
        DepthModel dm      = m.depthModel;
        String maxDepthSymbol = PlayModel.Kind.DEPTH.symbol;
        String maxDepth    = maxDepthSymbol + ":" + dm.depth;

        return selected + "\n" + fischer + "\n" + upTime + "\n" + maxDepth;
    }


    /** Thrown when an input string does not match the format expected by
      * {@link #parse(String)}.
      */
    public static final class InvalidSettingsException extends Exception {
        public InvalidSettingsException(String what) {
            super(String.format("%s is not a valid PlayModelSettings.", what));
        }
    }
}
