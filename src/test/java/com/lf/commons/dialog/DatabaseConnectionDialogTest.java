/*
 * Drives the database connection dialog as a person would: it is built and wired on the event
 * dispatch thread, shown through execute() on a pool thread, and then operated through its
 * buttons, list, fields and key and focus events. Each step runs inside edt(), which also drains
 * the events that step posts, so the assertions that follow see settled state. show() must come
 * before any interaction; its future completes with the exit button once the dialog closes. File
 * and confirmation dialogs are modal, so their triggering clicks are posted with invokeLater and
 * answered from the test thread.
 */
package com.lf.commons.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.SwingTests;
import com.lf.commons.TestServers;
import com.lf.commons.config.Configuration;
import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.database.ConnectionProperties;
import com.lf.commons.database.ConnectorJobs;
import com.lf.commons.database.ConnectorType;
import com.lf.commons.database.DbUtils;
import com.lf.commons.database.DefaultDialect;
import com.lf.commons.database.sqlserver.SqlServerDatabase;
import com.lf.commons.db.derby.DerbyDatabase;
import com.lf.commons.db.postgresql.PostgresSequenceDialect;
import com.lf.commons.dialog.db.PostgreSQLPanel;
import com.lf.commons.docking.DockingManager;
import com.lf.commons.gui.StatusBar;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The connection dialog, driven by code as a person would (needs a display, e.g. Xvfb). */
class DatabaseConnectionDialogTest {

	/**
	 * Class names double as connector type strings stored in a connection and as keys for
	 * m.getGroup when choosing a type in the combo.
	 */
	static final String DERBY = DerbyDatabase.class.getName();
	static final String PG = PostgresSequenceDialect.class.getName();

	/** A host's manager with all connector types. */
	static DefaultDialect manager() {
		// Obtains the core singleton before the dialect and its groups are built.
		CommonsCore.getInstance();
		DefaultDialect m = new DefaultDialect();
		// One group per known connector type, so selecting the Derby, PostgreSQL or SQL Server
		// class by name always finds a group.
		for (ConnectorType type : DbUtils.allConnectorTypes()) m.addGroup(type);
		return m;
	}

	/** An editable connection with the given id, name, type and PARAM_DB_* pairs. */
	static ConnectionProperties conn(ConnectionManager m, String id, String name, String type, String... params) {
		// Each connection gets its own new Configuration, so parameters set for one never appear
		// in another.
		ConnectionProperties props = new ConnectionProperties(id, new Configuration(), m);
		props.setConnectionName(name);
		// Not read-only, so the dialog lets the tests edit its name and fields.
		props.setReadOnly(false);
		props.setConnectorType(type);
		// params is read as key/value pairs; an odd count throws ArrayIndexOutOfBoundsException at
		// params[i + 1].
		for (int i = 0; i < params.length; i += 2) props.getConfig().setObject(params[i], params[i + 1]);
		return props;
	}

	static DatabaseConnectionDialog dialog(ConnectionManager m, ConnectionProperties... conns) throws Exception {
		// One-element array carries the instance out of the lambda, since a captured local must be
		// effectively final.
		DatabaseConnectionDialog[] d = new DatabaseConnectionDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			d[0] = new DatabaseConnectionDialog(new JFrame());
			d[0].setDatabaseManager(m);
			d[0].setDockingManager(new DockingManager(new StatusBar()));
			// The connections go into a new Vector; with no arguments the dialog starts with an
			// empty list.
			d[0].setConnections(new Vector<>(Arrays.asList(conns)));
		});
		return d[0];
	}

	/** Calls execute() as a host does; the future gives the exit button. */
	static Future<Integer> show(DatabaseConnectionDialog d) throws Exception {
		// execute() blocks until the dialog closes, so it runs on a common pool thread and the
		// test thread stays free to drive it.
		Future<Integer> exit = CompletableFuture.supplyAsync(d::execute);
		SwingTests.await(d::isShowing);
		// Lets the work queued while the dialog appeared run before the test touches it.
		edt(() -> {});
		return exit;
	}

	/** Runs on the EDT, then lets the work it deferred run too. */
	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		// Five empty rounds let events posted by r, and by those events, run; work deferred deeper
		// than five rounds is not waited for.
		for (int i = 0; i < 5; i++) SwingUtilities.invokeAndWait(() -> {});
	}

	static List<String> names(DatabaseConnectionDialog d) {
		List<String> names = new ArrayList<>();
		// Names in the dialog's current list order, which the sort, move and remove assertions
		// compare against.
		for (Object p : d.getConnections()) names.add(((ConnectionProperties) p).getConnectionName(""));
		return names;
	}

	static ConnectionProperties byId(DatabaseConnectionDialog d, String id) {
		// Looked up by id because names may repeat; null when no connection has the id.
		for (Object p : d.getConnections()) if (((ConnectionProperties) p).getConnectionId("").equals(id)) return (ConnectionProperties) p;
		return null;
	}

	/**
	 * The current panel's fields are keyed by parameter name; the cast assumes a text field for
	 * that key.
	 */
	static void field(DatabaseConnectionDialog d, String key, String text) {
		((JTextField) d.currentPanel.fields.get(key)).setText(text);
	}

	@Test
	void addsNamesTypesFillsAndLeavesWithOkOrConnect() throws Exception {
		DefaultDialect m = manager();
		DatabaseConnectionDialog d = dialog(m);
		Future<Integer> exit = show(d);
		edt(() -> d.buttonAdd_I18N.doClick());
		edt(() -> {
			d.textFieldName_I18N.setText("Local PG");
			// SQL Server is chosen first so that choosing PostgreSQL next replaces a panel that
			// already exists.
			d.comboBoxConnectorDefs_I18N.setSelectedItem(m.getGroup(SqlServerDatabase.class.getName()));
		});
		// another DBMS: its panel shows its own port, and no error stands for a valid connection
		edt(() -> d.comboBoxConnectorDefs_I18N.setSelectedItem(m.getGroup(PG)));
		edt(() -> {
			assertTrue(d.currentPanel instanceof PostgreSQLPanel);
			// The port was never typed, so 5432 comes from the PostgreSQL panel itself.
			assertEquals("5432", ((JTextField) d.currentPanel.fields.get("PARAM_DB_PORT")).getText());
			assertNull(d.statusBar.getMessage());
			field(d, "PARAM_DB_NAME", "lftest");
			field(d, "PARAM_DB_USER", "lftest");
			d.buttonOK_I18N.doClick();
		});
		// The timeout turns a dialog that never closes into a failure instead of a hung test.
		assertEquals(DatabaseConnectionDialog.BUTTON_OK, exit.get(10, TimeUnit.SECONDS));
		ConnectionProperties p = (ConnectionProperties) d.getConnections().get(0);
		assertEquals("Local PG", p.getConnectionName(null));
		assertEquals(PG, p.getConnectorType(null));
		assertEquals("lftest", p.getConfig().getObject("PARAM_DB_NAME", String.class));
		// The default port shown in the panel is saved into the connection even though nobody
		// typed it.
		assertEquals("5432", p.getConfig().getObject("PARAM_DB_PORT", String.class));

		// shown again: the combo's listener is there once, and Connect gives the selected copy
		exit = show(d);
		// Counts only listeners that are the dialog itself; a second show() registering it again
		// would give 2.
		assertEquals(1, Arrays.stream(d.comboBoxConnectorDefs_I18N.getActionListeners()).filter(l -> l == d).count());
		edt(() -> d.buttonConnect_I18N.doClick());
		assertEquals(DatabaseConnectionDialog.BUTTON_CONNECT, exit.get(10, TimeUnit.SECONDS));
		// After Connect the selection is the single connection made above.
		assertEquals("Local PG", d.getSelectedConnections()[0].getConnectionName(null));
	}

	@Test
	void sortsByNameClonesMovesAndRemovesButNoConnectionInUse() throws Exception {
		DefaultDialect m = manager();
		// One parameter array shared by all three connections, so the clone's copied settings can
		// be checked against it.
		String[] derby = { "PARAM_DB_NAME", "db", "PARAM_DB_USER", "app", "PARAM_DB_USER_PWD", "pw" };
		DatabaseConnectionDialog d = dialog(m, conn(m, "1", "c", DERBY, derby), conn(m, "2", "b", DERBY, derby),
			conn(m, "3", "A", DERBY, derby));
		Future<Integer> exit = show(d);
		// Listed by name, not in the order passed, which was c, b, A.
		assertEquals(List.of("A", "b", "c"), names(d));

		edt(() -> d.listConnections_I18N.setSelectedIndex(0));
		edt(() -> d.buttonClone_I18N.doClick());
		// The clone of "A" is named with a " (2)" suffix, placed right after it, and carries its
		// database name.
		assertEquals(List.of("A", "A (2)", "b", "c"), names(d));
		assertEquals("db", ((ConnectionProperties) d.getConnections().get(1)).getConfig().getObject("PARAM_DB_NAME", String.class));

		// The first click turns sorting off, so Up and Down can reorder; at index 3 is "c", which
		// Up swaps with "b".
		edt(() -> d.toggleButtonSort_I18N.doClick());
		edt(() -> d.listConnections_I18N.setSelectedIndex(3));
		edt(() -> d.buttonUp_I18N.doClick());
		assertEquals(List.of("A", "A (2)", "c", "b"), names(d));
		edt(() -> d.buttonDown_I18N.doClick());
		assertEquals(List.of("A", "A (2)", "b", "c"), names(d));

		// Index 1 is the clone "A (2)", which is not in use, so it can be removed.
		edt(() -> d.listConnections_I18N.setSelectedIndex(1));
		edt(() -> d.buttonRemove_I18N.doClick());
		assertEquals(List.of("A", "b", "c"), names(d));

		// "b" in use: neither the button nor the Delete key removes it
		m.openConnector(byId(d, "2"), true);
		edt(() -> d.listConnections_I18N.setSelectedIndex(1));
		assertFalse(d.buttonRemove_I18N.isEnabled());
		// The key event is dispatched straight to the list, as the list would receive a Delete key
		// press.
		edt(() -> d.listConnections_I18N.dispatchEvent(new KeyEvent(d.listConnections_I18N, KeyEvent.KEY_PRESSED,
			System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
		assertEquals(List.of("A", "b", "c"), names(d));
		// Index 2 is "c", which is not open, so the same Delete key removes it.
		edt(() -> d.listConnections_I18N.setSelectedIndex(2));
		edt(() -> d.listConnections_I18N.dispatchEvent(new KeyEvent(d.listConnections_I18N, KeyEvent.KEY_PRESSED,
			System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
		assertEquals(List.of("A", "b"), names(d));

		// with sorting on, a rename re-sorts when the name field is left
		edt(() -> d.toggleButtonSort_I18N.doClick());
		edt(() -> {
			d.listConnections_I18N.setSelectedIndex(0);
			d.textFieldName_I18N.setText("zulu");
		});
		// Focus loss is dispatched directly, because the test never moves real keyboard focus.
		edt(() -> d.textFieldName_I18N.dispatchEvent(new FocusEvent(d.textFieldName_I18N, FocusEvent.FOCUS_LOST)));
		assertEquals(List.of("b", "zulu"), names(d));

		edt(() -> d.buttonCancel_I18N.doClick());
		assertEquals(DatabaseConnectionDialog.BUTTON_CANCEL, exit.get(10, TimeUnit.SECONDS));
	}

	@Test
	void savesTheEditsIntoTheSelectedConnectionAlsoWhereNamesRepeat() throws Exception {
		DefaultDialect m = manager();
		// Both connections are named "X", so only the ids tell which one received the edits.
		DatabaseConnectionDialog d = dialog(m, conn(m, "1", "X", DERBY, "PARAM_DB_NAME", "first"),
			conn(m, "2", "X", DERBY, "PARAM_DB_NAME", "second"));
		show(d);
		edt(() -> d.listConnections_I18N.setSelectedIndex(1));
		edt(() -> {
			assertEquals("second", ((JTextField) d.currentPanel.fields.get("PARAM_DB_NAME")).getText());
			d.textFieldName_I18N.setText("Y");
			field(d, "PARAM_DB_NAME", "second2");
			// Selecting another entry commits the pending edits into the entry that was selected,
			// id 2, and leaves id 1 as it was.
			d.listConnections_I18N.setSelectedIndex(0);
		});
		assertEquals("X", byId(d, "1").getConnectionName(null));
		assertEquals("first", byId(d, "1").getConfig().getObject("PARAM_DB_NAME", String.class));
		assertEquals("Y", byId(d, "2").getConnectionName(null));
		assertEquals("second2", byId(d, "2").getConfig().getObject("PARAM_DB_NAME", String.class));
		edt(() -> d.buttonCancel_I18N.doClick());
	}

	@Test
	void checksTheSelectedConnectionUnlessTheLicenceRefusesIt() throws Exception {
		DefaultDialect m = manager();
		// Connection parameters for the PostgreSQL test server, so a real check can succeed.
		DatabaseConnectionDialog d = dialog(m, conn(m, "1", "PG", PG, ConnectorJobs.server(TestServers::postgresql)));
		show(d);
		edt(() -> d.listConnections_I18N.setSelectedIndex(0));
		assertEquals("Connection PG is OK", check(d));

		// A wrong password in the panel makes the next check fail against the same server.
		edt(() -> ((JTextField) d.currentPanel.fields.get("PARAM_DB_USER_PWD")).setText("wrong"));
		assertEquals("Sorry, the connection could not be established", check(d));

		// A licence checker that refuses everything; checkForErrors then re-evaluates the buttons
		// under it.
		d.setLicenseChecker((mode, object) -> false);
		edt(() -> d.checkForErrors());
		assertFalse(d.buttonCheck_I18N.isEnabled());
		assertFalse(d.buttonConnect_I18N.isEnabled());
		edt(() -> d.buttonCancel_I18N.doClick());
	}

	/** Clicks Check and waits for the result in the status bar. */
	static String check(DatabaseConnectionDialog d) throws Exception {
		edt(() -> {
			assertTrue(d.buttonCheck_I18N.isEnabled());
			d.buttonCheck_I18N.doClick();
		});
		// The dialog clears checker when the background check has finished, so its result is then
		// in the status bar.
		SwingTests.await(() -> d.checker == null);
		// Check is enabled again once a check is over, whatever its outcome.
		edt(() -> assertTrue(d.buttonCheck_I18N.isEnabled()));
		return d.statusBar.getMessage();
	}

	@TempDir
	Path dir;

	@Test
	void storesAndLoadsAConnectionWithoutAnEventDispatcher() throws Exception {
		// Clears the core's event handler, so store and load run without an event dispatcher.
		CommonsCore.getInstance().setEventHandler(null);
		DefaultDialect m = manager();
		DatabaseConnectionDialog d = dialog(m, conn(m, "1", "Stored", DERBY, "PARAM_DB_NAME", "db"));
		show(d);
		File file = dir.resolve("Stored.xml").toFile();
		edt(() -> d.listConnections_I18N.setSelectedIndex(0));
		// Typed but not yet committed; the stored file must still hold "shown", as the later load
		// confirms.
		edt(() -> field(d, "PARAM_DB_NAME", "shown"));
		store(d, file);
		assertTrue(file.length() > 0);
		assertEquals("Database connection successfully stored", d.statusBar.getMessage());

		// again: the existing file is overwritten after asking
		d.statusBar.showMessage(null, null);
		// Posted rather than run with invokeAndWait, because the click opens a modal chooser and
		// then a modal question that the test thread must answer.
		SwingUtilities.invokeLater(() -> d.buttonStore_I18N.doClick());
		approve(file);
		// The file exists now, so storing asks first; its first button is pressed to overwrite.
		ChoiceDialog ask = SwingTests.waitFor(ChoiceDialog.class);
		edt(() -> ask.buttons.get(0).doClick());
		assertEquals("Database connection successfully stored", d.statusBar.getMessage());

		// Nothing is open, so Remove succeeds and leaves the list empty.
		edt(() -> d.buttonRemove_I18N.doClick());
		assertEquals(List.of(), names(d));
		load(d, file);
		assertEquals("Database connection successfully imported", d.statusBar.getMessage());
		assertEquals("shown", byId(d, "1").getConfig().getObject("PARAM_DB_NAME", String.class));
		assertEquals(List.of("Stored"), names(d));

		// a connection the manager knows already is not loaded again
		m.addConnection("1", byId(d, "1"));
		load(d, file);
		assertEquals("Database connection already exists", d.statusBar.getMessage());
		assertEquals(List.of("Stored"), names(d));
		edt(() -> d.buttonCancel_I18N.doClick());
	}

	static void store(DatabaseConnectionDialog d, File file) throws Exception {
		// Posted with invokeLater because the click blocks in the modal file chooser until
		// approve() answers it; the final edt() then lets the store finish.
		SwingUtilities.invokeLater(() -> d.buttonStore_I18N.doClick());
		approve(file);
		edt(() -> {});
	}

	static void load(DatabaseConnectionDialog d, File file) throws Exception {
		SwingUtilities.invokeLater(() -> d.buttonLoad_I18N.doClick());
		approve(file);
		edt(() -> {});
	}

	/** Chooses the file in the file dialog shown. */
	static void approve(File file) throws Exception {
		// Waits for the chooser to appear, then selects and approves the file on the EDT, which
		// closes the modal dialog.
		JFileChooser chooser = SwingTests.waitFor(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}
}
