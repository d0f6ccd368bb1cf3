package com.lf.commons.util;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Text helpers. Search patterns are regular expressions where so named;
 * replacement values are always taken literally.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * @param text
	 *            the text, may be null
	 * @return whether the text is null or empty
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	/**
	 * @param text
	 *            the text, may be null
	 * @return whether the text is null or only white space
	 */
	public static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}

	/**
	 * @param regex
	 *            the regular expression
	 * @return whether the expression compiles
	 */
	public static boolean isValidRegex(String regex) {
		try {
			Pattern.compile(regex);
			return true;
		} catch (PatternSyntaxException ex) {
			return false;
		}
	}

	/**
	 * @param text
	 *            the text
	 * @param regex
	 *            the regular expression, null matches nothing
	 * @return whether the whole text matches the expression
	 */
	public static boolean matches(String text, String regex) {
		return text != null && regex != null && text.matches(regex);
	}

	/**
	 * Replaces every match of a regular expression with a literal value.
	 * 
	 * @param text
	 *            the text
	 * @param regex
	 *            the regular expression, e.g. "(%table%)"
	 * @param value
	 *            the replacing value
	 * @return the replaced text
	 */
	public static String replace(String text, String regex, String value) {
		return text.replaceAll(regex, Matcher.quoteReplacement(value));
	}

	/**
	 * Replaces every match of regexes[i] with values[i], in order.
	 * 
	 * @param text
	 *            the text
	 * @param regexes
	 *            the regular expressions
	 * @param values
	 *            the replacing values
	 * @return the replaced text
	 */
	public static String replace(String text, String[] regexes, String[] values) {
		for (int i = 0; i < regexes.length; i++) {
			text = replace(text, regexes[i], values[i]);
		}
		return text;
	}

	/**
	 * Replaces every occurrence of a literal text within the buffer.
	 * 
	 * @param buffer
	 *            the buffer to change
	 * @param find
	 *            the literal text to find
	 * @param replacement
	 *            the replacing text
	 */
	public static void replace(StringBuffer buffer, String find, String replacement) {
		if (find.isEmpty()) {
			return;
		}
		for (int i = buffer.indexOf(find); i >= 0; i = buffer.indexOf(find, i + replacement.length())) {
			buffer.replace(i, i + find.length(), replacement);
		}
	}

	/**
	 * @param text
	 *            the text
	 * @param regex
	 *            the regular expression with a group
	 * @return the first group of the first match, or "" if none
	 */
	public static String extractGroup(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		return m.find() ? m.group(1) : "";
	}

	/**
	 * @param text
	 *            the text
	 * @param regex
	 *            the regular expression
	 * @return all the matches of the expression, in order
	 */
	public static Vector splitByPattern(String text, String regex) {
		Vector result = new Vector(0);
		Matcher m = Pattern.compile(regex).matcher(text);
		while (m.find()) {
			result.add(m.group());
		}
		return result;
	}

	/**
	 * Writes table rows as text, one line per row, the cells separated by
	 * tabs.
	 * 
	 * @param data
	 *            the rows
	 * @param columns
	 *            the number of leading columns written
	 * @param headers
	 *            the header line's cells, or null for none
	 * @return the text
	 */
	public static String toTableText(Object[][] data, int columns, String[] headers) {
		StringBuilder text = new StringBuilder();
		Object[][] rows = data;
		if (headers != null) {
			rows = new Object[data.length + 1][];
			rows[0] = headers;
			System.arraycopy(data, 0, rows, 1, data.length);
		}
		for (Object[] row : rows) {
			for (int i = 0; i < Math.min(columns, row.length); i++) {
				text.append(i > 0 ? "\t" : "").append(row[i] != null ? row[i] : "");
			}
			text.append(ArrayUtils.LINE_SEPARATOR);
		}
		return text.toString();
	}
}
