package com.lf.commons.util;

/**
 * Text helpers, handing on to {@link StringUtils}.
 */
public final class StringTools {

	private StringTools() {
	}

	/**
	 * @see StringUtils#replace(StringBuffer, String, String)
	 * @param buffer
	 *            the buffer to change
	 * @param find
	 *            the literal text to find
	 * @param replacement
	 *            the replacing text
	 */
	public static void replace(StringBuffer buffer, String find, String replacement) {
		StringUtils.replace(buffer, find, replacement);
	}

	/**
	 * @see StringUtils#isEmpty(String)
	 * @param text
	 *            the text, may be null
	 * @return whether the text is null or empty
	 */
	public static boolean isEmpty(String text) {
		return StringUtils.isEmpty(text);
	}
}
