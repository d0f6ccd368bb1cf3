package com.lf.commons.database.session;

import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.DbUtils;
import com.lf.commons.database.RowData;
import com.lf.commons.database.audit.DeleteAuditor;
import com.lf.commons.database.audit.InsertAuditor;
import com.lf.commons.database.audit.UpdateAuditor;
import com.lf.commons.database.audit.AuditLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * <p>Title: SchemaInfo</p>
 * <p>Description: eigene Infos zum Datenbank-Schema</p>
 */
public final class SchemaInfo
{
   /**
    * Definiert Datumsformat
    */
   public static final SimpleDateFormat DATE_FORMAT =
			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Konstante für Schemaversion
	 */
	public static final String KEY_SCHEMA_VERSION =
			"db.lf.schema.version";
	/**
	 * Konstante für letzte Änderung am Schema
	 */
   public static final String KEY_SCHEMA_UPDATED =
			"db.lf.schema.updated";
	/**
	 * Konstante für User
	 */
	public static final String KEY_SCHEMA_USER =
			"db.lf.schema.user";
	/**
	 * Konstante für Applikation
	 */
	public static final String KEY_APP_NAME =
			"db.lf.app.name";
	/**
	 * Konstante für Applikations-Version
	 */
	public static final String KEY_APP_VERSION =
			"db.lf.app.version";
	/**
	 * Konstante für Applikations-Build
	 */
	public static final String KEY_APP_BUILD =
			"db.lf.app.build";

   /**
    * All getters read this object; values that loadProperties stores are strings, and empty
    * SPVALUE rows become "".
    */
   private final Properties properties;

	/**
	 * Default-Contructor: Objekt neu anlegen
	 */
	public SchemaInfo()
   {
		this.properties = new Properties();
   }

	/**
	 * Contructor: Objekt mit Properties füllen
	 * @param properties
	 */
	public SchemaInfo(Properties properties)
	{
		// The given Properties is kept by reference, so later loads and syncs change the caller's
		// object too.
		if (properties == null )
		{
			throw new NullPointerException();
		}
		this.properties = properties;
	}

	/**
	 * Befüllt Properties mit Daten aus Datenbank.
	 * Dabei werden vorhandene Daten gelöscht.
	 * @param con Database-Connection
	 * @param sql SQL-Abfrage
	 * @return true, wenn OK
	 */
	public synchronized boolean loadProperties(Connection con,
			String sql)
	{
		// Cleared before the query runs, so a failing query leaves the object empty or partly
		// filled, and the method returns false.
		properties.clear();
		ResultSet rs = null;
		try
		{
			rs = DbUtils.executeQuery2(con, sql);
			while (rs.next())
			{
				String key = rs.getString("SPKEY");
				String value = rs.getString("SPVALUE");
            // Properties rejects null values, so a NULL SPVALUE is stored as an empty string. A
            // NULL SPKEY throws and ends the load with false.
            properties.setProperty(key, (value != null ? value : ""));
			}
		}
		catch(Exception e)
		{
			return(false);
		}
		finally
		{
			DbUtils.closeResultSetAndStatement(rs);
		}
		return(true);
	}

	/**
	 * Liefert Properties
	 * @return Properties
	 */
	public Properties getProperties(){return(properties);}

	/**
	 * Synchrones Speichern in Datenbank
	 * @param databaseConnector Connector
	 * @param con DB-Connection
	 * @param sql SQL-Abfrage
	 * @param deleteAuditor
	 * @param destTable
	 * @param insertAuditor
	 * @param updateAuditor
	 * @throws java.sql.SQLException
	 */
	public synchronized void syncProperties(
			DatabaseConnector databaseConnector,
			Connection con,
			String sql,
			DeleteAuditor deleteAuditor,
			String destTable,
			InsertAuditor insertAuditor,
			UpdateAuditor updateAuditor)
			throws SQLException
	{
		// Reconciles the table with properties. Rows whose key is present get their value updated,
		// all other rows are deleted, and keys left over are inserted. The result set must be
		// updatable and expose SPKEY and SPVALUE.
		ResultSet rs = DbUtils.executeQueryWithResultType(con, sql,
				ResultSet.CONCUR_UPDATABLE);
		try
		{
			Vector keys = new Vector(0);
			for (Enumeration e = properties.keys(); e.hasMoreElements(); )
			{
				// Works on a copy of the key set. A non-String key throws ClassCastException here.
				keys.addElement((String) e.nextElement());
			}
			while (rs.next())
			{
				String key = rs.getString("SPKEY");
				if (keys.contains(key))
				{
					RowData rowDataOld = null;
					if (updateAuditor != null)
					{
						// The old row is read before updateRow so the auditor gets both versions.
						rowDataOld = AuditLog.readRow(rs, databaseConnector,
								null);
					}
					rs.updateString("SPVALUE", properties.getProperty(key));
					rs.updateRow();
					if (updateAuditor != null)
					{
						RowData rowDataNew = AuditLog.readRow(rs, databaseConnector,
								null);
						updateAuditor.audit(databaseConnector, destTable,
								rowDataOld, rowDataNew, null);
					}
					// Removing the key marks it as written. A second row with the same SPKEY is then
					// deleted, and the insert loop below sees only keys not yet in the table.
					keys.removeElement(key);
				}
				else
				{
					RowData rowData = null;
					if (deleteAuditor != null)
					{
						// The row is read before deleteRow, because it cannot be read after the
						// delete.
						rowData = AuditLog.readRow(rs, databaseConnector,
								null);
					}
					rs.deleteRow();
					if (deleteAuditor != null)
					{
						deleteAuditor.audit(databaseConnector, destTable,
								rowData, null);
					}
				}
			}
			for (Enumeration e = keys.elements(); e.hasMoreElements(); )
			{
				String key = (String) e.nextElement();
				rs.moveToInsertRow();
				rs.updateString("SPKEY", key);
				rs.updateString("SPVALUE", properties.getProperty(key));
				RowData rowData = null;
				if (insertAuditor != null)
				{
					// The insert row is read after its values are set and before insertRow hands it to
					// the connector.
					rowData = AuditLog.readRow(rs, databaseConnector, null);
				}
				databaseConnector.insertRow(rs);
				if (insertAuditor != null)
				{
					insertAuditor.audit(databaseConnector, destTable, rowData, null);
				}
			}
		}
		finally
		{
			DbUtils.closeResultSetAndStatement(rs);
		}
	}

	/**
	 * Liefert Schemaversion
	 * @return Version
	 */
	public String getSchemaVersion(){
		return(properties.getProperty(SchemaInfo.KEY_SCHEMA_VERSION));
	}

	/**
	 * Liefert Datum für letzte Schemaänderung
	 * @return letzte Änderung
	 */
	public Date getSchemaUpdated()
	{
		try
		{
			// A missing key or text not in the form yyyy-MM-dd HH:mm:ss yields null rather than an
			// exception. The shared format is cloned, as SimpleDateFormat is not thread-safe.
			return(((SimpleDateFormat) SchemaInfo.DATE_FORMAT.clone()).parse(properties.getProperty(
					SchemaInfo.KEY_SCHEMA_UPDATED)));
		}
		catch(Exception e)
		{
			return(null);
		}
	}

	/**
	 * Liefert SchemaUser
	 * @return User
	 */
	public String getSchemaUser(){
		return(properties.getProperty(SchemaInfo.KEY_SCHEMA_USER));
	}

	/**
	 * Liefert Anwendungsnamen
	 * @return Anwendungsnamen
	 */
	public String getAppName(){
		return(properties.getProperty(SchemaInfo.KEY_APP_NAME));
	}

	/**
	 * Liefert Anwendungsversion
	 * @return Anwendungsversion
	 */
	public String getAppVersion()
	{
		return(properties.getProperty(SchemaInfo.KEY_APP_VERSION));
	}

	/**
	 * Liefert Programm-Build
	 * @return Programm-Build
	 */
	public String getAppBuild()
	{
		return(properties.getProperty(SchemaInfo.KEY_APP_BUILD));
	}
}
