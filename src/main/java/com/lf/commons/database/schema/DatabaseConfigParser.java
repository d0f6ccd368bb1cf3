package com.lf.commons.database.schema;

import com.lf.commons.database.ConnectionProperties;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.DbUtils;
import com.lf.commons.util.BuildInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * The database data of a connection and of a backup archive.
 * <p>
 * The tables are those of the application's schemas: each name given to the constructor is a
 * default schema, which the connection maps to the schema it uses
 * (ConnectionProperties.getSchema). Sequence tables (SEQ_...) are left out; a table's sequence
 * has the table's name.
 * <p>
 * A backup archive is an XML document whose root holds the elements application, license,
 * database and tabledata.
 */
public class DatabaseConfigParser {

	/** Parameter of load: the encoding of the archive. */
	public static final String PARAM_ENCODING = "PARAM_ENCODING";

	protected final DatabaseConnector connector;
	protected final String[] names;
	protected Element root = null;

	/**
	 * @param connector the connector of the database
	 * @param aliases not used (the connection manager's alias triples: name, old name, new name)
	 * @param reserved not used (callers pass null)
	 * @param names the default schema names
	 * @param deployProps the build properties of the program or null
	 * @param licenseManager the license manager or null
	 * @param option1 not used (callers pass true)
	 * @param option2 not used (callers pass true)
	 * @param option3 not used (callers pass true)
	 * @param reserved2 not used (callers pass null)
	 */
	public DatabaseConfigParser(DatabaseConnector connector, Vector aliases, Object reserved, String[] names,
			BuildInfo deployProps, Object licenseManager, boolean option1, boolean option2, boolean option3,
			Object reserved2) {
		this.connector = connector;
		this.names = (names != null ? names : new String[0]);
	}

	/**
	 * @param defaultSchema a default schema name or null
	 * @return the schema the connection uses for it
	 */
	public String getUsedSchema(String defaultSchema) {
		ConnectionProperties props = connector.getConnectionManager() != null
			? connector.getConnectionManager().getConnectionOf(connector) : null;
		return (props != null && defaultSchema != null) ? props.getSchema(defaultSchema) : defaultSchema;
	}

	/**
	 * Lists the tables of all schemas.
	 * 
	 * @param tableDefs receives the TableInfo of each table, or null
	 * @return the tables
	 */
	protected Vector<TableInfo> listTables(Vector tableDefs) {
		Vector<TableInfo> tables = new Vector<>();
		for (String name : names) {
			String usedSchema = getUsedSchema(name);
			Vector found = connector.listTables(connector.getConnection(), usedSchema, null, "SEQ_.*",
				new String[] {"TABLE"});
			if (found == null) {
				continue;
			}
			for (Object o : found) {
				TableInfo info = (TableInfo) o;
				info.setSchemas(name, usedSchema);
				tables.addElement(info);
			}
		}
		if (tableDefs != null) {
			tableDefs.addAll(tables);
		}
		return tables;
	}

	/**
	 * @param tableDefs receives the TableInfo of each table, or null
	 * @return the row count (Integer) by usedSchema.table
	 * @throws SQLException
	 */
	public Hashtable getRowCounts(Vector tableDefs) throws SQLException {
		Hashtable counts = new Hashtable();
		for (TableInfo info : listTables(tableDefs)) {
			Integer rows = queryInteger("select count(*) from " + qualify(info));
			counts.put(info.getUsedSchema() + "." + info.getTableName(), rows != null ? rows : 0);
		}
		return counts;
	}

	/**
	 * @param tableDefs receives the TableInfo of each table, or null
	 * @return the largest value (Integer) of each table's one-column primary key by
	 *         usedSchema.sequence, -1 for an empty table or one without such a key
	 * @throws SQLException
	 */
	public Hashtable getMaxValues(Vector tableDefs) throws SQLException {
		Hashtable maxValues = new Hashtable();
		for (TableInfo info : listTables(tableDefs)) {
			Integer max = null;
			if (info.getPrimaryKeys().size() == 1) {
				String column = info.getPrimaryKeys().elementAt(0).getProperty("COLUMN_NAME");
				max = queryInteger("select max(" + column + ") from " + qualify(info));
			}
			maxValues.put(info.getUsedSchema() + "." + info.getSequenceName(), max != null ? max : -1);
		}
		return maxValues;
	}

	/**
	 * @param info a table
	 * @return its name qualified with the used schema
	 */
	protected String qualify(TableInfo info) {
		return info.getUsedSchema() + connector.getSchemaSeparator() + connector.quoteTableName(info.getTableName());
	}

	/**
	 * @param sql a query of one value
	 * @return the value as Integer, or null if it is not a number
	 * @throws SQLException
	 */
	protected Integer queryInteger(String sql) throws SQLException {
		ResultSet rs = null;
		try {
			rs = DbUtils.executeQueryWithTypes(connector.getConnection(), sql, ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY);
			Object value = rs.next() ? rs.getObject(1) : null;
			return (value instanceof Number) ? ((Number) value).intValue() : null;
		} finally {
			DbUtils.closeResultSetAndStatement(rs);
		}
	}

	/**
	 * Reads a backup archive.
	 * 
	 * @param in the XML of the archive
	 * @param params PARAM_ENCODING, the encoding of the XML (or null to use its declaration)
	 * @throws JDOMException
	 * @throws IOException
	 */
	public synchronized void load(InputStream in, Properties params) throws JDOMException, IOException {
		String encoding = (params != null ? params.getProperty(PARAM_ENCODING) : null);
		SAXBuilder builder = new SAXBuilder();
		root = (encoding != null ? builder.build(new InputStreamReader(in, encoding)) : builder.build(in))
			.getRootElement();
	}

	/** @return the archive's application element or null */
	public Element getApplicationElement() {
		return root != null ? root.getChild("application") : null;
	}

	/** @return the archive's license element or null */
	public Element getLicenseElement() {
		return root != null ? root.getChild("license") : null;
	}

	/** @return the archive's database element or null */
	public Element getDatabaseElement() {
		return root != null ? root.getChild("database") : null;
	}

	/** @return the archive's tabledata element or null */
	public Element getTableDataElement() {
		return root != null ? root.getChild("tabledata") : null;
	}
}
