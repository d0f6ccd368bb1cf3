package com.lf.commons.gui.combo;

import com.lf.commons.database.ConnectorType;
import com.lf.commons.database.DbUtils;

import javax.swing.JComboBox;

/**
 * Fills combo boxes.
 */
public class ComboBoxes
{
	/**
	 * Fills a combo box with one {@link FilterItem} per connector type, whose value
	 * and text are the type's display name.
	 *
	 * @param combo The combo box.
	 * @param selected The type to select, or null to keep the selection.
	 * @param availableOnly Whether only types whose driver is available are added.
	 * @param clear Whether the combo box is emptied first.
	 */
	public static void populate(JComboBox combo, ConnectorType selected, boolean availableOnly, boolean clear)
	{
		if (clear) combo.removeAllItems();
		for (ConnectorType type : DbUtils.allConnectorTypes())
		{
			if (availableOnly && !type.isAvailable()) continue;
			FilterItem item = new FilterItem(type.getName(), type.getName());
			combo.addItem(item);
			if (selected != null && selected.getType().equals(type.getType())) combo.setSelectedItem(item);
		}
	}
}
