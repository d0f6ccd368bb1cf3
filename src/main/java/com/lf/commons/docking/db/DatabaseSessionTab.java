package com.lf.commons.docking.db;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.database.ConnectionProperties;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.docking.tabbed.TabListener;
import com.lf.commons.docking.tabbed.TabbedWindow;
import com.lf.commons.docking.tabbed.TabbedWindowTab;
import com.lf.commons.gui.ActionDelegate;
import com.lf.commons.gui.IconLoader;
import com.lf.commons.gui.TabAction;

import java.awt.Component;
import java.beans.Beans;
import java.net.URL;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Icon;

/**
 * A tab holding a session for a specific connection.
 */
public abstract class DatabaseSessionTab implements TabbedWindowTab, ActionDelegate
{
	/** Icon url for the connected state. */
	public static URL ICON_CONNECTED = DatabaseSessionTab.class.getResource("/com/lf/commons/resource/data_16.png");

	/** Icon url for the connected and secure state. */
	public static URL ICON_CONNECTED_SECURE = DatabaseSessionTab.class.getResource("/com/lf/commons/resource/lock_16.png");

	/** Icon url for the disconnected state. */
	public static URL ICON_DISCONNECTED = DatabaseSessionTab.class.getResource("/com/lf/commons/resource/data_delete_16.png");

	/** The holding tabbed window or null. */
	protected TabbedWindow tabbedWindow = null;

	/** Whether this tab might be closed. */
	protected boolean closeAllowed = false;

	/** The connector this tab is for. */
	protected DatabaseConnector dbConnector = null;

	/** The connection manager to use. */
	protected ConnectionManager dbManager = null;

	/** The title of this tab. */
	protected String tabTitle = null;

	/** The tooltip of this tab. */
	protected String tabTooltip = null;

	/** The component of this tab. */
	protected Component comp = null;

	/** The actions supported by this tab. */
	protected String[] supportedActions = null;

	/** The action instances for this tab. */
	protected TabAction[] actions = null;

	/** The ID of the associated help page. */
	protected String helpID = null;

	/**
	 * Whether the connector was connected to the database or not on previous
	 * check.
	 */
	protected boolean checkConnected = false;

	/** The listeners for changed tab states. */
	protected Vector tabListeners;

	/** The listeners for changes in the database connetion state. */
	protected Vector connectionStateListeners;

	/**
	 * Invalid constructor.
	 *
	 * @throws InstantiationException
	 */
	public DatabaseSessionTab() throws InstantiationException
	{
		// The no-argument constructor exists only for GUI builders. Outside design time it always
		// throws, so real tabs must use the connector constructor. At design time both listener
		// vectors stay null.
		if (!Beans.isDesignTime())
		{
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * Creates a new tab.
	 *
	 * @param dbConnector
	 *        The connector this tab is for. Should not be null.
	 * @param title
	 *        The title of this tab.
	 * @param tooltip
	 *        The tooltip of this tab.
	 * @param closeAllowed
	 *        Whether this tab might be closed.
	 */
	public DatabaseSessionTab(DatabaseConnector dbConnector, String title, String tooltip, boolean closeAllowed)
	{
		CommonsCore.storeObject(this, DatabaseSessionTab.class);
		this.dbConnector = dbConnector;
		// dbConnector must not be null. It is dereferenced here to obtain the connection manager.
		this.dbManager = dbConnector.getConnectionManager();
		this.tabTitle = title;
		this.tabTooltip = tooltip;
		this.closeAllowed = closeAllowed;
		// This seeds the last known state, so the first checkConnector call reports only a change
		// relative to the state at construction.
		this.checkConnected = this.dbConnector.isConnected();
		this.tabListeners = new Vector(0);
		this.connectionStateListeners = new Vector(0);
	}

	// Tab methods

	/**
	 * @see com.lf.commons.docking.tabbed.TabbedWindowTab#getTitle()
	 */
	public String getTitle()
	{
		return this.tabTitle;
	}

	/**
	 * @see com.lf.commons.docking.tabbed.TabbedWindowTab#getToolTip()
	 */
	public String getToolTip()
	{
		return this.tabTooltip;
	}

	/**
	 *
	 * @see com.lf.commons.docking.tabbed.TabbedWindowTab#getIcon()
	 */
    public Icon getIcon()
    {
    // The defaults are the disconnected icon and, when connected, the connected icon. A connected
    // connector with its own icon shows the lock icon if secure, and otherwise returns its own
    // icon directly without going through IconLoader.
    String iconPath = ICON_DISCONNECTED.toString();
    if (this.dbConnector.isConnected())
    {
    if (this.dbConnector.getIcon() != null)
    if (this.dbConnector.isSecure()) iconPath = ICON_CONNECTED_SECURE.toString();
    else return this.dbConnector.getIcon();
    else iconPath = ICON_CONNECTED.toString();
    }
    
    // IconLoader is asked by the URL string of the chosen resource.
    return IconLoader.getInstance().request(iconPath);
    }
    

	/**
	 * @see com.lf.commons.docking.tabbed.TabbedWindowTab#getComponent()
	 */
	public Component getComponent()
	{
		return this.comp;
	}

	/**
	 * @see com.lf.commons.docking.tabbed.TabbedWindowTab#isCloseAllowed()
	 */
	public boolean isCloseAllowed()
	{
		return this.closeAllowed;
	}

	// Special events

	/**
	 * @see com.lf.commons.docking.tabbed.TabbedWindowTab#tabAdded(com.lf.commons.docking.tabbed.TabbedWindow, java.lang.String)
	 */
	public void tabAdded(TabbedWindow window, String id)
	{
		// The window is stored before listeners run, so getTabbedWindow already returns it inside
		// their callbacks.
		this.tabbedWindow = window;
		// Listeners run in registration order. A listener that adds or removes tab listeners
		// during this loop breaks the Vector's fail-fast iteration.
		for (TabListener listener : (Vector<TabListener>)this.tabListeners)
		{
			listener.tabAdded(window, id, this);
		}
	}

	/**
	 * @see com.lf.commons.docking.tabbed.TabbedWindowTab#tabBecomesRemoved()
	 */
	public void tabBecomesRemoved()
	{
		for (TabListener listener : (Vector<TabListener>)this.tabListeners)
		{
			listener.tabBecomesRemoved(this);
		}
	}

	/**
	 * @see com.lf.commons.docking.tabbed.TabbedWindowTab#tabRemoved(com.lf.commons.docking.tabbed.TabbedWindow, java.lang.String)
	 */
	public void tabRemoved(TabbedWindow window, String id)
	{
		for (TabListener listener : (Vector<TabListener>)this.tabListeners)
		{
			listener.tabRemoved(window, id, this);
		}
	}

	/**
	 * @see com.lf.commons.docking.tabbed.TabbedWindowTab#tabBecomesShown()
	 */
	public void tabBecomesShown()
	{
		for (TabListener listener : (Vector<TabListener>)this.tabListeners)
		{
			listener.tabBecomesShown(this);
		}
	}

	/**
	 * @see com.lf.commons.docking.tabbed.TabbedWindowTab#tabBecomesHidden()
	 */
	public void tabBecomesHidden()
	{
		for (TabListener listener : (Vector<TabListener>)this.tabListeners)
		{
			listener.tabBecomesHidden(this);
		}
	}

	/**
	 * @see com.lf.commons.docking.tabbed.TabbedWindowTab#tabIsShowing()
	 */
	public void tabIsShowing()
	{
		for (TabListener listener : (Vector<TabListener>)this.tabListeners)
		{
			listener.tabIsShowing(this);
		}
	}

	/**
	 * @see com.lf.commons.docking.tabbed.TabbedWindowTab#tabIsHiding()
	 */
	public void tabIsHiding()
	{
		for (TabListener listener : (Vector<TabListener>)this.tabListeners)
		{
			listener.tabIsHiding(this);
		}
	}

	// Other methods

	/**
	 * Sets the holding tabbed window.
	 *
	 * @param tabbedWindow the holding window or null
	 */
	public void setTabbedWindow(TabbedWindow tabbedWindow)
	{
		this.tabbedWindow = tabbedWindow;
	}

	/**
	 * @see com.lf.commons.docking.tabbed.TabbedWindowTab#getTabbedWindow()
	 */
	public TabbedWindow getTabbedWindow()
	{
		return this.tabbedWindow;
	}

	// ActionDelegate methods

	/**
	 * @see com.lf.commons.docking.tabbed.TabbedWindowTab#getActionDelegate()
	 */
	public ActionDelegate getActionDelegate()
	{
		return this;
	}

	/**
	 * @see com.lf.commons.gui.ActionDelegate#getSupportedActions()
	 */
	public String[] getSupportedActions()
	{
		return this.supportedActions;
	}

	/**
	 * @see com.lf.commons.gui.ActionDelegate#stopControl()
	 */
	public void stopControl()
	{
		// Only the action instances are dropped; supportedActions remains as it was.
		this.actions = null;
	}

	// Specific methods

	/**
	 * Sets the help page. Must be set before the tab might be used.
	 *
	 * @param helpID
	 *        The ID of the help page.
	 */
	public void setHelpID(String helpID)
	{
		this.helpID = helpID;
	}

	/**
	 * Refreshes all data after the connection state has changed.
	 */
	public abstract void refresh();

	/**
	 * Checks the state of the referenced connector.
	 */
	public void checkConnector()
	{
		CommonsCore.logMessage(Level.FINE, "Checking database connection");
		boolean connected = this.dbConnector.isAlive();
		// A transition is judged against the state stored by the previous call. Connected to dead
		// notifies listeners and refreshes. Dead to connected only refreshes. An unchanged state
		// does nothing.
		if (this.checkConnected && !connected)
		{
			ConnectionProperties descriptor = this.dbManager.getConnectionOf(this.dbConnector);
			// The connection descriptor may be missing. The log line then omits the name.
			String name = (descriptor != null ? descriptor.getConnectionName(null) : null);
			CommonsCore.logMessage(Level.WARNING, "Database connection " + (name != null ? name + " " : "") + "has been lost");
			// Every element must be a ConnectionStateChangeListener. Elements are cast without a
			// check.
			this.connectionStateListeners.forEach(listener -> ((ConnectionStateChangeListener) listener).connectionLost(this
					.dbConnector));
			refresh();
		}
		else if (!this.checkConnected && connected)
		{
			refresh();
		}
		// The new state is stored after the refresh so the next call compares against it.
		this.checkConnected = connected;
	}

	/**
	 * Gets the connector of this tab.
	 *
	 * @return The connector.
	 */
	public DatabaseConnector getConnector()
	{
		return this.dbConnector;
	}

	/**
	 * Registers the given listener.
	 *
	 * @param listener The listener to add.
	 */
	public void addTabListener(TabListener listener)
	{
		// Duplicates are not rejected. A listener added twice is notified twice, and each remove
		// call drops only one occurrence.
		this.tabListeners.addElement(listener);
	}

	/**
	 * Removes the given listener.
	 *
	 * @param listener the listener to remove
	 */
	public void removeTabListener(TabListener listener)
	{
		this.tabListeners.remove(listener);
	}

	/**
	 * Registers the given listener.
	 *
	 * @param listener The listener to add.
	 */
	public synchronized void addConnectionStateChangeListener(ConnectionStateChangeListener listener)
	{
		// The design-time constructor leaves this vector null, so it is created on demand here.
		if (this.connectionStateListeners == null)
		{
			this.connectionStateListeners = new Vector(0);
		}
		this.connectionStateListeners.addElement(listener);
	}

	/**
	 * Removes the given listener.
	 *
	 * @param listener The listener to remove.
	 */
	public void removeConnectionStateChangeListener(ConnectionStateChangeListener listener)
	{
		if (this.connectionStateListeners != null)
		{
			this.connectionStateListeners.remove(listener);
		}
	}

	/**
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable
	{
		// Clearing the vectors releases listener references held by this tab.
		super.finalize();

		if (this.tabListeners != null)
		{
			this.tabListeners.removeAllElements();
		}
		if (this.connectionStateListeners != null)
		{
			this.connectionStateListeners.removeAllElements();
		}
	}
}
