package com.lf.commons.docking.tabbed;

import com.lf.commons.config.Configuration;
import com.lf.commons.core.CommonsCore;
import com.lf.commons.docking.DockingManager;
import com.lf.commons.gui.TabComponent;
import com.lf.commons.i18n.LocalizedString;
import com.lf.commons.i18n.LocalizedStrings;

import java.awt.BorderLayout;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * A dockable window which holds {@link TabbedWindowTab tabs}. Its popup menu
 * closes the selected, the other or all tabs.
 */
public class TabbedWindow extends JPanel
{
	/**
	 * The parameters a docking manager uses to show a window.
	 */
	public static class WindowParams
	{
		/** The window title. */
		public String title = null;

		/** The window tooltip. */
		public String tooltip = null;

		/** The URL of the window icon. */
		public URL icon = null;

		/** The preferred width. */
		public int width = 0;

		/** The preferred height. */
		public int height = 0;

		/** The docking mode. */
		public int mode = 0;

		/** Whether the window has a button to show it. */
		public boolean buttonVisible = false;

		/** The ID of the window. */
		public String windowID = null;
	}

	/** The parameters of this window. */
	protected WindowParams windowParams = new WindowParams();

	/** Whether this window hides itself when it loses the focus. */
	protected boolean autoHide = true;

	/** The ID of the associated help page. */
	protected String helpID = null;

	/** The tabs by their IDs. */
	protected Hashtable cacheTabByID = new Hashtable();

	/** The tabbed pane holding the tabs' components. */
	protected JTabbedPane tabbedPane = new JTabbedPane();

	/** The docking manager showing this window or null. */
	protected DockingManager dockingManager = null;

	/** The tab selected last. */
	protected TabbedWindowTab shownTab = null;

	/** The number of tabs added so far, used for the tab IDs. */
	protected int tabCounter = 0;

	/**
	 * Creates a new window.
	 */
	@LocalizedStrings
	(
		{
			@LocalizedString(key = "CLOSE_TAB", text = "Close tab"),
			@LocalizedString(key = "CLOSE_OTHER_TABS", text = "Close other tabs"),
			@LocalizedString(key = "CLOSE_ALL_TABS", text = "Close all tabs")
		}
	)
	public TabbedWindow()
	{
		super(new BorderLayout());
		this.add(this.tabbedPane, BorderLayout.CENTER);
		this.tabbedPane.addChangeListener(ev -> this.selectionChanged());

		JPopupMenu popup = new JPopupMenu();
		popup.add(CommonsCore.getClassMessage(TabbedWindow.class, "CLOSE_TAB")).addActionListener(ev -> this.closeSelectedTab());
		popup.add(CommonsCore.getClassMessage(TabbedWindow.class, "CLOSE_OTHER_TABS")).addActionListener(ev -> this.closeOtherTabs());
		popup.add(CommonsCore.getClassMessage(TabbedWindow.class, "CLOSE_ALL_TABS")).addActionListener(ev -> this.closeAllTabs());
		this.tabbedPane.setComponentPopupMenu(popup);
	}

	/**
	 * Adds a tab and tells it its ID.
	 *
	 * @param tab The tab to add.
	 * @return The ID of the tab in this window.
	 */
	public String addTab(TabbedWindowTab tab)
	{
		String id = String.valueOf(++this.tabCounter);
		this.cacheTabByID.put(id, tab);
		tab.tabAdded(this, id);

		this.tabbedPane.addTab(tab.getTitle(), null, tab.getComponent(), tab.getToolTip());
		this.tabbedPane.setTabComponentAt(this.tabbedPane.getTabCount() - 1, new TabComponent(id, tab.getTitle(), tab.getIcon()));
		this.selectionChanged();
		return id;
	}

	/**
	 * Closes the tab at the given index if it might be closed.
	 *
	 * @param index The index in the tabbed pane.
	 */
	protected void closeTab(int index)
	{
		TabComponent tabComp = (TabComponent)this.tabbedPane.getTabComponentAt(index);
		TabbedWindowTab tab = this.findTab(tabComp);
		if (tab == null || !tab.isCloseAllowed()) return;

		tab.tabBecomesRemoved();
		this.tabbedPane.removeTabAt(index);
		this.cacheTabByID.remove(tabComp.getTabID());
		this.selectionChanged();
		tab.tabRemoved(this, tabComp.getTabID());
	}

	/**
	 * Closes the selected tab.
	 */
	public void closeSelectedTab()
	{
		int selected = this.tabbedPane.getSelectedIndex();
		if (selected >= 0) this.closeTab(selected);
	}

	/**
	 * Closes all tabs except the selected one.
	 */
	public void closeOtherTabs()
	{
		int selected = this.tabbedPane.getSelectedIndex();
		for (int ii = this.tabbedPane.getTabCount() - 1; ii >= 0; ii--)
		{
			if (ii != selected) this.closeTab(ii);
		}
	}

	/**
	 * Closes all tabs.
	 */
	public void closeAllTabs()
	{
		for (int ii = this.tabbedPane.getTabCount() - 1; ii >= 0; ii--)
		{
			this.closeTab(ii);
		}
	}

	/**
	 * Informs the tabs when another tab has been selected.
	 */
	protected void selectionChanged()
	{
		TabbedWindowTab oldTab = this.shownTab;
		TabbedWindowTab newTab = this.getSelectedTab();
		if (oldTab == newTab) return;

		if (oldTab != null) oldTab.tabIsHiding();
		if (newTab != null) newTab.tabIsShowing();
		this.shownTab = newTab;
		if (oldTab != null) oldTab.tabBecomesHidden();
		if (newTab != null) newTab.tabBecomesShown();
	}

	/**
	 * Returns the selected tab.
	 *
	 * @return The tab or null.
	 */
	public TabbedWindowTab getSelectedTab()
	{
		int selected = this.tabbedPane.getSelectedIndex();
		if (selected < 0) return null;
		return this.findTab((TabComponent)this.tabbedPane.getTabComponentAt(selected));
	}

	/**
	 * Returns the tab of the given tab header.
	 *
	 * @param tabComp The tab header or null.
	 * @return The tab or null.
	 */
	protected TabbedWindowTab findTab(TabComponent tabComp)
	{
		if (tabComp == null) return null;
		return (TabbedWindowTab)this.cacheTabByID.get(tabComp.getTabID());
	}

	/**
	 * Sets the icon of each tab header from its tab. May be called from any thread.
	 */
	public void updateTabIcons()
	{
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(this::updateTabIcons);
			return;
		}

		for (int ii = 0; ii < this.tabbedPane.getTabCount(); ii++)
		{
			TabComponent tabComp = (TabComponent)this.tabbedPane.getTabComponentAt(ii);
			TabbedWindowTab tab = this.findTab(tabComp);
			if (tab != null) tabComp.setIcon(tab.getIcon());
		}
	}

	/**
	 * Gets called by the docking manager after this window has been shown.
	 * This window itself does nothing here.
	 *
	 * @param showMode How the window is shown.
	 */
	public void windowBecomesShown(int showMode)
	{
	}

	/**
	 * Gets called by the docking manager after this window has been hidden.
	 * This window itself does nothing here.
	 *
	 * @param hideMode How the window is hidden.
	 */
	public void windowBecomesHidden(int hideMode)
	{
	}

	/**
	 * Returns the docking manager showing this window.
	 *
	 * @return The manager or null.
	 */
	public DockingManager getDockingManager()
	{
		return this.dockingManager;
	}

	/**
	 * Sets the docking manager showing this window.
	 *
	 * @param dockingManager The manager or null.
	 */
	public void setDockingManager(DockingManager dockingManager)
	{
		this.dockingManager = dockingManager;
	}

	/**
	 * Restores the configuration. This window itself stores nothing.
	 *
	 * @param prefix The prefix for all config values.
	 * @param cfg The configuration.
	 */
	public void configureUnit(String prefix, Configuration cfg)
	{
	}

	/**
	 * Stores the configuration. This window itself stores nothing.
	 *
	 * @param prefix The prefix for all config values.
	 * @param cfg The configuration.
	 */
	public void storeUnit(String prefix, Configuration cfg)
	{
	}
}
