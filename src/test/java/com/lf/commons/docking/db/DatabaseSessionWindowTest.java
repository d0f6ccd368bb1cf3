/*
 * Exercises the database sessions window with in-memory Derby connectors, building Swing state on
 * the event dispatch thread and then asserting tab titles, icons, connector lists, close prompts,
 * sub-tab events and saved connection entries. The helpers derby and secondConnector create the
 * connectors, onEdt runs each setup step synchronously on the event dispatch thread, and answer
 * clicks a button of the next ChoiceDialog from a background thread so a modal prompt opened
 * inside onEdt can be answered. host swaps in the example event dispatcher before any test runs,
 * and restoreHost puts the previous one back afterwards. The nested tab classes stand in for a
 * host's tabs and record what the window does to them.
 */
package com.lf.commons.docking.db;

import static com.lf.commons.SwingTests.await;
import static com.lf.commons.SwingTests.find;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.config.Configuration;
import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.database.ConnectorJobs;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.DbUtils;
import com.lf.commons.db.derby.DerbyDatabase;
import com.lf.commons.docking.DockingManager;
import com.lf.commons.event.EventDispatcher;
import com.lf.commons.example.ConnectionDialogExample;
import com.lf.commons.docking.tabbed.TabListener;
import com.lf.commons.docking.tabbed.TabbedWindow;
import com.lf.commons.docking.tabbed.TabbedWindowTab;
import com.lf.commons.gui.ActionDelegate;
import com.lf.commons.gui.StatusBar;
import com.lf.commons.unit.ConfigUnit;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The sessions window with Derby embedded connectors (needs a display, e.g. Xvfb). */
class DatabaseSessionWindowTest {

	/**
	 * Keeps the dispatcher that was installed before this class ran, so restoreHost can reinstate
	 * it for later test classes.
	 */
	private static EventDispatcher hostEvents;

	@BeforeAll
	static void host() {
		// Read before the replacement on the next line; in the other order the saved value would
		// be the example dispatcher itself.
		hostEvents = CommonsCore.getInstance().getEventHandler();
		CommonsCore.getInstance().setEventHandler(new ConnectionDialogExample.Events());
	}

	@AfterAll
	static void restoreHost() {
		CommonsCore.getInstance().setEventHandler(hostEvents);
	}

	/** A host's session tab that counts its refreshes. */
	static class CountingTab extends DatabaseSessionTab {
		/**
		 * Volatile so that await, polling on the test thread, sees increments made by whichever
		 * thread calls refresh; job2 expects 1 after the connection is lost and 2 after it is
		 * regained.
		 */
		volatile int refreshes;

		CountingTab(DatabaseConnector connector, String title) {
			super(connector, title, title + " tip", true);
		}

		public void refresh() {
			refreshes++;
		}
	}

	/** A host's sub-tab that records its events. */
	static class RecordingTab extends DatabaseTabbedSessionTab {
		/**
		 * A copy-on-write list lets the test thread read and compare the events while tab
		 * callbacks append to it on the event dispatch thread.
		 */
		final List<String> events = new CopyOnWriteArrayList<>();

		RecordingTab() {
			super("Info", "Info tip", false, null);
			// Gives the sub-tab a visible component, a plain label, for the session's tabbed pane
			// to hold.
			comp = new JLabel("info");
		}

		public void tabBecomesRemoved() {
			events.add("removing");
		}

		public void tabBecomesShown() {
			events.add("shown");
		}

		public void tabBecomesHidden() {
			events.add("hidden");
		}

		/**
		 * Showing and hiding progress are not recorded, so job4's expected lists hold only shown,
		 * hidden, refresh and removing.
		 */
		public void tabIsShowing() {
		}

		public void tabIsHiding() {
		}

		public void refresh() {
			events.add("refresh");
		}

		public ActionDelegate getActionDelegate() {
			return null;
		}
	}

	/** A host's table panel tab. */
	static class TableTab extends DatabaseTablePanelSessionTab {
		/**
		 * The menu goes to the superclass; job4 expects the tab to fill it from the table's popup
		 * on menuSelected and to hold no menu listener after removal.
		 */
		TableTab(JMenu menu) {
			super("Table", "Table tip", false, null, menu);
		}

		public ActionDelegate getActionDelegate() {
			return null;
		}

		public void configureUnit(String prefix, Configuration config) {
		}

		public void storeUnit(String prefix, Configuration config) {
		}

		public void unitRegistered(ConfigUnit unit, String prefix) {
		}

		public void unitUnregistered(ConfigUnit unit, String prefix) {
		}
	}

	/**
	 * Numbers the databases, so each derby call opens a fresh store: the first call names
	 * memory:h10db1;create=true, the second memory:h10db2, and no two connectors share tables.
	 */
	private static int dbCount;

	/** A new connector on a new in-memory Derby database, connected if asked. */
	private static DatabaseConnector derby(String name, boolean connect, String... more) {
		// Six fixed entries hold the name, user and password key/value pairs, and any extra pairs
		// follow; with the two encryption entries of job1 the array has 8 elements.
		String[] params = new String[6 + more.length];
		System.arraycopy(new String[] { "PARAM_DB_NAME", "memory:h10db" + (++dbCount) + ";create=true", "PARAM_DB_USER",
			"app", "PARAM_DB_USER_PWD", "pw" }, 0, params, 0, 6);
		System.arraycopy(more, 0, params, 6, more.length);
		DatabaseConnector connector = ConnectorJobs.open(DerbyDatabase.class, params);
		// The connection name is set before any connect, so the connection carries it from the
		// start.
		connector.getConnectionManager().getConnectionOf(connector).setConnectionName(name);
		// tryConnect returns 0 on success; with connect false the connector stays disconnected,
		// which job1 uses for the disconnected icon.
		if (connect) assertEquals(0, connector.tryConnect());
		return connector;
	}

	private static DatabaseConnector secondConnector(DatabaseConnector first) {
		ConnectionManager manager = first.getConnectionManager();
		// Opens a second connector on the same connection properties; job1 expects
		// getAllConnectedUniqueConnectors to leave it out as a duplicate of the first.
		DatabaseConnector second = manager.openConnector(manager.getConnectionOf(first), false);
		assertEquals(0, second.tryConnect());
		return second;
	}

	private static JTabbedPane pane(TabbedWindow window) {
		// Casts the window's first child, so this fails with a ClassCastException if the tabbed
		// pane is not at index 0.
		return (JTabbedPane) window.getComponent(0);
	}

	private static String iconOf(TabbedWindow window, int index) {
		// Each tab has a custom header whose first child is a JLabel carrying the title and the
		// icon; the icon's description is compared with the icon constants' strings.
		Container header = (Container) pane(window).getTabComponentAt(index);
		return ((ImageIcon) ((JLabel) header.getComponent(0)).getIcon()).getDescription();
	}

	private static void onEdt(Runnable r) throws Exception {
		// invokeAndWait returns only after the runnable has finished, so the assertions that
		// follow see its effects; it throws an Error if called from the event dispatch thread
		// itself.
		SwingUtilities.invokeAndWait(r);
	}

	/** Presses the named button of the next ChoiceDialog, selecting its flag first if asked. */
	private static void answer(String buttonName, boolean flag) {
		// Polls up to 200 times at 50 ms, about ten seconds, for a showing ChoiceDialog. It has to
		// be started before the onEdt call that opens the dialog, because that call does not
		// return until the modal dialog is closed.
		Thread t = new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w instanceof com.lf.commons.dialog.ChoiceDialog) {
						// The clicks are posted to the event dispatch thread, where the modal
						// dialog's event loop is still processing events.
						SwingUtilities.invokeLater(() -> {
							// With a null name the first checkbox of the dialog is taken, which
							// job3 treats as the "don't ask again" flag.
							if (flag) find(w, JCheckBox.class, null).setSelected(true);
							find(w, AbstractButton.class, buttonName).doClick();
						});
						// Stops after the first dialog found, so each call answers exactly one
						// prompt.
						return;
					}
				}
				sleep(50);
			}
		});
		// A daemon thread keeps the JVM from waiting on a poller that never found a dialog.
		t.setDaemon(true);
		t.start();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Turns the interruption into an unchecked exception so sleep can be called inside
			// lambdas.
			throw new RuntimeException(e);
		}
	}

	/** Records the tab listener calls as "event:title". */
	static class Recorder implements TabListener {
		/**
		 * Entries look like "removed:C1", the event name followed by the tab's title.
		 */
		final List<String> events = new CopyOnWriteArrayList<>();

		private void add(String event, TabbedWindowTab tab) {
			events.add(event + ":" + tab.getTitle());
		}

		public void tabAdded(TabbedWindow window, String id, TabbedWindowTab tab) {
			add("added", tab);
		}

		public void tabBecomesRemoved(TabbedWindowTab tab) {
			add("removing", tab);
		}

		public void tabRemoved(TabbedWindow window, String id, TabbedWindowTab tab) {
			add("removed", tab);
		}

		public void tabBecomesShown(TabbedWindowTab tab) {
			add("shown", tab);
		}

		public void tabBecomesHidden(TabbedWindowTab tab) {
			add("hidden", tab);
		}

		public void tabIsShowing(TabbedWindowTab tab) {
		}

		public void tabIsHiding(TabbedWindowTab tab) {
		}
	}

	/**
	 * Four tabs, on a plain connector, a second connector on the same connection, an encrypted one
	 * and a disconnected one. The connected tabs show the product logo and the encrypted tab the
	 * secure icon. getAllConnectedConnectors drops the disconnected connector, and the unique list
	 * also drops a2.
	 */
	@Test
	void job1TabsShowTheirStateAndTheWindowGivesItsConnectors() throws Exception {
		DatabaseConnector a = derby("A", true);
		DatabaseConnector a2 = secondConnector(a);
		DatabaseConnector secure = derby("S", true, "PARAM_DB_ENCRYPTION_ALGO", "AES/CBC/NoPadding");
		DatabaseConnector off = derby("D", false);
		DatabaseSessionWindow window = new DatabaseSessionWindow();
		onEdt(() -> {
			for (DatabaseConnector c : new DatabaseConnector[] { a, a2, secure, off }) {
				// Each title comes from the connector count before the add, so the tabs are titled
				// T0 to T3 and tab 1 reads "T1".
				window.addTab(new CountingTab(c, "T" + window.getAllConnectors().length));
			}
			// Index 2 holds the encrypted connector, which getSelectedConnector is then expected
			// to return.
			pane(window).setSelectedIndex(2);
		});

		assertEquals("T1", ((JLabel) ((Container) pane(window).getTabComponentAt(1)).getComponent(0)).getText());
		assertEquals("T1 tip", pane(window).getToolTipTextAt(1));
		assertEquals(String.valueOf(DerbyDatabase.LOGO_URL), iconOf(window, 0));
		assertEquals(DatabaseSessionTab.ICON_CONNECTED_SECURE.toString(), iconOf(window, 2));
		assertEquals(DatabaseSessionTab.ICON_DISCONNECTED.toString(), iconOf(window, 3));
		assertSame(secure, window.getSelectedConnector());
		assertArrayEquals(new DatabaseConnector[] { a, a2, secure, off }, window.getAllConnectors());
		assertArrayEquals(new DatabaseConnector[] { a, a2, secure }, window.getAllConnectedConnectors());
		assertArrayEquals(new DatabaseConnector[] { a, secure }, window.getAllConnectedUniqueConnectors());
		assertSame(a, window.findFirstTab(a).getConnector());
	}

	/**
	 * Closing the JDBC connection underneath the connector should make the updater refresh the tab
	 * once, notify the listener once and switch to the disconnected icon. Reconnecting should
	 * refresh again without a second notification and restore the logo.
	 */
	@Test
	void job2TheUpdaterNoticesALostAndARegainedConnection() throws Exception {
		DatabaseConnector connector = derby("L", true);
		DatabaseSessionWindow window = new DatabaseSessionWindow();
		StatusBar statusBar = new StatusBar();
		window.setDockingManager(new DockingManager(statusBar));
		CountingTab tab = new CountingTab(connector, "L");
		List<DatabaseConnector> lost = new CopyOnWriteArrayList<>();
		tab.addConnectionStateChangeListener(lost::add);
		onEdt(() -> window.addTab(tab));
		// Showing the window is what gets the docking manager's status bar to run the updater;
		// without setDockingManager above nothing would notice the change.
		window.windowBecomesShown(0);
		try {
			connector.getConnection().close();
			await(() -> tab.refreshes == 1 && lost.size() == 1);
			assertSame(connector, lost.get(0));
			await(() -> DatabaseSessionTab.ICON_DISCONNECTED.toString().equals(iconOf(window, 0)));

			assertEquals(0, connector.tryConnect());
			await(() -> tab.refreshes == 2);
			assertEquals(1, lost.size());
			await(() -> String.valueOf(DerbyDatabase.LOGO_URL).equals(iconOf(window, 0)));
		} finally {
			// Hidden in finally, so the updater is stopped even when an await fails.
			window.windowBecomesHidden(0);
		}
		// hidden: the status bar no longer runs the updater
		connector.getConnection().close();
		// Gives a running updater 1.5 s to notice the second close; the count staying at 2 shows
		// that hiding the window stopped it.
		sleep(1500);
		assertEquals(2, tab.refreshes);
	}

	/**
	 * Four disconnected tabs with C1 selected. Cancel keeps all four and fires no removal. Close
	 * on the selected tab removes C1. Close with the flag ticked, on closeOtherTabs from C0,
	 * removes C2 and C3 and sets the property to false. After that, closeAllTabs removes C0
	 * without any prompt.
	 */
	@Test
	void job3ClosingAsksFirstAndARefusalKeepsTheTabs() throws Exception {
		DatabaseSessionWindow window = new DatabaseSessionWindow();
		Recorder recorder = new Recorder();
		onEdt(() -> {
			for (int i = 0; i < 4; i++) {
				CountingTab tab = new CountingTab(derby("C" + i, false), "C" + i);
				tab.addTabListener(recorder);
				window.addTab(tab);
			}
			pane(window).setSelectedIndex(1);
		});
		CommonsCore.setProperty("ShowDialogDBTabClose", true);

		// Queued before onEdt, which blocks until the dialog is answered.
		answer("BUTTON_CANCEL", false);
		onEdt(window::closeAllTabs);
		assertEquals(4, pane(window).getTabCount());
		assertFalse(recorder.events.stream().anyMatch(e -> e.startsWith("removed")));

		answer("BUTTON_CLOSE", false);
		onEdt(window::closeSelectedTab);
		assertEquals(3, pane(window).getTabCount());
		assertTrue(recorder.events.contains("removed:C1"));
		assertEquals(3, window.getAllConnectors().length);

		// "don't ask again": closes and later closes without a dialog
		onEdt(() -> pane(window).setSelectedIndex(0));
		answer("BUTTON_CLOSE", true);
		onEdt(window::closeOtherTabs);
		assertEquals(1, pane(window).getTabCount());
		assertEquals(Boolean.FALSE, CommonsCore.getPropertyOrDefault("ShowDialogDBTabClose", true));
		// No answer is queued here: had the prompt still appeared, this call would wait on it
		// until the dialog was closed by hand.
		onEdt(window::closeAllTabs);
		assertEquals(0, pane(window).getTabCount());
		assertTrue(recorder.events.containsAll(List.of("removed:C0", "removed:C2", "removed:C3")));
		CommonsCore.setProperty("ShowDialogDBTabClose", true);
	}

	/**
	 * Sub-tabs added to a session before the session joins the window. The first sub-tab is told
	 * it is shown, and selecting the second hides it and activates the window in the docking
	 * manager. A session refresh loads the table panel and refreshes the other tab, so info's
	 * third event is "refresh".
	 */
	@Test
	void job4TabsOfATabbedSessionAreToldAndRefresh() throws Exception {
		DatabaseConnector connector = derby("TS", true);
		DatabaseSessionWindow window = new DatabaseSessionWindow();
		DockingManager dm = new DockingManager(new StatusBar());
		window.setDockingManager(dm);
		DatabaseTabbedSession session = new DatabaseTabbedSession(connector, "TS", "TS tip", true);
		RecordingTab info = new RecordingTab();
		JMenu menu = new JMenu("Actions");
		TableTab table = new TableTab(menu);
		onEdt(() -> {
			session.addTab(info);
			session.addTab(table);
			window.addTab(session);
		});
		assertSame(session, info.getTabbedSession());
		assertSame(connector, table.getConnector());
		assertEquals(List.of("shown"), info.events);

		onEdt(() -> ((JTabbedPane) session.getComponent()).setSelectedIndex(1));
		assertEquals(List.of("shown", "hidden"), info.events);
		assertSame(window, dm.getActiveWindow());
		assertSame(table, session.getSelectedTab());

		onEdt(session::refresh);
		assertTrue(table.getTablePanel().isLoaded());
		assertTrue(table.isInitialized());
		assertEquals("refresh", info.events.get(2));

		// the button menu offers the table's popup actions for selected rows
		onEdt(() -> {
			// With a null name the first JTable inside the table panel is taken.
			JTable rows = find(table.getTablePanel(), JTable.class, null);
			// Three empty rows are enough to select row 1 and give the popup something to act on.
			rows.setModel(new DefaultTableModel(3, 2));
			JPopupMenu popup = new JPopupMenu();
			popup.add(new AbstractAction("Delete row") {
				public void actionPerformed(ActionEvent e) {
				}
			});
			rows.setComponentPopupMenu(popup);
			rows.setRowSelectionInterval(1, 1);
			// Calls menuSelected directly, as opening the menu would. With a row selected the menu
			// gets the popup's one action; with none it stays empty.
			table.menuSelected(new MenuEvent(menu));
		});
		assertEquals(1, menu.getItemCount());
		assertEquals("Delete row", menu.getItem(0).getText());
		onEdt(() -> {
			find(table.getTablePanel(), JTable.class, null).clearSelection();
			table.menuSelected(new MenuEvent(menu));
		});
		assertEquals(0, menu.getItemCount());

		// a lost connection unloads the table
		connector.getConnection().close();
		// Checks the connector directly on the event dispatch thread instead of waiting for an
		// updater, which this test never starts.
		onEdt(session::checkConnector);
		assertFalse(table.getTablePanel().isLoaded());

		// The prompt is turned off so closeAllTabs does not block on a dialog nobody answers.
		CommonsCore.setProperty("ShowDialogDBTabClose", false);
		onEdt(window::closeAllTabs);
		CommonsCore.setProperty("ShowDialogDBTabClose", true);
		assertTrue(info.events.contains("removing"));
		assertNull(info.getTabbedSession());
		assertNull(table.getTabbedSession());
		// No listener left on the menu shows that the table tab detached from it on removal.
		assertEquals(0, menu.getMenuListeners().length);
	}

	/**
	 * Three tabs, with the middle connector closed before saving. Only two entries are written,
	 * numbered 0 and 1 without a gap, although H sits at tab position 2. F is stored as connected
	 * and H, never connected, as not connected, each with its connection id.
	 */
	@Test
	void job5SaveConnectionsNumbersTheSavedEntriesOnly() throws Exception {
		DatabaseConnector first = derby("F", true);
		DatabaseConnector gone = derby("G", false);
		DatabaseConnector last = derby("H", false);
		DatabaseSessionWindow window = new DatabaseSessionWindow();
		onEdt(() -> {
			window.addTab(new CountingTab(first, "F"));
			window.addTab(new CountingTab(gone, "G"));
			window.addTab(new CountingTab(last, "H"));
		});
		// the connector of the middle tab has been closed: it has no connection any more
		gone.getConnectionManager().closeConnector(gone);

		Configuration config = new Configuration();
		DbUtils.saveConnections("host", config, window, "sessions");

		assertEquals(2, config.getInt("host:sessions.count", -1));
		// The stored string must equal the id reported by the connection that belongs to the
		// connector.
		assertEquals(first.getConnectionManager().getConnectionOf(first).getConnectionId(""),
			config.getObject("host:sessions.0.connection", String.class));
		assertTrue(config.getBoolean("host:sessions.0.connected", false));
		assertEquals(last.getConnectionManager().getConnectionOf(last).getConnectionId(""),
			config.getObject("host:sessions.1.connection", String.class));
		assertFalse(config.getBoolean("host:sessions.1.connected", true));
		// No third entry exists, so the count and the indices agree.
		assertFalse(config.contains("host:sessions.2.connection"));
	}
}
