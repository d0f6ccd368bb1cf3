/*
 * Checks AuditLog against a change log table created here: logging an insert, update and delete as
 * JSON rows, failing without an id sequence, reading a row for the log, and SHA-1 text. The log
 * tests create the table and its sequence with createChangeLog, write through AuditLog, then read
 * every log row back with changes and compare. On PostgreSQL a schema override moves the table and
 * sequence, so SQL here always takes the table name from the connector.
 */
package com.lf.commons.database.audit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.RowData;
import com.lf.commons.database.TestDatabases;

import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AuditLogTest {

	/** The change log table that AuditLog's SQL implies, with CLOB standing for the JSON columns' type. */
	static final String SYSCHANGELOG = "create table %s (CHID INTEGER NOT NULL PRIMARY KEY, CHTYPE CHAR(1) NOT NULL,"
		+ " CHTABLE VARCHAR(128) NOT NULL, CHROWID INTEGER, CHBEFORE CLOB, CHAFTER CLOB, CHCREATED TIMESTAMP NOT NULL,"
		+ " CHCRUSER VARCHAR(128), CHCHANGED TIMESTAMP, CHCHUSER VARCHAR(128), CHROWSTATE CHAR(1) NOT NULL)";

	@TempDir
	Path dir;

	/** Creates SYSCHANGELOG (as the connector names it) and its id sequence on the connector. */
	static void createChangeLog(DatabaseConnector c, String clobType) {
		// getTableName gives the name as the connector will use it, so the table lands where
		// AuditLog writes; the id sequence starts at 1.
		TestDatabases.run(c, String.format(SYSCHANGELOG, c.getTableName("SYSCHANGELOG")).replace("CLOB", clobType));
		assertTrue(c.createSequence(null, "SYSCHANGELOG", 1));
	}

	static RowData row(String... pairs) {
		RowData row = new RowData();
		row.setSorting(true);
		for (int i = 0; i < pairs.length; i += 2) row.setObject(pairs[i], pairs[i + 1]);
		return row;
	}

	/** The change log's rows by id: type, table, row id, before, after, user, row state. */
	static List<List<Object>> changes(DatabaseConnector c) throws Exception {
		List<List<Object>> rows = new ArrayList<>();
		try (Statement st = c.getConnection().createStatement(); ResultSet rs = st.executeQuery(
			"select CHTYPE, CHTABLE, CHROWID, CHBEFORE, CHAFTER, CHCRUSER, CHROWSTATE from "
				+ c.getTableName("SYSCHANGELOG") + " order by CHID")) {
			while (rs.next()) {
				List<Object> row = new ArrayList<>();
				// CHROWID, column 3, is read as an object so it compares with the integer 7; the
				// others are read as strings.
				for (int i = 1; i <= 7; i++) row.add(i == 3 ? rs.getObject(i) : rs.getString(i));
				rows.add(row);
			}
		}
		return rows;
	}

	private static void logsEachChange(DatabaseConnector c) throws Exception {
		RowData before = row("ID", "7", "NAME", "old");
		RowData after = row("ID", "7", "NAME", "new \"one\"");
		assertTrue(AuditLog.logInsert(c, "ITEMS", after, 7, "CH"));
		assertTrue(AuditLog.logUpdate(c, "ITEMS", before, after, 7, "CH"));
		// The delete passes no row id and no after row; both read back as null.
		assertTrue(AuditLog.logDelete(c, "ITEMS", before, null, "CH"));

		// CHCRUSER is expected to hold what the connection manager reports as the connector's
		// database name.
		String user = c.getConnectionManager().getDatabaseName(c);
		String oldJson = "{\"ID\":\"7\",\"NAME\":\"old\"}";
		// The quotes in the new name appear escaped with backslashes in the JSON.
		String newJson = "{\"ID\":\"7\",\"NAME\":\"new \\\"one\\\"\"}";
		// Nulls are mapped to the text null before comparing, so the insert's CHBEFORE and the
		// delete's CHAFTER match either a SQL null or that text; every row is active, A.
		assertEquals(List.of(
			List.of("I", "ITEMS", 7, "null", newJson, user, "A"),
			List.of("U", "ITEMS", 7, oldJson, newJson, user, "A"),
			List.of("D", "ITEMS", "null", oldJson, "null", user, "A")),
			changes(c).stream().map(r -> r.stream().map(v -> v == null ? "null" : v).toList()).toList());
	}

	@Test
	void logsInsertUpdateAndDeleteOnDerby() throws Exception {
		DatabaseConnector c = TestDatabases.derby(dir);
		createChangeLog(c, "CLOB");
		logsEachChange(c);
		c.disconnect();
	}

	@Test
	void logsInsertUpdateAndDeleteOnPostgresqlInTheSchemaOfTheTable() throws Exception {
		DatabaseConnector c = TestDatabases.postgresql();
		// The schema is dropped first so a leftover from an earlier run goes; if it is absent the
		// drop fails and is skipped.
		TestDatabases.run(c, "drop schema h4audit cascade", "create schema h4audit");
		// %SYSCHANGELOG% and the id sequence follow the table's schema
		c.setSchemaOverride("SYSCHANGELOG", "h4audit");
		createChangeLog(c, "TEXT");
		logsEachChange(c);
		TestDatabases.run(c, "drop schema h4audit cascade");
		c.disconnect();
	}

	@Test
	void failsWithoutAnIdAndWritesNothing() throws Exception {
		DatabaseConnector c = TestDatabases.derby(dir);
		// Unlike createChangeLog this creates no id sequence; logInsert then returns false and the
		// log stays empty.
		TestDatabases.run(c, String.format(SYSCHANGELOG, "SYSCHANGELOG"));
		assertFalse(AuditLog.logInsert(c, "ITEMS", row("ID", "1"), 1, "CH"));
		assertEquals(List.of(), changes(c));
		c.disconnect();
	}

	@Test
	void readRowGivesUpperCaseColumnsLobPlaceholderAndPreReadValues() throws Exception {
		DatabaseConnector c = TestDatabases.derby(dir);
		TestDatabases.run(c, "create table lobs (id int, name varchar(10), notes clob, data blob, kind char(1))",
			"insert into lobs values (1, 'a', 'long text', cast(X'0102' as blob), 'x')");
		try (Statement st = c.getConnection().createStatement(); ResultSet rs = st.executeQuery("select * from lobs")) {
			rs.next();
			// Column names come back upper case, both LOB columns as the placeholder, and the
			// pre-read KIND value y replaces the stored x.
			RowData row = AuditLog.readRow(rs, c, List.of(Pair.of("KIND", "y")));
			assertEquals(Map.of("ID", "1", "NAME", "a", "NOTES", AuditLog.UNKNOWN_LOB_TEXT, "DATA", AuditLog.UNKNOWN_LOB_TEXT,
				"KIND", "y"), row.getCache());
		}
		c.disconnect();
	}

	@Test
	void sha1GivesTheHexDigestOrNull() {
		// The expected values are the SHA-1 digests of abc and of no bytes in lower-case hex; null
		// gives the bare text null without brackets.
		assertEquals("[SHA1=a9993e364706816aba3e25717850c26c9cd0d89d]", AuditLog.sha1Text("abc"));
		assertEquals("[SHA1=da39a3ee5e6b4b0d3255bfef95601890afd80709]", AuditLog.sha1(new byte[0]));
		assertEquals("null", AuditLog.sha1(null));
	}
}
