/*
 * Reads a whole stream into a string and writes a string to a file, closing the reader or the
 * writer even when an error occurs.
 */
package fr.eldelin.games.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class TextFiles {

	public static String readText(final InputStream is) throws IOException {
		// Uses the platform default charset, since no charset is passed to InputStreamReader.
		return readLines(new InputStreamReader(is));
	}

	private static String readLines(final InputStreamReader inputStreamReader)
			throws IOException {
		final StringBuilder buff = new StringBuilder();
		final BufferedReader br = new BufferedReader(inputStreamReader);
		try {
			String line;
			while ((line = br.readLine()) != null) {
				buff.append(line);
				// Every line, the last included, ends with a single "\n", so "\r\n" line endings
				// come back as "\n".
				buff.append("\n");
			}
		} finally {
			br.close();
		}

		return buff.toString();
	}

	public static void writeText(final File file, final String text)
			throws IOException {
		// FileWriter replaces any existing content of the file and uses the default charset.
		final Writer w = new Writer(file);
		try {
			w.writer.write(text);
		} finally {
			w.close();
		}
	}

	public static final class Writer {
		final FileWriter writer;

		public Writer(final File file) throws IOException {
			this.writer = new FileWriter(file);
		}

		/**
		 * Flush and close failures are thrown, so writeText reports them to its caller. The writer
		 * is closed even when flush fails.
		 */
		public final void close() throws IOException {
			try {
				writer.flush();
			} finally {
				writer.close();
			}
		}
	}
}
