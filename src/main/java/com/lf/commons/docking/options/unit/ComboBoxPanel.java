package com.lf.commons.docking.options.unit;

import com.lf.commons.gui.combo.FilterItem;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * A filter panel choosing one item of a combo box.
 */
public class ComboBoxPanel extends JPanel
{
	/** The first item of the combo box: no filter. */
	public static final FilterItem ITEM_NONE = new FilterItem(null, "");

	/** The combo box. */
	protected JComboBox<FilterItem> comboBox = new JComboBox<>();

	/**
	 * Creates a new panel.
	 *
	 * @param items The items offered after {@link #ITEM_NONE}.
	 */
	public ComboBoxPanel(FilterItem[] items)
	{
		super(new BorderLayout());
		this.comboBox.addItem(ITEM_NONE);
		for (FilterItem item : items) this.comboBox.addItem(item);
		this.add(this.comboBox, BorderLayout.CENTER);
	}

	/**
	 * Returns the selected item.
	 *
	 * @return The item; {@link #ITEM_NONE} if none is chosen.
	 */
	public FilterItem getSelectedItem()
	{
		FilterItem item = (FilterItem)this.comboBox.getSelectedItem();
		return (item != null ? item : ITEM_NONE);
	}
}
