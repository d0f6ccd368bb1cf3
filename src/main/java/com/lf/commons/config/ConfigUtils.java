package com.lf.commons.config;

import java.util.Map;
import java.util.Properties;

/**
 * Static helpers for configurations.
 */
public final class ConfigUtils {

	private ConfigUtils() {
	}

	/**
	 * Copies all entries of a configuration into another, replacing entries
	 * with the same key.
	 * 
	 * @param from
	 *            the source
	 * @param to
	 *            the target
	 */
	public static void copyVariables(Configuration from, Configuration to) {
		to.getCache().putAll(from.getCache());
	}

	/**
	 * Copies the entries whose key starts with the given prefix.
	 * 
	 * @param from
	 *            the source
	 * @param to
	 *            the target
	 * @param prefix
	 *            the key prefix
	 * @param removePrefix
	 *            whether the copied keys lose the prefix
	 */
	public static void copyVariablesStartsWith(Configuration from, Configuration to,
			String prefix, boolean removePrefix) {
		for (Map.Entry<String, String> e : from.getCache().entrySet()) {
			if (e.getKey().startsWith(prefix)) {
				to.getCache().put(removePrefix ? e.getKey().substring(prefix.length()) : e.getKey(),
						e.getValue());
			}
		}
	}

	/**
	 * @param config
	 *            the configuration
	 * @return its entries as properties, the values as text
	 */
	public static Properties convertToProperties(Configuration config) {
		Properties p = new Properties();
		p.putAll(config.getCache());
		return p;
	}

	/**
	 * Escapes a text as a properties file does: line breaks, tabs, backslash,
	 * '=', ':', '#', '!', a leading space (or all spaces) and, as \\uXXXX, all
	 * characters outside printable ASCII.
	 * 
	 * @param text
	 *            the key or value
	 * @param escapeSpace
	 *            whether every space is escaped (for keys)
	 * @return the escaped text
	 */
	public static String writeConvertProperties(String text, boolean escapeSpace) {
		return convert(text, escapeSpace, true);
	}

	/**
	 * Escapes line breaks, tabs and backslash of a text; other characters are
	 * kept.
	 * 
	 * @param text
	 *            the key or value
	 * @return the escaped text
	 */
	public static String writeConvert(String text) {
		return convert(text, false, false);
	}

	private static String convert(String text, boolean escapeSpace, boolean properties) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '\\':
				out.append("\\\\");
				break;
			case '\t':
				out.append("\\t");
				break;
			case '\n':
				out.append("\\n");
				break;
			case '\r':
				out.append("\\r");
				break;
			case '\f':
				out.append("\\f");
				break;
			case ' ':
				out.append(properties && (i == 0 || escapeSpace) ? "\\ " : " ");
				break;
			case '=':
			case ':':
			case '#':
			case '!':
				out.append(properties ? "\\" : "").append(c);
				break;
			default:
				if (properties && (c < 0x20 || c > 0x7e)) {
					out.append(String.format("\\u%04X", (int) c));
				} else {
					out.append(c);
				}
			}
		}
		return out.toString();
	}
}
