package com.lf.commons.database;

import com.lf.commons.config.Configuration;

/**
 * A data set: the values of one row, the connector, the target table, the statement opening the
 * insert cursor and an optional filter.
 */
public class CompressedProperties extends Configuration {

	/** The connector or null. */
	protected DatabaseConnector connector = null;

	/** The target table. */
	protected String tableName = null;

	/** The statement opening the insert cursor on the target table. */
	protected String sqlInsert = null;

	/** The filter or null. */
	protected DataSetFilter updater = null;

	public DatabaseConnector getConnector() {
		return connector;
	}

	public void setConnector(DatabaseConnector connector) {
		this.connector = connector;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getSqlInsert() {
		return sqlInsert;
	}

	public void setSqlInsert(String sqlInsert) {
		this.sqlInsert = sqlInsert;
	}

	public DataSetFilter getUpdater() {
		return updater;
	}

	public void setUpdater(DataSetFilter updater) {
		this.updater = updater;
	}
}
