package com.lf.commons.database;

import java.util.Base64;
import java.util.Enumeration;

/**
 * The values of one table row as texts by upper-case column name.
 */
public class RowData extends CompressedProperties {

	/**
	 * Stores the text of a column value; byte arrays as Base64, null removes the column.
	 * 
	 * @param key the column name
	 * @param value the value or null
	 */
	@Override
	public void setObject(String key, Object value) {
		super.setObject(key, value instanceof byte[] ? Base64.getEncoder().encodeToString((byte[]) value) : value);
	}

	/** @return the column names */
	public Enumeration getVariables() {
		return getCache().keys();
	}
}
