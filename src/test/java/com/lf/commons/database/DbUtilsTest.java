/*
 * Checks DbUtils against live databases and Swing option units: reading rows and column metadata,
 * audited updates and inserts, generated keys and transactions, placeholder substitution, JDBC
 * type names, URL parameters and WHERE-clause building. The row and audit tests run one helper
 * each on an embedded Derby database in a temporary folder and on the PostgreSQL test server,
 * passing each its own binary column type and literal for the bytes 1, 2. createItems, stored and
 * column prepare the table and normalise names so one set of expectations fits both databases.
 */
package com.lf.commons.database;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.docking.options.unit.ComboBoxPanel;
import com.lf.commons.docking.options.unit.ComboBoxUnit;
import com.lf.commons.docking.options.unit.DateRangePanel;
import com.lf.commons.docking.options.unit.DateRangeUnit;
import com.lf.commons.docking.options.unit.EditableComboBoxPanel;
import com.lf.commons.docking.options.unit.EditableComboBoxUnit;
import com.lf.commons.docking.options.unit.NumericRangePanel;
import com.lf.commons.docking.options.unit.NumericRangeUnit;
import com.lf.commons.gui.combo.FilterItem;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DbUtilsTest {

	@TempDir
	Path dir;

	/** The table H4_ITEMS with a primary key and one row; binary is the database's type and literal for two bytes. */
	private static Connection createItems(DatabaseConnector c, String binaryType, String binaryLiteral) {
		// The drop runs first so a table left by an earlier run on the shared server is replaced;
		// on a new database it fails and run skips it.
		TestDatabases.run(c, "drop table h4_items", "create table h4_items (ID int not null primary key, NAME varchar(20),"
			+ " AMOUNT decimal(8,2), DATA " + binaryType + ", STATE char(1), CHANGED timestamp, CHUSER varchar(20))");
		Connection conn = c.getConnection();
		// Only ID, NAME, AMOUNT and DATA get values; STATE, CHANGED and CHUSER stay null, which
		// the reading and audit assertions rely on.
		assertTrue(DbUtils.executeUpdate2(conn, "insert into h4_items (ID, NAME, AMOUNT, DATA) values (1, 'one', 12.50, "
			+ binaryLiteral + ")"));
		return conn;
	}

	/** The table name as the database's metadata holds it. */
	private static String stored(DatabaseConnector c, String table) throws SQLException {
		// Metadata lookups match identifiers as the database stores them, so the name is
		// lower-cased where unquoted names are stored in lower case.
		return c.getConnection().getMetaData().storesLowerCaseIdentifiers() ? table.toLowerCase() : table;
	}

	private static List<String> column(Vector rows, String key) {
		List<String> values = new ArrayList<>();
		// Values are upper-cased so column names read back in either case compare equal to the
		// upper-case list.
		for (Object row : rows) values.add(((RowData) row).getCache().get(key).toUpperCase());
		return values;
	}

	private static void readsRowsAndMetadata(DatabaseConnector c, String binaryType, String binaryLiteral) throws Exception {
		Connection conn = createItems(c, binaryType, binaryLiteral);
		ResultSet rs = DbUtils.executeQuery2(conn, "select * from h4_items");
		assertTrue(rs.next());
		// Null columns are left out of the row cache, and the binary column appears as Base64
		// text: bytes 1, 2 give AQI=.
		assertEquals(Map.of("ID", "1", "NAME", "one", "AMOUNT", "12.50", "DATA", "AQI="), DbUtils.readRow(rs, c).getCache());
		// The asserted values are NAME, AMOUNT and DATA, the columns 2 to 4 that the array does
		// not list, with the amount as a BigDecimal and the data as raw bytes.
		Object[] values = DbUtils.readRowValues(rs, new int[] {1, 5, 6, 7}, c);
		assertEquals(List.of("one", new BigDecimal("12.50")), List.of(values[0], values[1]));
		assertArrayEquals(new byte[] {1, 2}, (byte[]) values[2]);
		Properties props = DbUtils.readRowProperties(rs);
		assertEquals("one", props.getProperty("NAME"));
		assertFalse(props.containsKey("STATE"));
		Properties filled = new Properties();
		assertTrue(DbUtils.fillProperties(rs, filled, c));
		assertEquals("12.50", filled.getProperty("AMOUNT"));
		assertFalse(filled.containsKey("STATE"));
		DbUtils.closeResultSetAndStatement(rs);

		// The 1=0 condition yields the seven column descriptors without fetching rows; a missing
		// table gives null.
		assertEquals(7, DbUtils.getColumnDescriptors(conn, c, null, "h4_items", "1=0").length);
		assertNull(DbUtils.getColumnDescriptors(conn, c, null, "h4_missing", "1=0"));
		List<String> names = List.of("ID", "NAME", "AMOUNT", "DATA", "STATE", "CHANGED", "CHUSER");
		String table = stored(c, "H4_ITEMS");
		assertEquals(names, column(DbUtils.readColumnMetadata(conn, null, null, table, c), "COLUMN_NAME"));
		assertEquals(names, column(DbUtils.queryColumnNames(c, conn, null, null, table), "COLUMN_NAME"));
		// The table's only index is the one behind its primary key.
		assertEquals(1, DbUtils.queryIndexNames(c, conn, null, null, table).size());
	}

	@Test
	void readsRowsAndMetadataOnDerby() throws Exception {
		readsRowsAndMetadata(TestDatabases.derby(dir), "varchar(4) for bit data", "X'0102'");
	}

	@Test
	void readsRowsAndMetadataOnPostgresql() throws Exception {
		DatabaseConnector c = TestDatabases.postgresql();
		readsRowsAndMetadata(c, "bytea", "decode('0102', 'hex')");
		TestDatabases.run(c, "drop table h4_items");
		c.disconnect();
	}

	private static void updatesAndInsertsWithAudit(DatabaseConnector c, String binaryType, String binaryLiteral) throws Exception {
		Connection conn = createItems(c, binaryType, binaryLiteral);
		DbUtils.executeUpdate2(conn, "insert into h4_items (ID, NAME) values (2, 'two')");
		List<RowData> audited = new ArrayList<>();
		Timestamp when = Timestamp.valueOf("2024-05-01 10:11:12");
		// Sets STATE to D on row 1 along with the CHANGED time and CHUSER name; the auditor gets
		// the row before and after, and its && returns true only when both adds succeed.
		assertTrue(DbUtils.updateRecords(conn, c, null, "h4_items", "STATE", 'D', "where ID = 1", "CHANGED", when, "CHUSER",
			"ann", (m, t, before, after, id) -> audited.add(before) && audited.add(after)));
		// The same update with X and no auditor is rejected; row 1 still holds D at the end, so
		// nothing from this call was written.
		assertThrows(IllegalArgumentException.class, () -> DbUtils.updateRecords(conn, c, null, "h4_items", "STATE", 'X',
			"where ID = 1", "CHANGED", when, "CHUSER", "ann", null));
		// The before snapshot has no STATE because it was null; the after snapshot holds D, the
		// timestamp's toString text and the user.
		assertNull(audited.get(0).getCache().get("STATE"));
		assertEquals(List.of("D", when.toString(), "ann"), List.of(audited.get(1).getCache().get("STATE"),
			audited.get(1).getCache().get("CHANGED"), audited.get(1).getCache().get("CHUSER")));

		// The 1=0 query gives an empty updatable result set over all columns, used only as the
		// target for insertRow.
		ResultSet rs = DbUtils.executeQueryWithResultType(conn, "select h4_items.* from h4_items where 1=0",
			ResultSet.CONCUR_UPDATABLE);
		RowData row = new RowData();
		row.setConnector(c);
		row.setTableName("h4_items");
		row.setObject("ID", "3");
		row.setObject("NAME", "three");
		row.setObject("AMOUNT", "1.25");
		row.setObject("DATA", new byte[] {3});
		audited.clear();
		// The auditor checks the table name it is passed; the snapshot holds the DATA byte 3 as
		// Base64 Aw==.
		assertTrue(DbUtils.insertRow(rs, row, (m, t, snapshot, id) -> t.equals("h4_items") && audited.add(snapshot)));
		assertEquals(Map.of("ID", "3", "NAME", "three", "AMOUNT", "1.25", "DATA", "Aw=="), audited.get(0).getCache());
		// the data set's filter has the last word
		row.setObject("ID", "4");
		// An updater returning false vetoes the insert of row 4 and insertRow reports false; the
		// final table has no row 4.
		row.setUpdater(dataSet -> false);
		assertFalse(DbUtils.insertRow(rs, row, null));
		DbUtils.closeResultSetAndStatement(rs);

		List<String> rows = new ArrayList<>();
		try (Statement st = conn.createStatement();
			ResultSet all = st.executeQuery("select ID, NAME, AMOUNT, STATE, CHANGED, CHUSER from h4_items order by ID")) {
			while (all.next()) rows.add(all.getInt(1) + " " + all.getString(2) + " " + all.getBigDecimal(3) + " "
				+ all.getString(4) + " " + all.getTimestamp(5) + " " + all.getString(6));
		}
		// Row 2 was inserted directly, outside updateRecords, so it has no state, time or user.
		assertEquals(List.of("1 one 12.50 D " + when + " ann", "2 two null null null null", "3 three 1.25 null null null"), rows);
	}

	@Test
	void updatesAndInsertsRecordsWithTheirAuditOnDerby() throws Exception {
		updatesAndInsertsWithAudit(TestDatabases.derby(dir), "varchar(4) for bit data", "X'0102'");
	}

	@Test
	void updatesAndInsertsRecordsWithTheirAuditOnPostgresql() throws Exception {
		DatabaseConnector c = TestDatabases.postgresql();
		updatesAndInsertsWithAudit(c, "bytea", "decode('0102', 'hex')");
		TestDatabases.run(c, "drop table h4_items");
		c.disconnect();
	}

	@Test
	void executesWithKeysAndEndsTransactions() throws Exception {
		DatabaseConnector c = TestDatabases.derby(dir);
		Connection conn = c.getConnection();
		TestDatabases.run(c, "create table keyed (ID int generated always as identity, NAME varchar(10))");
		// executeWithGeneratedKeys returns the statement so its generated keys can be read; the
		// identity column starts at 1.
		Statement st = DbUtils.executeWithGeneratedKeys(conn, "insert into keyed (NAME) values ('a')");
		ResultSet keys = st.getGeneratedKeys();
		assertTrue(keys.next());
		assertEquals(1, keys.getInt(1));
		DbUtils.closeResultSetAndStatement(keys);
		// the SQLException comes through undeclared
		assertThrows(SQLException.class, () -> DbUtils.executeUpdate2(conn, "insert into missing values (1)"));

		// disableAutoCommit returns the previous setting, true here, which both endTransaction
		// calls receive to restore auto-commit after ending the transaction.
		boolean autoCommit = DbUtils.disableAutoCommit(conn);
		assertFalse(conn.getAutoCommit());
		DbUtils.executeUpdate2(conn, "insert into keyed (NAME) values ('undone')");
		// false rolls back, so the undone row never appears; the later call with true commits b.
		DbUtils.endTransaction(conn, false, autoCommit);
		assertTrue(conn.getAutoCommit());
		DbUtils.disableAutoCommit(conn);
		DbUtils.executeUpdate2(conn, "insert into keyed (NAME) values ('b')");
		DbUtils.endTransaction(conn, true, autoCommit);
		ResultSet rs = DbUtils.executeQuery2(conn, "select NAME from keyed order by ID");
		List<String> names = new ArrayList<>();
		while (rs.next()) names.add(rs.getString(1));
		DbUtils.closeResultSetAndStatement(rs);
		assertEquals(List.of("a", "b"), names);
	}

	@Test
	void substitutesColumnValuesOfEachType() throws Exception {
		DatabaseConnector c = TestDatabases.derby(dir);
		TestDatabases.run(c, "create table subst (N int, M int, TS timestamp, D date, T time, S varchar(5))",
			"insert into subst values (-1, null, '2024-05-01 10:11:12', '2024-05-01', '10:11:12', 'x$y')");
		ResultSet rs = DbUtils.executeQuery2(c.getConnection(), "select * from subst");
		assertTrue(rs.next());
		// Each %COLUMN% is replaced by the row's value: the null M becomes empty, the timestamp,
		// date and time come out in their standard text form, %SUBST.T% matches through the table
		// name given, and the $ in x$y is kept.
		assertEquals("-1||2024-05-01 10:11:12|2024-05-01|10:11:12|x$y",
			DbUtils.substituteColumnValues(c, "%N%|%M%|%TS%|%D%|%SUBST.T%|%S%", null, rs, "SUBST", null));
		DbUtils.closeResultSetAndStatement(rs);
	}

	@Test
	void convertsJdbcTypesAndParsesUrlParameters() {
		assertEquals("VARCHAR", DbUtils.jdbcTypeName(Types.VARCHAR));
		assertEquals(Types.TIMESTAMP, DbUtils.jdbcTypeCode("TIMESTAMP"));
		// An unknown code gives null, while an unknown name throws.
		assertNull(DbUtils.jdbcTypeName(-12345));
		assertThrows(IllegalArgumentException.class, () -> DbUtils.jdbcTypeCode("NO_TYPE"));

		// Only the part after ? is parsed: pairs split on &, and a key without = and a key with
		// nothing after it both map to the empty string.
		Properties p = DbUtils.parseParameters("jdbc:mysql://h/db?user=u&password=p&flag&empty=");
		assertEquals(Map.of("user", "u", "password", "p", "flag", "", "empty", ""), p);
	}

	@Test
	void buildsWhereClausesFromTheOptionUnits() throws Exception {
		StringBuilder sql = new StringBuilder();
		// Every call appends to the same builder with its connector word in front, even before the
		// first condition; the expected text below traces each call.
		DbUtils.appendAssignments(sql, ",", 0, "A", "B");
		// The search text's quote is doubled and the text wrapped in % for a case-insensitive
		// like.
		DbUtils.appendLikeConditions(sql, "and", "o'k", "NAME");

		ComboBoxPanel combo = new ComboBoxPanel(new FilterItem[] {new FilterItem(5, "five")});
		// At the initial selection this adds nothing; after selecting index 1, the item with value
		// 5, the same call adds one condition that ors both key columns.
		DbUtils.appendComboBoxCondition(new ComboBoxUnit(combo), sql, "and", true, "K1", "K2");
		((JComboBox) combo.getComponent(0)).setSelectedIndex(1);
		DbUtils.appendComboBoxCondition(new ComboBoxUnit(combo), sql, "and", true, "K1", "K2");

		EditableComboBoxPanel editable = new EditableComboBoxPanel(new String[] {"ab"});
		((JComboBox) editable.getComponent(0)).setSelectedItem("ab c'd");
		// The text splits into the words ab and c'd, each its own like condition, each joined with
		// or.
		DbUtils.appendEditableComboCondition(new EditableComboBoxUnit(editable), sql, "or", "C");

		DateRangePanel dates = new DateRangePanel();
		// With both date fields empty nothing is added; once filled, the range runs from the start
		// of the first day to the last second of the second.
		DbUtils.appendDateRangeCondition(new DateRangeUnit(dates), sql, "and", "D");
		((JFormattedTextField) dates.getComponent(0)).setValue(java.sql.Date.valueOf("2024-05-01"));
		((JFormattedTextField) dates.getComponent(1)).setValue(java.sql.Date.valueOf("2024-05-31"));
		DbUtils.appendDateRangeCondition(new DateRangeUnit(dates), sql, "and", "D");

		NumericRangePanel range = new NumericRangePanel();
		// The text 3 - 5 gives an inclusive range on N.
		range.getTextField().setText("3 - 5");
		DbUtils.appendNumericRangeCondition(new NumericRangeUnit(range), sql, "and", "N");

		assertEquals("A = 0 , B = 0 and upper(NAME) like upper('%o''k%') and (K1='5' or K2='5')"
			+ " or (C like '%ab%') or (C like '%c''d%')"
			+ " and (D between '2024-05-01 00:00:00' and '2024-05-31 23:59:59') and (N >= 3 and N <= 5)", sql.toString());
	}
}
