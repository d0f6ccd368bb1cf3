package com.lf.commons.dialog.db;

import com.lf.commons.dialog.DatabaseConnectionPanel;

import javax.swing.JCheckBox;

/**
 * The settings of an Oracle server; the service name is used when the SID is
 * empty.
 */
public class OraclePanel extends DatabaseConnectionPanel
{
	/**
	 * Creates the panel.
	 */
	public OraclePanel()
	{
		this.addText("PARAM_DB_HOST", "HOST", "localhost");
		this.addText("PARAM_DB_PORT", "PORT", "1521");
		this.addText("PARAM_DB_NAME", "DATABASE", "");
		this.addText("PARAM_DB_SID", "SID", "");
		this.addText("PARAM_DB_SERVICE", "SERVICE", "");
		this.addLogin("");
		this.addText("PARAM_DB_CONNECT_AS", "CONNECT_AS", "");
		this.addField("PARAM_DB_ORACLE_REMARKS", "REMARKS", new JCheckBox(), "false");
		this.addText("PARAM_DB_ENCRYPTION_ALGO", "ENCRYPTION_ALGO", "");
		this.addText("PARAM_DB_ADDITIONAL_PARAMS", "ADDITIONAL_PARAMS", "");
	}
}
