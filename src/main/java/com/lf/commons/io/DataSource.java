package com.lf.commons.io;

import java.util.Date;

/**
 * A titled, dated set of data, e.g. the saved content of a status tab.
 */
public interface DataSource
{
	/**
	 * @return The title.
	 */
	String getTitle();

	/**
	 * @return The time the data was taken.
	 */
	Date getDate();
}
