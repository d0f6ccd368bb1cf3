/*
 * Checks that an update log writes one header row to SYSUPDATELOG and one SYSUPDATELOGENTRY row
 * per added step, with ids taken from sequences, and purges earlier runs when asked. A first log
 * is written without purging. A second log, with two steps and an end time, is then written with
 * purging, and its audit callbacks and stored rows are compared.
 */
package com.lf.commons.database.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.TestDatabases;

import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateLogTest {

	@TempDir
	Path dir;

	/**
	 * Reads every column of every row as a JDBC object, so ints come back as Integer and
	 * timestamps as Timestamp and compare directly with the expected lists.
	 */
	static List<List<Object>> rows(DatabaseConnector c, String sql) throws Exception {
		List<List<Object>> rows = new ArrayList<>();
		try (Statement st = c.getConnection().createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next()) {
				List<Object> row = new ArrayList<>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) row.add(rs.getObject(i));
				rows.add(row);
			}
		}
		return rows;
	}

	@Test
	void writesTheLogRowAndOneEntryPerStepAndPurgesEarlierRuns() throws Exception {
		DatabaseConnector c = TestDatabases.derby(dir);
		TestDatabases.run(c, "create table SYSUPDATELOG (ULID int not null primary key, ULSTART timestamp, ULEND timestamp,"
			+ " ULSTATUS int not null, ULUSERID varchar(128), ULAPPVERSION varchar(64), ULSCHEMAVERSION varchar(64))",
			"create table SYSUPDATELOGENTRY (UEID int not null primary key, UEULID int not null, UEACTIONNO int,"
				+ " UEACTIONTYPE varchar(16), UEACTIONVERSID varchar(64), UEGROUPNO int, UESTEPTYPE varchar(16),"
				+ " UESTEPDESC varchar(255), UESTATUS int not null)");
		// A null schema places both sequences in the connection's default schema; each starts at
		// 1.
		assertTrue(c.createSequence(null, "SYSUPDATELOG", 1));
		assertTrue(c.createSequence(null, "SYSUPDATELOGENTRY", 1));

		// The earlier run is written with the purge flag false. Its row stays until the next write
		// purges it.
		new UpdateLog(new Date(0), "old", "0.9", "0.9").writeLog(c, c.getConnection(), null, null, null, null, null,
			false, null, null);
		Date start = new Date(1000000000000L), end = new Date(1000000060000L);
		UpdateLog log = new UpdateLog(start, "admin", "2.0", "1.0");
		log.addStep(new UpdateStep(1, UpdateStep.PHASE_UPDATE, "1.1", 1, UpdateStep.PHASE_SQL, "ddl",
			UpdateStep.STATUS_APPLIED));
		// UNSET action and group numbers are stored as SQL null, as the second entry row shows.
		log.addStep(new UpdateStep(UpdateStep.UNSET, UpdateStep.PHASE_POST, null, UpdateStep.UNSET,
			UpdateStep.PHASE_TASK, null, UpdateStep.STATUS_SKIPPED));
		log.setEndTime(end);
		List<String> audits = new ArrayList<>();
		log.writeLog(c, c.getConnection(), null, null, null, null, null, true, (k, t, r, i) -> audits.add("delete " + t),
			(k, t, r, i) -> audits.add("insert " + t));
		// One delete for the first run's row comes first, then the log row, then one insert per
		// step.
		assertEquals(List.of("delete SYSUPDATELOG", "insert SYSUPDATELOG", "insert SYSUPDATELOGENTRY",
			"insert SYSUPDATELOGENTRY"), audits);

		// the purge removed the first run's row; ids come from the sequences
		int id = (Integer) rows(c, "select ULID from SYSUPDATELOG").get(0).get(0);
		assertEquals(List.of(Arrays.asList(id, new Timestamp(start.getTime()), new Timestamp(end.getTime()), 2, "admin",
			"2.0", "1.0")), rows(c, "select * from SYSUPDATELOG"));
		// The phase constants are stored as lowercase names, and STATUS_APPLIED and STATUS_SKIPPED
		// as 1 and 2, as these expected rows show.
		assertEquals(List.of(Arrays.asList(id, 1, "update", "1.1", 1, "sql", "ddl", 1),
			Arrays.asList(id, null, "post", null, null, "task", null, 2)),
			rows(c, "select UEULID, UEACTIONNO, UEACTIONTYPE, UEACTIONVERSID, UEGROUPNO, UESTEPTYPE, UESTEPDESC, UESTATUS"
				+ " from SYSUPDATELOGENTRY order by UEID"));
		c.disconnect();
	}
}
