package com.lf.commons.table;

/**
 * Describes a column of a table view: key, title and whether it is visible.
 */
public class ColumnDescriptor {

	protected final String name;
	protected final String title;
	protected final boolean visible;

	public ColumnDescriptor(String name, String title, boolean visible) {
		this.name = name;
		this.title = title;
		this.visible = visible;
	}
}
