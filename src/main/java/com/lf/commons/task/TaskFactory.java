package com.lf.commons.task;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.DbUtils;
import com.lf.commons.database.schema.DatabaseConfigParser;

import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Creates the task that imports the table data of a backup archive into a database.
 * <p>
 * The tabledata element holds one element per table, in the order of import:
 * <pre>
 * &lt;table schema="default schema" name="TABLE"&gt;
 *   &lt;row&gt;&lt;column name="ID"&gt;1&lt;/column&gt;&lt;column name="NAME"&gt;text&lt;/column&gt;&lt;/row&gt;
 * &lt;/table&gt;
 * </pre>
 * A column left out of a row is not set (NULL or its default).
 */
public final class TaskFactory {

	private TaskFactory() {
	}

	/**
	 * Creates the import task; running its runnable imports the rows and ends with result code 2
	 * on success or 5 on an error.
	 * 
	 * @param icon the icon or null
	 * @param title the title or null
	 * @param message the first message or null
	 * @param name the name of the archive
	 * @param connector the target database
	 * @param parser the parser of the archive, which maps its default schemas
	 * @param tableData the tabledata element of the archive
	 * @param debug debug mode
	 * @return the task
	 */
	public static ImportTask create(Icon icon, String title, String message, String name,
			DatabaseConnector connector, DatabaseConfigParser parser, Element tableData, boolean debug) {
		TableDataImport importer = new TableDataImport(connector, parser, tableData);
		String taskTitle = (title != null ? title : "Import " + name);
		importer.task = new ImportTask(importer, taskTitle, taskTitle, "[commons] Table Data Import", 0, false,
			true, -1, true, icon, true, false, false, false, message, debug);
		return importer.task;
	}

	/** Imports the rows of a tabledata element. */
	private static final class TableDataImport implements Runnable {

		private final DatabaseConnector connector;
		private final DatabaseConfigParser parser;
		private final Element tableData;
		private ImportTask task = null;

		private TableDataImport(DatabaseConnector connector, DatabaseConfigParser parser, Element tableData) {
			this.connector = connector;
			this.parser = parser;
			this.tableData = tableData;
		}

		@Override
		public void run() {
			int tables = 0, rows = 0;
			ResultSet rs = null;
			try {
				for (Object t : tableData.getChildren("table")) {
					Element table = (Element) t;
					String schema = parser.getUsedSchema(table.getAttributeValue("schema"));
					String name = connector.quoteTableName(table.getAttributeValue("name"));
					String qualified = (schema != null ? schema + connector.getSchemaSeparator() + name : name);
					rs = DbUtils.executeQueryWithResultType(connector.getConnection(),
						"select " + qualified + ".* from " + qualified + " where 1=0", ResultSet.CONCUR_UPDATABLE);
					for (Object r : table.getChildren("row")) {
						rs.moveToInsertRow();
						ArrayList<Object> values = new ArrayList<>();
						for (Object c : ((Element) r).getChildren("column")) {
							Element column = (Element) c;
							connector.setColumnValue(rs, column.getAttributeValue("name"), column.getText(), values);
						}
						connector.insertRow(rs);
						rows++;
					}
					DbUtils.closeResultSetAndStatement(rs);
					rs = null;
					tables++;
				}
				task.updateProgress(2, "Imported " + rows + " rows into " + tables + " tables");
			} catch (Exception e) {
				CommonsCore.logStackTrace(e);
				task.updateProgress(ImportTask.MODE_ERROR, "Import failed after " + rows + " rows: " + e.getMessage());
			} finally {
				DbUtils.closeResultSetAndStatement(rs);
			}
		}
	}
}
