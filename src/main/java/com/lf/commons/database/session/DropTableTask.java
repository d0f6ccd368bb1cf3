package com.lf.commons.database.session;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.DatabaseConnector;

import java.sql.Connection;
import java.util.Properties;

/**
 * <p>Title: DropTableTask</p>
 * <p>Description: löscht DB-Tabelle</p>
 */
public class DropTableTask implements SchemaTask
{
	/**
	 * Konstante für Datenbankenname
	 */
	public static final String SCHEMA_PROPERTY = "SCHEMA";
	/**
	 * Konstante für Tabellenname
	 */
	public static final String TABLE_PROPERTY = "TABLE";
	/**
	 * Set through setDependencies and returned unchanged as this task's parameters.
	 */
	private String[] dependencies;

	/**
	 * Contructor ohne Parameter
	 */
	public DropTableTask(){}

	/**
	 * Definiert Abhängigkeiten dieser Task
	 * @param dependencies Abhängigkeiten
	 */
	@Override
	public void setDependencies(String[] dependencies)
	{
		this.dependencies = dependencies;
	}

	/** 
	 * @see com.lf.commons.database.session.ParameterHolder#getParameters()
	 */
	@Override
	public String[] getParameters()
	{
		return(this.dependencies);
	}

	/** 
	 * @see com.lf.commons.database.session.SchemaTask#run
	 * (com.lf.commons.database.DatabaseConnector, java.sql.Connection, 
	 * java.util.Properties)
	 */
	@Override
	public boolean run(DatabaseConnector databaseConnector,
			Connection con, Properties properties)
	{
		// false means either that dropSequence reported no change or that it threw. The exception is
		// only logged.
		boolean updateOccured = false;
		// A missing SCHEMA or TABLE entry reaches dropSequence as null.
		String schema = properties.getProperty(DropTableTask.SCHEMA_PROPERTY);
		String table = properties.getProperty(DropTableTask.TABLE_PROPERTY);
		try
		{
			updateOccured = databaseConnector.dropSequence(schema, table);
		}
		catch(Exception e){CommonsCore.logStackTrace(e);}
		return(updateOccured);
	}
}
