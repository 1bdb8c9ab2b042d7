package fr.eldelin.games.droidGui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import fr.eldelin.games.common.BoardNotation;
import fr.eldelin.games.io.TextFiles;
import fr.eldelin.games.view.style.PieceStyle;
import fr.eldelin.games.view.style.RenderMode;
import fr.eldelin.games.draughts.board.Piece;
import fr.eldelin.games.droidGui.view.render.CellCache;
import fr.eldelin.games.droidGui.view.render.DrawableTileFactory;
import fr.eldelin.games.droidGui.view.render.Tile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileStorage {

	/**
	 * Renders the board notation as a PNG at DrCheckers/drCheckers.png, so each call overwrites
	 * the previous image.
	 */
	public static File saveImage(Context context, String boardStringNotation,
			PieceStyle pieceStyle,RenderMode pieceRender) throws StorageUnavailableException,
			IOException {
		String state = Environment.getExternalStorageState();

		// Only writable external storage is accepted; read-only and every other state throw
		// StorageUnavailableException.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			File file = createStorageFile("drCheckers.png");
			FileOutputStream stream = new FileOutputStream(file);
			
			// The stream is closed even if decoding or rendering throws.
			try {
				Piece[] boardNotation = BoardNotation.decode(boardStringNotation);
				// Cells are 48 px, so the rendered board does not depend on screen size.
				int tileSize = 48;
				DrawableTileFactory model = new DrawableTileFactory(pieceStyle,pieceRender, context.getResources());
				CellCache renderer = CellCache.create(
						model,
						false,
						tileSize,
						Dimens.dpToPixels(context),
						Color.BLACK);
				renderer.reset();
				renderer.setDarkSquares(boardNotation);
				model.reset();
				Tile tile = renderer.sprite;
				Bitmap bitmap = tile.bitmap;
				// PNG is lossless, so the quality argument 90 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
			} finally {
				stream.close();
			}
			return file;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			throw new StorageUnavailableException();
		} else {
			// Something else is wrong. It may be one of many other states, but
			// all we need to know is we can't read nor write
			throw new StorageUnavailableException();
		}
	}
	/**
	 * Returns a path in the DrCheckers directory and creates the directory if needed, but not the
	 * file.
	 */
	private static File createStorageFile(String fileName)
			throws IOException {
		File dcDirectory = new File(Environment.getExternalStorageDirectory(), "DrCheckers");
		if (!dcDirectory.exists()) {
			// mkdir creates one level only, so the external storage root must already exist.
			boolean result = dcDirectory.mkdir();
			if (!result) {
				throw new IOException("Impossible to create Dr Checkers Directory");
			}
		}
		return new File(dcDirectory, fileName);
	}
	/**
	 * Writes to the external DrCheckers directory and fails if storage is not writable.
	 */
	public static File saveText(String fileName, String data) throws StorageUnavailableException, IOException {
		requireStorage();
		File file = createStorageFile(fileName);
		TextFiles.writeText(file, data);
		return file;
	}
	/**
	 * Reads app-private internal storage, not the external directory that saveText writes to. A
	 * missing file throws FileNotFoundException.
	 */
	public static String readText(Context ctx, String fileName) throws IOException {
		FileInputStream in = ctx.openFileInput(fileName);
		return TextFiles.readText(in);
	}

	@SuppressWarnings("serial")
	public static final class StorageUnavailableException extends Exception {
		public StorageUnavailableException() {
			super("Storage is unavailable");
		}
	}
	/**
	 * Returns normally only when external storage is mounted read-write.
	 */
	private static void requireStorage() throws StorageUnavailableException {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			throw new StorageUnavailableException();
		} else {
			// Something else is wrong. It may be one of many other states, but
			// all we need to know is we can't read nor write
			throw new StorageUnavailableException();
		}
	}
	/**
	 * MODE_PRIVATE replaces any existing content. The text is encoded with the platform default
	 * charset.
	 */
	public static void writeInternalFile(Context context, String fileName, String content) throws IOException {
		FileOutputStream outputStream = null;
		try {
			outputStream = context.openFileOutput(fileName,Context.MODE_PRIVATE);
			outputStream.write(content.getBytes());
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
		}
	}
}
