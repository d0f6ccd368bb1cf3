package com.lf.commons.docking.options.unit;

import java.awt.GridLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

/**
 * A filter panel taking a range of dates (yyyy-MM-dd).
 */
public class DateRangePanel extends JPanel
{
	/** The field of the first day. */
	protected JFormattedTextField textFieldStart = new JFormattedTextField(new SimpleDateFormat("yyyy-MM-dd"));

	/** The field of the last day. */
	protected JFormattedTextField textFieldEnd = new JFormattedTextField(new SimpleDateFormat("yyyy-MM-dd"));

	/**
	 * Creates a new panel.
	 */
	public DateRangePanel()
	{
		super(new GridLayout(1, 2, 5, 0));
		this.add(this.textFieldStart);
		this.add(this.textFieldEnd);
	}

	/**
	 * Returns the first day of the range.
	 *
	 * @return The date or null if none is given.
	 */
	public Date getStartDate()
	{
		return (Date)this.textFieldStart.getValue();
	}

	/**
	 * Returns the last day of the range.
	 *
	 * @return The date or null if none is given.
	 */
	public Date getEndDate()
	{
		return (Date)this.textFieldEnd.getValue();
	}
}
