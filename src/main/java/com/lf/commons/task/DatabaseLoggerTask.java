package com.lf.commons.task;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.CompressedProperties;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.DbUtils;
import com.lf.commons.database.RowData;
import com.lf.commons.database.audit.DeleteAuditor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.Icon;

/**
 * Writes the data sets queued for a connector into their target tables until the queue
 * terminator arrives. A data set that cannot be written goes into the failsafe directory.
 */
public class DatabaseLoggerTask implements Runnable {

	protected final DatabaseConnector connector;
	protected final File failsafeDirectory;
	protected final DeleteAuditor auditor;

	/**
	 * @param connector the connector whose queue is consumed
	 * @param failsafeDirectory the directory for failed data sets or null
	 * @param auditor the auditor of inserted rows or null
	 */
	public DatabaseLoggerTask(DatabaseConnector connector, File failsafeDirectory, DeleteAuditor auditor) {
		this.connector = connector;
		this.failsafeDirectory = failsafeDirectory;
		this.auditor = auditor;
	}

	/**
	 * Creates the task of a logger.
	 * 
	 * @param connector the connector whose queue is consumed
	 * @param failsafeDirectory the directory for failed data sets or null
	 * @param progressMode the progress mode
	 * @param icon the icon or null
	 * @param helpId the help id or null
	 * @param debug debug mode
	 * @param title the title or null
	 * @param message the first message or null
	 * @param auditor the auditor of inserted rows or null
	 * @return the task; its runnable is the logger
	 */
	public static ImportTask create(DatabaseConnector connector, File failsafeDirectory, int progressMode,
			Icon icon, String helpId, boolean debug, String title, String message, DeleteAuditor auditor) {
		String name = (title != null ? title : "Database Logger");
		return new ImportTask(new DatabaseLoggerTask(connector, failsafeDirectory, auditor), name, name,
				"[commons] Database Logger", progressMode, false, true, -1, true, icon, true, false, false,
				false, message, debug);
	}

	@Override
	public void run() {
		ConnectionManager manager = connector.getConnectionManager();
		try {
			CompressedProperties data;
			while ((data = manager.takeDataSet(connector)) != ConnectionManager.queueTerminator) {
				if (!insert(data)) writeFailsafe(data);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Inserts a data set through the updatable result of its insert statement, where %table% is
	 * the target table.
	 * 
	 * @param data the data set
	 * @return true when inserted or refused by its filter
	 */
	protected boolean insert(CompressedProperties data) {
		Connection conn = null;
		ResultSet rs = null;
		try {
			RowData row = new RowData();
			row.getCache().putAll(data.getCache());
			row.setConnector(connector);
			row.setTableName(data.getTableName());
			// a data set that its filter refuses is ignored, not failed
			if (data.getUpdater() != null && !data.getUpdater().accept(row)) return true;
			conn = connector.openConnection();
			String sql = data.getSqlInsert().replace("%table%", connector.getTableName(data.getTableName()));
			rs = DbUtils.executeQueryWithResultType(conn, sql, ResultSet.CONCUR_UPDATABLE);
			return DbUtils.insertRow(rs, row, auditor);
		} catch (Exception e) {
			CommonsCore.logStackTrace(e);
			return false;
		} finally {
			DbUtils.closeResultSetAndStatement(rs);
			DbUtils.disconnectQuietly(connector, conn);
		}
	}

	/**
	 * Writes a data set into a new file of the failsafe directory.
	 * 
	 * @param data the data set
	 */
	protected void writeFailsafe(CompressedProperties data) {
		if (failsafeDirectory == null) return;
		try (OutputStream out = new FileOutputStream(File.createTempFile("dataset_" + data.getTableName() + "_", ".dat", failsafeDirectory))) {
			data.write(out);
		} catch (Exception e) {
			CommonsCore.logStackTrace(e);
		}
	}
}
