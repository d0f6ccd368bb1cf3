/*
 * Runs the connection dialog as a standalone program and supplies the event dispatcher that the
 * tests install as well. main installs Events, registers every connector type as a group on a
 * DefaultDialect and shows the dialog with the stored connections. On Connect it writes the edited
 * list back, opens a connector for the first selected connection and tries it. It then reports the
 * outcome on standard output and in a message box, and finally disconnects and closes that
 * connector. Events keeps properties in a map, ignores listener registration and answers every
 * lookup with its default.
 */
package com.lf.commons.example;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.ConnectionProperties;
import com.lf.commons.database.ConnectorType;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.DbUtils;
import com.lf.commons.database.DefaultDialect;
import com.lf.commons.dialog.DatabaseConnectionDialog;
import com.lf.commons.docking.DockingManager;
import com.lf.commons.event.EventDispatcher;
import com.lf.commons.event.EventListener;
import com.lf.commons.gui.StatusBar;
import com.lf.commons.unit.ConfigUnit;

import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * A host's part of the connection dialog: it starts the library, hands in what a host hands in,
 * shows the dialog and, on Connect, opens and connects the chosen connection and says the result.
 * The README gives the command that starts it.
 */
public class ConnectionDialogExample {

	/** The host's event dispatcher: its properties, and its name and version for stored files. */
	public static class Events implements EventDispatcher {
		/**
		 * A Hashtable rejects null names and values, so setProperty with a null value throws
		 * NullPointerException.
		 */
		final Hashtable<String, Object> properties = new Hashtable<>();

		public void registerListener(String event, EventListener listener) {
		}

		public void addListener(EventListener listener) {
		}

		public void removeListener(String name) {
		}

		public Object getProperty(String name, Object defaultValue) {
			return properties.getOrDefault(name, defaultValue);
		}

		public void setProperty(String name, Object value) {
			properties.put(name, value);
		}

		/**
		 * Lookups never resolve anything; callers always receive their own default.
		 */
		public Object lookup(String name, Object defaultValue) {
			return defaultValue;
		}

		public ConfigUnit getConfigUnit() {
			// Written as a lambda, so ConfigUnit has a single abstract method; each call reads the
			// build properties afresh.
			return () -> CommonsCore.getInstance().getBuildProperties();
		}
	}

	public static void main(String[] args) throws Exception {
		CommonsCore.getInstance().setEventHandler(new Events());
		DefaultDialect manager = new DefaultDialect();
		for (ConnectorType type : DbUtils.allConnectorTypes()) manager.addGroup(type);

		JFrame frame = new JFrame("Connection dialog example");
		DatabaseConnectionDialog dialog = new DatabaseConnectionDialog(frame);
		dialog.setDatabaseManager(manager);
		dialog.setDockingManager(new DockingManager(new StatusBar()));
		dialog.allowEscapeOnKeyStroke(KeyEvent.VK_ESCAPE);
		// The dialog starts from the manager's stored list; on Connect, replaceConnections stores
		// the edited list back.
		dialog.setConnections(manager.listConnections());
		if (dialog.execute() == DatabaseConnectionDialog.BUTTON_CONNECT) {
			manager.replaceConnections(dialog.getConnections());
			// Only the first selected connection is used; an empty selection would throw
			// ArrayIndexOutOfBoundsException.
			ConnectionProperties props = dialog.getSelectedConnections()[0];
			DatabaseConnector connector = manager.openConnector(props, false);
			int result = connector.tryConnect();
			// tryConnect returns 0 on success and 2 when user or password are refused; any other
			// value is reported as a plain failure.
			String text = (result == 0) ? "Connected to " + connector.getProductName() + " " + connector.getProductVersion()
				: (result == 2) ? "User or password refused" : "Could not connect";
			System.out.println(props.getConnectionName("") + ": " + text);
			JOptionPane.showMessageDialog(frame, text, props.getConnectionName(""), JOptionPane.INFORMATION_MESSAGE);
			connector.disconnect();
			manager.closeConnector(connector);
		}
		dialog.dispose();
		frame.dispose();
	}
}
