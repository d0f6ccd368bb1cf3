/*
 * Checks the connection manager's data-set logger on a Derby database. While a pending object is
 * registered, queued data sets are inserted in queue order. A set whose table is missing is
 * written to the failsafe directory. A set whose updater returns false is dropped. Each inserted
 * row reaches the audit callback. Removing the pending object ends the logger's thread, after
 * which the table, the audit list and the failsafe file are compared.
 */
package com.lf.commons.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.CompressedProperties;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.RowData;
import com.lf.commons.database.TestDatabases;
import com.lf.commons.event.EventDispatcher;
import com.lf.commons.example.ConnectionDialogExample;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatabaseLoggerTaskTest {

	@TempDir
	Path dir;

	/**
	 * The insert template names the table through %table%; its where 1=0 clause selects no rows.
	 */
	private static CompressedProperties dataSet(String table, String id, String msg) {
		CompressedProperties data = new CompressedProperties();
		data.setTableName(table);
		data.setSqlInsert("select %table%.* from %table% where 1=0");
		data.setObject("ID", id);
		data.setObject("MSG", msg);
		return data;
	}

	/**
	 * A TreeMap keyed by ID makes the comparison independent of insert order.
	 */
	private static Map<Integer, String> events(DatabaseConnector c) throws Exception {
		Map<Integer, String> rows = new TreeMap<>();
		try (Statement st = c.getConnection().createStatement(); ResultSet rs = st.executeQuery("select ID, MSG from events")) {
			while (rs.next()) rows.put(rs.getInt(1), rs.getString(2));
		}
		return rows;
	}

	@Test
	void insertsTheQueuedDataSetsUntilTheTerminatorAuditsThemAndKeepsFailures() throws Exception {
		DatabaseConnector c = TestDatabases.derby(dir);
		TestDatabases.run(c, "create table events (ID int not null primary key, MSG varchar(20))");
		ConnectionManager manager = c.getConnectionManager();
		File failsafe = dir.resolve("failsafe").toFile();
		assertTrue(failsafe.mkdir());
		manager.setFailsafeDirectory(failsafe);
		List<String> audited = Collections.synchronizedList(new ArrayList<>());

		// the host's dispatcher knows no DockingManager, so the logger runs on a thread of its own
		EventDispatcher previous = CommonsCore.getInstance().getEventHandler();
		CommonsCore.getInstance().setEventHandler(new ConnectionDialogExample.Events());
		try {
			// Any object serves as the key; removePendingObject needs the same instance.
			Object owner = new Object();
			manager.addQueue(c);
			// Copies the row cache into a TreeMap so the audit text is sorted by column name, for
			// example "EVENTS {ID=1, MSG=first}".
			manager.addPendingObject(owner, c, (conn, table, row, id) -> audited.add(table + " " + new TreeMap<>(row.getCache())));
			assertNotNull(manager.getLoggerTask(c));
			manager.appendDataSet(c, dataSet("EVENTS", "1", "first"));
			manager.appendDataSet(c, dataSet("NO_TABLE", "2", "kept"));
			// Prepended, so set 3 goes ahead of the appended sets.
			manager.prependDataSet(c, dataSet("EVENTS", "3", "third"));
			// a data set its filter refuses is neither inserted nor kept
			for (String table : new String[] {"EVENTS", "NO_TABLE"}) {
				CompressedProperties refused = dataSet(table, "4", "refused");
				// Both refused sets use ID 4: the EVENTS one must not reach the table and the
				// NO_TABLE one must not reach the failsafe directory.
				refused.setUpdater(data -> false);
				manager.appendDataSet(c, refused);
			}
			// The removal is what leads the logger to its terminator, which ends its thread.
			manager.removePendingObject(owner, c);
		} finally {
			// Restored in finally, so a failed step leaves the previous dispatcher in place.
			CommonsCore.getInstance().setEventHandler(previous);
		}

		// the logger's thread ends at the terminator
		for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("Database Logger")) t.join(20000);
		assertEquals(0, manager.getQueueSize(c));
		assertEquals(Map.of(1, "first", 3, "third"), events(c));
		// Sorted because the order in which audits arrive is not part of the check.
		Collections.sort(audited);
		assertEquals(List.of("EVENTS {ID=1, MSG=first}", "EVENTS {ID=3, MSG=third}"), audited);
		File[] kept = failsafe.listFiles();
		assertEquals(1, kept.length);
		// The file name begins with dataset_ and the table name; exactly one file exists because
		// the refused NO_TABLE set was not kept.
		assertTrue(kept[0].getName().startsWith("dataset_NO_TABLE_"), kept[0].getName());
		RowData restored = new RowData();
		try (InputStream in = new FileInputStream(kept[0])) {
			restored.read(in);
		}
		assertEquals(Map.of("ID", "2", "MSG", "kept"), restored.getCache());
	}
}
