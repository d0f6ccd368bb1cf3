/*
 * Checks the tables panel against a Derby and a MariaDB database prepared by Panels with CUSTOMER
 * and ORDERS. The panel is built on the event dispatch thread, and setting its connector starts a
 * scan whose summary the test waits for. It then copies the list to the system clipboard, closes
 * the confirmation without a choice, and finally confirms the deletion, checking row counts and
 * sequence values in the database.
 */
package com.lf.commons.dialog.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.commons.SwingTests;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.gui.StatusBar;
import com.lf.commons.gui.message.MessageType;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 1: the tables panel lists the tables with their row counts, copies the list, and clears the
 * tables (rows deleted, sequences reset) only once the person confirms.
 */
class ManageDBTablesCustomTest {

	@Test
	void derby(@TempDir Path dir) throws Exception {
		clearTables(Panels.derby(dir), "APP");
	}

	@Test
	void mariadb() throws Exception {
		clearTables(Panels.mariadb(), Panels.MARIADB_SCHEMA);
	}

	private static void clearTables(DatabaseConnector connector, String schema) throws Exception {
		StatusBar bar = new StatusBar();
		ManageDBTablesCustom panel = Panels.onEdt(() -> {
			ManageDBTablesCustom p = new ManageDBTablesCustom();
			p.setStatusBar(bar);
			p.setDatabaseConnector(connector);
			return p;
		});
		SwingTests.await(() -> "Found 2 tables".equals(bar.getMessage()));
		// Columns are row number, table, two schema columns and row count: 3 customers, 2 orders.
		String row1 = "1 CUSTOMER " + schema + " " + schema + " 3", row2 = "2 ORDERS " + schema + " " + schema + " 2";
		assertEquals(List.of(row1, row2), Panels.rows(panel.tableData, 0, 1, 2, 3, 4));

		// Copying opens no dialog, so the click can run with invokeAndWait.
		javax.swing.SwingUtilities.invokeAndWait(panel.buttonClipboard_I18N::doClick);
		SwingTests.await(() -> "List copied to clipboard".equals(bar.getMessage()));
		String clip = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		// The clipboard holds one line per row, with the same columns separated by tabs.
		assertEquals(List.of(row1.replace(' ', '\t'), row2.replace(' ', '\t')), clip.lines().toList());

		// closed without a choice: nothing deleted
		Panels.answer(panel.buttonClear_I18N, null);
		SwingTests.await(() -> "Deleting datasets aborted".equals(bar.getMessage()));
		assertEquals(2, count(connector, "ORDERS"));

		// ORDERS refers to CUSTOMER, so it must be cleared first
		bar.showMessage(null, MessageType.INFO);
		Panels.answer(panel.buttonClear_I18N, "BUTTON_DELETE");
		SwingTests.await(() -> Panels.rows(panel.tableData, 1, 4).equals(List.of("CUSTOMER 0", "ORDERS 0")));
		assertEquals("Tables successfully cleared", bar.getMessage());
		assertEquals(0, count(connector, "CUSTOMER"));
		// Clearing resets both sequences to 1.
		assertEquals(1, connector.getCurrentValue(schema, "CUSTOMER"));
		assertEquals(1, connector.getCurrentValue(schema, "ORDERS"));
	}

	private static int count(DatabaseConnector connector, String table) throws Exception {
		// The table name is concatenated into the query; callers pass only the fixed names
		// CUSTOMER and ORDERS.
		try (Statement st = connector.getConnection().createStatement();
			ResultSet rs = st.executeQuery("select count(*) from " + table)) {
			rs.next();
			return rs.getInt(1);
		}
	}
}
