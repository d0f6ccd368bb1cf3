package com.lf.commons.util;

/**
 * Number helpers.
 */
public final class NumberUtils {

	private NumberUtils() {
	}

	/**
	 * @param text
	 *            a decimal integer, or any other text such as "null"
	 * @param dflt
	 *            the value for a text that is not an integer
	 * @return the integer or dflt
	 */
	public static int parseIntOrDefault(String text, int dflt) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}
}
