/*
 * Checks the connection status tab against two live connections, an in-memory Derby database and
 * the PostgreSQL test server, which are registered with the connection manager before each test
 * and unregistered and closed after it. Expected lists are taken from the manager's registrations
 * under their lock, reversed to newest first, and compared with the tab's list model. One test
 * shows the tab inside a status dialog and checks list order, cell text and icon, the details of a
 * selection, and the DBMS filter. The other saves the status, writes it to XML and reads it back,
 * restores it into a separate tab, and checks that the filter works on the restored entries.
 */
package com.lf.commons.dialog.status;

import static com.lf.commons.SwingTests.find;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lf.commons.TestServers;
import com.lf.commons.config.Configuration;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.db.derby.DerbyDatabase;
import com.lf.commons.db.postgresql.PostgresSequenceDialect;
import com.lf.commons.dialog.StatusDialog;
import com.lf.commons.gui.combo.FilterItem;
import com.lf.commons.io.DataSource;
import com.lf.commons.io.ds.ConfigurationDataSource;

class ConnectionTabTest {

	static final String DERBY = DerbyDatabase.createDescriptor().getName();
	static final String POSTGRES = PostgresSequenceDialect.getDriverInfo().getName();
	/**
	 * In-memory Derby, created on first connect, so the test needs no folder.
	 */
	static final String DERBY_URL = "jdbc:derby:memory:h8ConnectionTab;create=true";

	Connection derby;
	Connection postgres;

	@BeforeEach
	void openConnections() throws Exception {
		derby = DriverManager.getConnection(DERBY_URL);
		// Registering with the manager is what makes the connection appear in the tab; Derby goes
		// first, so it is the older entry.
		ConnectionManager.registerConnector(null, derby, DERBY_URL);
		String pgUrl = "jdbc:postgresql://" + TestServers.postgresql("host") + ":" + TestServers.postgresql("port")
				+ "/" + TestServers.postgresql("db");
		postgres = DriverManager.getConnection(pgUrl, TestServers.postgresql("user"), TestServers.postgresql("password"));
		ConnectionManager.registerConnector(null, postgres, pgUrl);
	}

	@AfterEach
	void closeConnections() throws Exception {
		// Unregistered before closing, so the manager never lists a closed connection.
		ConnectionManager.unregisterConnector(null, derby);
		ConnectionManager.unregisterConnector(null, postgres);
		derby.close();
		postgres.close();
	}

	/**
	 * Runs on the EDT, then lets one more round of posted events run.
	 */
	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/** The registrations, newest first, as the list shows them; other threads' changes wait meanwhile. */
	static List<Object> newestFirst(Runnable update) {
		// Vector methods lock the vector itself, so holding its monitor keeps other threads from
		// adding or removing registrations until the copy is made.
		Vector registrations = ConnectionManager.getRegistrations();
		synchronized (registrations) {
			update.run();
			List<Object> expected = new ArrayList<>(registrations);
			// Registrations are reversed because the tab shows the newest one first.
			Collections.reverse(expected);
			return expected;
		}
	}

	static List<Object> shown(JList list) {
		List<Object> shown = new ArrayList<>();
		for (int i = 0; i < list.getModel().getSize(); i++) {
			shown.add(list.getModel().getElementAt(i));
		}
		return shown;
	}

	@Test
	void listsOpenConnectionsNewestFirstWithDetailsFilterAndCount() throws Exception {
		StatusDialog dialog = new StatusDialog(null, "Status");
		ConnectionTab tab = new ConnectionTab();
		dialog.addTab(tab);
		JList list = find(tab, JList.class, "listConnections");
		JTextArea details = find(tab, JTextArea.class, "textAreaData");
		JComboBox filter = find(tab, JComboBox.class, "comboBoxFilter_I18N");
		// Looked up once, so their positions in the expected list can be found.
		Object pg = ConnectionManager.findRegistration(null, postgres), db = ConnectionManager.findRegistration(null, derby);
		try {
			onEdt(() -> {
				dialog.pack();
				dialog.setVisible(true);
			});
			List<Object> expected = new ArrayList<>();
			// updateTabs runs under the same lock as the snapshot, so the tab and the expected
			// list see the same registrations.
			onEdt(() -> expected.addAll(newestFirst(dialog::updateTabs)));
			assertEquals(expected, shown(list));
			assertEquals("Found " + expected.size() + " connection(s) currently managed", dialog.getStatusBar().getMessage());

			// newest first, with icon and description
			int pgIndex = expected.indexOf(pg), derbyIndex = expected.indexOf(db);
			// PostgreSQL was registered after Derby, so it must come first.
			assertTrue(pgIndex >= 0 && pgIndex < derbyIndex);
			// on the event thread, which paints the shown dialog with the same renderer
			Object[] cell = new Object[2];
			onEdt(() -> {
				JLabel label = (JLabel) list.getCellRenderer().getListCellRendererComponent(list, pg, pgIndex, false, false);
				cell[0] = label.getText();
				cell[1] = label.getIcon();
			});
			// The cell reads "[C0] ", the DBMS name, then a bracketed lower-case hex value.
			assertTrue(((String) cell[0]).matches("\\[C0\\] " + POSTGRES + " \\[[0-9a-f]+\\]"), (String) cell[0]);
			assertNotNull(cell[1]);

			onEdt(() -> list.setSelectedIndex(derbyIndex));
			String text = details.getText();
			// Details are key=value lines, beginning with the open state, the pool and the JDBC
			// URL.
			assertTrue(text.startsWith("open=true\npoolregistered=null (default)\njdbcurl=" + DERBY_URL + "\n"), text);
			// The details also name the method that opened the connection.
			assertTrue(text.contains(ConnectionTabTest.class.getName() + ".openConnections"), text);

			// the DBMS filter narrows the list
			onEdt(() -> selectFilter(filter, DERBY));
			// Other registrations in the manager may remain, so only at least one entry is
			// required, and each must name Derby.
			assertTrue(list.getModel().getSize() >= 1);
			for (int i = 0; i < list.getModel().getSize(); i++) {
				assertTrue(list.getModel().getElementAt(i).toString().contains("] " + DERBY + " ["));
			}
		} finally {
			// Disposed even when an assertion fails, so no window stays open for later tests.
			onEdt(dialog::dispose);
		}
	}

	@TempDir
	Path dir;

	@Test
	void savesTheOpenConnectionsAndShowsThemAgain() throws Exception {
		DataSource[] saved = new DataSource[1];
		// The status is taken under the registrations lock, so its count matches the snapshot.
		List<Object> expected = newestFirst(() -> saved[0] = ConnectionTab.getStatusStatic());
		Configuration config = ((ConfigurationDataSource) saved[0]).getConfiguration();
		assertEquals(expected.size(), config.getInt("count", 0));
		// written to a file and read back, as a host keeps it
		File file = dir.resolve("status.xml").toFile();
		// Written to XML and read back, so restoring relies only on what the file keeps.
		config.writeXML(file);
		Configuration read = new Configuration();
		read.readXML(file);
		DataSource status = new ConfigurationDataSource(saved[0].getTitle(), null, saved[0].getDate(), null, read, -1);

		ConnectionTab restored = new ConnectionTab();
		JList list = find(restored, JList.class, "listConnections");
		JTextArea details = find(restored, JTextArea.class, "textAreaData");
		JComboBox filter = find(restored, JComboBox.class, "comboBoxFilter_I18N");
		onEdt(() -> restored.setStatus(status));
		List<String> descriptions = new ArrayList<>();
		for (Object o : shown(list)) {
			descriptions.add(o.toString());
		}
		// The restored entries keep the live ones' descriptions and order.
		assertEquals(expected.stream().map(Object::toString).toList(), descriptions);
		int derbyIndex = expected.indexOf(ConnectionManager.findRegistration(null, derby));
		JLabel cell = (JLabel) list.getCellRenderer().getListCellRendererComponent(list,
				list.getModel().getElementAt(derbyIndex), derbyIndex, false, false);
		assertTrue(cell.getText().contains("] " + DERBY + " ["));
		assertNotNull(cell.getIcon());
		onEdt(() -> list.setSelectedIndex(derbyIndex));
		assertTrue(details.getText().startsWith("open=true\npoolregistered=null (default)\njdbcurl=" + DERBY_URL + "\n"));

		// without a dialog the filter narrows the restored list, not the live one
		ConnectionManager.unregisterConnector(null, postgres);
		onEdt(() -> selectFilter(filter, POSTGRES));
		assertTrue(list.getModel().getSize() >= 1);
		assertTrue(list.getModel().getElementAt(0).toString().contains("] " + POSTGRES + " ["));

		// A data source of another kind is rejected with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> restored.setStatus(new DataSource() {
			public String getTitle() {
				return "other";
			}

			public java.util.Date getDate() {
				return null;
			}
		}));
	}

	/**
	 * Selects the last item whose value equals the DBMS name; with no match the selection stays as
	 * it was.
	 */
	static void selectFilter(JComboBox filter, String dbms) {
		for (int i = 0; i < filter.getItemCount(); i++) {
			if (dbms.equals(((FilterItem) filter.getItemAt(i)).getValue())) {
				filter.setSelectedIndex(i);
			}
		}
	}
}
