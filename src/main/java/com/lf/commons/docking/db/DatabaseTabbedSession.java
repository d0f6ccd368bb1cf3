package com.lf.commons.docking.db;

import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.docking.tabbed.TabbedWindow;
import com.lf.commons.gui.ActionDelegate;

import java.util.Vector;

import javax.swing.JTabbedPane;

/**
 * A session tab which holds its own {@link DatabaseTabbedSessionTab tabs} for
 * the session's connector.
 */
public class DatabaseTabbedSession extends DatabaseSessionTab
{
	/** The tabs of this session in the order of the tabbed pane. */
	protected Vector<DatabaseTabbedSessionTab> tabs = new Vector<>();

	/** The tabbed pane holding the tabs' components. */
	protected JTabbedPane tabbedPane = new JTabbedPane();

	/** The tab selected last. */
	protected DatabaseTabbedSessionTab shownTab = null;

	/**
	 * Creates a new session.
	 *
	 * @param dbConnector The connector of the session.
	 * @param title The title of the session's tab.
	 * @param tooltip The tooltip of the session's tab.
	 * @param closeAllowed Whether the session might be closed.
	 */
	public DatabaseTabbedSession(DatabaseConnector dbConnector, String title, String tooltip, boolean closeAllowed)
	{
		super(dbConnector, title, tooltip, closeAllowed);
		this.comp = this.tabbedPane;
		this.tabbedPane.addChangeListener(ev -> this.selectionChanged());
	}

	/**
	 * Adds a tab to this session and tells it so.
	 *
	 * @param tab The tab to add.
	 */
	public void addTab(DatabaseTabbedSessionTab tab)
	{
		this.tabs.addElement(tab);
		tab.tabAdded(this);
		this.tabbedPane.addTab(tab.getTitle(), tab.getIcon(), tab.getComponent(), tab.getToolTip());
	}

	/**
	 * Returns the selected tab.
	 *
	 * @return The tab or null.
	 */
	public DatabaseTabbedSessionTab getSelectedTab()
	{
		int selected = this.tabbedPane.getSelectedIndex();
		return (selected >= 0 ? this.tabs.get(selected) : null);
	}

	/**
	 * Tells the tabs when another one has been selected while this session is shown.
	 */
	protected void selectionChanged()
	{
		DatabaseTabbedSessionTab oldTab = this.shownTab;
		DatabaseTabbedSessionTab newTab = this.getSelectedTab();
		if (oldTab == newTab || this.tabbedWindow == null || this.tabbedWindow.getSelectedTab() != this) return;

		if (oldTab != null) oldTab.tabIsHiding();
		if (newTab != null) newTab.tabIsShowing();
		this.shownTab = newTab;
		if (oldTab != null) oldTab.tabBecomesHidden();
		if (newTab != null) newTab.tabBecomesShown();
	}

	/**
	 * Refreshes all tabs.
	 */
	public void refresh()
	{
		for (DatabaseTabbedSessionTab tab : this.tabs) tab.refresh();
	}

	/**
	 * Returns the action delegate of the selected tab, or this session's.
	 */
	public ActionDelegate getActionDelegate()
	{
		DatabaseTabbedSessionTab tab = this.getSelectedTab();
		ActionDelegate delegate = (tab != null ? tab.getActionDelegate() : null);
		return (delegate != null ? delegate : super.getActionDelegate());
	}

	/**
	 * Also tells the selected tab.
	 */
	public void tabIsShowing()
	{
		super.tabIsShowing();
		this.shownTab = this.getSelectedTab();
		if (this.shownTab != null) this.shownTab.tabIsShowing();
	}

	/**
	 * Also tells the selected tab.
	 */
	public void tabBecomesShown()
	{
		super.tabBecomesShown();
		if (this.shownTab != null) this.shownTab.tabBecomesShown();
	}

	/**
	 * Also tells the shown tab.
	 */
	public void tabIsHiding()
	{
		super.tabIsHiding();
		if (this.shownTab != null) this.shownTab.tabIsHiding();
	}

	/**
	 * Also tells the shown tab.
	 */
	public void tabBecomesHidden()
	{
		super.tabBecomesHidden();
		if (this.shownTab != null) this.shownTab.tabBecomesHidden();
		this.shownTab = null;
	}

	/**
	 * Also tells all tabs.
	 */
	public void tabBecomesRemoved()
	{
		super.tabBecomesRemoved();
		for (DatabaseTabbedSessionTab tab : this.tabs) tab.tabBecomesRemoved();
	}

	/**
	 * Also tells all tabs.
	 */
	public void tabRemoved(TabbedWindow window, String id)
	{
		super.tabRemoved(window, id);
		for (DatabaseTabbedSessionTab tab : this.tabs) tab.tabRemoved();
	}
}
