package com.lf.commons.core;

/**
 * The host program's listener for the component's status messages and
 * values, set with {@link CommonsCore#setMessageListener(MessageListener)}.
 */
public interface MessageListener {

	/**
	 * Notifies a message.
	 * 
	 * @param message
	 *            the message to show
	 */
	void notifyMessage(String message);

	/**
	 * Gets the value of the given variable, e.g. a help ID.
	 * 
	 * @param variable
	 *            the variable name
	 * @return the value or null
	 */
	String getValue(String variable);
}
