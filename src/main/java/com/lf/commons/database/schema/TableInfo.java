package com.lf.commons.database.schema;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.DbUtils;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.Vector;

/**
 * Metadata of a table: the row of DatabaseMetaData.getTables plus its foreign and primary keys.
 */
public class TableInfo {

	protected final Properties properties;
	protected final Vector<Properties> foreignKeys = new Vector<>();
	protected final Vector<Properties> primaryKeys = new Vector<>();
	protected String defaultSchema = null;
	protected String usedSchema = null;

	/**
	 * @param properties the table metadata by upper-case column name
	 */
	public TableInfo(Properties properties) {
		this.properties = properties;
	}

	/**
	 * Reads the table of the current row of a DatabaseMetaData.getTables result with its keys.
	 * 
	 * @param meta the metadata
	 * @param tables the result of getTables
	 * @return the table info or null on error
	 */
	public static TableInfo create(DatabaseMetaData meta, ResultSet tables) {
		ResultSet keys = null;
		try {
			TableInfo info = new TableInfo(DbUtils.readRowProperties(tables));
			String catalog = info.properties.getProperty("TABLE_CAT");
			String schema = info.properties.getProperty("TABLE_SCHEM");
			String name = info.properties.getProperty("TABLE_NAME");
			keys = meta.getImportedKeys(catalog, schema, name);
			while (keys.next()) info.addForeignKey(DbUtils.readRowProperties(keys));
			DbUtils.closeResultSetAndStatement(keys);
			keys = meta.getPrimaryKeys(catalog, schema, name);
			while (keys.next()) info.addPrimaryKey(DbUtils.readRowProperties(keys));
			return info;
		} catch (Exception e) {
			CommonsCore.logStackTrace(e);
			return null;
		} finally {
			DbUtils.closeResultSetAndStatement(keys);
		}
	}

	/** @return the table metadata (live object) */
	public Properties getProperties() {
		return properties;
	}

	/** @return the table name */
	public String getTableName() {
		return properties.getProperty("TABLE_NAME");
	}

	/** @return the name of the table's sequence (the sequence is named after the table) */
	public String getSequenceName() {
		return getTableName();
	}

	/**
	 * @param defaultSchema the schema name of the configuration
	 * @param usedSchema the schema the connection uses for it
	 */
	public void setSchemas(String defaultSchema, String usedSchema) {
		this.defaultSchema = defaultSchema;
		this.usedSchema = usedSchema;
	}

	public String getDefaultSchema() {
		return defaultSchema;
	}

	public String getUsedSchema() {
		return usedSchema;
	}

	/** @return the rows of DatabaseMetaData.getPrimaryKeys */
	public Vector<Properties> getPrimaryKeys() {
		return primaryKeys;
	}

	/** @return the rows of DatabaseMetaData.getImportedKeys */
	public Vector<Properties> getForeignKeys() {
		return foreignKeys;
	}

	/** @param key a row of DatabaseMetaData.getImportedKeys */
	public void addForeignKey(Properties key) {
		foreignKeys.addElement(key);
	}

	/** @param key a row of DatabaseMetaData.getPrimaryKeys */
	public void addPrimaryKey(Properties key) {
		primaryKeys.addElement(key);
	}
}
