package com.lf.commons.gui.combo;

/**
 * An entry of a filter combo box: a value and the text shown for it.
 */
public class FilterItem
{
	/** The value this item stands for. */
	protected Object value = null;

	/** The text shown for this item. */
	protected String text = null;

	/**
	 * Creates a new item.
	 *
	 * @param value The value this item stands for.
	 * @param text The text shown for this item.
	 */
	public FilterItem(Object value, String text)
	{
		this.value = value;
		this.text = text;
	}

	/**
	 * Returns the value this item stands for.
	 *
	 * @return The value.
	 */
	public Object getValue()
	{
		return this.value;
	}

	/**
	 * Returns the text shown for this item.
	 *
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return this.text;
	}
}
