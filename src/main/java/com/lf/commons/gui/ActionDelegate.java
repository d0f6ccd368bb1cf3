package com.lf.commons.gui;

/**
 * An object that controls the actions of a window while it is active.
 */
public interface ActionDelegate
{
	/**
	 * Returns the names of the actions this delegate supports.
	 *
	 * @return The action names or null.
	 */
	String[] getSupportedActions();

	/**
	 * Tells the delegate that it no longer controls the actions.
	 */
	void stopControl();
}
