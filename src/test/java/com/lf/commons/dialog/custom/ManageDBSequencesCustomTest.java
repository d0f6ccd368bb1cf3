/*
 * Checks the sequences panel against a Derby and a MariaDB database, each prepared by Panels with
 * two tables whose sequences stand at 5 and 2. scanned() builds the panel on the event dispatch
 * thread, where setting the connector starts a scan, and waits for its summary. repairSequences
 * then declines and accepts the repair through the confirmation dialog and checks the database
 * after each answer; a further test swaps in a connector whose repair throws and expects an error
 * report with nothing changed.
 */
package com.lf.commons.dialog.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.SwingTests;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.db.derby.DerbyDatabase;
import com.lf.commons.gui.StatusBar;

import java.awt.Color;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 2: the sequences panel lists each table's sequence with its current value and the table's
 * largest key, marks the ones behind, and repairs them only once the person confirms.
 */
class ManageDBSequencesCustomTest {

	@Test
	void derby(@TempDir Path dir) throws Exception {
		repairSequences(Panels.derby(dir), "APP");
	}

	@Test
	void mariadb() throws Exception {
		repairSequences(Panels.mariadb(), Panels.MARIADB_SCHEMA);
	}

	private static ManageDBSequencesCustom scanned(DatabaseConnector connector, StatusBar bar) throws Exception {
		ManageDBSequencesCustom panel = Panels.onEdt(() -> {
			ManageDBSequencesCustom p = new ManageDBSequencesCustom();
			p.setStatusBar(bar);
			p.setDatabaseConnector(connector);
			return p;
		});
		// Two sequences exist, and only the one for ORDERS (at 2, largest key 8) is behind.
		SwingTests.await(() -> "Found 2 sequences, 1 to be repaired".equals(bar.getMessage()));
		return panel;
	}

	private static void repairSequences(DatabaseConnector connector, String schema) throws Exception {
		StatusBar bar = new StatusBar();
		ManageDBSequencesCustom panel = scanned(connector, bar);
		// Columns are row number, sequence, two schema columns, current value, largest key;
		// CUSTOMER 5 exceeds 3 and ORDERS 2 trails 8.
		assertEquals(List.of("1 SEQ_CUSTOMER " + schema + " " + schema + " 5 3", "2 SEQ_ORDERS " + schema + " "
			+ schema + " 2 8"), Panels.rows(panel.tableData, 0, 1, 2, 3, 4, 5));
		// the max value of the sequence behind is painted pink
		assertEquals(List.of(false, true), Panels.onEdt(() -> List.of(pink(panel, 0), pink(panel, 1))));

		// Declining leaves the ORDERS sequence at 2 in the database.
		Panels.answer(panel.buttonRepair_I18N, "BUTTON_NOT_REPAIR");
		SwingTests.await(() -> "Repairing sequences aborted".equals(bar.getMessage()));
		assertEquals(2, connector.getCurrentValue(schema, "ORDERS"));

		Panels.answer(panel.buttonRepair_I18N, "BUTTON_REPAIR");
		// After repair ORDERS stands at 8, its largest key; CUSTOMER stays at 5 because it was not
		// behind. The button is then disabled.
		SwingTests.await(() -> Panels.rows(panel.tableData, 1, 4, 5).equals(List.of("SEQ_CUSTOMER 5 3", "SEQ_ORDERS 8 8"))
			&& !panel.buttonRepair_I18N.isEnabled());
		assertEquals("Sequences successfully repaired", bar.getMessage());
		assertTrue(Panels.onEdt(panel.table::isEnabled));
		// The repaired sequence continues past the largest key: 8 + 1 = 9.
		assertEquals(9, connector.nextSequenceValue(schema, "ORDERS"));
	}

	private static boolean pink(ManageDBSequencesCustom panel, int row) {
		// Renders the largest-key column (5) for the row, as the table would paint it.
		return Color.PINK.equals(panel.table.prepareRenderer(panel.table.getCellRenderer(row, 5), row, 5).getBackground());
	}

	@Test
	void aRepairBrokenOffIsReportedAsError(@TempDir Path dir) throws Exception {
		DatabaseConnector connector = Panels.derby(dir);
		StatusBar bar = new StatusBar();
		ManageDBSequencesCustom panel = scanned(connector, bar);
		// A connector whose repair throws, installed after the scan so the listing still shows one
		// sequence to repair.
		panel.dbConnector = new DerbyDatabase(connector.getProperties(), connector.getConnectionManager(),
			connector.getName()) {
			@Override
			public boolean repairSequence(String schema, String sequence, int value) {
				throw new IllegalStateException("connection lost");
			}
		};
		Panels.answer(panel.buttonRepair_I18N, "BUTTON_REPAIR");
		SwingTests.await(() -> "Error: Sequences could not be repaired".equals(bar.getMessage()));
		// The failed repair changed nothing: ORDERS is still at 2.
		assertEquals(2, connector.getCurrentValue("APP", "ORDERS"));
	}
}
