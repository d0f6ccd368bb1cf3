package com.lf.commons.docking.db;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.gui.ActionDelegate;

import java.awt.Component;
import java.beans.Beans;

import javax.swing.Icon;

/**
 * A session which utilizes tabs which must have a reference on the
 * corresponding session. Therefore this can be used for tab-groups of
 * identical topic only.
 */
public abstract class DatabaseTabbedSessionTab
{
	/** The session this tab refers to. */
	protected DatabaseTabbedSession tabbedSession = null;

	/** The title of the tab. */
	protected String tabTitle = null;

	/** The tooltip of the tab. */
	protected String tabTooltip = null;

	/** Whether the tab might be closed. */
	protected boolean closeAllowed = false;

	/**
	 * The component of this tab.
	 */
	protected Component comp = null;

	/** The icon used for this tab. */
	protected Icon tabIcon = null;

	/** The ID of the associated help page. */
	protected String helpID = null;

	/** Whether this tab has been initialized. */
	protected boolean initialized = false;

	/**
	 * Invalid constructor.
	 * 
	 * @throws InstantiationException
	 */
	public DatabaseTabbedSessionTab() throws InstantiationException
	{
		// The no-argument constructor is only for design time. At runtime it always throws.
		if (!Beans.isDesignTime())
		{
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * Creates a new tab.
	 * 
	 * @param title The title of this tab.
	 * @param tooltip The tooltip of this tab.
	 * @param closeAllowed Whether this tab might be closed.
	 * @param icon The icon for the tab.
	 */
	public DatabaseTabbedSessionTab(String title, String tooltip, boolean closeAllowed, Icon icon)
	{
		CommonsCore.storeObject(this, DatabaseTabbedSessionTab.class);
		this.tabTitle = title;
		this.tabTooltip = tooltip;
		this.closeAllowed = closeAllowed;
		this.tabIcon = icon;
	}

	// Getters/setters

	/**
	 * Returns the title.
	 *
	 * @return The requested title.
	 */
	public String getTitle()
	{
		return this.tabTitle;
	}

	/**
	 * Returns the tooltip.
	 *
	 * @return The requested tooltip.
	 */
	public String getToolTip()
	{
		return this.tabTooltip;
	}

	/**
	 * Returns the icon to be used for this tab.
	 */
	public Icon getIcon()
	{
		return this.tabIcon;
	}

	/**
	 * Returns the main component of this tab.
	 *
	 * @return The requested component.
	 */
	public Component getComponent()
	{
		return this.comp;
	}

	/**
	 * Returns whether the tab could be closed.
	 *
	 * @return <code>true</code> if the tab could be closed, <code>false</code> otherwise.
	 */
	public boolean isCloseAllowed()
	{
		return this.closeAllowed;
	}

	// Special events

	/**
	 * Called when this tab has been added to a session.
	 * @param tabbedSession the session holding this tab
	 */
	public void tabAdded(DatabaseTabbedSession tabbedSession)
	{
		// Subclasses overriding this must call super. Without it tabbedSession stays null and
		// getConnector returns null.
		this.tabbedSession = tabbedSession;
	}

	/**
	 * Called directly before the tab gets removed.
	 */
	public abstract void tabBecomesRemoved();

	/**
	 * Called directly after the tab has been removed.
	 */
	public void tabRemoved()
	{
		// Subclasses that need the session while being removed must use it before calling super,
		// since it is cleared here.
		this.tabbedSession = null;
	}

	/**
	 * Called when the tab becomes displayed.
	 */
	public abstract void tabBecomesShown();

	/**
	 * Called directly before the tab becomes hidden.
	 */
	public abstract void tabBecomesHidden();

	/**
	 * Called whenever the tab is displayed - even if the tab
 	 * does not occur the first time.
 	 */
	public abstract void tabIsShowing();

	/**
	 * Called immediately before the tab gets hidden.
	 */
	public abstract void tabIsHiding();

	// Other methods.

	/**
	 * Refreshes the tab.
	 */
	public abstract void refresh();

	/**
	 * Returns the holding tabbed session.
	 *
	 * @return The desired tabbed session.
	 */
	public DatabaseTabbedSession getTabbedSession()
	{
		return this.tabbedSession;
	}

	/**
	 * Returns the components' action delegate.
	 *
	 * @return The desired action delegate or <code>null</code>
	 *         if no delegate exists.
	 */
	public abstract ActionDelegate getActionDelegate();

	/**
	 * Sets the help page. Must be set before the tab might be used.
	 *
	 * @param helpID The ID of the help page.
	 */
	public void setHelpID(String helpID)
	{
		this.helpID = helpID;
	}

	/**
	 * Returns the connector of the session this tab is for or <code>null</code>
	 * no such session exists.
	 *
	 * @return The connector or <code>null</code> if no session exists
	 *         or no connector has been assigned to.
	 */
	public DatabaseConnector getConnector()
	{
		// The connector is null before the tab is added to a session and after it is removed. It
		// is read directly from the session's field.
		if (this.tabbedSession == null) return null;
		else return this.tabbedSession.dbConnector;
	}

	/**
	 * Returns whether this tab was initialized.
	 *
	 * @return <code>true</code> if the tab was initialized, <code>false</code> otherwise.
	 */
	public boolean isInitialized()
	{
		return this.initialized;
	}

	/**
	 * Sets the initialized status.
	 *
	 * @param initialized the new initialized status
	 */
	public void setInitialized(boolean initialized)
	{
		this.initialized = initialized;
	}
}
