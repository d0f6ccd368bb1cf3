package com.lf.commons.docking.options.unit;

/**
 * A filter unit taking a numeric range.
 */
public class NumericRangeUnit
{
	/** The panel of this unit. */
	protected NumericRangePanel numericRangePanel = null;

	/**
	 * Creates a new unit.
	 *
	 * @param numericRangePanel The panel of this unit.
	 */
	public NumericRangeUnit(NumericRangePanel numericRangePanel)
	{
		this.numericRangePanel = numericRangePanel;
	}

	/**
	 * Returns the panel of this unit.
	 *
	 * @return The panel.
	 */
	public NumericRangePanel getNumericRangePanel()
	{
		return this.numericRangePanel;
	}
}
