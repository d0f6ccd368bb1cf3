package com.lf.commons.docking.options.unit;

/**
 * A filter unit choosing one item of a combo box.
 */
public class ComboBoxUnit
{
	/** The panel of this unit. */
	protected ComboBoxPanel comboBoxPanel = null;

	/**
	 * Creates a new unit.
	 *
	 * @param comboBoxPanel The panel of this unit.
	 */
	public ComboBoxUnit(ComboBoxPanel comboBoxPanel)
	{
		this.comboBoxPanel = comboBoxPanel;
	}

	/**
	 * Returns the panel of this unit.
	 *
	 * @return The panel.
	 */
	public ComboBoxPanel getComboBoxPanel()
	{
		return this.comboBoxPanel;
	}
}
