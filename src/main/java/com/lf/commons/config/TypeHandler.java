package com.lf.commons.config;

/**
 * Turns the values of one type into text and back, for a
 * {@link Configuration} (see {@link Configuration#setHandler(TypeHandler)}).
 */
public interface TypeHandler {

	/**
	 * @return the name of the handled type
	 */
	String getType();

	/**
	 * @return the handled type
	 */
	Class getClassType();

	/**
	 * @param value
	 *            the value
	 * @return the value as text
	 */
	String serialize(Object value);

	/**
	 * @param text
	 *            the text
	 * @return the value
	 */
	Object deserialize(String text);
}
