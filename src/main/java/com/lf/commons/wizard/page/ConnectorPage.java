package com.lf.commons.wizard.page;

import com.lf.commons.config.Configuration;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.gui.IconLoader;
import com.lf.commons.wizard.WizardDialog;
import com.lf.commons.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A wizard page on which the person picks one of the connection manager's open connectors. Next
 * (or Finish on the last page) is enabled while one is selected.
 */
public class ConnectorPage extends JPanel implements WizardPage
{
	/** The wizard showing the page or null. */
	protected WizardDialog parent = null;

	/** The next page or null. */
	protected WizardPage nextPage = null;

	/** The title and the overview text. */
	protected final String title;
	protected final String overviewText;

	/** The connection manager. */
	protected final ConnectionManager manager;

	/** The connectors. */
	protected JList<DatabaseConnector> listConnectors = new JList<>();

	/**
	 * Creates the page.
	 *
	 * @param title The title.
	 * @param overviewText The short description.
	 * @param manager The connection manager whose connectors are listed.
	 */
	public ConnectorPage(String title, String overviewText, ConnectionManager manager)
	{
		super(new BorderLayout());
		this.title = title;
		this.overviewText = overviewText;
		this.manager = manager;
		this.listConnectors.setName("listConnectors");
		this.listConnectors.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.listConnectors.setCellRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
			{
				DatabaseConnector connector = (DatabaseConnector) value;
				super.getListCellRendererComponent(list, manager.getConnectionName(connector), index, selected, focus);
				this.setIcon(connector.getIcon());
				return this;
			}
		});
		this.listConnectors.addListSelectionListener(ev -> this.updateDialogButtons());
		this.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		this.add(new JScrollPane(this.listConnectors), BorderLayout.CENTER);
	}

	/**
	 * @return The selected connectors, none if nothing is selected.
	 */
	public DatabaseConnector[] getSelectedConnectors()
	{
		return this.listConnectors.getSelectedValuesList().toArray(new DatabaseConnector[0]);
	}

	/**
	 * Enables Next, or Finish on the last page, while a connector is selected.
	 */
	protected void updateDialogButtons()
	{
		if (this.parent != null) this.parent.setEnabledForward(this, !this.listConnectors.isSelectionEmpty());
	}

	@Override
	public String getTitle()
	{
		return this.title;
	}

	@Override
	public String getOverviewText()
	{
		return this.overviewText;
	}

	@Override
	public ImageIcon getIcon()
	{
		return IconLoader.getInstance().request(String.valueOf(IconLoader.DEFAULT_ICON));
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

	/**
	 * Lists the manager's connectors, keeping the selection.
	 */
	@Override
	public void pageBecomesShown()
	{
		DatabaseConnector selected = this.listConnectors.getSelectedValue();
		this.listConnectors.setListData(this.manager.getConnectors());
		this.listConnectors.setSelectedValue(selected, true);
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

	@Override
	public WizardPage getNextPage()
	{
		return this.nextPage;
	}

	@Override
	public WizardPage[] getPossibleNextPages()
	{
		return this.nextPage != null ? new WizardPage[] {this.nextPage} : null;
	}

	@Override
	public Configuration getConfiguration()
	{
		return new Configuration();
	}

	@Override
	public void setNextPage(WizardPage page)
	{
		this.nextPage = page;
	}
}
