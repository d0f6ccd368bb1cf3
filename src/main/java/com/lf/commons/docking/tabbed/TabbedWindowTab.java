package com.lf.commons.docking.tabbed;

import com.lf.commons.gui.ActionDelegate;

import java.awt.Component;

import javax.swing.Icon;

/**
 * A tab of a {@link TabbedWindow}.
 */
public interface TabbedWindowTab
{
	/**
	 * Returns the title of this tab.
	 *
	 * @return The title.
	 */
	String getTitle();

	/**
	 * Returns the tooltip of this tab.
	 *
	 * @return The tooltip or null.
	 */
	String getToolTip();

	/**
	 * Returns the current icon of this tab.
	 *
	 * @return The icon or null.
	 */
	Icon getIcon();

	/**
	 * Returns the component shown in this tab.
	 *
	 * @return The component.
	 */
	Component getComponent();

	/**
	 * Returns whether this tab might be closed.
	 *
	 * @return <code>true</code> if closing is allowed.
	 */
	boolean isCloseAllowed();

	/**
	 * Gets called after this tab has been added to a window.
	 *
	 * @param window The window.
	 * @param id The ID of this tab in the window.
	 */
	void tabAdded(TabbedWindow window, String id);

	/**
	 * Gets called before this tab is removed from its window.
	 */
	void tabBecomesRemoved();

	/**
	 * Gets called after this tab has been removed from a window.
	 *
	 * @param window The window.
	 * @param id The ID this tab had in the window.
	 */
	void tabRemoved(TabbedWindow window, String id);

	/**
	 * Gets called after this tab has been selected.
	 */
	void tabBecomesShown();

	/**
	 * Gets called after another tab has been selected instead of this one.
	 */
	void tabBecomesHidden();

	/**
	 * Gets called when this tab is about to be selected.
	 */
	void tabIsShowing();

	/**
	 * Gets called when another tab is about to be selected instead of this one.
	 */
	void tabIsHiding();

	/**
	 * Returns the holding window.
	 *
	 * @return The window or null.
	 */
	TabbedWindow getTabbedWindow();

	/**
	 * Returns the delegate controlling the actions while this tab is selected.
	 *
	 * @return The delegate or null.
	 */
	ActionDelegate getActionDelegate();
}
