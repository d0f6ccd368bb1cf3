package com.lf.commons.docking.options.unit;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * A filter panel taking a text, typed or chosen from a combo box.
 */
public class EditableComboBoxPanel extends JPanel
{
	/** The editable combo box. */
	protected JComboBox<String> comboBox = new JComboBox<>();

	/**
	 * Creates a new panel.
	 *
	 * @param items The texts offered.
	 */
	public EditableComboBoxPanel(String[] items)
	{
		super(new BorderLayout());
		for (String item : items) this.comboBox.addItem(item);
		this.comboBox.setEditable(true);
		this.comboBox.setSelectedItem("");
		this.add(this.comboBox, BorderLayout.CENTER);
	}

	/**
	 * Returns the text in the combo box.
	 *
	 * @return The text; never null.
	 */
	public String getSelectedText()
	{
		return String.valueOf(this.comboBox.getEditor().getItem());
	}
}
