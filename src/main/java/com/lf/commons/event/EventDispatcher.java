package com.lf.commons.event;

import com.lf.commons.unit.ConfigUnit;

/**
 * The host program's event handler: listeners, shared properties and shared
 * objects. The host hands it in with
 * {@link com.lf.commons.core.CommonsCore#setEventHandler(EventDispatcher)}.
 */
public interface EventDispatcher {

	/**
	 * Registers a listener for an event.
	 * 
	 * @param event
	 *            the event name, also the listener's name
	 * @param listener
	 *            the listener
	 */
	void registerListener(String event, EventListener listener);

	/**
	 * Adds a listener.
	 * 
	 * @param listener
	 *            the listener
	 */
	void addListener(EventListener listener);

	/**
	 * Removes the listener of the given name.
	 * 
	 * @param name
	 *            the listener name
	 */
	void removeListener(String name);

	/**
	 * Gets a property.
	 * 
	 * @param name
	 *            the property name
	 * @param defaultValue
	 *            the value if the property is not set
	 * @return the property value
	 */
	Object getProperty(String name, Object defaultValue);

	/**
	 * Sets a property.
	 * 
	 * @param name
	 *            the property name
	 * @param value
	 *            the value
	 */
	void setProperty(String name, Object value);

	/**
	 * Looks up a shared object of the host, e.g. "DockingManager".
	 * 
	 * @param name
	 *            the object name
	 * @param defaultValue
	 *            the result if no such object exists
	 * @return the object
	 */
	Object lookup(String name, Object defaultValue);

	/**
	 * @return the host's configuration unit
	 */
	ConfigUnit getConfigUnit();
}
