package com.lf.commons.docking.db;

import com.lf.commons.unit.ConfigurableUnit;
import com.lf.commons.core.CommonsCore;
import com.lf.commons.docking.DockingManager;
import com.lf.commons.docking.tabbed.TabbedWindow;
import com.lf.commons.gui.ImageUtils;
import com.lf.commons.table.ComponentSelection;
import com.lf.commons.table.TablePanel;

import java.awt.Component;
import java.beans.Beans;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * A tab for displaying a {@link TablePanel TablePanel}.
 */
public abstract class DatabaseTablePanelSessionTab extends DatabaseTabbedSessionTab
		implements ConfigurableUnit, MenuListener
{
	/** The table panel. */
	protected TablePanel tablePanel = null;

	/** The menu for managing the button. */
	protected JMenu buttonMenu = null;

	/**
	 * Invalid constructor.
	 *
	 * @throws InstantiationException
	 */
	public DatabaseTablePanelSessionTab() throws InstantiationException
	{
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
	 * @param buttonMenu The menu add to the tabs component.
	 */
	public DatabaseTablePanelSessionTab(String title, String tooltip,
			boolean closeAllowed, Icon icon, JMenu buttonMenu)
	{
		super(title, tooltip, closeAllowed, icon);
		CommonsCore.storeObject(this, DatabaseTablePanelSessionTab.class);

		this.tablePanel = new TablePanel();
		// The table panel is the tab's component, so getComponent returns it.
		this.comp = this.tablePanel;

		this.buttonMenu = buttonMenu;
	}

	/**
	 * Registers the menu listener.
	 *
	 * @see com.lf.commons.docking.db.DatabaseTabbedSessionTab#tabAdded(DatabaseTabbedSession)
	 */
	public void tabAdded(DatabaseTabbedSession tabbedSession)
	{
		super.tabAdded(tabbedSession);

		// buttonMenu may be null. The listener added here is removed in tabRemoved. Adding the tab
		// again without removing it registers the listener twice.
		if (this.buttonMenu != null) this.buttonMenu.addMenuListener(this);
	}

	/**
	 * @see com.lf.commons.docking.db.DatabaseTabbedSessionTab#tabBecomesRemoved()
	 */
	public void tabBecomesRemoved()
	{
	}

	/**
	 * Updates the action delegate and the tab icons of the holding window.
	 * Removes registered menu listeners.
	 *
	 * @see com.lf.commons.docking.db.DatabaseTabbedSessionTab#tabRemoved()
	 */
	public void tabRemoved()
	{
		// This runs before super.tabRemoved because the superclass clears tabbedSession, which is
		// still needed here.
		TabbedWindow tabbedWindow = this.tabbedSession.getTabbedWindow();
		if (tabbedWindow != null)
		{
			tabbedWindow.getDockingManager().updateActionDelegate(tabbedWindow);
			tabbedWindow.updateTabIcons();
		}

		if (this.buttonMenu != null) this.buttonMenu.removeMenuListener(this);

		super.tabRemoved();
	}

	/**
	 * Updates the action delegate of the holding window.
	 *
	 * @see com.lf.commons.docking.db.DatabaseTabbedSessionTab#tabBecomesShown()
	 */
	public void tabBecomesShown()
	{
		// The tab must already have been added, otherwise tabbedSession is null.
		TabbedWindow tabbedWindow = this.tabbedSession.getTabbedWindow();
		if (tabbedWindow != null)
		{
			tabbedWindow.getDockingManager().updateActionDelegate(tabbedWindow);
		}
	}

	/**
	 * @see com.lf.commons.docking.db.DatabaseTabbedSessionTab#tabBecomesHidden()
	 */
	public void tabBecomesHidden()
	{
	}

	/**
	 * @see com.lf.commons.docking.db.DatabaseTabbedSessionTab#tabIsShowing()
	 */
	public void tabIsShowing()
	{
	}

	/**
	 * @see com.lf.commons.docking.db.DatabaseTabbedSessionTab#tabIsHiding()
	 */
	public void tabIsHiding()
	{
	}

	/**
	 * Refreshes all data. Loads or unloads the table panel depending on the
	 * connection state and updates it.
	 */
	public void refresh()
	{
		// The tab must be attached to a session. Load and unload run only on a state change, but
		// update runs in both branches so the panel always reflects the current connection state.
		if (this.tabbedSession.dbConnector.isConnected())
		{
			if (!this.tablePanel.isLoaded()) this.tablePanel.load();
			this.tablePanel.update();
			// The scroll restore property defaults to true and must hold a Boolean, since it is
			// cast without a check here.
			boolean doRestore = ((Boolean)CommonsCore.getPropertyOrDefault(
					"GUIUnitScrollRestore", true)).booleanValue();
			this.tablePanel.restoreScroll(doRestore);
		}
		else
		{
			if (this.tablePanel.isLoaded()) this.tablePanel.unload();
			this.tablePanel.update();
		}

		// The tab counts as initialized after any refresh, even a disconnected one.
		this.initialized = true;

		// update window controller
		TabbedWindow tabbedWindow = this.tabbedSession.getTabbedWindow();
		if (tabbedWindow != null)
		{
			tabbedWindow.getDockingManager().updateActionDelegate(tabbedWindow);
			tabbedWindow.updateTabIcons();
		}
	}

	/**
	 * Returns the table panel.
	 *
	 * @return The requested panel.
	 */
	public TablePanel getTablePanel()
	{
		return this.tablePanel;
	}

	// Menu methods

	/**
	 * Updates the actions (if there are for selected components).
	 *
	 * @see javax.swing.event.MenuListener#menuSelected(javax.swing.event.MenuEvent)
	 */
	public void menuSelected(MenuEvent ev)
	{
		ComponentSelection select = this.tablePanel.getComponentSelection();
		Component[] comps = select.getComponents();
		TabbedWindow tabbedWindow = this.tabbedSession.getTabbedWindow();
		if (tabbedWindow == null) return;
		DockingManager dm = tabbedWindow.getDockingManager();
		if (dm == null) return;

		// Items are rebuilt only when three things hold. This window must be the docking manager's
		// active window, this tab's session must be the window's selected tab, and this tab must
		// be the session's selected tab.
		boolean windowActive = dm.getActiveWindow() == tabbedWindow;
		boolean tabActive = tabbedWindow.getSelectedTab() == this.tabbedSession;
		boolean tableActive = this.tabbedSession.getSelectedTab() == this;

		// If any check fails, the menu keeps whatever items it held before.
		if (!(windowActive && tabActive && tableActive)) return;

		// The menu is cleared and refilled on every opening, so items from an earlier selection
		// neither pile up nor stay when no components are selected.
		this.buttonMenu.removeAll();
		if (comps.length < 1) return;
		ImageUtils.addMenuItems(this.buttonMenu, select.getActions(), true);
	}

	/**
	 * @see javax.swing.event.MenuListener#menuDeselected(javax.swing.event.MenuEvent)
	 */
	public void menuDeselected(MenuEvent ev)
	{
	}

	/**
	 * @see javax.swing.event.MenuListener#menuCanceled(javax.swing.event.MenuEvent)
	 */
	public void menuCanceled(MenuEvent ev)
	{
	}
}
