package com.lf.commons.io;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Stream helpers.
 */
public final class StreamUtils {

	private StreamUtils() {
	}

	/**
	 * Reads a stream to its end.
	 * 
	 * @param in
	 *            the stream
	 * @return the bytes read
	 * @throws IOException
	 *             if reading fails
	 */
	public static byte[] readBytes(InputStream in) throws IOException {
		return in.readAllBytes();
	}

	/**
	 * Reads a reader to its end.
	 * 
	 * @param reader
	 *            the reader
	 * @return the characters read
	 * @throws IOException
	 *             if reading fails
	 */
	public static char[] readChars(Reader reader) throws IOException {
		CharArrayWriter out = new CharArrayWriter();
		reader.transferTo(out);
		return out.toCharArray();
	}

	/**
	 * @param file
	 *            the file
	 * @return the absolute path of the file
	 */
	public static String getPath(File file) {
		return file.getAbsolutePath();
	}
}
