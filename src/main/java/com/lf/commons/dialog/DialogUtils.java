package com.lf.commons.dialog;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Static helpers for dialogs.
 */
public class DialogUtils
{
	/**
	 * Returns the window holding the given component, e.g. as a dialog owner.
	 *
	 * @param comp The component or null.
	 * @return The component itself if it is a window, else its window or null.
	 */
	public static Window getWindowParent(Component comp)
	{
		if (comp == null || comp instanceof Window) return (Window)comp;
		return SwingUtilities.getWindowAncestor(comp);
	}
}
