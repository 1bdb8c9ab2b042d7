package fr.eldelin.games.app.game;

public enum GameResult {
	WHITE_WIN {
		@Override
		public final String notation() {
			return "1-0";
		}
	},
	BLACK_WIN {
		@Override
		public final String notation() {
			return "0-1";
		}
	},
	UNFINISHED {
		@Override
		public final String notation() {
			return "*";
		}
	},
	DRAW {
		@Override
		public final String notation() {
			return "1/2-1/2";
		}
	};

	public abstract String notation();

	/**
	 * Parse string notation to match result.
	 * 
	 * @param string
	 *            the notation
	 * @return the matching result, UNFINISHED if none matches
	 */
	public static GameResult fromNotation(String string) {
		// Matching is exact and case-sensitive against notation(). Null or unknown text yields
		// UNFINISHED, which is also written as "*".
		if (string != null) {
			for (GameResult result : values()) {
				if (result.notation().equals(string)) {
					return result;
				}
			}
		}
		return UNFINISHED;
	}
}
