package com.lf.commons.database.session;

import com.lf.commons.database.DatabaseConnector;

import java.sql.Connection;
import java.util.Properties;

/**
 * <p>Title: SchemaTask - Interface</p>
 * <p>Description: Schema-Task</p>
 */
public interface SchemaTask extends ParameterHolder
{
	/**
	 * Führt Schema-Aktualisierung durch
	 * @param databaseConnector DatenbankConnector
	 * @param con DB-Connection
	 * @param properties Parameter
	 * @return true, wenn OK
	 */
	public boolean run(DatabaseConnector databaseConnector,
			Connection con, Properties properties);

	/**
	 * Definiert Abhängigkeiten dieser Task
	 * @param dependencies Abhängigkeiten
	 */
	public void setDependencies(String[] dependencies);
}
