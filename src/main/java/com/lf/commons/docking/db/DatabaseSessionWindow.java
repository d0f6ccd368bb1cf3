package com.lf.commons.docking.db;

import com.lf.commons.config.Configuration;
import com.lf.commons.unit.ConfigHelper;
import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.ConnectionProperties;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialog.DialogUtils;
import com.lf.commons.docking.DockingManager;
import com.lf.commons.docking.tabbed.TabbedWindow;
import com.lf.commons.docking.tabbed.TabbedWindowTab;
import com.lf.commons.gui.StatusBar;
import com.lf.commons.gui.TabComponent;
import com.lf.commons.i18n.LocalizedString;
import com.lf.commons.i18n.LocalizedStrings;
import com.lf.commons.util.ArrayUtils;

import java.beans.Beans;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;

/**
 * A tabbed which holds multiple {@link DatabaseSessionTab SessionTab}s.<BR>
 * Opening, closing and reconnecting connectors can be managed by this window
 * without the need to open new internal windows.
 */
public class DatabaseSessionWindow extends TabbedWindow
{
	/** The updater of the status bar. */
	protected Runnable updater = null;

	/** The timeout between updater's runs in seconds. */
	protected int updaterTimeout = 1;

	/** When the updater has been run last time. */
	protected Date lastRun = new Date();

	/**
	 * The controller in the popup menu to act on selected connections.
	 */
	protected DatabaseSessionController controller = null;

	/** The tasks which require a running status bar besides the active updater. */
	protected Vector tasks = null;

	/**
	 * Creates a new instance.
	 */
	@LocalizedStrings
	(
		{
			@LocalizedString(key = "TITLE_", text = "Sessions"),
			@LocalizedString(key = "TOOLTIP", text = "Manages database connections"),
			@LocalizedString(key = "DIALOG_TEXT", text = "<html>One or more database sessions will be closed.<br>Really close tabs now?<br>&nbsp;<br></html>"),
			@LocalizedString(key = "DIALOG_BORDER", text = "Close database sessions?"),
			@LocalizedString(key = "BUTTON_CLOSE", text = "Close Now")
		}
	)
	public DatabaseSessionWindow()
	{
		// Title and tooltip come from the localized strings declared on this constructor.
		this(CommonsCore.getClassMessage(DatabaseSessionWindow.class, "TITLE_"),
				CommonsCore.getClassMessage(DatabaseSessionWindow.class, "TOOLTIP"));
	}

	/**
	 * Creates a new instance.
	 * 
	 * @param title
	 *        The desired window title.
	 * @param tooltip
	 *        The desired tooltip.
	 */
	public DatabaseSessionWindow(String title, String tooltip)
	{
		super();

		// At design time only the superclass is initialized. No window parameters, controller or
		// updater are set, so updater stays null.
		if (Beans.isDesignTime()) return;

		this.windowParams.title = title;
		this.windowParams.tooltip = tooltip;
		this.windowParams.icon = DatabaseSessionWindow.class.getResource("/com/lf/commons/resource/data_16.png");
		this.windowParams.width = 190;
		this.windowParams.height = 190;
		this.windowParams.mode = 1;
		this.windowParams.buttonVisible = true;
		// Every instance uses the same window ID, the simple class name.
		this.windowParams.windowID = DatabaseSessionWindow.class.getSimpleName();

		this.controller = new DatabaseSessionController(this);

		this.autoHide = false;

		// The status bar may call the updater often. The time check limits the real work to once
		// per updaterTimeout seconds. For example, with a timeout of 1, a call 999 ms after
		// lastRun does nothing and a call at 1000 ms checks all tabs.
		this.updater = () ->
		{
			Date currentDate = new Date();
			// Multiplying by 1000L widens to long, so large timeouts do not overflow int.
			if (currentDate.getTime() - this.lastRun.getTime() >= this.updaterTimeout * 1000L)
			{
				Enumeration enm = this.cacheTabByID.keys();
				while (enm.hasMoreElements())
				{
					String tabID = (String)enm.nextElement();
					// The cast is guaranteed by addTab, which rejects any other tab type.
					DatabaseSessionTab tab = (DatabaseSessionTab)this.cacheTabByID.get(tabID);
					tab.checkConnector();
				}

				// Icons are updated only after every connector has been checked, so they show the
				// new states.
				this.updateTabIcons();

				// lastRun advances only when a check actually ran, so the interval counts from the
				// last real check.
				this.lastRun = currentDate;
			}
		};

		this.helpID = CommonsCore.getNonEmptyValue("COMMONS_HELP_ID_DATABASE_SESSION_WINDOW");
	}

	/**
	 * @see com.lf.commons.docking.tabbed.TabbedWindow#addTab(TabbedWindowTab)
	 */
	public String addTab(TabbedWindowTab tab)
	{
		// Every cast to DatabaseSessionTab in this class relies on this check.
		if (!(tab instanceof DatabaseSessionTab)) throw new IllegalArgumentException("Tabs must be of the type SessionTab here!");

		return super.addTab(tab);
	}

	/**
	 * Registers the updater and the tasks at the status bar.
	 */
	public void windowBecomesShown(int showMode)
	{
		super.windowBecomesShown(showMode);

		DockingManager dm = this.getDockingManager();
		if (dm != null)
		{
			StatusBar statusBar = dm.getStatusBar();
			// Tasks are registered only here. A task added while the window is shown is not run
			// until the next show. A task removed while shown is no longer in the list, so it
			// stays on the status bar after hiding.
			statusBar.addTask(this.updater);
			if (this.tasks != null)
			{
				for (Runnable task : (Vector<Runnable>)this.tasks)
				{
					statusBar.addTask(task);
				}
			}
		}
	}

	/**
	 * Removes the updater and the tasks from the status bar.
	 */
	public void windowBecomesHidden(int hideMode)
	{
		super.windowBecomesHidden(hideMode);

		DockingManager dm = this.getDockingManager();
		if (dm != null)
		{
			dm.getStatusBar().removeTask(this.updater);
			if (this.tasks != null)
			{
				for (Runnable task : (Vector<Runnable>)this.tasks)
				{
					dm.getStatusBar().removeTask(task);
				}
			}
		}
	}

	/**
	 * Returns the first tab which holds the given connector.
	 *
	 * @param connector The database connector instance to look for.
	 * @return The first tab holding the requested connector
	 *         or <code>null</code> if not tab was found.
	 */
	public DatabaseSessionTab findFirstTab(DatabaseConnector connector)
	{
		// "First" means first in the key enumeration of cacheTabByID, not the visual tab order.
		// Tabs are matched by connector identity.
		Enumeration enm = this.cacheTabByID.keys();
		while (enm.hasMoreElements())
		{
			String tabID = (String)enm.nextElement();
			DatabaseSessionTab tab = (DatabaseSessionTab)this.cacheTabByID.get(tabID);
			if (tab.getConnector() == connector) return tab;
		}

		return null;
	}

	/**
	 * Returns the last tab which holds the given connector.
	 *
	 * @param connector The database connector instance to look for.
	 * @return The last tab holding the requested connector
	 *         or <code>null</code> if not tab was found.
	 */
	public DatabaseSessionTab findLastTab(DatabaseConnector connector)
	{
		// Unlike findFirstTab, tabs are matched by the connection IDs of their connection
		// properties. The last match in enumeration order wins.
		DatabaseSessionTab result = null;
		Enumeration enm = this.cacheTabByID.keys();
		while (enm.hasMoreElements())
		{
			String tabID = (String)enm.nextElement();
			DatabaseSessionTab tab = (DatabaseSessionTab)this.cacheTabByID.get(tabID);
			ConnectionProperties tabProps = tab.getConnector().getConnectionManager().getConnectionOf(tab.getConnector());
			ConnectionProperties connProps = connector.getConnectionManager().getConnectionOf(connector);
			if (tabProps.getConnectionId("+").equals(connProps.getConnectionId("-"))) result = tab;
		}

		return result;
	}

	/**
	 * Returns the connector assigned to the currently active tab.
	 *
	 * @return The connector or <code>null</code> if no current tab exists.
	 */
	public DatabaseConnector getSelectedConnector()
	{
		DatabaseSessionTab tab = (DatabaseSessionTab)this.getSelectedTab();
		if (tab != null) return tab.getConnector();

		return null;
	}

	/**
	 * Returns all connectors for all tabs.
	 *
	 * @return The connectors.
	 */
	public DatabaseConnector[] getAllConnectors()
	{
		// The result follows the visual order of the tabbed pane. Positions without a tab
		// component are skipped. The result is an empty array when there are no tabs.
		DatabaseConnector[] connectors = new DatabaseConnector[0];

		int tabCount = this.tabbedPane.getTabCount();
		for (int ii=0; ii<tabCount; ii++)
		{
			TabComponent tabComp = (TabComponent)this.tabbedPane.getTabComponentAt(ii);
			if (tabComp == null) continue;
			DatabaseSessionTab tab = (DatabaseSessionTab)super.findTab(tabComp);
			if (tab != null) connectors = (DatabaseConnector[])ArrayUtils.append(connectors, tab.getConnector());
		}

		return connectors;
	}

	/**
	 * Returns all connected connectors.
	 *
	 * @return The connectors.
	 */
	public DatabaseConnector[] getAllConnectedConnectors()
	{
		DatabaseConnector[] availableConnectors = this.getAllConnectors();
		DatabaseConnector[] usedConnectors = new DatabaseConnector[0];

		for (DatabaseConnector currentConnector : availableConnectors)
		{
			if (currentConnector.isConnected())
			{
				usedConnectors = (DatabaseConnector[])ArrayUtils.append(usedConnectors, currentConnector);
			}
		}

		return usedConnectors;
	}

	/**
	 * Returns all connected connectors except duplicates.
	 *
	 * @return The connectors.
	 */
	public DatabaseConnector[] getAllConnectedUniqueConnectors()
	{
		// Uniqueness is by connection name, and the first connected connector per name wins. For
		// example, connected tabs named A, B, A yield the first A and B.
		DatabaseConnector[] availableConnectors = this.getAllConnectors();
		String[] usedConnectorIDs = new String[0];
		DatabaseConnector[] usedConnectors = new DatabaseConnector[0];

		for (DatabaseConnector currentConnector : availableConnectors)
		{
			String currentID = currentConnector.getConnectionManager().getConnectionName(currentConnector);
			if (currentConnector.isConnected() && !ArrayUtils.contains(currentID, usedConnectorIDs))
			{
				usedConnectors = (DatabaseConnector[])ArrayUtils.append(usedConnectors, currentConnector);
				usedConnectorIDs = (String[])ArrayUtils.append(usedConnectorIDs, currentID);
			}
		}

		return usedConnectors;
	}

	/**
	 * Adds a task.
	 *
	 * @param task The task to add.
	 */
	public void addTask(Runnable task)
	{
		if (this.tasks == null) this.tasks = new Vector(0);
		this.tasks.addElement(task);
	}

	/**
	 * Removes a task.
	 *
	 * @param task The task to remove.
	 */
	public void removeTask(Runnable task)
	{
		if (this.tasks != null) this.tasks.remove(task);
	}

	// configuration

	/**
	 * Restores the configuration including the state of the tabbed pane.
	 */
	public void configureUnit(String prefix, Configuration cfg)
	{
		super.configureUnit(prefix, cfg);

		// The superclass state is restored first, then the tabbed pane under the key "tabbedPane".
		// storeUnit uses the same key.
		ConfigHelper.restore(prefix, cfg, this.tabbedPane, "tabbedPane");
	}

	/**
	 * Stores the configuration including the state of the tabbed pane.
	 */
	public void storeUnit(String prefix, Configuration cfg)
	{
		super.storeUnit(prefix, cfg);

		ConfigHelper.store(prefix, cfg, this.tabbedPane, "tabbedPane");
	}

	// Popup methods

	/**
	 * Overwritten method.
	 */
	public void closeSelectedTab()
	{
		// All three close operations go through the same confirmation and do nothing unless it
		// succeeds.
		if (this.checkCloseTabs()) super.closeSelectedTab();
	}

	/**
	 * Overwritten method.
	 */
	public void closeOtherTabs()
	{
		if (this.checkCloseTabs()) super.closeOtherTabs();
	}

	/**
	 * Overwritten method.
	 */
	public void closeAllTabs()
	{
		if (this.checkCloseTabs()) super.closeAllTabs();
	}

	/**
	 * Asks if to close tabs.
	 *
	 * @return <code>true</code> to close tabs, false otherwise.
	 */
	protected boolean checkCloseTabs()
	{
		try
		{
			// A false property skips the dialog and closes. A missing property defaults to true.
			// Any exception, such as a non-Boolean value, falls through to showing the dialog.
			if (!((Boolean)CommonsCore.getPropertyOrDefault("ShowDialogDBTabClose", true)).booleanValue()) return true;
		}
		catch (Exception ex) {}

		ChoiceDialog dlg = ChoiceDialog.createAskingDialog(DialogUtils.getWindowParent(this));
		dlg.setHelpID(CommonsCore.getNonEmptyValue("COMMONS_HELP_ID_CHOICE_DIALOG_CLOSE_DBTAB"));
		JButton button = dlg.addButton(ChoiceDialog.BUTTON_ACTION);
		button.setText(CommonsCore.getClassMessage(DatabaseSessionWindow.class, "BUTTON_CLOSE"));
		button.setName("BUTTON_CLOSE");
		button = dlg.addButton(ChoiceDialog.BUTTON_CANCEL);
		button.setName("BUTTON_CANCEL");
		dlg.setMessageText(CommonsCore.getClassMessage(DatabaseSessionWindow.class, "DIALOG_TEXT"));
		dlg.setBorderTitle(CommonsCore.getClassMessage(DatabaseSessionWindow.class, "DIALOG_BORDER"));
		dlg.setFlagText(false);
		dlg.setDefaultButton(1);
		dlg.setSize(450, 220);
		String id = "Commons_ChoiceDialogCloseDBTab";
		CommonsCore.registerListener(id, dlg);
		int code = dlg.execute();
		// Selecting the dialog flag stores false, so later calls close without asking.
		CommonsCore.setProperty("ShowDialogDBTabClose", !dlg.isFlagSelected());
		CommonsCore.removeListener(id);

		// Only result code 0 confirms closing. Every other code keeps the tabs.
		return code == 0;
	}

	/**
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable
	{
		super.finalize();

		if (this.tasks != null) this.tasks.removeAllElements();
	}
}
