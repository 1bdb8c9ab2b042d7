package fr.eldelin.games.cache;

import fr.eldelin.games.common.ProgressListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public final class PageFileReader {

	/**
	 * Reads lines of the form hash:text and reports each one as an Entry followed by a step. The
	 * reader is closed even when an exception escapes. Bad lines are skipped; an interrupted step
	 * ends the reading.
	 */
	public static void readPages(final Reader reader,
			ProgressListener<Entry> l) throws IOException, InterruptedException {
		final BufferedReader br = new BufferedReader(reader);
		try {
			String line;
			while ((line = br.readLine()) != null) {
				try {
					// The limit of 2 keeps any further colons inside the text.
					final String[] parts = line.split(":", 2);
					final String key = parts[0];
					final String content = parts[1];
					final long hash = Long.valueOf(key);
					l.onResult(new Entry(hash, content));
					l.onStep();
				} catch (RuntimeException e) {
					continue;
				}
			}
		} finally {
			br.close();
		}
	}

	public static final class Entry {
		public final long pageId;
		public final String text;

		private Entry(long pageId, String text) {
			this.pageId = pageId;
			this.text = text;
		}
	}

}
