package com.lf.commons.gui;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * Requests the focus for a component once the pending events are done. The
 * request is issued on creation and may be issued again.
 */
public class FocusRequester
{
	/** The component to focus. */
	protected Component component;

	/**
	 * Creates the requester and issues the request.
	 *
	 * @param component The component to focus.
	 */
	public FocusRequester(Component component)
	{
		this.component = component;
		this.request();
	}

	/**
	 * Issues the request (again).
	 */
	public void request()
	{
		SwingUtilities.invokeLater(() -> this.component.requestFocusInWindow());
	}
}
