package com.lf.commons.util;

/**
 * Joins texts with a delimiter, like java.util.StringJoiner.
 */
public class StringJoiner {

	private final java.util.StringJoiner joiner;

	/**
	 * @param delimiter
	 *            the text between two added texts
	 */
	public StringJoiner(String delimiter) {
		joiner = new java.util.StringJoiner(delimiter);
	}

	/**
	 * @param text
	 *            the text to add
	 * @return this joiner
	 */
	public StringJoiner add(String text) {
		joiner.add(text);
		return this;
	}

	@Override
	public String toString() {
		return joiner.toString();
	}
}
