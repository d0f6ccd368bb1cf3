package com.lf.commons.wizard;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.database.ConnectionProperties;
import com.lf.commons.i18n.LocalizedString;
import com.lf.commons.i18n.LocalizedStrings;
import com.lf.commons.io.ExtensionFileFilter;
import com.lf.commons.wizard.db.DatabaseChooserPage;
import com.lf.commons.wizard.db.DatabasePanelPage;
import com.lf.commons.wizard.db.DatabaseSetupPage;
import com.lf.commons.wizard.page.FileSystemPage;

import java.awt.Window;

/**
 * The wizard that sets up a new database connection: the person names it and picks its database
 * (or loads it from a connection file), fills in the settings, and the setup page checks the
 * connection. On Finish the checked connection is added to the connection manager.
 */
public class DatabaseWizard extends WizardDialog
{
	/** The connection manager. */
	protected final ConnectionManager dbManager;

	/** The pages. */
	protected final DatabaseChooserPage pageChooser = new DatabaseChooserPage();
	protected final FileSystemPage pageImport;
	protected final DatabasePanelPage pagePanel = new DatabasePanelPage();
	protected final DatabaseSetupPage pageSetup = new DatabaseSetupPage();

	/** The connection added on Finish or null. */
	protected ConnectionProperties newConnection = null;

	/**
	 * Creates the wizard; {@link #showWizard()} shows it.
	 *
	 * @param owner The owner window or null.
	 * @param dbManager The connection manager the new connection is added to.
	 */
	@LocalizedStrings(value = {@LocalizedString(key = "TITLE", text = "New database connection"),
		@LocalizedString(key = "IMPORT_TITLE", text = "Choose the connection file to load"),
		@LocalizedString(key = "IMPORT_OVERVIEW", text = "Connection file"),
		@LocalizedString(key = "IMPORT_FILTER", text = "Connection files")})
	public DatabaseWizard(Window owner, ConnectionManager dbManager)
	{
		super(owner, CommonsCore.getClassMessage(DatabaseWizard.class, "TITLE"));
		this.dbManager = dbManager;
		this.pageImport = new FileSystemPage(CommonsCore.getClassMessage(DatabaseWizard.class, "IMPORT_TITLE"),
			CommonsCore.getClassMessage(DatabaseWizard.class, "IMPORT_OVERVIEW"),
			new ExtensionFileFilter(new String[] {"xml"}, CommonsCore.getClassMessage(DatabaseWizard.class, "IMPORT_FILTER"), true, "xml"));
		this.pageChooser.setDatabaseManager(dbManager);
		this.pageChooser.setPanelPage(this.pagePanel);
		this.pageChooser.setImportPage(this.pageImport);
		this.pageImport.setNextPage(this.pageSetup);
		this.pagePanel.setDatabaseManager(dbManager);
		this.pagePanel.setChooserPage(this.pageChooser);
		this.pagePanel.setSetupPage(this.pageSetup);
		this.pageSetup.setDatabaseManager(dbManager);
	}

	/**
	 * Shows the wizard from its first page and waits until a modal wizard is closed.
	 *
	 * @return {@link #BUTTON_FINISH} or {@link #BUTTON_CANCEL}.
	 */
	public int showWizard()
	{
		return this.showWizard(this.pageChooser);
	}

	/**
	 * @return The page choosing a connection file.
	 */
	public FileSystemPage getImportPage()
	{
		return this.pageImport;
	}

	/**
	 * Adds the checked connection to the manager, then closes the wizard.
	 */
	@Override
	public void finish()
	{
		ConnectionProperties props = this.pageSetup.getDatabaseConnection();
		if (this.pageSetup.getSuccess() && props != null)
		{
			this.dbManager.addConnection(props.getConnectionId(""), props);
			this.newConnection = props;
		}
		super.finish();
	}

	/**
	 * @return The connection added on Finish, or null.
	 */
	public ConnectionProperties getNewConnection()
	{
		return this.newConnection;
	}

	/**
	 * @return Whether the person wants a session opened for the new connection.
	 */
	public boolean getCreateSession()
	{
		return this.pageSetup.getCreateSession();
	}
}
