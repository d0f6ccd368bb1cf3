package com.lf.commons.messages;

import com.lf.commons.i18n.LocaleSpec;

/**
 * Gives the texts of a component's message codes per locale. Codes are
 * accepted with or without the component prefix, e.g. "0023" and
 * "COMMONS-0023". Search strings are regular expressions, the replacements
 * are taken literally.
 * 
 * @see MessageProviderFactory
 */
public interface MessageProvider {

	/**
	 * Gets the text of a message code.
	 * 
	 * @param code
	 *            the message code
	 * @param locale
	 *            the locale, null for the default one
	 * @param replaceCodeIfNull
	 *            whether the code is returned for a code missing from the
	 *            message file
	 * @return the text, or null if no text is found
	 */
	String getMessage(String code, LocaleSpec locale, boolean replaceCodeIfNull);

	/**
	 * Gets the text of a message code with one replacement.
	 * 
	 * @param code
	 *            the message code
	 * @param locale
	 *            the locale
	 * @param replaceCodeIfNull
	 *            see {@link #getMessage(String, LocaleSpec, boolean)}
	 * @param toFind
	 *            the regular expression to replace
	 * @param replacement
	 *            the replacing text
	 * @return the text
	 */
	String getMessageWithArgs(String code, LocaleSpec locale,
			boolean replaceCodeIfNull, String toFind, String replacement);

	/**
	 * Gets the text of a message code with replacements, toFind[i] being
	 * replaced by replacement[i].
	 * 
	 * @param code
	 *            the message code
	 * @param locale
	 *            the locale
	 * @param replaceCodeIfNull
	 *            see {@link #getMessage(String, LocaleSpec, boolean)}
	 * @param toFind
	 *            the regular expressions to replace
	 * @param replacement
	 *            the replacing texts
	 * @return the text
	 */
	String getMessageWithArrays(String code, LocaleSpec locale,
			boolean replaceCodeIfNull, String[] toFind, String[] replacement);
}
