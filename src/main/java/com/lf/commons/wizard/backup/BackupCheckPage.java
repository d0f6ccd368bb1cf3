/*
 * Checks a chosen backup archive against the target database before a restore and enables the
 * wizard's Next or Finish button only when the checks pass. pageAdded takes the target connector
 * and the archive file from earlier pages of a BackupRestoreWizard. pageBecomesShown clears every
 * result label and icon, and pageIsShowing then calls importFile. importFile starts a background
 * task that reads the target's details, loads the archive into a DatabaseConfigParser, fills the
 * source and target columns and sets four check icons. The setters for deployProps,
 * licenseManager, appRegex, linkListener and transferChecker only affect a check run started after
 * they were called; getDatabaseData and getTabledata hand out what the last check parsed.
 */
package com.lf.commons.wizard.backup;

import com.lf.commons.config.Configuration;
import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.database.ConnectionProperties;
import com.lf.commons.database.schema.DatabaseConfigParser;
import com.lf.commons.database.session.SchemaInfo;
import com.lf.commons.license.LicenseManager;
import com.lf.commons.license.TransferChecker;
import com.lf.commons.gui.BackgroundTask;
import com.lf.commons.gui.IconLoader;
import com.lf.commons.gui.StatusBar;
import com.lf.commons.gui.StatusBarProgress;
import com.lf.commons.gui.widgets.Hyperlink;
import com.lf.commons.gui.message.MessageType;
import com.lf.commons.i18n.LocalizedString;
import com.lf.commons.i18n.LocalizedStrings;
import com.lf.commons.util.BuildInfo;
import com.lf.commons.util.StringUtils;
import com.lf.commons.xml.XmlWriter;
import com.lf.commons.wizard.BackupRestoreWizard;
import com.lf.commons.wizard.WizardDialog;
import com.lf.commons.wizard.WizardPage;
import com.lf.vfslib.net.VFSURI;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.zip.ZipInputStream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.jdom.Element;

/**
 * Wizard page and Swing panel in one: it returns itself from getComponent, and the wizard drives
 * it through the pageAdded, pageBecomesShown and pageIsShowing callbacks.
 */
public class BackupCheckPage extends JPanel implements WizardPage
{
	/**
	 * Both icon URLs are resolved once from the classpath and turned into strings for IconLoader
	 * requests; IMAGE_OK marks a passed check and also serves as the page icon, and IMAGE_ERROR
	 * marks a failed one.
	 */
	static final URL IMAGE_OK = BackupCheckPage.class.getResource("/com/lf/commons/resource/check2_16.png");
	static final URL IMAGE_ERROR = BackupCheckPage.class.getResource("/com/lf/commons/resource/forbidden_16.png");
	
	/**
	 * Set by pageAdded; importFile needs it for the status bar and for the Next and Finish
	 * buttons, so pageAdded must run before the page is shown.
	 */
	WizardDialog parent = null;
	private WizardPage nextPage = null;
	/**
	 * Target database, taken from the first selected connector in pageAdded; the check reads host,
	 * product and row counts from it and builds dbData on it.
	 */
	DatabaseConnector dbConnector = null;
	BuildInfo deployProps = null;
	LicenseManager licenseManager = null;
	/**
	 * Archive to check, taken from the file-system page in pageAdded; construct opens it twice
	 * when it is not a zip.
	 */
	File archiveFile = null;
	/**
	 * Pattern that the archive's application id must match for the program check to pass; set
	 * through setApplicationRegex.
	 */
	String appRegex = null;
	/**
	 * When non-null, a non-empty target shows the manage hyperlink; setLinkListener also registers
	 * it on that hyperlink.
	 */
	ActionListener linkListener = null;
	/**
	 * Parser built and loaded by each check run; it stays null until the background task has
	 * created it, and getDatabaseData returns it as it stands.
	 */
	DatabaseConfigParser dbData = null;
	/**
	 * Table-data element of the last loaded archive; it is only set when the archive has a
	 * database element, otherwise it keeps its previous value.
	 */
	Element tabledata = null;
	/**
	 * Optional; when set it decides whether a database product that differs from the target still
	 * passes the edition check.
	 */
	TransferChecker transferChecker = null;
	
	/**
	 * Default texts for the keys read through CommonsCore.getClassMessage; DB_TOTALS carries the
	 * %tables% and %rows% fields filled in for both table rows.
	 */
	@LocalizedStrings({
			@LocalizedString(key="TITLE", text="Check specified backup archive if it can be used"),
			@LocalizedString(key="OVERVIEW_TEXT", text="Check"),
			@LocalizedString(key="CHECKING", text="Checking backup archive..."),
			@LocalizedString(key="MSG_SUCCESS", text="Backup archive is OK, please continue"),
			@LocalizedString(key="MSG_ERROR", text="Sorry, this archive cannot be restored"),
			@LocalizedString(key="DB_TOTALS", text="%tables% (%rows% rows)"),
			@LocalizedString(key="MANAGE_SCHEMA", text="Manage target database..."),
	})
	public BackupCheckPage()
	{
		// The components must exist before anything below touches hyperlinkTablesEmpty.
		initComponents();
		// In a GUI builder's design mode the constructor stops after building the layout, so no
		// registration or hyperlink URI is done there.
		if (Beans.isDesignTime())
		{
			return;
		}
		
		// Passes this instance together with its class to CommonsCore.storeObject.
		CommonsCore.storeObject(this, BackupCheckPage.class);
		
		try
		{
			// Gives the hyperlink a URI; any exception from building or setting it is swallowed,
			// so construction never fails here.
			this.hyperlinkTablesEmpty.setUri(new VFSURI("dummy://test"));
		}
		catch (Exception e)
		{
		}
		
		return;
	}
	
	@Override
	public String getTitle()
	{
		return CommonsCore.getClassMessage(BackupCheckPage.class, "TITLE");
	}
	
	@Override
	public String getOverviewText()
	{
		return CommonsCore.getClassMessage(BackupCheckPage.class, "OVERVIEW_TEXT");
	}

	@Override
	public ImageIcon getIcon()
	{
		// Uses the same check-mark image as a passed check for the page icon.
		return IconLoader.getInstance().request(BackupCheckPage.IMAGE_OK.toString());
	}

	@Override
	public Component getComponent()
	{
		return this;
	}

	@Override
	public void pageAdded(WizardDialog parent)
	{
		// The cast to BackupRestoreWizard and the [0] index require that parent is that wizard and
		// already has at least one selected connector; otherwise this throws and the page keeps no
		// connector or archive.
		this.parent = parent;
		
		// Only the first selected connector is checked, even if more are selected.
		this.dbConnector = ((BackupRestoreWizard)parent).getPageConnector().getSelectedConnectors()[0];
		this.archiveFile = ((BackupRestoreWizard)parent).getPageFileSystem().getSelectedFile();
		
		return;
	}

	@Override
	public void pageBecomesShown()
	{
		// Clears the source and target columns so that results of an earlier run are not shown
		// while a new check is running.
		this.labelAppNameSource_I18N.setText("");
		this.labelAppNameTarget_I18N.setText("");
		this.labelLicenseSource_I18N.setText("");
		this.labelLicenseTarget_I18N.setText("");
		this.labelSchemaSource_I18N.setText("");
		this.labelSchemaTarget_I18N.setText("");
		this.labelConnectionSource_I18N.setText("");
		this.labelConnectionTarget_I18N.setText("");
		this.labelDBHostSource_I18N.setText("");
		this.labelDBHostTarget_I18N.setText("");
		this.labelDBSource_I18N.setText("");
		this.labelDBTarget_I18N.setText("");
		this.labelTablesSource_I18N.setText("");
		this.labelTablesTarget_I18N.setText("");
		
		// Null icons leave the check list blank until construct sets OK or error icons; the
		// hyperlink is hidden again and only reappears when a check finds a non-empty target.
		this.labelProgramVersionIcon_I18N.setIcon(null);
		this.labelSchemaVersionIcon_I18N.setIcon(null);
		this.labelEditionIcon_I18N.setIcon(null);
		this.labelTablesEmptyIcon_I18N.setIcon(null);
		this.hyperlinkTablesEmpty.setText(null);
		this.hyperlinkTablesEmpty.setVisible(false);
		
		return;
	}

	@Override
	public void pageBecomesHidden()
	{
		
	}

	@Override
	public void pageIsShowing()
	{
		// Each time the page is showing, a new check runs, so changes made on earlier pages are
		// picked up.
		this.importFile();
		
		return;
	}

	@Override
	public void pageIsHiding()
	{
		
	}
	
	@Override
	public WizardPage getNextPage()
	{
		return this.nextPage;
	}
	
	@Override
	public WizardPage[] getPossibleNextPages()
	{
		// Returns null rather than an empty array when no next page has been set.
		return (this.nextPage != null ? new WizardPage[] {this.nextPage} : null);
	}
	
	@Override
	public Configuration getConfiguration()
	{
		// Returns a fresh, empty Configuration on every call; this page keeps no settings of its
		// own.
		return new Configuration();
	}
	
	public void setEmptyBorder(EmptyBorder emptyBorder)
	{
		// Replaces the 15-pixel border set by initComponents on the inner panel.
		this.panelSurrounder.setBorder(emptyBorder);
		
		return;
	}

	public void setVerticalGap(int vgap)
	{
		return;
	}
	
	@Override
	public void setNextPage(WizardPage nextPage)
	{
		this.nextPage = nextPage;
		
		return;
	}
	
	public void setDeployProps(BuildInfo deployProps)
	{
		this.deployProps = deployProps;
		
		return;
	}
	
	public void setLicenseManager(LicenseManager licenseManager)
	{
		this.licenseManager = licenseManager;
		
		return;
	}
	
	public void setApplicationRegex(String appRegex)
	{
		this.appRegex = appRegex;
		
		return;
	}
	
	public void setLinkListener(ActionListener listener)
	{
		this.linkListener = listener;
		
		// A null listener is kept in linkListener but not registered, which also stops construct
		// from showing the hyperlink.
		if (listener != null)
		{
			this.hyperlinkTablesEmpty.addActionListener(listener);
		}
		
		return;
	}
	
	/**
	 * Null until a check has built the parser; after a failed check it may hold a parser that is
	 * only partly loaded.
	 */
	public DatabaseConfigParser getDatabaseData()
	{
		return this.dbData;
	}
	
	/**
	 * Null until an archive with a database element has been checked.
	 */
	public Element getTabledata()
	{
		return this.tabledata;
	}

	/**
	 * Runs on the caller's thread up to importer.start; all archive and database work happens in
	 * the task's construct method, and finished then sets the buttons and the status message from
	 * the success flag.
	 */
	private void importFile()
	{
		// simply spawn a background task
		final StatusBarProgress progress = this.parent.getStatusBar().getProgress();
		final StatusBar statusBar = this.parent.getStatusBar();
		// The status message and the indeterminate bar show that a check is running until finished
		// replaces them.
		statusBar.showMessage(CommonsCore.getClassMessage(BackupCheckPage.class, "CHECKING"), MessageType.INFO);
		progress.getProgressBar().setIndeterminate(true);
		// Which button is blocked depends on whether a next page is set: with one, Next is
		// disabled; as the last page, Finish is. finished makes the same choice when it enables
		// the button again.
		if (this.getNextPage() != null)
		{
			this.parent.setEnabledNext(false);
		}
		else
		{
			this.parent.setEnabledFinish(false);
		}
		// Minimum priority for the checking task.
		BackgroundTask importer = new BackgroundTask(Thread.MIN_PRIORITY)
		{
			// Written at the end of construct and read by finished; it stays false if construct
			// ends before that line.
			private boolean success = false;
			
			@Override
			public Object construct()
			{
				// Stays null if building the connection or the logger throws; the schema label and
				// the schema comparison then use "".
				SchemaInfo dbInfo_target = null;
				
				// All four flags start false, so a Throwable thrown before a flag is set leaves
				// that check failed. Any Throwable thrown before dbmatch becomes true leaves
				// success false.
				boolean appmatch = false;
				boolean vermatch = false;
				boolean dbmatch = false;
				boolean tblmatch = false;
				
				InputStream is_data = null;
				ZipInputStream zis = null;
				
				try
				{
					// The connection manager supplies the aliases and names passed to the
					// DatabaseConfigParser below, as well as the connection properties for the
					// target's name.
					ConnectionManager connectionManager = BackupCheckPage.this.dbConnector.getConnectionManager();
					ConnectionProperties connectionProperties = connectionManager.getConnectionOf(BackupCheckPage.this.dbConnector);
					Vector aliases = connectionManager.getAliases();
					String[] names = connectionManager.getNames();
					Connection cn = BackupCheckPage.this.dbConnector.getConnection();
					// dbInfo_target supplies the target schema version, which is shown and
					// compared with the archive's schema_version.
					dbInfo_target = connectionManager.createLogger(BackupCheckPage.this.dbConnector, cn);

					// With deployProps or licenseManager unset, the target program and license
					// labels stay empty; neither value is used in a check.
					BackupCheckPage.this.labelAppNameTarget_I18N.setText(BackupCheckPage.this.deployProps != null ? BackupCheckPage.this.deployProps.getProgramName() : "");
					BackupCheckPage.this.labelLicenseTarget_I18N.setText(BackupCheckPage.this.licenseManager != null ? BackupCheckPage.this.licenseManager.getEditionName() : "");
					BackupCheckPage.this.labelSchemaTarget_I18N.setText((dbInfo_target != null ? dbInfo_target.getSchemaVersion() : ""));
					
					BackupCheckPage.this.labelConnectionTarget_I18N.setText(connectionProperties.getConnectionName(""));
					BackupCheckPage.this.labelDBHostTarget_I18N.setText(BackupCheckPage.this.dbConnector.getHost());

					// Null product name or version becomes "" so that the prefix test below cannot
					// fail on null.
					String dbproduct_name = BackupCheckPage.this.dbConnector.getProductName();
					if (dbproduct_name == null) dbproduct_name = "";
					String dbproduct_version = BackupCheckPage.this.dbConnector.getProductVersion();
					if (dbproduct_version == null) dbproduct_version = "";
					String dbproduct_target = (dbproduct_version.toLowerCase().startsWith(dbproduct_name.toLowerCase()) ? dbproduct_version : dbproduct_name + " " + dbproduct_version);
					BackupCheckPage.this.labelDBTarget_I18N.setText(dbproduct_target);
					BackupCheckPage.this.labelDBTarget_I18N.setToolTipText(dbproduct_target);
					
					// A new parser is made for each check run and stored in dbData right away, so
					// getDatabaseData exposes it even if loading fails later.
					BackupCheckPage.this.dbData = new DatabaseConfigParser(BackupCheckPage.this.dbConnector, aliases, null, names, BackupCheckPage.this.deployProps, BackupCheckPage.this.licenseManager, true, true, true, null);
					// Sums the per-table counts of the target. Example: three tables with 0, 0 and
					// 5 rows give rows = 5 and 3 tables, so the target is not empty. An empty
					// table give rows = 0 and 0 tables, so the empty-target check passes.
					final Hashtable htRowCounts = BackupCheckPage.this.dbData.getRowCounts(null);
					int rows = 0;
					for (Enumeration en = htRowCounts.keys(); en.hasMoreElements();)
					{
						Object key = en.nextElement();
						int rc = ((Integer)htRowCounts.get(key)).intValue();
						rows += rc;
					}
					// Fills the DB_TOTALS text with the number of tables counted and the summed
					// rows; tblmatch below is decided from the row total only.
					BackupCheckPage.this.labelTablesTarget_I18N.setText(CommonsCore.getDefaultClassMessageReplaced(BackupCheckPage.class, "DB_TOTALS", new String[] {"(%tables%)", "(%rows%)"}, new String[] {String.valueOf(htRowCounts.size()), String.valueOf(rows)}));
							
					// whether target db empty
					tblmatch = (rows == 0);
					
					// whether data zipped ? (2 = plain file, 4 = zip archive)
					FileInputStream fis_data = new FileInputStream(BackupCheckPage.this.archiveFile);
					// Format 2 (plain file) is assumed until the zip probe finds an entry.
					int format = 2;
					try
					{
						zis = new ZipInputStream(fis_data);
						// The probe needs a first entry; an empty zip or a non-zip file leaves
						// format 2. In the zip case, is_data reads only that first entry, since a
						// ZipInputStream stops at the end of the current entry.
						if (zis.getNextEntry() != null)
						{
							is_data = zis;
							format = 4;
						}
					}
					catch (Exception e)
					{
					}
					// The probe has already consumed bytes from fis_data, so a plain file must be
					// read from a fresh stream that starts at byte 0; both probe streams are
					// closed first.
					if (format == 2)
					{
						try {zis.close();} catch (Exception e) {}
						try {fis_data.close();} catch (Exception e) {}
						is_data = Files.newInputStream(BackupCheckPage.this.archiveFile.toPath());
					}
					
					// The archive is read as UTF-8.
					Properties params = new Properties();
					params.setProperty("PARAM_ENCODING", "UTF-8");
					// Everything read below (application, license, database and table-data
					// elements) comes from this load; a failure here jumps to the catch with every
					// flag still at its current value.
					BackupCheckPage.this.dbData.load(is_data, params);

					// prefill fields for equality checking and copy data from XML to GUI
					Element elem_application = BackupCheckPage.this.dbData.getApplicationElement();
					CommonsCore.log(Level.CONFIG, "elem_application=\n" + XmlWriter.toXmlString(elem_application, String.valueOf(StandardCharsets.ISO_8859_1), null));
					// A missing application element leaves appmatch and vermatch false, so success
					// fails; a present element must contain name, version, build, id and
					// schema_version children, or getChild returns null and the Throwable handler
					// ends the check.
					if (elem_application != null)
					{
						String app_name = elem_application.getChild("name").getText();
						String app_version = elem_application.getChild("version").getText();
						String app_build = elem_application.getChild("build").getText();
						BackupCheckPage.this.labelAppNameSource_I18N.setText(BuildInfo.formatVersion(app_name, app_version, app_build));
					
						// detect sameness of source app/version and target app/version
						appmatch = StringUtils.matches(elem_application.getChild("id").getText(), BackupCheckPage.this.appRegex);
					
						// The schema versions are compared as exact strings; with no target info
						// the archive's version is compared with "".
						String schema_version = elem_application.getChild("schema_version").getText();
						vermatch = schema_version.equals(dbInfo_target != null ? dbInfo_target.getSchemaVersion() : "");
						BackupCheckPage.this.labelSchemaSource_I18N.setText(schema_version);
					}
				
					// The license element only fills the source license label; it plays no part in
					// success.
					Element elem_license = BackupCheckPage.this.dbData.getLicenseElement();
					CommonsCore.log(Level.CONFIG, "elem_license=\n" + XmlWriter.toXmlString(elem_license, String.valueOf(StandardCharsets.ISO_8859_1), null));
					// Without a license element, the source license label stays cleared.
					if (elem_license != null)
					{
						String license_name = elem_license.getChild("product_type").getText();
						BackupCheckPage.this.labelLicenseSource_I18N.setText(license_name);
					}
					
					// Only this block can set dbmatch to true, so an archive without a database
					// element always fails the edition check, and tabledata is not updated.
					Element elem_database = BackupCheckPage.this.dbData.getDatabaseElement();
					CommonsCore.log(Level.CONFIG, "elem_database=\n" + XmlWriter.toXmlString(elem_database, String.valueOf(StandardCharsets.ISO_8859_1), null));
					if (elem_database != null)
					{
						String connName = elem_database.getAttributeValue("name");
						BackupCheckPage.this.labelConnectionSource_I18N.setText(connName);
					
						// Requires a server child with a hostname and a product child with name
						// and version; a missing one ends the check through the catch with dbmatch
						// still false.
						String host = elem_database.getChild("server").getChild("hostname").getText();
						BackupCheckPage.this.labelDBHostSource_I18N.setText(host);
					
						String db_product_name = elem_database.getChild("product").getChild("name").getText();
						if (db_product_name == null) db_product_name = "";
						String db_product_version = elem_database.getChild("product").getChild("version").getText();
						if (db_product_version == null) db_product_version = "";
						// Same prefix rule as for the target, so identical product and version
						// data on both sides yields identical strings for the comparison below.
						String db_product_source = (db_product_version.toLowerCase().startsWith(db_product_name.toLowerCase()) ? db_product_version : db_product_name + " " + db_product_version);
						BackupCheckPage.this.labelDBSource_I18N.setText(db_product_source);
						BackupCheckPage.this.labelDBSource_I18N.setToolTipText(db_product_source);
						
						// The tables and rows attributes must be integers; a missing or
						// non-numeric value throws NumberFormatException before dbmatch is set.
						BackupCheckPage.this.tabledata = BackupCheckPage.this.dbData.getTableDataElement();
						CommonsCore.log(Level.CONFIG, "elem_tabledata=\n" + XmlWriter.toXmlString(BackupCheckPage.this.tabledata, String.valueOf(StandardCharsets.ISO_8859_1), null));
						// The source totals come from the archive's own attributes, whereas the
						// target totals are counted live.
						int tables = Integer.parseInt(BackupCheckPage.this.tabledata.getAttributeValue("tables"));
						int tbl_rows = Integer.parseInt(BackupCheckPage.this.tabledata.getAttributeValue("rows"));
						BackupCheckPage.this.labelTablesSource_I18N.setText(CommonsCore.getDefaultClassMessageReplaced(BackupCheckPage.class, "DB_TOTALS", new String[] {"(%tables%)", "(%rows%)"}, new String[] {String.valueOf(tables), String.valueOf(tbl_rows)}));
					
						// check compatibility of DB editions: differing products need the transfer checker's consent
						dbmatch = true;
						// Equal product strings pass directly. Different ones pass when there is
						// no transfer checker, and fail only when a checker is set and
						// isAllowed(-1) returns false.
						if (! db_product_source.equals(dbproduct_target))
						{
							if (BackupCheckPage.this.transferChecker != null)
							{
								if (! BackupCheckPage.this.transferChecker.isAllowed(-1))
								{
									dbmatch = false;
								}
							}
						}
					}
				}
				catch (Throwable e)
				{
					// Every failure is only logged; control goes on to set the icons from whatever
					// flags were reached.
					CommonsCore.logStackTrace(e);
				}
				finally
				{
					// The parser has read the whole archive, so the stream can be closed.
					try {if (is_data != null) is_data.close();} catch (Exception e) {}
				}
				
				// update "shield" images
				ImageIcon icon_app = null;
				// Each icon mirrors one flag; vermatch sets its icon, but success below does not
				// include it.
				if (appmatch)
					icon_app = IconLoader.getInstance().request(String.valueOf(BackupCheckPage.IMAGE_OK));
				else
					icon_app = IconLoader.getInstance().request(String.valueOf(BackupCheckPage.IMAGE_ERROR));
				BackupCheckPage.this.labelProgramVersionIcon_I18N.setIcon(icon_app);
				
				ImageIcon icon_ver = null;
				if (vermatch)
					icon_ver = IconLoader.getInstance().request(String.valueOf(BackupCheckPage.IMAGE_OK));
				else
					icon_ver = IconLoader.getInstance().request(String.valueOf(BackupCheckPage.IMAGE_ERROR));
				BackupCheckPage.this.labelSchemaVersionIcon_I18N.setIcon(icon_ver);
				
				ImageIcon icon_db = null;
				if (dbmatch)
					icon_db = IconLoader.getInstance().request(String.valueOf(BackupCheckPage.IMAGE_OK));
				else
					icon_db = IconLoader.getInstance().request(String.valueOf(BackupCheckPage.IMAGE_ERROR));
				BackupCheckPage.this.labelEditionIcon_I18N.setIcon(icon_db);
				
				ImageIcon icon_tbl = null;
				if (tblmatch)
				{
					icon_tbl = IconLoader.getInstance().request(String.valueOf(BackupCheckPage.IMAGE_OK));
				}
				else
				{
					icon_tbl = IconLoader.getInstance().request(String.valueOf(BackupCheckPage.IMAGE_ERROR));
					// When the target is not empty, the manage hyperlink is only shown if a link
					// listener was set; clicking it calls that listener.
					if (BackupCheckPage.this.linkListener != null)
					{
						BackupCheckPage.this.hyperlinkTablesEmpty.setText(CommonsCore.getClassMessage(BackupCheckPage.class, "MANAGE_SCHEMA"));
						BackupCheckPage.this.hyperlinkTablesEmpty.setToolTipText(CommonsCore.getClassMessage(BackupCheckPage.class, "MANAGE_SCHEMA"));
						BackupCheckPage.this.hyperlinkTablesEmpty.setVisible(true);
					}
				}
				BackupCheckPage.this.labelTablesEmptyIcon_I18N.setIcon(icon_tbl);
				
				// Needs application id match, edition compatibility and an empty target; a schema
				// version mismatch shows an error icon but does not block continuing.
				this.success = appmatch && dbmatch && tblmatch;
				
				// The return value is not used; the result travels through the success field.
				return null;
			} // construct
			
			// Ends the check started by importFile: the progress bar stops and the button that
			// importFile disabled is enabled only when success is true.
			@Override
			public void finished()
			{
				progress.getProgressBar().setIndeterminate(false);
				if (BackupCheckPage.this.getNextPage() != null)
				{
					BackupCheckPage.this.parent.setEnabledNext(this.success);
				}
				else
				{
					BackupCheckPage.this.parent.setEnabledFinish(this.success);
				}
				
				// The status message replaces the CHECKING message shown by importFile.
				if (this.success)
				{
					statusBar.showMessage(CommonsCore.getClassMessage(BackupCheckPage.class, "MSG_SUCCESS"), MessageType.SUCCESS);
				}
				else
				{
					statusBar.showMessage(CommonsCore.getClassMessage(BackupCheckPage.class, "MSG_ERROR"), MessageType.ERROR);
				}
			} // finished
		};
		
		// importFile returns straight after this; the labels fill in while the task runs.
		importer.start();

		return;
	}
	
	/**
	 * Same rule as the other setters: it only affects checks started after this call.
	 */
	public void setTransferChecker(TransferChecker checker)
	{
		this.transferChecker = checker;
		
		return;
	}
	
	/**
	 * Builds the fixed layout. An outer panel with two stacked sections sits in a scroll pane. The
	 * first section compares the archive with the database in rows of property name, source value
	 * and target value. The second lists the four checks with their icons and the hyperlink.
	 * Labels used by the check are initialised with sample texts that pageBecomesShown clears.
	 */
	private void initComponents()
	{
		JScrollPane scrollPane = new JScrollPane();
		panelSurrounder = new JPanel();
		panelArchiveContents = new JPanel();
		panelComparison = new JPanel();
		panelSourceHeading = new JPanel();
		labelSource_I18N = new JLabel();
		labelTransferArrow = new JLabel();
		labelTarget_I18N = new JLabel();
		labelAppName_I18N = new JLabel();
		labelAppNameSource_I18N = new JLabel();
		labelAppNameTarget_I18N = new JLabel();
		labelLicense_I18N = new JLabel();
		labelLicenseSource_I18N = new JLabel();
		labelLicenseTarget_I18N = new JLabel();
		labelSchema_I18N = new JLabel();
		labelSchemaSource_I18N = new JLabel();
		labelSchemaTarget_I18N = new JLabel();
		labelConnection_I18N = new JLabel();
		labelConnectionSource_I18N = new JLabel();
		labelConnectionTarget_I18N = new JLabel();
		labelDBHost_I18N = new JLabel();
		labelDBHostSource_I18N = new JLabel();
		labelDBHostTarget_I18N = new JLabel();
		labelDB_I18N = new JLabel();
		labelDBSource_I18N = new JLabel();
		labelDBTarget_I18N = new JLabel();
		labelTables_I18N = new JLabel();
		labelTablesSource_I18N = new JLabel();
		labelTablesTarget_I18N = new JLabel();
		panelCheckList = new JPanel();
		panelChecks = new JPanel();
		labelProgramVersion_I18N = new JLabel();
		labelProgramVersionIcon_I18N = new JLabel();
		labelSchemaVersion_I18N = new JLabel();
		labelSchemaVersionIcon_I18N = new JLabel();
		labelEdition_I18N = new JLabel();
		labelEditionIcon_I18N = new JLabel();
		labelTablesEmpty_I18N = new JLabel();
		labelTablesEmptyIcon_I18N = new JLabel();
		hyperlinkTablesEmpty = new Hyperlink();

		//======== this ========
		setBorder(null);
		setName("this");
		setLayout(new BorderLayout());

		//======== scrollPane ========
		{
			scrollPane.setViewportBorder(null);
			scrollPane.setBorder(null);
			scrollPane.setName("scrollPane");

			//======== panelSurrounder ========
			{
				panelSurrounder.setBorder(new EmptyBorder(15, 15, 15, 15));
				panelSurrounder.setName("panelSurrounder");
				// One column filling the width and two rows of preferred height: the comparison
				// section on top and the check list below, 10 pixels apart.
				panelSurrounder.setLayout(new TableLayout(new double[][] {
					{TableLayout.FILL},
					{TableLayout.PREFERRED, TableLayout.PREFERRED}}));
				((TableLayout)panelSurrounder.getLayout()).setVGap(10);

				//======== panelArchiveContents ========
				{
					panelArchiveContents.setBorder(new TitledBorder("Backup Archive Contents"));
					panelArchiveContents.setName("panel3");
					panelArchiveContents.setLayout(new TableLayout(new double[][] {
						{TableLayout.FILL},
						{TableLayout.PREFERRED}}));
					((TableLayout)panelArchiveContents.getLayout()).setHGap(10);
					((TableLayout)panelArchiveContents.getLayout()).setVGap(5);

					//======== panelComparison ========
					{
						panelComparison.setBorder(new EmptyBorder(0, 10, 10, 15));
						panelComparison.setName("panel4");
						// Columns: property names at preferred width, 200-pixel source column,
						// 5-pixel spacer, 200-pixel target column. Rows: one heading row followed
						// by program, license, schema, connection, server, database and tables.
						panelComparison.setLayout(new TableLayout(new double[][] {
							{TableLayout.PREFERRED, 200.0, 5.0, 200.0},
							{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
						((TableLayout)panelComparison.getLayout()).setHGap(10);
						((TableLayout)panelComparison.getLayout()).setVGap(8);

						//======== panelSourceHeading ========
						{
							panelSourceHeading.setName("panel5");
							// The heading label takes its preferred width and the arrow fills the
							// rest, right-aligned, so the arrow sits at the source column's right
							// edge.
							panelSourceHeading.setLayout(new TableLayout(new double[][] {
								{TableLayout.PREFERRED, TableLayout.FILL},
								{TableLayout.PREFERRED}}));
							((TableLayout)panelSourceHeading.getLayout()).setHGap(10);
							((TableLayout)panelSourceHeading.getLayout()).setVGap(10);

							//---- labelSource_I18N ----
							labelSource_I18N.setText("Source (Archive)");
							labelSource_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
							labelSource_I18N.setName("labelSource_I18N");
							panelSourceHeading.add(labelSource_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

							//---- labelTransferArrow ----
							labelTransferArrow.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/arrow_right_blue_24.png")));
							labelTransferArrow.setToolTipText("Table data will be transferred from source archive to target database");
							labelTransferArrow.setName("label1");
							panelSourceHeading.add(labelTransferArrow, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.RIGHT, TableLayoutConstraints.FULL));
						}
						// panelSourceHeading puts the source heading and the transfer arrow together in the
						// source column of the heading row.
						panelComparison.add(panelSourceHeading, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelTarget_I18N ----
						labelTarget_I18N.setText("Target (Database)");
						labelTarget_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
						labelTarget_I18N.setName("labelTarget_I18N");
						panelComparison.add(labelTarget_I18N, new TableLayoutConstraints(3, 0, 3, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelAppName_I18N ----
						labelAppName_I18N.setText("Program");
						labelAppName_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
						labelAppName_I18N.setName("labelAppName_I18N");
						panelComparison.add(labelAppName_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelAppNameSource_I18N ----
						labelAppNameSource_I18N.setText("Battery Manager 1.6.1 Build 123");
						labelAppNameSource_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
						labelAppNameSource_I18N.setIconTextGap(10);
						labelAppNameSource_I18N.setName("labelAppNameSource_I18N");
						panelComparison.add(labelAppNameSource_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelAppNameTarget_I18N ----
						labelAppNameTarget_I18N.setText("Battery Manager 1.6.1 Build 124");
						labelAppNameTarget_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
						labelAppNameTarget_I18N.setIconTextGap(10);
						labelAppNameTarget_I18N.setName("labelAppNameTarget_I18N");
						panelComparison.add(labelAppNameTarget_I18N, new TableLayoutConstraints(3, 1, 3, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelLicense_I18N ----
						labelLicense_I18N.setText("License");
						labelLicense_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
						labelLicense_I18N.setName("labelLicense_I18N");
						panelComparison.add(labelLicense_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelLicenseSource_I18N ----
						labelLicenseSource_I18N.setText("Enterprise Edition");
						labelLicenseSource_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
						labelLicenseSource_I18N.setIconTextGap(10);
						labelLicenseSource_I18N.setName("labelLicenseSource_I18N");
						panelComparison.add(labelLicenseSource_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelLicenseTarget_I18N ----
						labelLicenseTarget_I18N.setText("Professional Edition");
						labelLicenseTarget_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
						labelLicenseTarget_I18N.setIconTextGap(10);
						labelLicenseTarget_I18N.setName("labelLicenseTarget_I18N");
						panelComparison.add(labelLicenseTarget_I18N, new TableLayoutConstraints(3, 2, 3, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelSchema_I18N ----
						labelSchema_I18N.setText("Schema Version");
						labelSchema_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
						labelSchema_I18N.setName("labelSchema_I18N");
						panelComparison.add(labelSchema_I18N, new TableLayoutConstraints(0, 3, 0, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelSchemaSource_I18N ----
						labelSchemaSource_I18N.setText("9");
						labelSchemaSource_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
						labelSchemaSource_I18N.setIconTextGap(10);
						labelSchemaSource_I18N.setName("labelSchemaSource_I18N");
						panelComparison.add(labelSchemaSource_I18N, new TableLayoutConstraints(1, 3, 1, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelSchemaTarget_I18N ----
						labelSchemaTarget_I18N.setText("9");
						labelSchemaTarget_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
						labelSchemaTarget_I18N.setIconTextGap(10);
						labelSchemaTarget_I18N.setName("labelSchemaTarget_I18N");
						panelComparison.add(labelSchemaTarget_I18N, new TableLayoutConstraints(3, 3, 3, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelConnection_I18N ----
						labelConnection_I18N.setText("Connection");
						labelConnection_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
						labelConnection_I18N.setName("labelConnection_I18N");
						panelComparison.add(labelConnection_I18N, new TableLayoutConstraints(0, 4, 0, 4, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelConnectionSource_I18N ----
						labelConnectionSource_I18N.setText("Oracle");
						labelConnectionSource_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
						labelConnectionSource_I18N.setIconTextGap(10);
						labelConnectionSource_I18N.setName("labelConnectionSource_I18N");
						panelComparison.add(labelConnectionSource_I18N, new TableLayoutConstraints(1, 4, 1, 4, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelConnectionTarget_I18N ----
						labelConnectionTarget_I18N.setText("Local DB");
						labelConnectionTarget_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
						labelConnectionTarget_I18N.setIconTextGap(10);
						labelConnectionTarget_I18N.setName("labelConnectionTarget_I18N");
						panelComparison.add(labelConnectionTarget_I18N, new TableLayoutConstraints(3, 4, 3, 4, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelDBHost_I18N ----
						labelDBHost_I18N.setText("Server");
						labelDBHost_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
						labelDBHost_I18N.setName("labelDBHost_I18N");
						panelComparison.add(labelDBHost_I18N, new TableLayoutConstraints(0, 5, 0, 5, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelDBHostSource_I18N ----
						labelDBHostSource_I18N.setText("source-db.example");
						labelDBHostSource_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
						labelDBHostSource_I18N.setIconTextGap(10);
						labelDBHostSource_I18N.setName("labelDBHostSource_I18N");
						panelComparison.add(labelDBHostSource_I18N, new TableLayoutConstraints(1, 5, 1, 5, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelDBHostTarget_I18N ----
						labelDBHostTarget_I18N.setText("target-db.example");
						labelDBHostTarget_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
						labelDBHostTarget_I18N.setIconTextGap(10);
						labelDBHostTarget_I18N.setName("labelDBHostTarget_I18N");
						panelComparison.add(labelDBHostTarget_I18N, new TableLayoutConstraints(3, 5, 3, 5, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelDB_I18N ----
						labelDB_I18N.setText("Database");
						labelDB_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
						labelDB_I18N.setName("labelDB_I18N");
						panelComparison.add(labelDB_I18N, new TableLayoutConstraints(0, 6, 0, 6, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelDBSource_I18N ----
						labelDBSource_I18N.setText("Oracle Database 11g");
						labelDBSource_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
						labelDBSource_I18N.setIconTextGap(10);
						labelDBSource_I18N.setName("labelDBSource_I18N");
						panelComparison.add(labelDBSource_I18N, new TableLayoutConstraints(1, 6, 1, 6, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelDBTarget_I18N ----
						labelDBTarget_I18N.setText("Apache Derby 10.9.1.0 - (1344872)");
						labelDBTarget_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
						labelDBTarget_I18N.setIconTextGap(10);
						labelDBTarget_I18N.setName("labelDBTarget_I18N");
						panelComparison.add(labelDBTarget_I18N, new TableLayoutConstraints(3, 6, 3, 6, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelTables_I18N ----
						labelTables_I18N.setText("Tables");
						labelTables_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
						labelTables_I18N.setName("labelTables_I18N");
						panelComparison.add(labelTables_I18N, new TableLayoutConstraints(0, 7, 0, 7, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelTablesSource_I18N ----
						labelTablesSource_I18N.setText("8 (19647 datasets)");
						labelTablesSource_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
						labelTablesSource_I18N.setIconTextGap(8);
						labelTablesSource_I18N.setName("labelTablesSource_I18N");
						panelComparison.add(labelTablesSource_I18N, new TableLayoutConstraints(1, 7, 1, 7, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelTablesTarget_I18N ----
						labelTablesTarget_I18N.setText("8 (0 datasets)");
						labelTablesTarget_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
						labelTablesTarget_I18N.setIconTextGap(10);
						labelTablesTarget_I18N.setName("labelTablesTarget_I18N");
						panelComparison.add(labelTablesTarget_I18N, new TableLayoutConstraints(3, 7, 3, 7, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
					}
					panelArchiveContents.add(panelComparison, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
				}
				panelSurrounder.add(panelArchiveContents, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

				//======== panelCheckList ========
				{
					panelCheckList.setBorder(new TitledBorder("Check List"));
					panelCheckList.setName("panel1");
					panelCheckList.setLayout(new TableLayout(new double[][] {
						{TableLayout.PREFERRED},
						{TableLayout.PREFERRED}}));
					((TableLayout)panelCheckList.getLayout()).setHGap(5);
					((TableLayout)panelCheckList.getLayout()).setVGap(5);

					//======== panelChecks ========
					{
						panelChecks.setBorder(new EmptyBorder(10, 10, 15, 10));
						panelChecks.setName("panel2");
						// Columns: check name, icon, 5-pixel spacer, hyperlink; one row for each
						// of the four checks, in the order program, schema, edition and empty
						// tables.
						panelChecks.setLayout(new TableLayout(new double[][] {
							{TableLayout.PREFERRED, TableLayout.PREFERRED, 5.0, TableLayout.PREFERRED},
							{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
						((TableLayout)panelChecks.getLayout()).setHGap(15);
						((TableLayout)panelChecks.getLayout()).setVGap(8);

						//---- labelProgramVersion_I18N ----
						labelProgramVersion_I18N.setText("Program version");
						labelProgramVersion_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
						labelProgramVersion_I18N.setIconTextGap(10);
						labelProgramVersion_I18N.setName("labelProgramVersion_I18N");
						panelChecks.add(labelProgramVersion_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelProgramVersionIcon_I18N ----
						labelProgramVersionIcon_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/check2_16.png")));
						labelProgramVersionIcon_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
						labelProgramVersionIcon_I18N.setName("labelProgramVersionIcon_I18N");
						panelChecks.add(labelProgramVersionIcon_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelSchemaVersion_I18N ----
						labelSchemaVersion_I18N.setText("Database schema version");
						labelSchemaVersion_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
						labelSchemaVersion_I18N.setIconTextGap(10);
						labelSchemaVersion_I18N.setName("labelSchemaVersion_I18N");
						panelChecks.add(labelSchemaVersion_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelSchemaVersionIcon_I18N ----
						labelSchemaVersionIcon_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/check2_16.png")));
						labelSchemaVersionIcon_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
						labelSchemaVersionIcon_I18N.setName("labelSchemaVersionIcon_I18N");
						panelChecks.add(labelSchemaVersionIcon_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelEdition_I18N ----
						labelEdition_I18N.setText("Edition compatibility");
						labelEdition_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
						labelEdition_I18N.setIconTextGap(10);
						labelEdition_I18N.setName("labelEdition_I18N");
						panelChecks.add(labelEdition_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelEditionIcon_I18N ----
						labelEditionIcon_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/check2_16.png")));
						labelEditionIcon_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
						labelEditionIcon_I18N.setName("labelEditionIcon_I18N");
						panelChecks.add(labelEditionIcon_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelTablesEmpty_I18N ----
						labelTablesEmpty_I18N.setText("Target database tables empty?");
						labelTablesEmpty_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
						labelTablesEmpty_I18N.setIconTextGap(10);
						labelTablesEmpty_I18N.setName("labelTablesEmpty_I18N");
						panelChecks.add(labelTablesEmpty_I18N, new TableLayoutConstraints(0, 3, 0, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- labelTablesEmptyIcon_I18N ----
						labelTablesEmptyIcon_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/check2_16.png")));
						labelTablesEmptyIcon_I18N.setHorizontalTextPosition(SwingConstants.LEADING);
						labelTablesEmptyIcon_I18N.setName("labelTablesEmptyIcon_I18N");
						panelChecks.add(labelTablesEmptyIcon_I18N, new TableLayoutConstraints(1, 3, 1, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

						//---- hyperlinkTablesEmpty ----
						hyperlinkTablesEmpty.setText("Link...");
						hyperlinkTablesEmpty.setName("hyperlinkTablesEmpty");
						// Column 3 of the last row puts the hyperlink beside the empty-tables
						// icon; it stays hidden until a check finds rows in the target.
						panelChecks.add(hyperlinkTablesEmpty, new TableLayoutConstraints(3, 3, 3, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
					}
					panelCheckList.add(panelChecks, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
				}
				panelSurrounder.add(panelCheckList, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
			}
			// The scroll pane lets the two sections scroll when the dialog is smaller than their
			// preferred size.
			scrollPane.setViewportView(panelSurrounder);
		}
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Components built by initComponents; the value and icon labels are package-visible and
	 * written by the check task, while headings and name labels are private and stay fixed.
	 */
	private JPanel panelSurrounder;
	private JPanel panelArchiveContents;
	private JPanel panelComparison;
	private JPanel panelSourceHeading;
	private JLabel labelSource_I18N;
	private JLabel labelTransferArrow;
	private JLabel labelTarget_I18N;
	private JLabel labelAppName_I18N;
	/**
	 * Source and target value labels for each comparison row; pageBecomesShown clears them and
	 * construct refills them.
	 */
	JLabel labelAppNameSource_I18N;
	JLabel labelAppNameTarget_I18N;
	private JLabel labelLicense_I18N;
	JLabel labelLicenseSource_I18N;
	JLabel labelLicenseTarget_I18N;
	private JLabel labelSchema_I18N;
	JLabel labelSchemaSource_I18N;
	JLabel labelSchemaTarget_I18N;
	private JLabel labelConnection_I18N;
	JLabel labelConnectionSource_I18N;
	JLabel labelConnectionTarget_I18N;
	private JLabel labelDBHost_I18N;
	JLabel labelDBHostSource_I18N;
	JLabel labelDBHostTarget_I18N;
	private JLabel labelDB_I18N;
	JLabel labelDBSource_I18N;
	JLabel labelDBTarget_I18N;
	private JLabel labelTables_I18N;
	JLabel labelTablesSource_I18N;
	JLabel labelTablesTarget_I18N;
	private JPanel panelCheckList;
	private JPanel panelChecks;
	private JLabel labelProgramVersion_I18N;
	/**
	 * Icon labels of the check list: OK or error per check after a run, null while a check is
	 * running.
	 */
	JLabel labelProgramVersionIcon_I18N;
	private JLabel labelSchemaVersion_I18N;
	JLabel labelSchemaVersionIcon_I18N;
	private JLabel labelEdition_I18N;
	JLabel labelEditionIcon_I18N;
	private JLabel labelTablesEmpty_I18N;
	JLabel labelTablesEmptyIcon_I18N;
	/**
	 * Gets linkListener through setLinkListener; its text and visibility are reset in
	 * pageBecomesShown and set again only when the target is not empty.
	 */
	Hyperlink hyperlinkTablesEmpty;
}
