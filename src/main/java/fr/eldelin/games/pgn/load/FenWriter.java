/*
 * Builds the FEN text for a Setup in the form FenReader reads back: the turn letter, then white
 * squares, then black squares, with 'K' before each king.
 */
package fr.eldelin.games.pgn.load;

import fr.eldelin.games.board.move.PieceOnSquare;
import fr.eldelin.games.draughts.board.Color2;
import fr.eldelin.games.engine.Setup;

/**
 * FenWriter is responsible of generate notation from Setup objects.<br />
 */
public final class FenWriter {

	/**
	 * Main method returning the FEN notation of the setup.
	 * 
	 * @param position
	 *            the position
	 * @return the notation
	 */
	public static String write(final Setup position) {
		final StringBuilder sb = new StringBuilder();
		final String color = position.turn == Color2.White ? "W" : "B";
		sb.append(color).append(":");
		StringBuilder whiteSquares = new StringBuilder();
		StringBuilder blackSquares = new StringBuilder();
		// Entries whose pawn is not a piece are skipped, so only occupied squares are written.
		for (PieceOnSquare pieceSquare : position.pieces) {
			if (pieceSquare.pawn.isPiece()) {
				final String king = pieceSquare.pawn.isQueen() ? "K" : "";
				final String square = king
						+ MoveNotation.squareNotation(pieceSquare.position);
				if (pieceSquare.pawn.color() == Color2.White) {
					appendSquares(whiteSquares, square);
				} else {
					appendSquares(blackSquares, square);
				}
			}
		}
		// FenReader's pattern accepts the trailing '.' and strips it; for example
		// 'W:W31,K32:B18.'.
		sb.append("W").append(whiteSquares).append(":B").append(blackSquares)
				.append(".");
		return sb.toString();
	}

	private static void appendSquares(StringBuilder builder, String square) {
		// The comma goes only between squares, so a side with no pieces stays empty.
		if (builder.length() != 0) {
			builder.append(",");
		}
		builder.append(square);
	}

}
