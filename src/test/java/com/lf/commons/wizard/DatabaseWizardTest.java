/*
 * Drives the database wizard through its pages on the event thread and checks the connection it
 * adds to a Manager. The Manager's two flags decide how the embedded engine check turns out. Each
 * test builds a wizard with wizard(), then types into fields with fill() and presses buttons with
 * click(). After each Next that leads to the setup page, it waits with awaitCheck() before reading
 * Finish or the new connection.
 */
package com.lf.commons.wizard;

import static com.lf.commons.SwingTests.await;
import static com.lf.commons.SwingTests.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.TestServers;
import com.lf.commons.config.Configuration;
import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.ConnectionProperties;
import com.lf.commons.database.ConnectorType;
import com.lf.commons.database.DbUtils;
import com.lf.commons.database.DefaultDialect;
import com.lf.commons.db.derby.DerbyDatabase;
import com.lf.commons.db.postgresql.PostgresSequenceDialect;
import com.lf.commons.gui.combo.ConnectorComboBox;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 1: a new connection through the database wizard, driven by code as a person would (needs a
 * display, e.g. Xvfb, and the PostgreSQL test server).
 */
class DatabaseWizardTest {

	/** A host's manager with all connector types; it reports and starts the embedded engine. */
	static class Manager extends DefaultDialect {
		/**
		 * Returned by isSupported; when true, the setup page reports the embedded engine as
		 * already running instead of starting it. It is volatile because the test thread writes it
		 * while the wizard's check may read it on another thread.
		 */
		volatile boolean running = false;
		/**
		 * Returned by isValid; the Derby test sets it between two attempts, and only the second
		 * attempt then reports a successful start.
		 */
		volatile boolean startOk = false;

		Manager() {
			CommonsCore.getInstance();
			// Adds one group per connector type, so the chooser's combo box can offer both
			// PostgreSQL and Derby.
			for (ConnectorType type : DbUtils.allConnectorTypes()) addGroup(type);
		}

		@Override
		public boolean isSupported(String type) {
			return running;
		}

		@Override
		public boolean isValid(String type) {
			return startOk;
		}
	}

	/** Types into the field that follows the label. */
	static boolean fill(Container root, String label, String value) {
		// Searches depth-first in component order, and the first matching label wins. The field
		// must be the very next sibling of the label; otherwise the cast or index fails. Returns
		// false when no label matches, and it must run on the event thread.
		List<Component> cs = List.of(root.getComponents());
		for (int i = 0; i < cs.size(); i++) {
			if (cs.get(i) instanceof JLabel && label.equals(((JLabel) cs.get(i)).getText())) {
				((JTextComponent) cs.get(i + 1)).setText(value);
				return true;
			}
			// Labels whose text does not match are containers too, so the search also recurses
			// into them harmlessly.
			if (cs.get(i) instanceof Container && fill((Container) cs.get(i), label, value)) return true;
		}
		return false;
	}

	static void click(JButton button) throws Exception {
		// The caller blocks until the click's listeners have run, so page switches are visible at
		// once; background checks are not, which is why awaitCheck exists.
		SwingUtilities.invokeAndWait(button::doClick);
	}

	/**
	 * Waits until the setup page's background check wrote the text and its result hint, which it sets after handing
	 * the buttons back (one event each, handled before the next call on the event thread); Finish is read there too.
	 */
	static String awaitCheck(DatabaseWizard w, String text) throws Exception {
		JTextArea area = find(w.pageSetup, JTextArea.class, "textArea");
		JTextPane hint = find(w.pageSetup, JTextPane.class, null);
		// The text alone can appear before the buttons are handed back. Waiting until the hint no
		// longer says "Please wait" makes the Finish state that is read afterwards final.
		await(() -> area.getText().contains(text) && !hint.getText().contains("Please wait"));
		return area.getText();
	}

	static DatabaseWizard wizard(Manager m) throws Exception {
		// A one-element array lets the event-thread lambda hand the wizard back; invokeAndWait
		// makes the write visible here.
		DatabaseWizard[] w = new DatabaseWizard[1];
		SwingUtilities.invokeAndWait(() -> {
			w[0] = new DatabaseWizard(null, m);
			w[0].start(w[0].pageChooser);
		});
		return w[0];
	}

	/** Name and DBMS, then the panel: a refused login can be mended with Back; Finish adds the connection. */
	@Test
	void panelPathChecksTheServerAndAddsTheConnection() throws Exception {
		Manager m = new Manager();
		DatabaseWizard w = wizard(m);
		SwingUtilities.invokeAndWait(() -> {
			find(w.pageChooser, JTextField.class, "textFieldName").setText("pg");
			// With only a name entered and no type chosen yet, Next stays disabled.
			assertFalse(w.buttonNext.isEnabled());
			find(w.pageChooser, ConnectorComboBox.class, "comboBoxType").setSelectedConnector(PostgresSequenceDialect.class.getName(), true);
		});
		assertTrue(w.buttonNext.isEnabled());
		click(w.buttonNext);
		assertTrue(w.labelTitle.getText().contains("PostgreSQL"), w.labelTitle.getText());
		SwingUtilities.invokeAndWait(() -> {
			fill(w.pagePanel, "Host:", TestServers.postgresql("host"));
			fill(w.pagePanel, "Port:", TestServers.postgresql("port"));
			fill(w.pagePanel, "Database:", TestServers.postgresql("db"));
			fill(w.pagePanel, "User:", TestServers.postgresql("user"));
			fill(w.pagePanel, "Password:", "wrong-password");
		});
		click(w.buttonNext);
		awaitCheck(w, "Sorry, the connection could not be established");
		// A refused login leaves Finish disabled.
		assertFalse(w.buttonFinish.isEnabled());

		// Back keeps the panel's fields, so only the password needs retyping.
		click(w.buttonBack);
		SwingUtilities.invokeAndWait(() -> fill(w.pagePanel, "Password:", TestServers.postgresql("password")));
		click(w.buttonNext);
		awaitCheck(w, "Connection pg is OK");
		// Finish may be enabled slightly after the text appears, so it is awaited separately.
		await(w.buttonFinish::isEnabled);
		click(w.buttonFinish);

		assertEquals(WizardDialog.BUTTON_FINISH, w.getClickedButton());
		ConnectionProperties added = w.getNewConnection();
		assertEquals(added, m.getConnection(added.getConnectionId(null)));
		assertEquals("pg", added.getConnectionName(null));
		assertEquals(TestServers.postgresql("host"), added.getDatabaseHost(null));
		// The 0 passed in is only the fallback, so the value 60 must have been stored by the
		// wizard.
		assertEquals(60, added.getExpertKeepAliveSeconds(0));
		assertTrue(w.getCreateSession());
	}

	/** Derby embedded is started through the manager instead of a connection check. */
	@Test
	void derbyIsStartedThroughTheManager() throws Exception {
		Manager m = new Manager();
		DatabaseWizard w = wizard(m);
		SwingUtilities.invokeAndWait(() -> {
			find(w.pageChooser, JTextField.class, "textFieldName").setText("local");
			find(w.pageChooser, ConnectorComboBox.class, "comboBoxType").setSelectedConnector(DerbyDatabase.class.getName(), true);
		});
		click(w.buttonNext);
		// The Derby panel needs no input, so the second Next goes straight to the setup page.
		click(w.buttonNext);
		// With running false, the engine start is tried and fails because startOk is false; no
		// connection line shows that no connection check ran.
		assertFalse(awaitCheck(w, "Starting embedded database...failed!").contains("Connection"));
		assertFalse(w.buttonFinish.isEnabled());

		m.startOk = true;
		click(w.buttonBack);
		click(w.buttonNext);
		awaitCheck(w, "Starting embedded database...OK");
		await(w.buttonFinish::isEnabled);
	}

	/** A connection file leads to the same setup page; its name must be new. */
	@Test
	void importedFileLeadsToTheSetupPage(@TempDir Path dir) throws Exception {
		Manager m = new Manager();
		m.running = true;
		File file = dir.resolve("conn.xml").toFile();
		Configuration config = new Configuration();
		// An old id is stored so that the test can show the import assigns a new one.
		config.setObject("VAR_CONNECTION_ID", "old-id");
		config.setObject("VAR_CONNECTION_NAME", "imported");
		config.setObject("VAR_CONNECTOR_TYPE", DerbyDatabase.class.getName());
		config.writeXML(file);

		DatabaseWizard w = wizard(m);
		SwingUtilities.invokeAndWait(() -> find(w.pageChooser, JCheckBox.class, "checkBoxImport").doClick());
		click(w.buttonNext);
		// On the import page, Next stays disabled until a file is chosen.
		assertFalse(w.buttonNext.isEnabled());
		SwingUtilities.invokeAndWait(() -> w.getImportPage().setSelectedFile(file));
		click(w.buttonNext);
		awaitCheck(w, "Embedded database is already running, good");
		await(w.buttonFinish::isEnabled);
		click(w.buttonFinish);
		ConnectionProperties added = w.getNewConnection();
		assertEquals("imported", added.getConnectionName(null));
		assertNotEquals("old-id", added.getConnectionId(null));

		// A second wizard on the same manager now finds "imported" already present.
		DatabaseWizard again = wizard(m);
		SwingUtilities.invokeAndWait(() -> find(again.pageChooser, JCheckBox.class, "checkBoxImport").doClick());
		click(again.buttonNext);
		SwingUtilities.invokeAndWait(() -> again.getImportPage().setSelectedFile(file));
		click(again.buttonNext);
		// The message is read at once, without awaitCheck.
		assertTrue(find(again.pageSetup, JTextArea.class, "textArea").getText().contains("Sorry, a connection imported does already exist"));
		assertFalse(again.buttonFinish.isEnabled());
		// doClick on a disabled button fires no action, so no connection is added.
		click(again.buttonFinish);
		assertNull(again.getNewConnection());
	}
}
