package com.lf.commons.database;

import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.Configuration;
import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.audit.AuditLog;
import com.lf.commons.database.audit.DeleteAuditor;
import com.lf.commons.database.audit.UpdateAuditor;
import com.lf.commons.db.derby.DerbyDatabase;
import com.lf.commons.db.mariadb.MariaDbDatabase;
import com.lf.commons.db.mysql.MySqlDatabase;
import com.lf.commons.db.oracle.OracleDatabase;
import com.lf.commons.db.postgresql.PostgresSequenceDialect;
import com.lf.commons.database.sqlserver.SqlServerDatabase;
import com.lf.commons.dialog.LoginDialog;
import com.lf.commons.docking.db.DatabaseSessionWindow;
import com.lf.commons.docking.options.unit.ComboBoxPanel;
import com.lf.commons.docking.options.unit.ComboBoxUnit;
import com.lf.commons.docking.options.unit.DateRangeUnit;
import com.lf.commons.docking.options.unit.EditableComboBoxUnit;
import com.lf.commons.docking.options.unit.NumericRangePanel;
import com.lf.commons.docking.options.unit.NumericRangeUnit;
import com.lf.commons.gui.combo.FilterItem;
import com.lf.commons.i18n.LocalizedString;
import com.lf.commons.i18n.LocalizedStrings;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringJoiner;
import com.lf.commons.util.StringUtils;
import com.lf.commons.table.ColumnDescriptor;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Class 'DbUtils.java' is an utilities class for database operations.<br>
 */
@SqlStatements({
	@SqlStatement(
		name = "SELECT_FOR_UPDATE", 
		sql = "select %table%.* from %table% %where%",
		concurrency = "CONCUR_UPDATABLE",
		parameters = "%table%,%where%", 
		sampleValues = "%BATTMANDATA%.MYBATTERY,WHERE MYID=1",
		enabled = true
	),
	@SqlStatement(
		name = "EXTRACT_COLUMNS", 
		sql = "select %table%.* from %table% where %where%",
		parameters = "%table%,%where%", 
		sampleValues = "%BATTMANDATA%.MYBATTERY,MYID=1",
		enabled = true
	)
})
public class DbUtils {
	
	/** No insert or add operation allowed */
	public static final int MODE_NONE = 0x00;
	
	/** Add operations are allowed. */
	public static final int MODE_ADD = 0x01;
	
	/** Insert operations are allowed. */
	public static final int MODE_INSERT = 0x02;
	
	/** Delete operations are allowed. */
	public static final int MODE_DELETE = 0x04;
	
	/** All operations are allowed. */ 
	public static final int MODE_ALL = 0x07;
	
	@LocalizedStrings({
		@LocalizedString(key = "LOCK_FILE_CHECK", text = "Lock File Check"),
		@LocalizedString(key = "LOCK_FILE_FOUND", text = ""
				+ "<html>The database seems to be already in use by another application instance.<br>"
				+ "Please delete the lock file only, if you are sure that no other application accesses<br>"
				+ "this database. If the database is booted by multiple instances, then the<br>"
				+ "included data could be corrupted (backup is recommended)!</html>"),
		@LocalizedString(key = "DELETE_LOCK_FILE", text = "Delete Lock"),
		@LocalizedString(key = "CONNECTOR_DISCONNECTED", text = "Not connected"),
		@LocalizedString(key = "CONNECTION_TITLE", text = "Connection"),
		@LocalizedString(key = "CONNECTOR_CONNECTED", text = "Connected to %host%"),
		@LocalizedString(key = "CONNECTOR_USERNAME", text = "database user %user%"),
		@LocalizedString(key = "CONNECTOR_USE_SSL", text = "encrypted with SSL"),
		@LocalizedString(key = "CONNECTOR_POOL_OVERVIEW", text = "connection pool size is %count% with %free% free"),
		@LocalizedString(key = "CREATE_SCHEMA_ERROR_ORACLE", text = ""
				+ "For Oracle Express/XE databases consider setting the "
				+ "'Connect As=SYSDBA' connection property") 
	})
	public DbUtils() throws InstantiationException {
		if(!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/** Closes a Statement (ignores errors). */
	public static void closeStatement(Statement stmt) {
		try {
			stmt.close();
		} catch (Exception ex) {}
	}

	/** Closes a ResultSet (ignores errors). */
	public static void closeResultSet(ResultSet rset) {
		try {
			rset.close();
		} catch (Exception ex) {}
	}

	/** Closes a ResultSet including its Statement (ignores errors). */
	public static void closeResultSetAndStatement(ResultSet rset) {
		Statement stmt = null;
		try {
			stmt = rset.getStatement();
			rset.close();
		} catch (Exception ex) {}
		try {
			if(stmt != null) stmt.close();
		} catch (Exception ex) {}
	}
	
	/**
	 * Closes the connection and unregisters it from the connection manager.
	 * The registered handle is marked as closed.<br>
	 * <br>
	 * The connection may be null, then nothing is done.
	 * 
	 * @param manager the connector
	 * @param conn    the connection to release
	 * @param force   if true close the connection also if it is
	 *                the current connection of the connector
	 */
	public static void releaseConnection(DatabaseConnector manager, Connection conn, boolean force) {
		if(conn == null) return;
		
		// keep the connector's current connection
		if(!force && manager != null && manager.getConnection() == conn) {
			return;
		}

		// mark connection as closed
		try {
			conn.close();
		} catch(Exception ex) {
			return;
		}
		finally {
			ConnectionSnapshot handle = ConnectionManager.findRegistration(manager, conn);
			if(handle != null) handle.setOpen(false);
			ConnectionManager.unregisterConnector(manager, conn);
		}
	}
	
	/**
	 * Returns the JDBC driver instance found in DriverManager's 
	 * global driver registry.
	 * 
	 * @return driver from DriverManager's registry
	 */
	public static Driver findDriver(String driverClass) {
		Enumeration<Driver> drivers = DriverManager.getDrivers();
		while(drivers.hasMoreElements()) {
			Driver drv = drivers.nextElement();
			if(drv.getClass().getName().equals(driverClass)) {
				return drv;
			}
		}
		return null;
	}
	
	/**
	 * Calls a stored procedure.
	 * 
	 * @param conn  the database connection
	 * @param callSql the stored procedure string (which may be parametrized)
	 */
	public static void callStoredProcedure2(Connection conn, String callSql) throws SQLException {
		CommonsCore.logMessage(Level.CONFIG, "callStoredProcedure(): " + callSql);
		CallableStatement stmt = conn.prepareCall(callSql);
		try {
			stmt.execute();
		} finally {
			stmt.close();
		}
	}
	
	/**
	 * Creates a statement, executes the SQL string and returns the result.<br>
	 * <br>
	 * The statement is created using TYPE_SCROLL_SENSITIVE and CONCUR_READ_ONLY.
	 * 
	 * @param conn      the database connection
	 * @param selectSql the select string
	 * @return the result of the execution
	 */
	public static ResultSet executeQuery2(Connection conn, String selectSql) throws SQLException {
		return executeQueryWithTypes(
				conn, selectSql, 
				ResultSet.TYPE_SCROLL_SENSITIVE, 
				ResultSet.CONCUR_READ_ONLY);
	}
	
	/**
	 * Creates a statement, executes the SQL string and returns the result.<br>
	 * <br>
	 * The statement is created using TYPE_SCROLL_SENSITIVE.<br>
	 * The concurrency can be one of:<br>
	 * - ResultSet.CONCUR_READ_ONLY<br>
	 * - ResultSet.CONCUR_UPDATABLE<br>
	 * 
	 * @param conn          the database connection
	 * @param selectSql     the select string
	 * @param resultSetType the concurrency of the result
	 * @return the result of the execution
	 * @exception SQLException
	 */
	public static ResultSet executeQueryWithResultType(Connection conn, String selectSql, int resultSetType) throws SQLException {
		return executeQueryWithTypes(
				conn, selectSql, 
				ResultSet.TYPE_SCROLL_SENSITIVE, 
				resultSetType);
	}
	
	/**
	 * Creates a statement, executes the SQL string and returns the result.<br>
	 * <br>
	 * The resultSetType can be one of:<br>
	 * - ResultSet.TYPE_FORWARD_ONLY<br>
	 * - ResultSet.TYPE_SCROLL_INSENSITIVE<br>
	 * - ResultSet.TYPE_SCROLL_SENSITIVE<br>
	 * <br>
	 * The concurrency can be one of:<br>
	 * - ResultSet.CONCUR_READ_ONLY<br>
	 * - ResultSet.CONCUR_UPDATABLE <br>
	 *   
	 * @param conn          the database connection
	 * @param selectSql     the SQL select string
	 * @param resultSetType the type of the result
	 * @param concurrency	the possible concurrency operations 
	 * @return the result of the execution
	 * @exception SQLException
	 */
	public static ResultSet executeQueryWithTypes(Connection conn, String selectSql, int resultSetType, int concurrency) throws SQLException {
		CommonsCore.logMessage(Level.CONFIG, "executeQuery(): " + selectSql);
		Statement stmt = conn.createStatement(resultSetType, concurrency);
		try {
			return stmt.executeQuery(selectSql);
		} catch(SQLException ex) {
			closeStatement(stmt);
			throw ex;
		}
	}

	/**
	 * Executes a given SQL String without result.<br>
	 * <br>
	 * Warning: Be careful with sql strings from untrusted sources, because 
	 * of hackers hijacking your database by maliciously crafted sql.<br>
	 * <br>
	 * The statement is created using TYPE_SCROLL_SENSITIVE and CONCUR_READ_ONLY.<br>
	 * <br>
	 * See also the <tt>replace</tt> method of the <tt>StringUtils</tt> class.
	 * 
	 * @param conn the database connection
	 * @param sql  the SQL execute string
	 * @return <tt>true</tt> if the first result is a ResultSet object
	 */
	public static boolean execute2(Connection conn, String sql) throws SQLException {
		return executeWithResultType(conn, sql, ResultSet.CONCUR_READ_ONLY);
	}
	
	/**
	 * Creates a statement, and executes the given SQL String.<br>
	 * <br>
	 * The statement is created using TYPE_SCROLL_SENSITIVE.<br>
	 * This method returns <tt>true</tt> if the first result is a ResultSet object.<br>
	 * 
	 * @param conn          the database connection
	 * @param sql           the SQL execute string
	 * @param resultSetType the concurrency of the statement
	 * @return <tt>true</tt> if the first result is a ResultSet object
	 */
	public static boolean executeWithResultType(Connection conn, String sql, int resultSetType) throws SQLException {
		CommonsCore.logMessage(Level.CONFIG, "execute(): " + sql);
		Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, resultSetType);
		try {
			return stmt.execute(sql);
		} finally {
			stmt.close();
		}
	}
	
	/**
	 * Executes a given SQL String and returns a Statement instance using the
	 * execute with Statement.RETURN_GENERATED_KEYS.<br>
	 * <br>
	 * See also the <tt>replace</tt> method of the <tt>StringUtils</tt> class.
	 * 
	 * @param conn the database connection 
	 * @param insertSql the SQL execute string
	 * @return the Statement instance
	 */
	public static Statement executeWithGeneratedKeys(Connection conn, String insertSql) throws SQLException {
		CommonsCore.logMessage(Level.CONFIG, "executeAutoGeneratedKeys(): " + insertSql);
		Statement stmt = conn.createStatement();
		try {
			stmt.execute(insertSql, Statement.RETURN_GENERATED_KEYS);
		} catch(SQLException ex) {
			closeStatement(stmt);
			throw ex;
		}
		return stmt;
	}

	/**
	 * Executes a given SQL String within an UPDATABLE ResultSet.
	 * Returns true on success, otherwise the SQLException is rethrown
	 * without being declared.<br>
	 * <br>
	 * The statement is created using TYPE_SCROLL_SENSITIVE 
	 * and CONCUR_UPDATABLE.<br>
	 * <br/>
	 * Warning: Be careful with sql strings from untrusted sources, because 
	 * of hackers hijacking your database by maliciously crafted sql.<br>
	 * <br/>
	 * See also the <tt>replace</tt> method of the <tt>StringUtils</tt> class.
	 * 
	 * @param conn   the database connection
	 * @param sqlStr the SQL execute string
	 * @return true on success
	 */
	public static boolean executeUpdate2(Connection conn, String sqlStr) {
		CommonsCore.logMessage(Level.CONFIG, "executeUpdate(): " + sqlStr);
		Statement stmt = null;
		SQLException lastEx = null;
		try{
			stmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
			stmt.executeUpdate(sqlStr);			
		}catch(SQLException ex){
			lastEx = ex;
		}finally{
			closeStatement(stmt);
		}
		if(lastEx != null){
			throw sneakyThrow(lastEx);
		}
		return true;
	}	
	
	/**
	 * Shows the default connection dialog.
	 * 
	 * @param owner
	 *            the parent component to constrain the dialog onto
	 * @param title
	 *            the title of the dialog
	 * @param emptyAllowed
	 *            if <tt>true</tt> empty input is allowed
	 * @param showUser
	 *            if <tt>true</tt> the user chooser is visible
	 * @param showFlag
	 *            if <tt>true</tt> the do-not-ask part is visible
	 * @param message
	 *            the text passed to the default dialog
	 * @param isFSFlag
	 *            if <tt>true</tt> the do-not-ask state is selected
	 * @param helpId
	 *            the local help ID or <tt>null</tt>
	 * @return <tt>LoginDialog</tt> object
	 */
	public static LoginDialog showLoginDialog(Component owner, String title, boolean emptyAllowed, boolean showUser, boolean showFlag, String message, boolean isFSFlag, String helpId) {
		LoginDialog loginDialog = LoginDialog.createDefaultDialog(owner, title, message);
		loginDialog.setSize(400, 220);
		loginDialog.setHelpID(helpId);
		loginDialog.setTitle(title);
		loginDialog.setEmptyAllowed(emptyAllowed);
		if(!showUser) loginDialog.hideUser();
		if(!showFlag) loginDialog.hideFlag();
		loginDialog.setFlagSelected(isFSFlag);
		loginDialog.allowEscapeOnKeyStroke(KeyEvent.VK_ESCAPE);
		CommonsCore.getInstance().attachMenuItems(loginDialog);
		// modal: returns when the person has closed the dialog
		loginDialog.setVisible(true);
		return loginDialog;
	}	
	
	/**
	 * Parses the parameters of a spec separated by '?' and '&amp;'.
	 * The first token is skipped. Values are not URL decoded.
	 */
	public static Properties parseParameters(String parameterSpec){
		Properties properties = new Properties();
		int i = 0;
		StringTokenizer st = new StringTokenizer(parameterSpec, "?&");
		while(st.hasMoreTokens()){
			String param = st.nextToken();
			if(i >= 1){
				String key = null;
				String value = null;
				int ind = param.indexOf('=');
				if (ind == -1){
					key = param;
					value = "";
				} else {
					key = param.substring(0, ind);
					if((ind + 1) < param.length()){
						value = param.substring(ind + 1);
					} else {
						value = "";
					}
				}
				properties.put(key, value);
			}
			i++;
		}
		return properties;
	}	
	
	/** Disables auto commit of a connection. */
	public static boolean disableAutoCommit(Connection conn) throws SQLException {
		boolean autoCommit = conn.getAutoCommit();	
		conn.setAutoCommit(false);
		return autoCommit;
	}
	
	/** Ends a transaction in the supplied commit state. */
	public static void endTransaction(Connection conn, boolean commitMode, boolean autoCommit) throws SQLException {
		if(commitMode == true) {
			conn.commit();
		} else {
			conn.rollback();
		}
		conn.setAutoCommit(autoCommit);
	}	
	
	/**
	 * Returns the SQL statement from annotations.
	 * 
	 * @see SqlStatements
	 * @see SqlStatement
	 * 
	 * @param target
	 *            the target class
	 * @param stmtName
	 *            the property name of a statement
	 * @return SQL string or <tt>null</tt>
	 */
	public static String getStatementSql(Class target, String stmtName) {
		if(target == null) throw new NullPointerException("Target class must not be null");
		
		String selectSQL = null;
		
		try {
			SqlStatements ann = (SqlStatements) target.getAnnotation(SqlStatements.class);
			if(ann != null){
				for(SqlStatement statement : ann.value()){
					if(statement.name().equals(stmtName)) {
						selectSQL = statement.sql();
						break;
					}
				}
			}
		}catch(Exception ignore){
			CommonsCore.logStackTrace(ignore);
		}
		
		return selectSQL;
	}
	
	/**
	 * Reads the current row from ResultSet using the specified Connector.<br>
	 * <br>
	 * The data of the row is returned as an array of objects.<br>
	 * The ignored columns are given by their indexes (1..n).
	 * 
	 * @param rset     the ResultSet instance
	 * @param indIgnoreCol the column indexes to ignore or <tt>null</tt>
	 * @param manager  the connector instance
	 * @return array containing all data of the current row or <tt>null</tt>
	 */
	public static Object[] readRowValues(ResultSet rset, int[] indIgnoreCol, DatabaseConnector manager) {
		Object[] values = null;
		
		try{
			ResultSetMetaData rsmd = rset.getMetaData();
			int numberOfColumns = rsmd.getColumnCount();
			
			// check given indexes
			if(indIgnoreCol != null){
				for(int ignoreIndex : indIgnoreCol){
					if(ignoreIndex < 1 ||
				       ignoreIndex > numberOfColumns){
					   throw new IllegalArgumentException("Ignored indexes must be in the range 1 - " + numberOfColumns);
					}
				}
			}

			// read all columns if no column is ignored
			if(indIgnoreCol == null){
				values = new Object[numberOfColumns];
				
				for(int col = 1; col <= numberOfColumns; col++){
					try{
						// read BLOB if required
						if(manager.isBinaryType(rsmd.getColumnType(col))){
							values[col-1] = manager.getBytesByIndex(rset,col);
						} else {
							values[col-1] = manager.getObjectByIndex(rset,col);
						}
					}catch(Exception ex){
						CommonsCore.log(Level.CONFIG,"error col=" + rsmd.getColumnName(col));
						CommonsCore.logStackTrace(ex);
						values[col-1] = null;
					}
				}			
			} else {
				values = new Object[numberOfColumns - indIgnoreCol.length];				
				int arrayOffset = 0;				
				for(int col = 1; col <= numberOfColumns; col++){

					if(!ArrayUtils.contains(col,indIgnoreCol)){
						try{
							// read BLOB if required
							if(manager.isBinaryType(rsmd.getColumnType(col))){
								values[arrayOffset] = manager.getBytesByIndex(rset,col);
							} else {
								values[arrayOffset] = manager.getObjectByIndex(rset,col);
							}
						}catch(Exception ex){
							CommonsCore.log(Level.CONFIG,"error col=" + rsmd.getColumnName(col));
							CommonsCore.logStackTrace(ex);
							values[arrayOffset] = null;
						}
						arrayOffset++;
					}
				}
			}
		}catch(Exception ex){
			CommonsCore.logStackTrace(ex);
			values = null;
		}
				
		return values;
	}
	
	/**
	 * Extracts all columns with values to a row data structure.
	 * 
	 * @param rset    the result set
	 * @param manager the connector object
	 * @return row data instance or null
	 */
	public static RowData readRow(ResultSet rset, DatabaseConnector manager) {
		RowData rowData = null;
		try{
			ResultSetMetaData rsmd = rset.getMetaData();
			int columns = rsmd.getColumnCount();
			rowData = new RowData();
			rowData.setConnector(manager);
			
			for(int i=1; i<=columns; i++){
				String columnName = rsmd.getColumnName(i).toUpperCase();		
				
				// read BLOB if required
				if(manager.isBinaryType(rsmd.getColumnType(i))){
					rowData.setObject(columnName,manager.getBytesByIndex(rset,i));
				} else {
					rowData.setObject(columnName,manager.getObjectByIndex(rset,i));
				}
			}
		}catch(Exception ex){
			CommonsCore.logStackTrace(ex);
			if(rowData != null){
				rowData.clear();
				rowData = null;
			}
		}
		return rowData;
	}
	
	/**
	 * Reads the current row into properties. All column names are written uppercase.
	 * 
	 * @param rset the ResultSet supplying values
	 * @return Properties instance with values or <tt>null</tt>
	 */
	public static Properties readRowProperties(ResultSet rset){
		Properties properties = null;

		try{
			ResultSetMetaData rsmd = rset.getMetaData();
			int columns = rsmd.getColumnCount();
			properties = new Properties();
			
			for(int i=1; i<=columns; i++){
				String columnName = rsmd.getColumnName(i).toUpperCase();
				String property = rset.getString(i);
				if(property != null){
					properties.setProperty(columnName, property);
				}
			}
		}catch(Exception ex){
			CommonsCore.logStackTrace(ex);
			if(properties != null){
				properties.clear();
				properties = null;
			}
		}
		
		return properties;
	}

	/**
	 * Fills properties based on ResultSet's metadata.
	 * 
	 * @param rset the <tt>ResultSet</tt>
	 * @param p    the <tt>Properties</tt> object to fill
	 * @param manager the connector instance
	 * @return <tt>false</tt> if error occurs
	 */
	public static boolean fillProperties(ResultSet rset, Properties p, DatabaseConnector manager){
		boolean bOk = true;
		
		try{
			ResultSetMetaData rsmd = rset.getMetaData();
			int columns = rsmd.getColumnCount();
			
			for(int i=1; i<=columns; i++){
				String colName = rsmd.getColumnName(i).toUpperCase();
				String colVal = null;

				// try string first
				try{
					colVal = rset.getString(i);
				}catch(Exception ignore){}
				
				if(colVal == null){
					// try object or preferred object 
					// if manager available by getObjectByIndex
					try {
						if(manager != null){
							Object obj = manager.getObjectByIndex(rset,i);
							colVal = obj != null ? String.valueOf(obj) : null;
						} else {
							Object obj = rset.getObject(i);
							colVal = obj != null ? String.valueOf(obj) : null;
						}
					} catch(Exception ignore){}
				}
				
				if(colVal != null){
					p.setProperty(colName,colVal);
				}
			}
		}catch(Exception ex){
			CommonsCore.logStackTrace(ex);
			p.clear();
			bOk = false;
		}
	
		return bOk;
	}
	
	/**
	 * Returns column descriptors for the columns of given table.<br>
	 * 
	 * @param conn   the connection instance
	 * @param manager the connector instance
	 * @param schema the schema name or <tt>null</tt>
	 * @param table  the table name
	 * @param where  the where parameter
	 * @return column descriptors of the table
	 */
	public static ColumnDescriptor[] getColumnDescriptors(Connection conn, DatabaseConnector manager, String schema, String table, String where){
		if(conn == null) throw new NullPointerException();
		if(table == null) throw new NullPointerException();
		if(where == null) throw new NullPointerException();
		
		ColumnDescriptor[] columnDescriptors = null;
		ResultSet rset = null;
		
		try {
			String sqlStr = CommonsCore.getSqlClassMessage(DbUtils.class,"EXTRACT_COLUMNS",manager);
			String tablePath = table;
			if(schema != null && manager != null){
				tablePath = schema + manager.getSchemaSeparator() + table;
			}
			String sql = StringUtils.replace(
					sqlStr,
					new String[]{"(%table%)","(%where%)"},
					new String[]{tablePath,where});		

			// execute statement
			rset = executeQuery2(conn,sql);
			ResultSetMetaData rsmd = rset.getMetaData();
			int numOfColumns = rsmd.getColumnCount();
			columnDescriptors = new ColumnDescriptor[numOfColumns];
			for(int i=1; i<=numOfColumns; i++){
				String colName = rsmd.getColumnName(i).toUpperCase();
				columnDescriptors[i-1] = new ColumnDescriptor(colName, colName, true);
			}		
		} catch(Exception ex){
			CommonsCore.logStackTrace(ex);
			columnDescriptors = null;
		} finally {
			closeResultSetAndStatement(rset);
		}

		return columnDescriptors;
	}
	
	
	/**
	 * Updates action information at specific SQL where clause. Additionally
	 * it updates the current time and the current user of the table.<br>
	 *
	 * @param conn   the connection object
	 * @param manager the connector object
	 * @param schema the schema name
	 * @param tableName the table name
	 * @param actionColumnName the column name which holds action
	 * @param action the action value ('A','I','D')
	 * @param sqlWhere the where clause
	 * @param datetimeColName the date time column name
	 * @param dateTime the date and time for the table update
	 * @param userColName the table update colume name
	 * @param user the current user
	 * @param auditorTracker the tracking instance or null
	 * @return true on success
	 */
	public static boolean updateRecords(Connection conn, DatabaseConnector manager,
			String schema, String tableName, String actionColumnName,
			char action, String sqlWhere, String datetimeColName, Date dateTime,
			String userColName, String user,
			UpdateAuditor auditorTracker){
		if(action != 'A' && action != 'I' && action != 'D'){
			throw new IllegalArgumentException("Parameter value is invalid");
		}
		
		ResultSet resultSet = null;
		boolean bOk = false;

		try {
			if(sqlWhere == null) sqlWhere = "";
			// replace %table% and %where% parameters
			String sqlStr = CommonsCore.getSqlClassMessage(DbUtils.class,"SELECT_FOR_UPDATE",manager);
			String tablePath = tableName;
			if(schema != null && manager != null){
				tablePath = schema + manager.getSchemaSeparator() + tableName;
			}
			String sql = StringUtils.replace(
					sqlStr,
					new String[]{"(%table%)","(%where%)"},
					new String[]{tablePath,sqlWhere});
			
			// execute statement
			resultSet = executeQueryWithResultType(conn,sql,ResultSet.CONCUR_UPDATABLE);
			while(resultSet.next()){			
				
				RowData before = null;
				if(auditorTracker != null){
					before = AuditLog.readRow(resultSet,manager,null);
				}
				
				
				// update the row
				resultSet.updateString(actionColumnName,String.valueOf(action));
				resultSet.updateTimestamp(datetimeColName,new Timestamp(dateTime.getTime()));
				resultSet.updateString(userColName, user);
				manager.updateRow(resultSet);
				
				// do auditing only if tracker instance exists
				if(auditorTracker != null){
					RowData after = AuditLog.readRow(resultSet,manager,null);
					auditorTracker.audit(manager,tableName,before,after,null);
				}
			}
			bOk = true;
		} catch(Exception ex){
			CommonsCore.logStackTrace(ex);
		} finally {
			closeResultSetAndStatement(resultSet);
		}

		return bOk;
	}
	
	/**
	 * Reads bytes of some BLOB into a byte array. Returns <tt>null</tt> if the
	 * operation fails.
	 * 
	 * @param b
	 *            the blob to read
	 * @return byte array of the blob's content
	 */
	public static byte[] readBlobBytes(Blob b) {
		try (InputStream blobIS = b.getBinaryStream()) {
			ByteArrayOutputStream blobOS = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int nRead;
			while ((nRead = blobIS.read(buffer)) != -1) {
				blobOS.write(buffer, 0, nRead);
			}
			blobOS.flush();
			blobOS.close();
			return blobOS.toByteArray();
		} catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * Extracts column names of the table.<br>
	 * 
	 * @param connector the Connector instance
	 * @param conn      the Connection instance
	 * @param dbName    the database name
	 * @param schema    the schema name
	 * @param table     the table name or <tt>null</tt>
	 * @return            Vector of columns or <tt>null</tt>
	 */
	public static Vector queryColumnNames(DatabaseConnector connector, Connection conn, 
			String dbName, String schema, String table) {

		String columnName = connector.getColumnNameKey();

		return queryWithColumns(connector,conn,dbName,
				schema,table,new String[]{columnName});
	}

	/**
	 * Extracts index names.
	 * 
	 * @param connector the Connector instance
	 * @param conn      the Connection instance
	 * @param dbname    the database name
	 * @param schema    the schema name
	 * @param table     the table name or <tt>null</tt>
	 * @return            Vector of columns or <tt>null</tt>
	 * @see DbUtils#queryColumnNames
	 */
	public static Vector queryIndexNames(DatabaseConnector connector, Connection conn, 
			String dbname, String schema, String table) {
		
		String indexName = connector.getIndexNameKey();

		return queryWithColumns(connector,conn,dbname,
				schema, table,new String[]{indexName});
	}
	
	/**
	 * Extracts specific columns with values to a row data 
	 * structure.
	 * 
	 * @param manager the Connector object
	 * @param con     the Connection object
	 * @param dbName  the database name
	 * @param schema  the database schema
	 * @param table   the tablename
	 * @param columnNames the desired column names
	 * @return the Vector containing RowData elements
	 */
	public static Vector queryWithColumns(DatabaseConnector manager, Connection con, 
			String dbName, String schema, String table,
			String[] columnNames) {
		
		return manager.queryColumns(con, 
				dbName, 
				schema, table, columnNames);
	}
	
	/**
	 * Reads column metadata for the given query arguments.
	 * 
	 * @param conn             the connection object
	 * @param catalog          the catalog name or <tt>null</tt>
	 * @param schemaPattern    the schema name pattern or <tt>null</tt>
	 * @param tableNamePattern the table name pattern or <tt>null</tt>
	 * @param manager          the connector object
	 * @return null if some exceptions occur
	 */
	public static Vector readColumnMetadata(Connection conn, String catalog,
		String schemaPattern, String tableNamePattern, DatabaseConnector manager) {
		
		Vector rows = null;
		ResultSet isrs = null;
		
		try{
			isrs = conn.getMetaData().getColumns(catalog, schemaPattern, tableNamePattern, null);
			rows = new Vector(0);
			
			// make RowData entries for the ResultSet
			while(isrs.next()){			

				RowData rowData = readRow(isrs,manager);
				rows.addElement(rowData);
			}
		}catch(Exception ex){
			CommonsCore.logStackTrace(ex);
			if(rows != null){
				rows.removeAllElements();
				rows = null;
			}
		} finally {
			closeResultSetAndStatement(isrs);
		}
		
		return rows;
	}
	
	/**
	 * Logs all supported table types.
	 * 
	 * @param conn the Connection instance
	 */
	public static void logTableTypes(Connection conn) {
		ResultSet isrs = null;
		
		try{
			isrs = conn.getMetaData().getTableTypes();
			
			while(isrs.next()){
				String tableType = isrs.getString("TABLE_TYPE");
				CommonsCore.log(Level.CONFIG,"TABLE_TYPE=" + tableType);
			}
		}catch(Exception ex){
			CommonsCore.logStackTrace(ex);
		} finally {
			DbUtils.closeResultSetAndStatement(isrs);
		}
	}

	/**
	 * Converts a JDBC type to its name.<br>
	 * <br>
	 * See jdbcTypeCode(String) for opposite conversion.
	 * 
	 * @param jdbcType the JDBC type according java.sql.Types
	 * @return the JDBC type name
	 */
	public static String jdbcTypeName(int jdbcType) {
		if (jdbcType == Types.ARRAY)
			return "ARRAY";
		if (jdbcType == Types.BIGINT)
			return "BIGINT";
		if (jdbcType == Types.BINARY)
			return "BINARY";
		if (jdbcType == Types.BIT)
			return "BIT";
		if (jdbcType == Types.BLOB)
			return "BLOB";
		if (jdbcType == Types.BOOLEAN)
			return "BOOLEAN";
		if (jdbcType == Types.CHAR)
			return "CHAR";
		if (jdbcType == Types.CLOB)
			return "CLOB";
		if (jdbcType == Types.DATALINK)
			return "DATALINK";
		if (jdbcType == Types.DATE)
			return "DATE";
		if (jdbcType == Types.DECIMAL)
			return "DECIMAL";
		if (jdbcType == Types.DISTINCT)
			return "DISTINCT";
		if (jdbcType == Types.DOUBLE)
			return "DOUBLE";
		if (jdbcType == Types.FLOAT)
			return "FLOAT";
		if (jdbcType == Types.INTEGER)
			return "INTEGER";
		if (jdbcType == Types.JAVA_OBJECT)
			return "JAVA_OBJECT";
		if (jdbcType == Types.LONGNVARCHAR)
			return "LONGNVARCHAR";
		if (jdbcType == Types.LONGVARBINARY)
			return "LONGVARBINARY";
		if (jdbcType == Types.LONGVARCHAR)
			return "LONGVARCHAR";
		if (jdbcType == Types.NCHAR)
			return "NCHAR";
		if (jdbcType == Types.NCLOB)
			return "NCLOB";
		if (jdbcType == Types.NULL)
			return "NULL";
		if (jdbcType == Types.NUMERIC)
			return "NUMERIC";
		if (jdbcType == Types.NVARCHAR)
			return "NVARCHAR";
		if (jdbcType == Types.OTHER)
			return "OTHER";
		if (jdbcType == Types.REAL)
			return "REAL";
		if (jdbcType == Types.REF)
			return "REF";
		if (jdbcType == Types.ROWID)
			return "ROWID";
		if (jdbcType == Types.SMALLINT)
			return "SMALLINT";
		if (jdbcType == Types.SQLXML)
			return "SQLXML";
		if (jdbcType == Types.STRUCT)
			return "STRUCT";
		if (jdbcType == Types.TIME)
			return "TIME";
		if (jdbcType == Types.TIMESTAMP)
			return "TIMESTAMP";
		if (jdbcType == Types.TINYINT)
			return "TINYINT";
		if (jdbcType == Types.VARBINARY)
			return "VARBINARY";
		if (jdbcType == Types.VARCHAR)
			return "VARCHAR";

		return null;
	}
	
	/**
	 * Converts a JDBC type name to its type code.<br>
	 * <br>
	 * See jdbcTypeName(int) for opposite conversion.<br>
	 * See related class java.sql.Types for outcome.
	 * 
	 * @param jdbcType the JDBC type name according java.sql.Types
	 * @return the JDBC type code
	 */
	public static int jdbcTypeCode(String jdbcType) {
		switch (jdbcType) {
		case "ARRAY":
			return Types.ARRAY;
		case "BIGINT":
			return Types.BIGINT;
		case "BINARY":
			return Types.BINARY;
		case "BIT":
			return Types.BIT;
		case "BLOB":
			return Types.BLOB;
		case "BOOLEAN":
			return Types.BOOLEAN;
		case "CHAR":
			return Types.CHAR;
		case "CLOB":
			return Types.CLOB;
		case "DATALINK":
			return Types.DATALINK;
		case "DATE":
			return Types.DATE;
		case "DECIMAL":
			return Types.DECIMAL;
		case "DISTINCT":
			return Types.DISTINCT;
		case "DOUBLE":
			return Types.DOUBLE;
		case "FLOAT":
			return Types.FLOAT;
		case "INTEGER":
			return Types.INTEGER;
		case "JAVA_OBJECT":
			return Types.JAVA_OBJECT;
		case "LONGNVARCHAR":
			return Types.LONGNVARCHAR;
		case "LONGVARBINARY":
			return Types.LONGVARBINARY;
		case "LONGVARCHAR":
			return Types.LONGVARCHAR;
		case "NCHAR":
			return Types.NCHAR;
		case "NCLOB":
			return Types.NCLOB;
		case "NULL":
			return Types.NULL;
		case "NUMERIC":
			return Types.NUMERIC;
		case "NVARCHAR":
			return Types.NVARCHAR;
		case "OTHER":
			return Types.OTHER;
		case "REAL":
			return Types.REAL;
		case "REF":
			return Types.REF;
		case "ROWID":
			return Types.ROWID;
		case "SMALLINT":
			return Types.SMALLINT;
		case "SQLXML":
			return Types.SQLXML;
		case "STRUCT":
			return Types.STRUCT;
		case "TIME":
			return Types.TIME;
		case "TIMESTAMP":
			return Types.TIMESTAMP;
		case "TINYINT":
			return Types.TINYINT;
		case "VARBINARY":
			return Types.VARBINARY;
		case "VARCHAR":
			return Types.VARCHAR;
		default:
			throw new IllegalArgumentException("Invalid JDBC type " + jdbcType);
		}
	}

	/**
	 * Converts a class name to its ConnectorType.<br>
	 * <br>
	 * See connectorOf(Connector) for opposite conversion.<br>
	 * See allConnectorTypes() for all available types. 
	 * 
	 * @param connectorClass the connector class name
	 * @return the ConnectorType instance
	 * @exception IllegalArgumentException if connector is unknown
	 */
	public static ConnectorType connectorForClassName(String connectorClass) {
		if(connectorClass.equals(DerbyDatabase.class.getName())) {
			return DerbyDatabase.createDescriptor();
		}
		if(connectorClass.equals(MariaDbDatabase.class.getName())) {
			return MariaDbDatabase.createDatabaseInfo();
		}
		if(connectorClass.equals(MySqlDatabase.class.getName())) {
			return MySqlDatabase.createDriverInfo();
		}
		if(connectorClass.equals(OracleDatabase.class.getName())) {
			return OracleDatabase.createDriverInfo();
		}
		if(connectorClass.equals(PostgresSequenceDialect.class.getName())) {
			return PostgresSequenceDialect.getDriverInfo();
		}
		if(connectorClass.equals(SqlServerDatabase.class.getName())) {
			return SqlServerDatabase.describe();
		}
		throw new IllegalArgumentException("Invalid connector class " + connectorClass);
	}
	
	/**
	 * Maps connection to connector type by the class name of the connection.<br>
	 * <br>
	 * See connectorForDriverPackage for the supported packages.
	 * 
	 * @param connection the connection instance to map
	 * @return the connector type for given connection
	 * @exception IllegalArgumentException if connection is unknown
	 */
	public static ConnectorType connectorForConnection(Connection connection) {
		return connectorForDriverPackage(connection.getClass().getName());
	}
	
	/**
	 * Reverse mapping of method connectorForConnection.<br>
	 * 
	 * @param connector the connector instance to map
	 * @return the connector type for given connector
	 * @exception IllegalArgumentException if connector is unknown
	 */
	public static ConnectorType connectorOf(DatabaseConnector connector) {
		if(connector instanceof DerbyDatabase) {
			return DerbyDatabase.createDescriptor();
		}
		if(connector instanceof MariaDbDatabase) {
			return MariaDbDatabase.createDatabaseInfo();
		}
		if(connector instanceof MySqlDatabase) {
			return MySqlDatabase.createDriverInfo();
		}
		if(connector instanceof OracleDatabase) {
			return OracleDatabase.createDriverInfo();
		}
		if(connector instanceof PostgresSequenceDialect) {
			return PostgresSequenceDialect.getDriverInfo();
		}
		if(connector instanceof SqlServerDatabase) {
			return SqlServerDatabase.describe();
		}
		
		throw new IllegalArgumentException("Invalid connector " + connector.getClass().getName());
	}
	
	/**
	 * Maps connection class name to a connector type.<br>
	 * <br>
	 * Current available:<br>
	 * - org.apache.derby.impl.jdbc<br>
	 * - org.mariadb<br>
	 * - com.mysql<br>
	 * - oracle.jdbc.driver<br>
	 * - org.postgresql<br>
	 * - com.microsoft.sqlserver<br>
	 * 
	 * @param driverClass the class name to map
	 * @return the connector type for class name
	 * @exception IllegalArgumentException if connection is unknown
	 */
	public static ConnectorType connectorForDriverPackage(String driverClass) {
		if(driverClass.startsWith("org.apache.derby.impl.jdbc")) {
			return DerbyDatabase.createDescriptor();
		}
		if(driverClass.startsWith("org.mariadb")) {
			return MariaDbDatabase.createDatabaseInfo();
		}
		if(driverClass.startsWith("com.mysql")) {
			return MySqlDatabase.createDriverInfo();
		}
		if(driverClass.startsWith("oracle.jdbc.driver")) {
			return OracleDatabase.createDriverInfo();
		}
		if(driverClass.startsWith("org.postgresql")) {
			return PostgresSequenceDialect.getDriverInfo();
		}
		if(driverClass.startsWith("com.microsoft.sqlserver")) {
			return SqlServerDatabase.describe();
		}
		throw new IllegalArgumentException("Invalid connection class " + driverClass);
	}
	
	/** All connector types as convenience */
	public static ConnectorType[] allConnectorTypes() {
		ConnectorType[] connectorTypes = new ConnectorType[] {
			DerbyDatabase.createDescriptor(),
			MariaDbDatabase.createDatabaseInfo(),
			MySqlDatabase.createDriverInfo(),
			OracleDatabase.createDriverInfo(),
			PostgresSequenceDialect.getDriverInfo(),
			SqlServerDatabase.describe()
		};
		return connectorTypes;
	}
	
	
	/**
	 * Returns the driver-specific connector object.
	 *  
	 * @param dbconn  the database connection descriptor
	 * @param manager the connection manager
	 * 
	 * @exception NullPointerException invalid parameters
	 * @exception IllegalArgumentException connector class is unknown
	 * @see DbUtils#allConnectorTypes
	 */
	protected static DatabaseConnector createConnector(ConnectionProperties dbconn, ConnectionManager manager) {
		if(dbconn == null) throw new NullPointerException("Parameter dbconn is required");
		if(manager == null) throw new NullPointerException("Parameter manager is required");

		// read connector class and check availability
		String connectorClass = dbconn.getConnectorType(null);
		if(!dbconn.hasValidConnector()) {
			throw new IllegalArgumentException("Connector class " + connectorClass + " is not available");
		}
		
		// read properties from database configuration.
		// only parameters starting with "PARAM_" are considered
		Configuration dbconfig = dbconn.getConfig();			
		Configuration config = new Configuration();			
		ConfigUtils.copyVariablesStartsWith(dbconfig, config, "PARAM_", false);		
		Properties props = ConfigUtils.convertToProperties(config);
		
		// read connection id with a random default
		String id = dbconn.getConnectionId(String.valueOf(UUID.randomUUID()));		

		// create connector according connector class
		if(connectorClass.equals(DerbyDatabase.class.getName())) {
			return new DerbyDatabase(props,manager,id);
		}
		if(connectorClass.equals(MariaDbDatabase.class.getName())) {
			return new MariaDbDatabase(props,manager,id);
		}
		if(connectorClass.equals(MySqlDatabase.class.getName())) {
			return new MySqlDatabase(props,manager,id);
		}
		if(connectorClass.equals(OracleDatabase.class.getName())) {
			return new OracleDatabase(props,manager,id);
		}
		if(connectorClass.equals(PostgresSequenceDialect.class.getName())) {
			return new PostgresSequenceDialect(props,manager,id);
		}
		if(connectorClass.equals(SqlServerDatabase.class.getName())) {
			return new SqlServerDatabase(props,manager,id);
		}
		throw new IllegalArgumentException("Invalid connector class " + connectorClass);
	}
	
	/**
	 * Finds the descriptor whose connector type equals the given class name.
	 * 
	 * @param descriptors the connection descriptors
	 * @param connectionClass the name of the connector class
	 * @return the found descriptor or <tt>null</tt>
	 */
	public static ConnectionProperties findConnectorDescriptor(ConnectionProperties[] descriptors, String connectionClass){
		for(ConnectionProperties descriptor : descriptors){
			if(descriptor.getConnectorType("").equals(connectionClass)){
				return descriptor;
			}
		}
		return null;
	}
	
	/**
	 * Describes the connection of the Connector instance.<br>
	 * <br>
	 * See message ids CONNECTOR_* of this class.
	 * 
	 * @param connector the database connector to describe
	 * @return the text or <tt>null</tt> if error occurs
	 */
	public static String describeConnection(DatabaseConnector connector) {
		if(connector.isConnected()) {
			try {
				String connected = CommonsCore.getDefaultClassMessageReplaced(DbUtils.class,	
					"CONNECTOR_CONNECTED",	
					new String[] {"(%host%)"}, 
					new String[] {connector.getHost()});
				
				StringJoiner userAndPool = new StringJoiner(", ");
				String username = CommonsCore.getDefaultClassMessageReplaced(DbUtils.class,
					"CONNECTOR_USERNAME",	
					new String[] {"(%user%)"}, 
					new String[] {connector.getUser()});
				userAndPool.add(username);
				if(connector.isUseSsl()) {
					String usessl = CommonsCore.getClassMessage(DbUtils.class,
						"CONNECTOR_USE_SSL");
					userAndPool.add(usessl);
				}
				if(connector.getPoolStatus() != null) {
					int poolSize = connector.getPoolStatus().getSize();
					int poolFree = connector.getPoolStatus().getFree();
					String poolOverview = CommonsCore.getDefaultClassMessageReplaced(DbUtils.class,
						"CONNECTOR_POOL_OVERVIEW",	
						new String[] {"(%count%)","(%free%)"}, 
						new String[] {String.valueOf(poolSize),
							              String.valueOf(poolFree)});				
					userAndPool.add(poolOverview);
				}
				
				return connected + " (" + userAndPool  + ")";
			}
			catch(Exception ignore) {
				return null;
			}
		}
		
		return CommonsCore.getClassMessage(DbUtils.class, "CONNECTOR_DISCONNECTED");
	}
	
	/**
	 * Saves all connectors of the database connection window.<br>
	 * <br>
	 * This can be used if a host wants to save the status of database connectivity.
	 * 
	 * @param prefix the property prefix, must not be <tt>null</tt>
	 * @param config the configuration object to save
	 * @param window the instance of database connections window
	 * @param section 	the section for writing the connector data
	 */
	public static void saveConnections(String prefix, Configuration config, DatabaseSessionWindow window, String section) {
		if(prefix == null) throw new NullPointerException();
		
		int idx = 0;
		String key = prefix + ":" + section;
		DatabaseConnector[] connectors = window.getAllConnectors();
		for(int i=0; i<connectors.length; i++) {
			ConnectionProperties descriptor = connectors[i].getConnectionManager().getConnectionOf(connectors[i]);
			if(descriptor != null) {
				config.setObject(key + "." + idx + ".connection", descriptor.getConnectionId(""));
				config.setBoolean(key + "." + idx + ".connected", connectors[i].isConnected());
				idx++;
			}
		}
		config.setInt(key + ".count", idx);
	}
	
	/**
	 * Returns the given string value, if it is not empty. 
	 * Otherwise the method returns a blank (' ').
	 * 
	 * @param stringValue - the string to be checked to the emptiness
	 * @return given value or ' ' (blank)
	 */
	public static String nonEmptyOrBlank(String stringValue) {
		return (stringValue == null || stringValue.isEmpty())
			? " " : stringValue;
	}
	
	/**
	 * Substitution for empty Strings if they are not nullable.<br> 
	 * <br>
	 * All columns which cannot be nullable in the database get
	 * a blank (' ') instead of an empty String or null.<br>
	 * 
	 * @param resultSet the updateable result set to enhance
	 * @throws SQLException in case of errors
	 */
	public static void blankEmptyStrings(ResultSet resultSet) throws SQLException {
		ResultSetMetaData meta = resultSet.getMetaData();
		int columnCount = meta.getColumnCount();
		
		for(int idx = 1; idx <= columnCount; idx++) {
			boolean nullable = meta.isNullable(idx) != ResultSetMetaData.columnNoNulls;
			if(nullable) continue;
			
			Object value = resultSet.getObject(idx);
			if(value instanceof String) {
				String strValue = resultSet.getString(idx);
				if(strValue.isEmpty()){
					resultSet.updateString(idx, " ");
				}
			}
			else if (value == null) {
				resultSet.updateString(idx, " ");
			}
		}
	}

	/**
	 * Generate WHERE part with possible modes.
	 * <p>
	 * This possible modes can be passed to this method:<br>
	 * <tt>MODE_NONE</tt><br>
	 * <tt>MODE_ADD</tt><br>
	 * <tt>MODE_INSERT</tt><br>
	 * <tt>MODE_DELETE</tt><br>
	 * <tt>MODE_ALL</tt><br>
	 * @param mode integer value with bit mask to set/delete some modes
	 * @return WHERE_part of SQL statement
	 */
	public static String modeToSqlList(int mode) {
		if(mode == MODE_NONE){
			return "(' ')";
		} else {
			try {
				StringJoiner mlb = new StringJoiner(",");
				if((mode & MODE_ADD) == MODE_ADD) mlb.add("'A'");
				if((mode & MODE_INSERT) == MODE_INSERT) mlb.add("'I'");
				if((mode & MODE_DELETE) == MODE_DELETE) mlb.add("'D'");
				
				return "(" + mlb.toString() + ")";
			}catch(Exception ex) {
				CommonsCore.logStackTrace(ex);
			}
			return null;	
		}	
	}
	
	/**
	 * Converts mode to its string code value.
	 * 
	 * @param mode a valid mode
	 * @return code value or <tt>null</tt>
	 */
	public static String modeToCode(int mode) {
		try {
			if (mode == MODE_ADD)    return "A";
			if (mode == MODE_INSERT) return "I";
			if (mode == MODE_DELETE) return "D";

		} catch (Exception ex) {
			CommonsCore.logStackTrace(ex);
		}
		return null;
	}

	/**
	 * Converts code to its integer opposite value.
	 * 
	 * @param code value A = MODE_ADD, I = MODE_INSERT, D = MODE_DELETE
	 * @return result of operation or -1 for invalid code
	 */
	public static int codeToMode(String code) {
		try{
			switch(code) {
			case "A": return MODE_ADD;
			case "I": return MODE_INSERT;
			case "D": return MODE_DELETE;
			}
		}catch(Exception ex){
			CommonsCore.logStackTrace(ex);
		}
		return -1;
	}
	
	/**
	 * Debugging method for ResultSets. 
	 * @param rset ResultSet to print
	 */
	public static void debugPrint(ResultSet rset){
		debugPrintWithConnector(rset,null);
	}
	
	/**
	 * Debugging method for ResultSets. 
	 * 
	 * @param rset      ResultSet to print
	 * @param connector Connector instance used for reading
	 */
	public static void debugPrintWithConnector(ResultSet rset, DatabaseConnector connector){
		
		StringBuilder printOut = new StringBuilder();
		printOut.append("\n  ");
		try{
			ResultSetMetaData rsmd = rset.getMetaData();
			for (int col = 1; col <= rsmd.getColumnCount(); col++) {
				printOut.append(col).append('.');
				printOut.append(" Column: ").append(rsmd.getColumnName(col).toUpperCase());
				printOut.append(" / Type: ").append(rsmd.getColumnTypeName(col));
				Object object = (connector != null ? connector.getObjectByIndex(rset, col): rset.getObject(col));
				printOut.append(" / Value: ").append(object);
				printOut.append("\n  ");
			}
		}catch(Exception ex){
			printOut.append("\n  DBUtils.debugPrint: ").append(ex.getMessage());
			CommonsCore.logStackTrace(ex);
		}
		CommonsCore.log(Level.CONFIG,ArrayUtils.getTimestampPrefix(false) + printOut);
	}
	
	/**
	 * Checks on the current row of the ResultSet if colName is nullable.
	 * 
	 * @param rset    the ResultSet 
	 * @param colName the column name
	 * @return <tt>true</tt> is nullable ResultSetMetaData.columnNullable
	 */
	public static boolean isColumnNullable(ResultSet rset, String colName){
		boolean bNullable = false, bColFound = false;
		
		try {
			ResultSetMetaData rsmd = rset.getMetaData();
			int numberOfColumns = rsmd.getColumnCount();
			
			for (int col = 1; col <= numberOfColumns; col++) {
				String colNameTmp = rsmd.getColumnName(col);
				if(colNameTmp.equals(colName)){
					bNullable = (rsmd.isNullable(col) == ResultSetMetaData.columnNullable);
					bColFound = true;
					break;
				}
			}
			
			if(!bColFound) bNullable = false;
		}catch(Exception ex){
			CommonsCore.logStackTrace(ex);
			bNullable = false;
		}
		
		return bNullable;
	}
	
	/**
	 * Returns the type according java.sql.Types from ResultSet's metadata.
	 * 
	 * @param rset    the ResultSet 
	 * @param colName the column name
	 * @return the type or -1 if not found
	 * @see java.sql.Types
	 */
	public static int getColumnType(ResultSet rset, String colName){
		try {
			ResultSetMetaData rsmd = rset.getMetaData();
			int numberOfColumns = rsmd.getColumnCount();
			
			for (int col = 1; col <= numberOfColumns; col++) {
				String colNameTmp = rsmd.getColumnName(col);
				if(colNameTmp.equals(colName)){
					return rsmd.getColumnType(col);
				}
			}
		}catch(Exception ex){
			CommonsCore.logStackTrace(ex);
		}
		
		return -1;
	}
	
	/**
	 * Returns the type name according java.sql.Types from ResultSet's metadata.<br>
	 * <br>
	 * Example: VARCHAR
	 * 
	 * @param rset    the ResultSet 
	 * @param colName the column name
	 * @return the type name or <tt>null</tt>
	 */
	public static String getColumnTypeName(ResultSet rset, String colName){
		try {
			ResultSetMetaData rsmd = rset.getMetaData();
			int numberOfColumns = rsmd.getColumnCount();
			
			for (int col = 1; col <= numberOfColumns; col++) {
				String colNameTmp = rsmd.getColumnName(col);
				if(colNameTmp.equals(colName)){
					return rsmd.getColumnTypeName(col);
				}
			}
		}catch(Exception ex){
			CommonsCore.logStackTrace(ex);
		}
		
		return null;
	}
	
	/**
	 * Replaces all occurrences of column name template in the text 
	 * with the value of same column names from ResultSet. 
	 * <p> 
	 * Example: Inside text exists a column name CUSTOMER_NAME like this %CUSTOMER_NAME%
	 * and consists also in the ResultSet. Then the placeholder is replaced with 
	 * suitable value from the ResultSet. 
	 * @param connector - suitable implementation of Connector class
	 * @param text      - text with placeHolders
	 * @param characterEncoding - the character encoding for database binary to string conversion
	 * @param rset      - ResultSet
	 * @param optionalTable - an optional table name prefix of the placeholders or null
	 * @param filterForColumnName - an optional column name prefix which may be omitted in placeholders or null
	 * @return text containing values of column names instead column name templates
	 */
	public static String substituteColumnValues(DatabaseConnector connector, String text, String characterEncoding
			, ResultSet rset, String optionalTable, String filterForColumnName) {
		if(text == null || rset == null) throw new NullPointerException();

		try {
			ResultSetMetaData rsmd = rset.getMetaData();
			int numberOfColumns = rsmd.getColumnCount();
			
			for (int col = 1; col <= numberOfColumns; col++) {
				String colName = rsmd.getColumnName(col);
				if(filterForColumnName != null
				   && colName.startsWith(filterForColumnName)) {
					colName = "(" + filterForColumnName + ")?" + colName.substring(filterForColumnName.length());
				}
				String colNameTmp = "(%" + (optionalTable != null ? "(" + optionalTable + "[\\.])?" : "") + colName + "%)";
				String colVal = null;
				Class columnObjectType = connector.getJavaClass(rsmd.getColumnType(col), rsmd.getColumnTypeName(col));

				if(columnObjectType != null) {
					try {				
						if(columnObjectType.equals(String.class)) {
							colVal = rset.getString(col);
						}
						else if(columnObjectType.equals(Integer.class)) {
							int iVal = -1;
							boolean found = false;
							try {
								iVal = rset.getInt(col);
								found = !rset.wasNull();
							} catch (Exception ex) {}
							
							if(found) {
								colVal = String.valueOf(iVal);
							}
						}
						else if(columnObjectType.equals(java.sql.Date.class)) {
							java.sql.Date sqlDateVal = null;
							try {
								sqlDateVal = rset.getDate(col);
							} catch (Exception ex) {}
							
							if(sqlDateVal != null) {
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
								colVal = sdf.format(new Date(sqlDateVal.getTime()));
							}
						}
						else if(columnObjectType.equals(Time.class)) {
							Time sqlTimeVal = null;
							try {
								sqlTimeVal = rset.getTime(col);
							} catch (Exception ex) {}
							
							if(sqlTimeVal != null) {
								SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
								colVal = sdf.format(new Date(sqlTimeVal.getTime()));
							}
						}
						else if(columnObjectType.equals(Timestamp.class)) {
							Timestamp tsVal = null;
							try {
								tsVal = rset.getTimestamp(col);
							} catch (Exception ex) {}
							
							if(tsVal != null) {
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								colVal = sdf.format(new Date(tsVal.getTime()));
							}
						}
						else if(columnObjectType.equals(BigDecimal.class)) {
							BigDecimal bdVal = null;
							try {
								bdVal = rset.getBigDecimal(col);
							} catch (Exception ex) {}
							
							if(bdVal != null) {
								colVal = String.valueOf(bdVal);
							}
						}
						else if(columnObjectType.equals(byte[].class)) {
							byte[] bVal = null;
				
							try {
								bVal = connector.getBytesByIndex(rset, col);
							} catch(Exception ex) {
								CommonsCore.logStackTrace(ex);
							}
				
							if(bVal != null) {
								if(characterEncoding != null) {
									colVal = new String(bVal, characterEncoding);			
								}
								else {
									colVal = new String(bVal);
								}
							}
						}
					}catch(Exception ex) {
						CommonsCore.logStackTrace(ex);
					}
				}

				// replace colName pattern with value
				text=StringUtils.replace(text,colNameTmp,colVal != null ? colVal.trim() : "");
			}
		}catch(Exception ex){
			CommonsCore.logStackTrace(ex);
		}
		
		return text;
	}
	
	/**
	 * Appends <tt>column = value</tt> assignments. Separates
	 * multiple assignments using the list separator.
	 * 
	 * @param sqlStringBuilder the string builder to append character and data to
	 * @param listSeparator    the list delimiter
	 * @param value            the <tt>int</tt> value to use
	 * @param columNames       the column names
	 */
	public static void appendAssignments(StringBuilder sqlStringBuilder,
			                               String listSeparator,
			                               int value, String... columNames) {
		if(!listSeparator.startsWith(" ")){
			listSeparator = " " + listSeparator;
		}
		if(!listSeparator.endsWith(" ")) {
			listSeparator = listSeparator + " ";
		}
		
		if(!sqlStringBuilder.isEmpty()) {
			sqlStringBuilder.append(listSeparator);
		}	
	
		for(int idx = 0; idx < columNames.length; idx++) {
			sqlStringBuilder.append(columNames[idx]).append(" = ").append(value);
			if(idx + 1 < columNames.length) {
				sqlStringBuilder.append(listSeparator);
			}
		}
	}
	
	/**
	 * Appends the text for a like query to the sqlStringBuilder. Example:<br>
	 * <br>
	 * upper(column) like upper(%like%)
	 * 
	 * @param sqlStringBuilder the string builder to append character and data to
	 * @param listSeparator    the list delimiter
	 * @param like             the term to use in the like part
	 * @param columns          the columns to append
	 */
	public static void appendLikeConditions(StringBuilder sqlStringBuilder, 
			                                  String listSeparator,
			                                  String like, String... columns) {
		if(!listSeparator.startsWith(" ")){
			listSeparator = " " + listSeparator;
		}
		if(!listSeparator.endsWith(" ")) {
			listSeparator = listSeparator + " ";
		}
		
		if(!sqlStringBuilder.isEmpty()) {
			sqlStringBuilder.append(listSeparator);
		}	
	
		// quotes in the search term are doubled to keep the SQL literal intact
		String escapedLike = like.replace("'", "''");
		for(int idx = 0; idx < columns.length; idx++) {
			sqlStringBuilder.append("upper(" + columns[idx] + ") like " + "upper('%" + escapedLike + "%')");
			if(idx + 1 < columns.length) {
				sqlStringBuilder.append(listSeparator);
			}
		}
	}

	/**
	 * Appends the text for a comboBox query to the sqlStringBuilder. Example:<br>
	 * <br>
	 * (table_column='choiceItemValue')
	 * 
	 * @param cbu              the comboBoxUnit used to access comboBoxPanel
	 * @param sqlStringBuilder the string builder to append character and data to
	 * @param listSeparator    the list delimiter
	 * @param quotingNumbers   if <tt>true</tt> the value is enclosed in single quotes
	 * @param whereColumnPointers   the whereStatements
	 */
	public static void appendComboBoxCondition(ComboBoxUnit cbu, StringBuilder sqlStringBuilder, 
			String listSeparator, boolean quotingNumbers, String... whereColumnPointers) {
		FilterItem selectedConditionItem = cbu.getComboBoxPanel().getSelectedItem();

		if(selectedConditionItem != ComboBoxPanel.ITEM_NONE) {
			if(!listSeparator.startsWith(" ")) listSeparator = " " + listSeparator;
			if(!listSeparator.endsWith(" ")) listSeparator = listSeparator + " ";
			if(sqlStringBuilder.length() >= 1) sqlStringBuilder.append(listSeparator);
			sqlStringBuilder.append('(');

			for(int idx=0;idx<whereColumnPointers.length;idx++) {
				sqlStringBuilder.append(
						whereColumnPointers[idx] + 
						"=" + (quotingNumbers ? "'" : "") + selectedConditionItem.getValue() + (quotingNumbers ? "'" : ""));
				if(idx + 1 < whereColumnPointers.length) {
					sqlStringBuilder.append(" or ");
				}
			}
			sqlStringBuilder.append(')');
		}
	} 
	
	/**
	 * Appends the text for an editable comboBox query to the sqlStringBuilder. Example:<br>
	 * <br>
	 * (table_column like '%editableCombo-Element%')
	 * 
	 * @param ecbu              the editableComboBoxUnit used to access editableComboBoxPanel
	 * @param sqlStringBuilder the string builder to append character and data to
	 * @param listSeparator    the list delimiter
	 * @param whereColumnPointers   the whereStatements
	 */
	public static void appendEditableComboCondition(EditableComboBoxUnit ecbu, StringBuilder sqlStringBuilder, 
			String listSeparator, String... whereColumnPointers) {
		String editableText = ecbu.getEditableComboBoxPanel().getSelectedText();

		if(!editableText.trim().isEmpty()) {  // exclude token which are entirely made up of empty spaces.
			String[] editableTextPattern = editableText.trim().split("[ ]");
			
			for(String oneEditableText : editableTextPattern) {
				if(!listSeparator.startsWith(" ")) listSeparator = " " + listSeparator;
				if(!listSeparator.endsWith(" ")) listSeparator = listSeparator + " ";
				if(sqlStringBuilder.length() >= 1) sqlStringBuilder.append(listSeparator);
				sqlStringBuilder.append('(');
				
				// quotes in the user text are doubled to keep the SQL literal intact
				String escapedText = oneEditableText.replace("'", "''");
				for(int idx=0; idx<whereColumnPointers.length; idx++) {
					sqlStringBuilder.append(whereColumnPointers[idx] + " like " + "'%" + escapedText + "%'");
					if(idx + 1 < whereColumnPointers.length){
					sqlStringBuilder.append(" or ");
					}
				}
				
				sqlStringBuilder.append(')');
			}
		}
	}
	
	/**
	 * Appends the text for a date range query to the sqlStringBuilder. Example:<br>
	 * <br>
	 * (table_column between 'yyyy-MM-dd 00:00:00' and 'yyyy-MM-dd 23:59:59')
	 * 
	 * @param dru              the DateRangeUnit used to access DateRangePanel
	 * @param sqlStringBuilder the string builder to append character and data to
	 * @param listSeparator    the list delimiter
	 * @param whereColumnPointers   the whereStatements
	 */
	public static void appendDateRangeCondition(DateRangeUnit dru, StringBuilder sqlStringBuilder, 
			String listSeparator, String... whereColumnPointers) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date startDate = dru.getDateRangePanel().getStartDate();
		Date endDate = dru.getDateRangePanel().getEndDate();
		
		if(startDate != null && endDate != null) {
			if(!listSeparator.startsWith(" ")) listSeparator = " " + listSeparator;
			if(!listSeparator.endsWith(" ")) listSeparator = listSeparator + " ";
			if(sqlStringBuilder.length() >= 1) sqlStringBuilder.append(listSeparator);
			sqlStringBuilder.append('(');

			for(int idx=0;idx<whereColumnPointers.length;idx++) {
				sqlStringBuilder.append(
					whereColumnPointers[idx] + 
					" between " + 
					"'" + sdf.format(startDate) + " 00:00:00" + "'" + 
					" and " + 
					"'" + sdf.format(endDate) + " 23:59:59" + "'");
				if(idx + 1 < whereColumnPointers.length){
				sqlStringBuilder.append(" or ");
				}
			}
			sqlStringBuilder.append(')');
		}
	}
	
	/**
	 * Appends the text for a numeric range query to the sqlStringBuilder. Example:<br>
	 * <br>
	 * (table_column >= 4 and table_column <= 5)
	 * 
	 * @param nru              the NumericRangeUnit used to access NumericRangePanel
	 * @param sqlStringBuilder the string builder to append character and data to
	 * @param listSeparator    the list delimiter
	 * @param whereColumnPointer   the column of the condition
	 */
	public static void appendNumericRangeCondition(NumericRangeUnit nru, StringBuilder sqlStringBuilder, 
			String listSeparator, String whereColumnPointer) {
		NumericRangePanel rangePanel = nru.getNumericRangePanel();
		Number minimumNumber = rangePanel.getMinimum();
		Number maximumNumber = rangePanel.getMaximum();
		String conjunction = " and ";
		
		if(minimumNumber != null && maximumNumber != null && !rangePanel.getTextField().getText().trim().isEmpty()) {
			if(!listSeparator.startsWith(" ")) listSeparator = " " + listSeparator;
			if(!listSeparator.endsWith(" ")) listSeparator = listSeparator + " ";
			if(sqlStringBuilder.length() >= 1) sqlStringBuilder.append(listSeparator);
			sqlStringBuilder.append('(');

			sqlStringBuilder.append(
				whereColumnPointer + 
				" >= " + minimumNumber + 
				conjunction + 
				whereColumnPointer + 
				" <= " + maximumNumber);
			sqlStringBuilder.append(')');
		}
	}

	/**
	 * Inserts a row into a ResultSet from a type checked RowData object which contains the values.
	 * 
	 * @param resultSet the ResultSet to insert to
	 * @param rowData the row data containing values for the insertion
	 * @param auditTracker a DeleteAuditor to track the changes to the row in log
	 * @return <tt>true</tt> on success
	 */
	public static boolean insertRow(ResultSet resultSet, RowData rowData, DeleteAuditor auditTracker) {
		boolean bOK = false;
		DatabaseConnector manager = rowData.getConnector();
		
		if(manager == null) {
			throw new NullPointerException();
		}
		
		try {
			// last chance ignoring some changes
			DataSetFilter rowFilter = rowData.getUpdater();
			if(rowFilter != null && rowFilter.accept(rowData) == false) {
				return false;
			}
			
			resultSet.moveToInsertRow();
			
			// convert cached values into own data types
			// and set them at ResultSet
			ArrayList changedIndices = new ArrayList();
			Hashtable htValues = rowData.getCache();
			Enumeration enumeration = rowData.getVariables();
			while(enumeration.hasMoreElements()) {
				String colName = (String) enumeration.nextElement();
				manager.setColumnValue(resultSet,colName,(String) htValues.get(colName),changedIndices);
			}
			
			// before insertion get a copy of the accumulated data for audit
			RowData before = null;
			if(auditTracker != null){
				before = AuditLog.readRow(resultSet,manager,changedIndices);
			}
			
			// insert row
			resultSet.insertRow();
			
			// do auditing only if tracker instance exists
			if(auditTracker != null) {
				auditTracker.audit(manager,rowData.getTableName(),before,null);
			}
			
			bOK = true;
		}catch(Exception ex) {
			CommonsCore.logStackTrace(ex);
		}
		
		return bOK;
	}
	
	/**
	 * Writes the given row data into OutputStream using the given configuration as
	 * configuration working space.
	 * 
	 * @param out
	 *            the OutputStream the row data is written to
	 * @param wspace
	 *            the place to store intermediate storage
	 * @param toStoreRow
	 *            the row data instance to store
	 * @return <tt>true</tt> if row data is successfully written
	 */
	public static boolean writeRowData(OutputStream out, Configuration wspace, RowData toStoreRow) {
		
		boolean bOK = false;
		
		if(out == null) throw new NullPointerException();
		if(wspace == null) throw new NullPointerException();
		
		try {
			wspace.setObject("ROWDATA", toStoreRow);
			String sRow = (String) wspace.getCache().get("ROWDATA");				
			sRow += "\r\n"; 
			byte[] content = sRow.getBytes(StandardCharsets.ISO_8859_1);
			out.write(content);

			bOK = true;
		}catch(Exception ex) {
			CommonsCore.logStackTrace(ex);
		}
		
		return bOK;		
	}
	
	/**
	 * Parses the row data from a given String using the configuration instance as
	 * configuration working space.
	 * 
	 * @param rowData
	 *            the data as row values to parse
	 * @param wspace
	 *            the place to store intermediate storage
	 * @return <tt>RowData</tt> instance or <tt>null</tt> if error occurs
	 */
	public static RowData parseRowData(String rowData, Configuration wspace) {
		RowData row = null;
		
		if(rowData == null) throw new NullPointerException();
		if(wspace == null) throw new NullPointerException();
		
		try {
			wspace.getCache().put("ROWDATA", rowData);
			row = (RowData) wspace.getObject("ROWDATA",RowData.class,null);
		}catch(Exception ex) {
			CommonsCore.logStackTrace(ex);
		}
		
		return row;		
	}
	
	/**
	 * Disconnects a prepared connector or pooled connector. Ignoring errors.
	 * 
	 * @param connector the prepared connector of the connection pool
	 * @param connection the raw or manager-wrapped connection instance
	 * @see DatabaseConnector#disconnect(Connection)
	 */
	public static void disconnectQuietly(DatabaseConnector connector, Connection connection) {
		try {
			connector.disconnect(connection);
		} catch (Exception ignore) {
			// ignore
		}
	}

	/** Rethrows the given throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
