package com.lf.commons.io.ds;

import com.lf.commons.config.Configuration;
import com.lf.commons.io.DataSource;

import java.util.Date;

/**
 * A {@link DataSource} whose data is a {@link Configuration}.
 */
public class ConfigurationDataSource implements DataSource
{
	/** The title. */
	protected String title;

	/** The time the data was taken. */
	protected Date date;

	/** The data. */
	protected Configuration configuration;

	/**
	 * Creates a new data source.
	 *
	 * @param title The title.
	 * @param description Not used; the library passes null.
	 * @param date The time the data was taken.
	 * @param source Not used; the library passes null.
	 * @param configuration The data.
	 * @param id Not used; the library passes -1.
	 */
	public ConfigurationDataSource(String title, String description, Date date, String source,
			Configuration configuration, int id)
	{
		this.title = title;
		this.date = date;
		this.configuration = configuration;
	}

	public String getTitle()
	{
		return this.title;
	}

	public Date getDate()
	{
		return this.date;
	}

	/**
	 * @return The data.
	 */
	public Configuration getConfiguration()
	{
		return this.configuration;
	}
}
