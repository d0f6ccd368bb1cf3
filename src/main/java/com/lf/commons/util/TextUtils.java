package com.lf.commons.util;

/**
 * Text helpers for the localized texts, handing on to {@link StringUtils}.
 */
public final class TextUtils {

	private TextUtils() {
	}

	/**
	 * Replaces every match of a regular expression, e.g. "(%count%)", with a
	 * literal value.
	 * 
	 * @see StringUtils#replace(String, String, String)
	 * @param text
	 *            the text
	 * @param toFind
	 *            the regular expression
	 * @param replacement
	 *            the replacing value
	 * @return the replaced text
	 */
	public static String replace(String text, String toFind, String replacement) {
		return StringUtils.replace(text, toFind, replacement);
	}
}
