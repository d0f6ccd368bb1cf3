package com.lf.commons.dialog.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.SwingTests;
import com.lf.commons.TestServers;
import com.lf.commons.database.ConnectorJobs;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.TestDatabases;
import com.lf.commons.db.mariadb.MariaDbDatabase;
import com.lf.commons.dialog.ChoiceDialog;

import java.awt.event.WindowEvent;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * What the panel tests share: a connector to a database with two tables and their sequences, as a
 * host hands it to the panels, and a person answering the confirmation dialog.
 */
final class Panels {

	/** The MariaDB database (catalog) the tests make anew. */
	static final String MARIADB_SCHEMA = "h9_custom";

	private Panels() {
	}

	/** Derby embedded, a new database in the folder; the tables in APP. */
	static DatabaseConnector derby(Path dir) {
		return withTables(TestDatabases.derby(dir), "APP");
	}

	/** MariaDB, the database {@link #MARIADB_SCHEMA} on the test server. */
	static DatabaseConnector mariadb() throws Exception {
		String host = TestServers.mariadb("host"), port = TestServers.mariadb("port");
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://" + host + ":" + port + "/"
			+ TestServers.mariadb("db"), TestServers.mariadb("user"), TestServers.mariadb("password"));
			Statement st = c.createStatement()) {
			st.execute("drop database if exists " + MARIADB_SCHEMA);
			st.execute("create database " + MARIADB_SCHEMA);
		}
		DatabaseConnector connector = ConnectorJobs.open(MariaDbDatabase.class,
			ConnectorJobs.server(k -> "db".equals(k) ? MARIADB_SCHEMA : TestServers.mariadb(k)));
		assertEquals(0, connector.tryConnect());
		return withTables(connector, MARIADB_SCHEMA);
	}

	/**
	 * CUSTOMER 1..3 with its sequence at 5; ORDERS 7 and 8, referring to CUSTOMER, with its
	 * sequence at 2 (behind). The schema is the application's one name.
	 */
	private static DatabaseConnector withTables(DatabaseConnector connector, String schema) {
		TestDatabases.run(connector, "create table CUSTOMER (ID int not null primary key, NAME varchar(20))",
			"create table ORDERS (ID int not null primary key, CUSTOMER_ID int, "
				+ "foreign key (CUSTOMER_ID) references CUSTOMER (ID))",
			"insert into CUSTOMER values (1, 'a'), (2, 'b'), (3, 'c')", "insert into ORDERS values (7, 1), (8, 2)");
		assertTrue(connector.createSequence(schema, "CUSTOMER", 5));
		assertTrue(connector.createSequence(schema, "ORDERS", 2));
		connector.getConnectionManager().addName(schema);
		return connector;
	}

	/** Runs on the event dispatch thread and returns the result. */
	static <T> T onEdt(Supplier<T> supplier) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> result.set(supplier.get()));
		return result.get();
	}

	/**
	 * Presses the panel's button, then in the ChoiceDialog it opens the button of the given name, or
	 * closes the dialog (null).
	 */
	static void answer(AbstractButton panelButton, String choice) throws Exception {
		SwingUtilities.invokeLater(panelButton::doClick);
		ChoiceDialog dialog = SwingTests.waitFor(ChoiceDialog.class);
		SwingUtilities.invokeLater(() -> {
			if (choice == null) {
				dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			} else {
				SwingTests.find(dialog, AbstractButton.class, choice).doClick();
			}
		});
		SwingTests.await(() -> !dialog.isShowing());
	}

	/** The given columns of each row, joined by blanks. */
	static List<String> rows(Object[][] data, int... columns) {
		List<String> rows = new ArrayList<>();
		for (Object[] row : data) {
			StringBuilder s = new StringBuilder();
			for (int col : columns) {
				s.append(s.length() > 0 ? " " : "").append(row[col]);
			}
			rows.add(s.toString());
		}
		return rows;
	}
}
