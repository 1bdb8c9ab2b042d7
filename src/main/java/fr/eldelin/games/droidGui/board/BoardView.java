/*
 * Wraps an ImageView that shows a board drawn by a CellCache built from a DrawableTileFactory. The
 * constructor sets the cache's bitmap on the view, and setPieces passes pieces to the cache before
 * setting its bitmap on the view again.
 */
package fr.eldelin.games.droidGui.board;

import android.content.Context;
import android.widget.ImageView;

import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.view.style.RenderMode;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.droidGui.view.render.CellCache;
import fr.eldelin.games.droidGui.view.render.DrawableTileFactory;

public final class BoardView {
	/**
	 * Half the cells of a 10 by 10 board, so 50 positions.
	 */
	private static final int POSITION_COUNT = 10 * 10 / 2;
	public final Piece squares[] = new Piece[POSITION_COUNT];
	public final DrawableTileFactory model;
	public final CellCache renderer;
	public final ImageView imageView;

	public BoardView(ImageView imageView, Context context, int width, PieceStyle style, RenderMode pieceRender) {
		super();
		model = new DrawableTileFactory(style, pieceRender, context.getResources());
		// Each tile gets width / 10 pixels, so ten tiles span the given width; a width of 480
		// gives 48.
		renderer = CellCache.create(
				model,
				false,
				width / 10,
				3,
				-1);
	    renderer.reset();
	    this.imageView = imageView;
		this.imageView.setImageBitmap(renderer.sprite.bitmap);
		for (int i = 0; i < POSITION_COUNT; i++) {
			squares[i] = Piece.EMPTY_BLACK;
		}
	}
	public final void updateImage() {
		imageView.setImageBitmap(renderer.sprite.bitmap);
	}
	public final void setPieces(Piece[] pieces) {
		renderer.setDarkSquares(pieces);
		updateImage();
	}
}
