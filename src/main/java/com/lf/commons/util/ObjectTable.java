package com.lf.commons.util;

import java.util.Hashtable;

/**
 * A synchronized table of objects.
 */
public class ObjectTable extends Hashtable {

	/**
	 * @param initialCapacity
	 *            the initial capacity
	 */
	public ObjectTable(int initialCapacity) {
		super(initialCapacity);
	}
}
