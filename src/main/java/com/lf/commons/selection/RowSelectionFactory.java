package com.lf.commons.selection;

import java.util.Vector;

/**
 * Creates {@link RowSelection}s.
 */
public class RowSelectionFactory
{
	/**
	 * Creates a selection of the given rows.
	 *
	 * @param rows The rows, e.g. {@link com.lf.commons.database.schema.TableInfo}s.
	 * @return The selection.
	 */
	public static RowSelection create(Vector rows)
	{
		return new RowSelection(rows);
	}
}
