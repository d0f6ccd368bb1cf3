package com.lf.commons.dialog.db;

import com.lf.commons.dialog.DatabaseConnectionPanel;

/**
 * The settings of a Microsoft SQL Server.
 */
public class SQLServerPanel extends DatabaseConnectionPanel
{
	/**
	 * Creates the panel.
	 */
	public SQLServerPanel()
	{
		this.addText("PARAM_DB_HOST", "HOST", "localhost");
		this.addText("PARAM_DB_PORT", "PORT", "1433");
		this.addText("PARAM_DB_NAME", "DATABASE", "");
		this.addLogin("");
		this.addText("PARAM_DB_ADDITIONAL_PARAMS", "ADDITIONAL_PARAMS", "");
	}
}
