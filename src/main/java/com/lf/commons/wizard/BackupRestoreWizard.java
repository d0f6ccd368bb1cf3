package com.lf.commons.wizard;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.i18n.LocalizedString;
import com.lf.commons.i18n.LocalizedStrings;
import com.lf.commons.io.ExtensionFileFilter;
import com.lf.commons.wizard.backup.BackupCheckPage;
import com.lf.commons.wizard.page.ConnectorPage;
import com.lf.commons.wizard.page.FileSystemPage;

import java.awt.Window;

/**
 * The wizard that checks a backup archive before it is restored: the person chooses the archive
 * and the target connection, and the {@link BackupCheckPage} compares both. The host sets the
 * check page's (the next page of {@link #getPageConnector()}) program pattern, licence manager and
 * transfer checker before showing the wizard and, after Finish, restores
 * {@link BackupCheckPage#getTabledata()} with {@link BackupCheckPage#getDatabaseData()} into the
 * target.
 */
public class BackupRestoreWizard extends WizardDialog
{
	/** The pages. */
	protected final FileSystemPage pageFileSystem;
	protected final ConnectorPage pageConnector;
	protected final BackupCheckPage pageCheck = new BackupCheckPage();

	/**
	 * Creates the wizard; {@link #showWizard()} shows it.
	 *
	 * @param owner The owner window or null.
	 * @param dbManager The connection manager whose open connectors may be the target.
	 */
	@LocalizedStrings(value = {@LocalizedString(key = "TITLE", text = "Restore backup archive"),
		@LocalizedString(key = "FILE_TITLE", text = "Choose the backup archive to restore"),
		@LocalizedString(key = "FILE_OVERVIEW", text = "Backup archive"),
		@LocalizedString(key = "FILE_FILTER", text = "Backup archives"),
		@LocalizedString(key = "TARGET_TITLE", text = "Choose the target database"),
		@LocalizedString(key = "TARGET_OVERVIEW", text = "Target database")})
	public BackupRestoreWizard(Window owner, ConnectionManager dbManager)
	{
		super(owner, CommonsCore.getClassMessage(BackupRestoreWizard.class, "TITLE"));
		this.pageFileSystem = new FileSystemPage(CommonsCore.getClassMessage(BackupRestoreWizard.class, "FILE_TITLE"),
			CommonsCore.getClassMessage(BackupRestoreWizard.class, "FILE_OVERVIEW"),
			new ExtensionFileFilter(new String[] {"zip", "xml"}, CommonsCore.getClassMessage(BackupRestoreWizard.class, "FILE_FILTER"), true, "zip"));
		this.pageConnector = new ConnectorPage(CommonsCore.getClassMessage(BackupRestoreWizard.class, "TARGET_TITLE"),
			CommonsCore.getClassMessage(BackupRestoreWizard.class, "TARGET_OVERVIEW"), dbManager);
		this.pageFileSystem.setNextPage(this.pageConnector);
		this.pageConnector.setNextPage(this.pageCheck);
	}

	/**
	 * Shows the wizard from its first page and waits until a modal wizard is closed.
	 *
	 * @return {@link #BUTTON_FINISH} or {@link #BUTTON_CANCEL}.
	 */
	public int showWizard()
	{
		return this.showWizard(this.pageFileSystem);
	}

	/**
	 * @return The page choosing the target connector.
	 */
	public ConnectorPage getPageConnector()
	{
		return this.pageConnector;
	}

	/**
	 * @return The page choosing the backup archive.
	 */
	public FileSystemPage getPageFileSystem()
	{
		return this.pageFileSystem;
	}
}
