package com.lf.commons.gui.combo;

import com.lf.commons.database.ConnectionManager;
import com.lf.commons.database.ConnectorType;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A combo box of the connector types of a connection manager, with an empty
 * entry for none.
 */
public class ConnectorComboBox extends JComboBox<Object>
{
	/** The entry for no connector type. */
	protected static final String NONE = " ";

	/** Whether selection changes are made without an action event. */
	protected boolean quiet = false;

	/**
	 * Creates an empty combo box; {@link #setConnectionManager(ConnectionManager)} fills it.
	 */
	public ConnectorComboBox()
	{
		this.addItem(NONE);
		this.setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
			{
				ConnectorType type = (value instanceof ConnectorType ? (ConnectorType) value : null);
				super.getListCellRendererComponent(list, type != null ? type.getName() : value, index, selected, focus);
				this.setIcon(type != null ? type.getIcon() : null);
				return this;
			}
		});
	}

	/**
	 * Fills the combo box with the connector types of the manager, none selected.
	 *
	 * @param manager The connection manager.
	 */
	public void setConnectionManager(ConnectionManager manager)
	{
		this.quiet = true;
		try
		{
			this.removeAllItems();
			this.addItem(NONE);
			for (ConnectorType type : manager.getGroups()) this.addItem(type);
		}
		finally
		{
			this.quiet = false;
		}
	}

	/**
	 * Returns the selected connector type.
	 *
	 * @return The connector type or null if none is selected.
	 */
	public ConnectorType getSelectedConnectorDef()
	{
		Object item = this.getSelectedItem();
		return (item instanceof ConnectorType ? (ConnectorType) item : null);
	}

	/**
	 * Selects the connector type of the given connector class name, if it is listed.
	 *
	 * @param type The connector class name.
	 * @param notify Whether listeners get an action event.
	 */
	public void setSelectedConnector(String type, boolean notify)
	{
		for (int i = 1; i < this.getItemCount(); i++)
		{
			if (((ConnectorType) this.getItemAt(i)).getType().equals(type)) this.select(i, notify);
		}
	}

	/**
	 * @return <code>true</code> if no connector type is selected.
	 */
	public boolean isNoneSelected()
	{
		return this.getSelectedConnectorDef() == null;
	}

	/**
	 * Selects the empty entry.
	 *
	 * @param notify Whether listeners get an action event.
	 */
	public void selectNone(boolean notify)
	{
		this.select(0, notify);
	}

	/**
	 * Selects an entry.
	 *
	 * @param index The index of the entry.
	 * @param notify Whether listeners get an action event.
	 */
	protected void select(int index, boolean notify)
	{
		this.quiet = !notify;
		try
		{
			this.setSelectedIndex(index);
		}
		finally
		{
			this.quiet = false;
		}
	}

	@Override
	protected void fireActionEvent()
	{
		if (!this.quiet) super.fireActionEvent();
	}
}
