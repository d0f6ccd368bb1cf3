package com.lf.commons.dialog;

import com.lf.commons.database.ConnectionProperties;
import com.lf.commons.database.ConnectorType;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a connection of the {@link DatabaseConnectionDialog} by its name and the
 * icon of its connector type; red when its type is not available or its name is
 * not unique.
 */
public class DatabaseConnectionDialogRenderer extends DefaultListCellRenderer
{
	/** The dialog. */
	protected DatabaseConnectionDialog dialog;

	/**
	 * Creates the renderer.
	 *
	 * @param dialog The dialog whose connections are shown.
	 */
	public DatabaseConnectionDialogRenderer(DatabaseConnectionDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
	{
		ConnectionProperties props = (ConnectionProperties) value;
		super.getListCellRendererComponent(list, props.getConnectionName(""), index, selected, focus);
		ConnectorType type = props.getManager().getGroup(props.getConnectorType(""));
		this.setIcon(type != null ? type.getIcon() : null);
		if (!props.hasValidConnector() || !props.isNameUnique(this.dialog.getConnections())) this.setForeground(Color.RED);
		return this;
	}
}
