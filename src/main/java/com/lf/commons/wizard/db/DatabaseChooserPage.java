package com.lf.commons.wizard.db;

import com.lf.commons.config.Configuration;
import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.database.ConnectorType;
import com.lf.commons.gui.IconLoader;
import com.lf.commons.gui.combo.ConnectorComboBox;
import com.lf.commons.i18n.LocalizedString;
import com.lf.commons.i18n.LocalizedStrings;
import com.lf.commons.wizard.WizardDialog;
import com.lf.commons.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The first page of the database wizard: the person names the new connection and picks its kind of
 * database, which leads to the {@link DatabasePanelPage}, or chooses to load the connection from a
 * file, which leads to the import page.
 */
public class DatabaseChooserPage extends JPanel implements WizardPage
{
	/** The icon of the page. */
	public static final URL IMAGE = DatabaseChooserPage.class.getResource("/com/lf/commons/resource/data_new_16.png");

	/** The wizard showing the page or null. */
	protected WizardDialog parent = null;

	/** The page for the settings of the picked database. */
	protected DatabasePanelPage panelPage = null;

	/** The page choosing a connection file. */
	protected WizardPage importPage = null;

	/** The name of the connection. */
	protected JTextField textFieldName = new JTextField(25);

	/** The kind of database. */
	protected ConnectorComboBox comboBoxType = new ConnectorComboBox();

	/** Whether the connection is loaded from a file. */
	protected JCheckBox checkBoxImport = new JCheckBox();

	/**
	 * Creates the page.
	 */
	@LocalizedStrings(value = {@LocalizedString(key = "TITLE", text = "Name the new connection and choose its database"),
		@LocalizedString(key = "OVERVIEW_TEXT", text = "Database"),
		@LocalizedString(key = "NAME", text = "Connection name:"),
		@LocalizedString(key = "TYPE", text = "Database:"),
		@LocalizedString(key = "IMPORT", text = "Load the connection from a file instead")})
	public DatabaseChooserPage()
	{
		super(new BorderLayout());
		this.textFieldName.setName("textFieldName");
		this.comboBoxType.setName("comboBoxType");
		this.checkBoxImport.setName("checkBoxImport");
		this.checkBoxImport.setText(CommonsCore.getClassMessage(DatabaseChooserPage.class, "IMPORT"));
		this.textFieldName.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent ev) { updateDialogButtons(); }
			public void removeUpdate(DocumentEvent ev) { updateDialogButtons(); }
			public void changedUpdate(DocumentEvent ev) { updateDialogButtons(); }
		});
		this.comboBoxType.addActionListener(ev -> this.typeChosen());
		this.checkBoxImport.addActionListener(ev ->
		{
			this.textFieldName.setEnabled(!this.checkBoxImport.isSelected());
			this.comboBoxType.setEnabled(!this.checkBoxImport.isSelected());
			this.updateDialogButtons();
		});

		JPanel panelFields = new JPanel(new GridBagLayout());
		panelFields.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 3, 3, 3);
		c.anchor = GridBagConstraints.WEST;
		panelFields.add(new JLabel(CommonsCore.getClassMessage(DatabaseChooserPage.class, "NAME")), c);
		c.gridy = 1;
		panelFields.add(new JLabel(CommonsCore.getClassMessage(DatabaseChooserPage.class, "TYPE")), c);
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panelFields.add(this.textFieldName, c);
		c.gridy = 1;
		panelFields.add(this.comboBoxType, c);
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 2;
		panelFields.add(this.checkBoxImport, c);
		this.add(panelFields, BorderLayout.NORTH);
	}

	/**
	 * Lists the manager's kinds of database.
	 *
	 * @param manager The connection manager.
	 */
	public void setDatabaseManager(ConnectionManager manager)
	{
		this.comboBoxType.setConnectionManager(manager);
	}

	/**
	 * @param panelPage The page for the settings of the picked database.
	 */
	public void setPanelPage(DatabasePanelPage panelPage)
	{
		this.panelPage = panelPage;
	}

	/**
	 * @param importPage The page choosing a connection file.
	 */
	public void setImportPage(WizardPage importPage)
	{
		this.importPage = importPage;
	}

	/**
	 * Hands the picked kind of database to the panel page.
	 */
	protected void typeChosen()
	{
		ConnectorType type = this.comboBoxType.getSelectedConnectorDef();
		if (type != null && this.panelPage != null) this.panelPage.setConnectorDef(type);
		this.updateDialogButtons();
	}

	/**
	 * Enables Next when a file is to be loaded, or when a name is typed and a database picked.
	 */
	protected void updateDialogButtons()
	{
		if (this.parent == null || this.parent.getCurrentPage() != this) return;
		this.parent.setEnabledNext(this.checkBoxImport.isSelected()
			|| (!this.textFieldName.getText().trim().isEmpty() && !this.comboBoxType.isNoneSelected()));
		this.parent.setEnabledFinish(false);
	}

	@Override
	public String getTitle()
	{
		return CommonsCore.getClassMessage(DatabaseChooserPage.class, "TITLE");
	}

	@Override
	public String getOverviewText()
	{
		return CommonsCore.getClassMessage(DatabaseChooserPage.class, "OVERVIEW_TEXT");
	}

	@Override
	public ImageIcon getIcon()
	{
		return IconLoader.getInstance().request(String.valueOf(IMAGE));
	}

	@Override
	public Component getComponent()
	{
		return this;
	}

	@Override
	public void pageAdded(WizardDialog parent)
	{
		this.parent = parent;
	}

	@Override
	public void pageBecomesShown()
	{
		this.updateDialogButtons();
	}

	@Override
	public void pageBecomesHidden()
	{
	}

	@Override
	public void pageIsShowing()
	{
	}

	@Override
	public void pageIsHiding()
	{
	}

	/**
	 * @return The import page if the connection is loaded from a file, otherwise the panel page.
	 */
	@Override
	public WizardPage getNextPage()
	{
		return this.checkBoxImport.isSelected() ? this.importPage : this.panelPage;
	}

	@Override
	public WizardPage[] getPossibleNextPages()
	{
		return new WizardPage[] {this.panelPage, this.importPage};
	}

	/**
	 * @return The connection name under "textFieldName".
	 */
	@Override
	public Configuration getConfiguration()
	{
		Configuration config = new Configuration();
		config.setObject("textFieldName", this.textFieldName.getText().trim());
		return config;
	}

	/**
	 * Does nothing: the next page is set with {@link #setPanelPage} and {@link #setImportPage}.
	 */
	@Override
	public void setNextPage(WizardPage page)
	{
	}
}
