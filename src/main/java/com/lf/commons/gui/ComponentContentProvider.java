package com.lf.commons.gui;

import java.awt.Component;

/**
 * Gives the text content of a component, e.g. for copying it.
 */
public interface ComponentContentProvider
{
	/**
	 * @param c The component.
	 * @return Its text content.
	 */
	String getContent(Component c);
}
