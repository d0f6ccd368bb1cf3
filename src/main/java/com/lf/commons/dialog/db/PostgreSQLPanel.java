/*
 * Builds a PostgreSQL connection form from the inherited add methods, with one field per PARAM_DB_
 * key and the port 5432 given as text.
 */
package com.lf.commons.dialog.db;

import com.lf.commons.dialog.DatabaseConnectionPanel;

/**
 * The settings of a PostgreSQL server.
 */
public class PostgreSQLPanel extends DatabaseConnectionPanel
{
	/**
	 * Creates the panel.
	 */
	public PostgreSQLPanel()
	{
		this.addText("PARAM_DB_HOST", "HOST", "localhost");
		this.addText("PARAM_DB_PORT", "PORT", "5432");
		this.addText("PARAM_DB_NAME", "DATABASE", "");
		this.addLogin("");
		this.addText("PARAM_DB_ADDITIONAL_PARAMS", "ADDITIONAL_PARAMS", "");
	}
}
