package com.lf.commons.docking.options.unit;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A filter panel taking a numeric range as text: "4 - 5", or "4" for 4 to 4.
 */
public class NumericRangePanel extends JPanel
{
	/** The accepted text: a number, optionally followed by "-" and a second number. */
	protected static final Pattern RANGE = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*(?:-\\s*(-?\\d+(?:\\.\\d+)?))?\\s*");

	/** The text field. */
	protected JTextField textField = new JTextField();

	/**
	 * Creates a new panel.
	 */
	public NumericRangePanel()
	{
		super(new BorderLayout());
		this.add(this.textField, BorderLayout.CENTER);
	}

	/**
	 * Returns the text field.
	 *
	 * @return The text field.
	 */
	public JTextField getTextField()
	{
		return this.textField;
	}

	/**
	 * Returns the lower end of the range.
	 *
	 * @return The number or null if the text is no range.
	 */
	public Number getMinimum()
	{
		Matcher matcher = RANGE.matcher(this.textField.getText());
		return (matcher.matches() ? new BigDecimal(matcher.group(1)) : null);
	}

	/**
	 * Returns the upper end of the range.
	 *
	 * @return The number or null if the text is no range.
	 */
	public Number getMaximum()
	{
		Matcher matcher = RANGE.matcher(this.textField.getText());
		if (!matcher.matches()) return null;
		return new BigDecimal(matcher.group(matcher.group(2) != null ? 2 : 1));
	}
}
