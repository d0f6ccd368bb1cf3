package com.lf.commons.docking.options.unit;

/**
 * A filter unit taking a text, typed or chosen from a combo box.
 */
public class EditableComboBoxUnit
{
	/** The panel of this unit. */
	protected EditableComboBoxPanel editableComboBoxPanel = null;

	/**
	 * Creates a new unit.
	 *
	 * @param editableComboBoxPanel The panel of this unit.
	 */
	public EditableComboBoxUnit(EditableComboBoxPanel editableComboBoxPanel)
	{
		this.editableComboBoxPanel = editableComboBoxPanel;
	}

	/**
	 * Returns the panel of this unit.
	 *
	 * @return The panel.
	 */
	public EditableComboBoxPanel getEditableComboBoxPanel()
	{
		return this.editableComboBoxPanel;
	}
}
