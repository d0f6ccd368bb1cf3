/*
 * Drives the backup restore wizard on the event dispatch thread as a person would, and asserts the
 * check page's labels, its status message and whether Finish is enabled. archive builds backup XML
 * for one table with two rows, varying the application id, product and version per test. target
 * gives a Derby database with an empty APP.T1, and check selects the file and the first connector
 * and waits until checking ends. A matching archive is then imported. A zipped archive from
 * another product passes only when the transfer checker allows it. A filled target table or an
 * application id outside the configured pattern keeps Finish disabled.
 */
package com.lf.commons.wizard;

import static com.lf.commons.SwingTests.await;
import static com.lf.commons.SwingTests.find;
import static com.lf.commons.wizard.DatabaseWizardTest.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.TestDatabases;
import com.lf.commons.gui.widgets.Hyperlink;
import com.lf.commons.license.TransferChecker;
import com.lf.commons.task.ImportTask;
import com.lf.commons.task.TaskFactory;
import com.lf.commons.util.BuildInfo;
import com.lf.commons.wizard.backup.BackupCheckPage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 2 and the transfer check: a backup archive checked against a Derby target, driven by code as
 * a person would (needs a display, e.g. Xvfb).
 */
class BackupRestoreWizardTest {

	/** A target with the empty table APP.T1 in the manager's schema APP. */
	static DatabaseConnector target(Path dir) {
		DatabaseConnector connector = TestDatabases.derby(dir);
		// Registers APP with the manager before the table is created, so the check finds APP.T1 in
		// a schema the manager knows.
		connector.getConnectionManager().addName("APP");
		TestDatabases.run(connector, "create table APP.T1 (ID int, NAME varchar(20))");
		return connector;
	}

	/** The archive XML of program id, for a database of the product. */
	static String archive(String id, String product, String version) {
		// The tabledata header gives 1 table and 2 rows, which the check page shows as "1 (2
		// rows)" for the source.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><backup>"
			+ "<application><name>App</name><version>1.0</version><build>7</build><id>" + id + "</id>"
			+ "<schema_version>3</schema_version></application>"
			+ "<license><product_type>Standard Edition</product_type></license>"
			+ "<database name=\"source\"><server><hostname>srv</hostname></server>"
			+ "<product><name>" + product + "</name><version>" + version + "</version></product></database>"
			+ "<tabledata tables=\"1\" rows=\"2\"><table schema=\"APP\" name=\"T1\">"
			+ "<row><column name=\"ID\">1</column><column name=\"NAME\">one</column></row>"
			+ "<row><column name=\"ID\">2</column><column name=\"NAME\">two</column></row>"
			+ "</table></tabledata></backup>";
	}

	/** The wizard on the check page for the archive and the target. */
	static BackupRestoreWizard check(DatabaseConnector connector, File file, TransferChecker checker,
			ActionListener link) throws Exception {
		// The one-element array carries the wizard out of the lambda, which can only capture
		// effectively final locals.
		BackupRestoreWizard[] w = new BackupRestoreWizard[1];
		SwingUtilities.invokeAndWait(() -> {
			w[0] = new BackupRestoreWizard(null, connector.getConnectionManager());
			BackupCheckPage page = page(w[0]);
			// Only ids starting with com.example. match, so "org.other.app" in the last test
			// counts as a foreign program.
			page.setApplicationRegex("com\\.example\\..*");
			page.setLicenseManager(() -> "Professional Edition");
			// The build properties name=Host become the target application name that
			// matchingArchiveShowsBothSidesAndCanBeRestored expects.
			page.setDeployProps(new BuildInfo(new ByteArrayInputStream("name=Host".getBytes())));
			page.setTransferChecker(checker);
			page.setLinkListener(link);
			// The steps run in this order: start on the file page, select the file, Next, pick the
			// first connector, then Next again to reach the check page, which starts the check.
			w[0].start(w[0].getPageFileSystem());
			w[0].getPageFileSystem().setSelectedFile(file);
			w[0].buttonNext.doClick();
			find(w[0].getPageConnector(), JList.class, "listConnectors").setSelectedIndex(0);
			w[0].buttonNext.doClick();
		});
		// Polls until the status bar no longer shows the checking message, meaning the check has
		// ended.
		await(() -> !"Checking backup archive...".equals(w[0].getStatusBar().getMessage()));
		// An empty invokeAndWait lets events queued before it finish first, so the labels are
		// updated before the assertions read them.
		SwingUtilities.invokeAndWait(() -> {});
		return w[0];
	}

	/** The check page, which follows the connector page. */
	static BackupCheckPage page(BackupRestoreWizard w) {
		return (BackupCheckPage) w.getPageConnector().getNextPage();
	}

	static String label(BackupRestoreWizard w, String name) {
		return find(page(w), JLabel.class, name).getText();
	}

	/**
	 * The archive names the target's own product and version, so the checker is never consulted
	 * and the target table is empty; Finish is enabled and both sides' labels are filled in. The
	 * import task, run directly on the test thread, is expected to end with result code 2 and
	 * leave 2 rows in APP.T1.
	 */
	@Test
	void matchingArchiveShowsBothSidesAndCanBeRestored(@TempDir Path dir) throws Exception {
		DatabaseConnector connector = target(dir);
		File file = dir.resolve("backup.xml").toFile();
		Files.writeString(file.toPath(), archive("com.example.app", connector.getProductName(), connector.getProductVersion()));
		List<Integer> transfers = new ArrayList<>();

		// add returns true, so "&& false" records the mode and still answers false.
		BackupRestoreWizard w = check(connector, file, mode -> transfers.add(mode) && false, null);
		assertEquals("Backup archive is OK, please continue", w.getStatusBar().getMessage());
		assertTrue(w.buttonFinish.isEnabled());
		assertEquals("App 1.0 Build 7", label(w, "labelAppNameSource_I18N"));
		assertEquals("Host", label(w, "labelAppNameTarget_I18N"));
		assertEquals("Standard Edition", label(w, "labelLicenseSource_I18N"));
		assertEquals("Professional Edition", label(w, "labelLicenseTarget_I18N"));
		assertEquals("3", label(w, "labelSchemaSource_I18N"));
		assertEquals("source", label(w, "labelConnectionSource_I18N"));
		assertEquals("srv", label(w, "labelDBHostSource_I18N"));
		assertEquals(label(w, "labelDBSource_I18N"), label(w, "labelDBTarget_I18N"));
		assertEquals("1 (2 rows)", label(w, "labelTablesSource_I18N"));
		assertEquals("1 (0 rows)", label(w, "labelTablesTarget_I18N"));
		assertTrue(transfers.isEmpty());

		ImportTask task = TaskFactory.create(null, null, null, file.getName(), connector,
			page(w).getDatabaseData(), page(w).getTabledata(), false);
		task.getRunnable().run();
		assertEquals(2, task.getResultCode());
		try (Statement st = connector.getConnection().createStatement();
				ResultSet rs = st.executeQuery("select count(*) from APP.T1")) {
			rs.next();
			assertEquals(2, rs.getInt(1));
		}
	}

	/**
	 * The archive is zipped under an arbitrary entry name and claims a PostgreSQL source, so the
	 * product differs from the Derby target. The checker is consulted with mode -1: a refusal
	 * keeps Finish disabled and shows the refusal message, and a checker that returns add's true
	 * enables Finish.
	 */
	@Test
	void otherProductPassesOnlyWithTheTransferChecker(@TempDir Path dir) throws Exception {
		DatabaseConnector connector = target(dir);
		File file = dir.resolve("backup.zip").toFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			zip.putNextEntry(new ZipEntry("any-name.xml"));
			zip.write(archive("com.example.app", "PostgreSQL", "16.2").getBytes(StandardCharsets.UTF_8));
		}
		List<Integer> transfers = new ArrayList<>();

		BackupRestoreWizard refused = check(connector, file, mode -> transfers.add(mode) && false, null);
		assertEquals(List.of(-1), transfers);
		assertEquals("PostgreSQL 16.2", label(refused, "labelDBSource_I18N"));
		assertFalse(refused.buttonFinish.isEnabled());
		assertEquals("Sorry, this archive cannot be restored", refused.getStatusBar().getMessage());

		// transfers.add returns true, so this checker allows the transfer; the list gains a second
		// -1.
		BackupRestoreWizard allowed = check(connector, file, mode -> transfers.add(mode), null);
		assertEquals(List.of(-1, -1), transfers);
		assertTrue(allowed.buttonFinish.isEnabled());
	}

	/**
	 * One row in the target table disables Finish, shows "1 (1 rows)" and reveals a link whose
	 * click reaches the listener once. After the table is emptied, an archive from org.other.app
	 * still keeps Finish disabled. Its target label "1 (0 rows)" shows the cause is the program
	 * id, not the data.
	 */
	@Test
	void filledTargetOrForeignProgramStopTheRestore(@TempDir Path dir) throws Exception {
		DatabaseConnector connector = target(dir);
		TestDatabases.run(connector, "insert into APP.T1 values (9, 'nine')");
		File file = dir.resolve("backup.xml").toFile();
		Files.writeString(file.toPath(), archive("com.example.app", connector.getProductName(), connector.getProductVersion()));
		List<ActionEvent> clicks = new ArrayList<>();

		// No transfer checker is needed here, because archive and target name the same product.
		BackupRestoreWizard filled = check(connector, file, null, clicks::add);
		assertFalse(filled.buttonFinish.isEnabled());
		assertEquals("1 (1 rows)", label(filled, "labelTablesTarget_I18N"));
		Hyperlink link = find(page(filled), Hyperlink.class, "hyperlinkTablesEmpty");
		assertTrue(link.isVisible());
		assertEquals("Manage target database...", link.getText());
		SwingUtilities.invokeAndWait(link::doClick);
		assertEquals(1, clicks.size());

		TestDatabases.run(connector, "delete from APP.T1");
		// Rewritten after the delete, so the only remaining difference from the matching case is
		// the application id.
		Files.writeString(file.toPath(), archive("org.other.app", connector.getProductName(), connector.getProductVersion()));
		BackupRestoreWizard foreign = check(connector, file, null, null);
		assertFalse(foreign.buttonFinish.isEnabled());
		assertEquals("1 (0 rows)", label(foreign, "labelTablesTarget_I18N"));
	}
}
