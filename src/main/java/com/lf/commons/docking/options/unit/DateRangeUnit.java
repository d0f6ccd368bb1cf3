package com.lf.commons.docking.options.unit;

/**
 * A filter unit taking a range of dates.
 */
public class DateRangeUnit
{
	/** The panel of this unit. */
	protected DateRangePanel dateRangePanel = null;

	/**
	 * Creates a new unit.
	 *
	 * @param dateRangePanel The panel of this unit.
	 */
	public DateRangeUnit(DateRangePanel dateRangePanel)
	{
		this.dateRangePanel = dateRangePanel;
	}

	/**
	 * Returns the panel of this unit.
	 *
	 * @return The panel.
	 */
	public DateRangePanel getDateRangePanel()
	{
		return this.dateRangePanel;
	}
}
