package com.lf.commons.database.session;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.DatabaseConnector;

import java.sql.Connection;
import java.util.Properties;

/**
 * <p>Title: CreateTableTask</p>
 * <p>Description: erstellt DB-Tabelle</p>
 */
public class CreateTableTask implements SchemaTask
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
	 * Konstante für Startwert
	 */
	public static final String INITVAL_PROPERTY = "INITVAL";
	
	private String[] dependencies;

	/**
	 * Contructor ohne Parameter
	 */
	public CreateTableTask(){}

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
			Connection con,	Properties properties)
	{
		boolean updateOccured = false;
		// properties must not be null. A missing SCHEMA or TABLE is passed on as null.
		String schema = properties.getProperty(CreateTableTask.SCHEMA_PROPERTY);
		String table = properties.getProperty(CreateTableTask.TABLE_PROPERTY);
		String testStr = properties.getProperty(CreateTableTask.INITVAL_PROPERTY);
		// Without INITVAL the start value is 1. Non-numeric text is forced to -1 so it fails the
		// same check as "0". This exception is not caught, unlike errors from createSequence.
		int initVal = 1;
		if (testStr != null)
		{
			try
			{
				initVal = Integer.parseInt(testStr);
			}
			catch(Exception e){initVal = -1;}
			if (initVal < 1)
			{
				throw new IllegalArgumentException("Parameter initval must be >= 1");
			}
		}
		try
		{
			// Exceptions from createSequence are logged, and the task then reports false.
			updateOccured = databaseConnector.createSequence(schema, table, initVal);
		}
		catch(Exception e){CommonsCore.logStackTrace(e);}
		return(updateOccured);
	}
}
