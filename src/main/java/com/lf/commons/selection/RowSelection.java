package com.lf.commons.selection;

import com.lf.commons.database.schema.TableInfo;

import java.util.Collections;
import java.util.Objects;
import java.util.Properties;
import java.util.Vector;

/**
 * A selection of rows. Rows which are {@link TableInfo}s are put in an order
 * in which their datasets can be deleted: a table comes before the tables its
 * foreign keys refer to.
 */
public class RowSelection
{
	/** The rows. */
	protected Vector rows;

	/**
	 * Creates a selection.
	 *
	 * @param rows The rows; the vector itself is not changed.
	 */
	public RowSelection(Vector rows)
	{
		this.rows = new Vector(rows);
	}

	/**
	 * Orders the tables so that each comes before the tables it refers to.
	 * Other rows, and tables in a cycle of references, keep their order.
	 */
	public void prepare()
	{
		Vector remaining = this.rows;
		Vector ordered = new Vector(remaining.size());
		while (!remaining.isEmpty())
		{
			// The first row that no other remaining table refers to; the first row if each one is.
			Object next = remaining.firstElement();
			for (Object row : remaining)
			{
				boolean referred = false;
				for (Object other : remaining)
				{
					if (other != row && refersTo(other, row)) referred = true;
				}
				if (!referred)
				{
					next = row;
					break;
				}
			}
			remaining.remove(next);
			ordered.addElement(next);
		}
		this.rows = ordered;
	}

	/**
	 * Returns whether a foreign key of one table refers to another table.
	 *
	 * @param child The row which may refer.
	 * @param parent The row which may be referred to.
	 * @return <code>true</code> if both are tables and child refers to parent.
	 */
	protected static boolean refersTo(Object child, Object parent)
	{
		if (!(child instanceof TableInfo) || !(parent instanceof TableInfo)) return false;
		Properties table = ((TableInfo)parent).getProperties();
		for (Properties key : ((TableInfo)child).getForeignKeys())
		{
			if (Objects.equals(key.getProperty("PKTABLE_NAME"), table.getProperty("TABLE_NAME"))
					&& Objects.equals(key.getProperty("PKTABLE_SCHEM"), table.getProperty("TABLE_SCHEM"))) return true;
		}
		return false;
	}

	/**
	 * Returns the rows.
	 *
	 * @param reverse <code>true</code> for the reverse order, e.g. referred tables first.
	 * @return A new vector of the rows.
	 */
	public Vector getRows(boolean reverse)
	{
		Vector result = new Vector(this.rows);
		if (reverse) Collections.reverse(result);
		return result;
	}
}
