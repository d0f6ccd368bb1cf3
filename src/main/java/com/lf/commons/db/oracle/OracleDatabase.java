/*
 * Connects an application to an Oracle database through the thin JDBC driver. It supplies the
 * Oracle-specific parts its DatabaseConnector base expects: URL building, connection properties,
 * sequence maintenance, LOB writing and SQL-to-Java type mapping. All configuration comes from the
 * Properties given to the constructor and is read through super.properties, and the URL is rebuilt
 * from them on every connect. tryConnect opens and stores the primary connection, and
 * openConnection refuses to run until that has succeeded, then opens one extra connection per
 * call. Each sequence method opens its own connection that way, runs one named statement from the
 * class annotation, logs and swallows any failure, and disconnects in finally.
 */
package com.lf.commons.db.oracle;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.database.ConnectorType;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.DbUtils;
import com.lf.commons.database.SqlStatement;
import com.lf.commons.database.SqlStatements;
import com.lf.commons.gui.IconLoader;
import com.lf.commons.util.StringUtils;

import java.beans.Beans;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.ImageIcon;

import oracle.sql.BLOB;
import oracle.sql.CLOB;

import org.apache.commons.io.IOUtils;

/**
 * Named SQL templates fetched by CommonsCore.getSqlClassMessage with this class and the name; the
 * methods fill each %placeholder% by plain string replacement, so the placeholders listed here
 * must match what they replace. SEQUENCE_CHECK and SEQUENCE_CURRVAL compare an unqualified name
 * against dictionary views, while the others receive a schema-qualified name whenever a schema is
 * known.
 */
@SqlStatements(value = {
        @SqlStatement(name = "SEQUENCE_CREATE", sql = "create sequence %sequence% start with %initval% increment by 1 nocache", method = "executeUpdate", sampleValues = "%BATTMANDATA%.SEQ_TEST,42", parameters = "%sequence%,%initval%", database = OracleDatabase.DB_TYPE, enabled = true),
        @SqlStatement(name = "SEQUENCE_CHECK", sql = "select object_name from all_objects where object_name = '%sequence%' and owner = '%schema%' and object_type = 'SEQUENCE'", sampleValues = "%BATTMANDATA%.SEQ_TEST,BATTMAN", parameters = "%sequence%,%schema%", database = OracleDatabase.DB_TYPE, enabled = true),
        @SqlStatement(name = "SEQUENCE_SETVAL", sql = "alter sequence %sequence% restart start with %nextval%", method = "executeUpdate", sampleValues = "%BATTMANDATA%.SEQ_TEST,42", parameters = "%sequence%,%nextval%", database = OracleDatabase.DB_TYPE, enabled = true),
        @SqlStatement(name = "SEQUENCE_NEXTVAL", sql = "select %sequence%.nextval from DUAL", sampleValues = "%BATTMANDATA%.SEQ_TEST", parameters = "%sequence%", database = OracleDatabase.DB_TYPE, enabled = true),
        @SqlStatement(name = "SEQUENCE_CURRVAL", sql = "select last_number from all_sequences where sequence_name = '%sequencesimple%' and sequence_owner = '%sequenceowner%'", sampleValues = "SEQ_TEST,C##BATTMAN", parameters = "%sequencesimple%,%sequenceowner%", database = OracleDatabase.DB_TYPE, enabled = true),
        @SqlStatement(name = "SEQUENCE_DROP", sql = "drop sequence %sequence%", method = "executeUpdate", sampleValues = "%BATTMANDATA%.SEQ_TEST", parameters = "%sequence%", database = OracleDatabase.DB_TYPE, enabled = true) }
)
public class OracleDatabase extends DatabaseConnector {

  // Used both as the database attribute of every statement above and as the dbType set in the
  // constructor.
  public static final String DB_TYPE = "Oracle";
  public static final String DB_NAME = "Oracle";

  public static final String DRIVER_CLASS = "oracle.jdbc.OracleDriver";

  public static final String DRIVER_DISPLAY_NAME = "Oracle Driver";

  // Resolved once in the static block; it is null if the resource is absent, and getIcon and
  // createDriverInfo then pass the string "null" to IconLoader.
  public static final URL LOGO_URL;

  // Set by the constructor to true when PARAM_DB_SID equals "xe" ignoring case; the field is
  // public and not final, so other code can read or overwrite it.
  public boolean sidIsXe = false;

  static {
    // A failed registration is swallowed so the class still loads without the driver;
    // isDriverAvailable reports availability separately.
    try {
      DriverManager.registerDriver((Driver) Class.forName(DRIVER_CLASS).newInstance());
    } catch (Exception e) {
      // driver not on the classpath
    }
    LOGO_URL = OracleDatabase.class.getResource("/com/lf/commons/resource/oracle_logo_16.png");
  }

  // Only bean design tools may use the no-arg constructor; at run time it always throws, since the
  // connector has no parameters to work from.
  public OracleDatabase() throws InstantiationException {
    if (!Beans.isDesignTime()) {
      throw new InstantiationException("Do not use this constructor!");
    }
  }

  public OracleDatabase(final Properties params, final ConnectionManager cm, final String name) {
    super(params, cm, name);

    // This is a JVM-wide system property, so it applies to every Oracle connection opened in the
    // process, not only to this connector's.
    System.getProperties().setProperty("oracle.jdbc.J2EE13Compliant", "true");

    // Only the presence of the keys is checked, not their values, so an empty SID or password
    // passes here; PARAM_DB_SERVICE is not required because buildUrl uses it only when the SID is
    // blank.
    if (!params.containsKey("PARAM_DB_HOST") || !params.containsKey("PARAM_DB_PORT") || !params.containsKey("PARAM_DB_NAME") || !params.containsKey("PARAM_DB_SID") || !params.containsKey("PARAM_DB_USER") || !params.containsKey("PARAM_DB_USER_PWD")) {
      throw new IllegalArgumentException("Database host, port, SID, and default user/password must be specified!");
    }

    dbType = DB_TYPE;
    productName = DB_NAME;
    driverClassName = DRIVER_CLASS;
    driverDisplayName = DRIVER_DISPLAY_NAME;

    sidIsXe = params.getProperty("PARAM_DB_SID", "").equalsIgnoreCase("xe");
  }

  @Override
  public String getDisplayUrl() {
    final StringBuffer masked = new StringBuffer(0);
    final String url = buildUrl();
    final String credentials = StringUtils.extractGroup(url, "(/.*@)");

    masked.append(url);
    StringUtils.replace(masked, credentials, "/***@");

    return masked.toString();
  }

  @Override
  public synchronized int tryConnect() {
    if (isConnected()) {
      return 0;
    }

    try {
      // The URL is rebuilt and stored in the inherited url field on each attempt, so property
      // changes since the last attempt take effect.
      url = buildUrl();

      final String maskedUrl = getDisplayUrl();
      CommonsCore.logMessage(Level.CONFIG, "Connecting to " + maskedUrl);

      final Properties props = buildConnectionProperties();

      connection = getDriver().connect(url, props);
      // The masked URL is registered, so the password is not part of what the connection manager
      // records.
      ConnectionManager.registerConnector(OracleDatabase.this, connection, maskedUrl);

      return 0;
    } catch (SQLException e) {
      final String msg = e.getMessage();
      CommonsCore.log(Level.CONFIG, msg);

      // ORA-01017: invalid username/password
      if ((e.getSQLState() != null) && e.getSQLState().equals("72000") && (msg.replaceAll("(ORA[\\-]01017:)", "").length() < msg.length())) {
        return 2;
      }

      // A missing or blank password is reported as 2 whatever the actual error was; in both
      // credential cases no stack trace is logged.
      if ((getPassword() == null) || getPassword().trim().isEmpty()) {
        return 2;
      }

      CommonsCore.logStackTrace(e);
    } catch (Exception e) {
      CommonsCore.logStackTrace(e);
    }

    // Reached for SQLExceptions not matched above and for any other exception, after the stack
    // trace has been logged.
    return 1;
  }

  // Returns an empty Properties when no connect-as value, remarks flag or encryption algorithm is
  // configured; the credentials then travel only inside the URL.
  protected Properties buildConnectionProperties() {
    final Properties props = new Properties();

    // Optionen für intern verbinden
    final String connectAs = super.properties.getProperty("PARAM_DB_CONNECT_AS");

    // User and password are put into the properties only together with internal_logon; without a
    // connect-as value they come from the URL alone.
    if ((connectAs != null) && !connectAs.trim().isEmpty()) {
      props.put("user", getUser());
      props.put("password", getPassword());
      props.put("internal_logon", connectAs);
    }

    // Boolean.parseBoolean treats anything but a case-insensitive "true" as false, leaving remarks
    // reporting off.
    if (Boolean.parseBoolean(super.properties.getProperty("PARAM_DB_ORACLE_REMARKS", "false"))) {
      props.put("remarksReporting", "true");
    }

    // Verschlüsselungseinstellungen holen
    final String algo = super.properties.getProperty("PARAM_DB_ENCRYPTION_ALGO", "");

    // The algorithm is wrapped in parentheses, e.g. "AES256" becomes "(AES256)", and both
    // encryption and checksumming are then set to REQUIRED.
    if ((algo != null) && !algo.trim().isEmpty()) {
      props.put("oracle.net.encryption_client", "REQUIRED");
      props.put("oracle.net.encryption_types_client", "(" + algo + ")");
      props.put("oracle.net.crypto_checksum_client", "REQUIRED");
      props.put("oracle.net.crypto_checksum_types_client", "(MD5)");
    }

    return props;
  }

  @Override
  public String buildUrl() {
    final StringBuilder builder = new StringBuilder(0);

    builder.append("jdbc:oracle:thin:");
    builder.append(super.properties.getProperty("PARAM_DB_USER"));
    builder.append('/');
    builder.append(super.properties.getProperty("PARAM_DB_USER_PWD"));
    builder.append('@');
    builder.append(super.properties.getProperty("PARAM_DB_HOST"));
    builder.append(':');
    builder.append(super.properties.getProperty("PARAM_DB_PORT"));

    final String sid = super.properties.getProperty("PARAM_DB_SID");
    final String srv = super.properties.getProperty("PARAM_DB_SERVICE");

    // The SID wins when both are set; when neither is, the URL ends after the port.
    if ((sid != null) && !sid.trim().isEmpty()) {
      builder.append(':');
      builder.append(sid);
    } else if ((srv != null) && !srv.trim().isEmpty()) {
      builder.append('/');
      builder.append(srv);
    }

    if (super.properties.containsKey("PARAM_DB_ADDITIONAL_PARAMS") && !StringUtils.isBlank(super.properties.getProperty("PARAM_DB_ADDITIONAL_PARAMS"))) {
      String prm = super.properties.getProperty("PARAM_DB_ADDITIONAL_PARAMS");

      // Example: "a=1" and "?a=1" both produce "...:ORCL?a=1", so the leading question mark is
      // optional in the configuration.
      if (!prm.startsWith("?")) {
        builder.append("?");
      }

      builder.append(prm);
    }

    return builder.toString();
  }

  @Override
  public Connection openConnection() throws SQLException {
    // A connection is handed out only after tryConnect has succeeded; each call opens a new one
    // with the current properties, and the caller owns it and must release it, as the sequence
    // methods do with DbUtils.disconnectQuietly.
    if (!isConnected()) {
      throw new IllegalStateException("Not connected!");
    }

    final String connString = buildUrl();
    final String maskedUrl = getDisplayUrl();
    CommonsCore.logMessage(Level.CONFIG, "Connecting to " + maskedUrl);

    final Properties props = buildConnectionProperties();

    final Connection conn = getDriver().connect(connString, props);
    ConnectionManager.registerConnector(OracleDatabase.this, conn, getDisplayUrl());

    return conn;
  }

  @Override
  public String getUser() {
    // Returns "" rather than null when unset; getCurrentValue uses this value as the sequence
    // owner.
    return super.properties.getProperty("PARAM_DB_USER", "");
  }

  @Override
  public String getPassword() {
    return super.properties.getProperty("PARAM_DB_USER_PWD", "");
  }

  @Override
  public boolean sequenceExists(final String schema, final String sequenceSimpleName) {
    // The database name is always "SEQ_" plus the simple name, and a schema override registered
    // for the simple name replaces the schema argument.
    final String sequenceName = "SEQ_" + sequenceSimpleName;
    String sch = schema;

    if (super.getSchemaOverride(sequenceSimpleName) != null) {
      sch = super.getSchemaOverride(sequenceSimpleName);
    }

    Connection conn = null;
    ResultSet rs = null;
    String query;
    boolean res = false;

    try {
      conn = openConnection();
      query = CommonsCore.getSqlClassMessage(OracleDatabase.class, "SEQUENCE_CHECK", this)
          .replace("%sequence%", sequenceName).replace("%schema%", sch);

      // Query failures are logged here and leave res false, so false means either that no such
      // sequence exists or that the check could not run.
      try {
        rs = DbUtils.executeQuery2(conn, query);
        res = rs.next();
      } catch (Exception e) {
        CommonsCore.logStackTrace(e);
      }

    } catch (Exception e) {
      CommonsCore.logStackTrace(e);
    } finally {
      DbUtils.closeResultSetAndStatement(rs);
      // The result set with its statement and the connection are released in every case, since
      // each call opens its own connection.
      DbUtils.disconnectQuietly(OracleDatabase.this, conn);
    }

    return res;
  }

  @Override
  public boolean createSequence(final String schema, final String sequenceSimpleName, final int initval) {
    // Values below 1 are rejected before any connection is opened.
    if (initval < 1) {
      throw new IllegalArgumentException("Parameter initval must be >= 1");
    }

    String sequenceName = "SEQ_" + sequenceSimpleName;
    String sch = schema;

    if (super.getSchemaOverride(sequenceSimpleName) != null) {
      sch = super.getSchemaOverride(sequenceSimpleName);
    }

    // Example: schema "APP" and simple name "ORDER" give "APP", the separator and "SEQ_ORDER";
    // with a null schema and no override the name stays unqualified.
    if (sch != null) {
      sequenceName = sch + getSchemaSeparator() + sequenceName;
    }

    Connection conn = null;
    String query;

    try {
      conn = openConnection();

      // Auto-commit is switched on so the statement takes effect without an explicit commit before
      // the connection is released.
      conn.setAutoCommit(true);

      // initval is an int, so its decimal text needs no escaping as a replaceAll replacement; 42
      // yields "... start with 42 increment by 1 nocache".
      query = CommonsCore.getSqlClassMessage(OracleDatabase.class, "SEQUENCE_CREATE", this)
          .replace("%sequence%", sequenceName).replaceAll("(%initval%)", String.valueOf(initval));

      // Returns what DbUtils.executeUpdate2 reports; an exception anywhere in the try leads to
      // false.
      return DbUtils.executeUpdate2(conn, query);

    } catch (Exception e) {
      CommonsCore.logStackTrace(e);
    } finally {
      DbUtils.disconnectQuietly(OracleDatabase.this, conn);
    }

    return false;
  }

  @Override
  public int getCurrentValue(final String schema, final String sequenceSimpleName) {
    // This method applies neither the schema argument nor an override: the owner compared is
    // always the connected user from getUser.
    final String sequenceName = "SEQ_" + sequenceSimpleName;
    Connection conn = null;
    ResultSet rs = null;
    String query;
    // Stays -1 when no row matches or the query fails.
    int res = -1;

    try {
      query = CommonsCore.getSqlClassMessage(OracleDatabase.class, "SEQUENCE_CURRVAL", this)
          .replace("%sequencesimple%", sequenceName).replace("%sequenceowner%", getUser());

      conn = openConnection();
      rs = DbUtils.executeQuery2(conn, query);

      if (rs.next()) {
        res = rs.getInt(1);
      }
    } catch (Exception e) {
      CommonsCore.logStackTrace(e);
    } finally {
      DbUtils.closeResultSetAndStatement(rs);
      DbUtils.disconnectQuietly(OracleDatabase.this, conn);
    }

    return res;
  }

  @Override
  public int nextSequenceValue(final String schema, final String sequenceSimpleName) {
    // Each successful call consumes one value from the sequence.
    String sequenceName = "SEQ_" + sequenceSimpleName;
    String sch = schema;

    if (super.getSchemaOverride(sequenceSimpleName) != null) {
      sch = super.getSchemaOverride(sequenceSimpleName);
    }

    if (sch != null) {
      sequenceName = sch + getSchemaSeparator() + sequenceName;
    }

    Connection conn = null;
    ResultSet rs = null;
    String query;
    int res = -1;

    try {
      query = CommonsCore.getSqlClassMessage(OracleDatabase.class, "SEQUENCE_NEXTVAL", this).replace("%sequence%", sequenceName);
      conn = openConnection();
      rs = DbUtils.executeQuery2(conn, query);

      // If no row comes back, getInt throws, the exception is logged, and res, still -1, is
      // returned.
      rs.next();

      return rs.getInt(1);
    } catch (Exception e) {
      CommonsCore.logStackTrace(e);
    } finally {
      DbUtils.closeResultSetAndStatement(rs);
      DbUtils.disconnectQuietly(OracleDatabase.this, conn);
    }

    return res;
  }

  @Override
  public boolean repairSequence(final String schema, final String sequenceSimpleName, final int nextval) {
    if (nextval < 1) {
      throw new IllegalArgumentException("Parameter initval must be >= 1");
    }

    String sequenceName = "SEQ_" + sequenceSimpleName;
    String sch = schema;

    if (super.getSchemaOverride(sequenceSimpleName) != null) {
      sch = super.getSchemaOverride(sequenceSimpleName);
    }

    if (sch != null) {
      sequenceName = sch + getSchemaSeparator() + sequenceName;
    }

    Connection conn = null;
    String query;

    try {
      conn = openConnection();

      conn.setAutoCommit(true);

      // The sequence restarts at nextval + 1: passing 41 produces "restart start with 42", so the
      // next value drawn is 42.
      query = CommonsCore.getSqlClassMessage(OracleDatabase.class, "SEQUENCE_SETVAL", this)
          .replace("%sequence%", sequenceName).replaceAll("(%nextval%)", String.valueOf(nextval + 1));

      return DbUtils.executeUpdate2(conn, query);
    } catch (Exception e) {
      CommonsCore.logStackTrace(e);
    } finally {
      DbUtils.disconnectQuietly(OracleDatabase.this, conn);
    }

    return false;
  }

  @Override
  public boolean dropSequence(final String schema, final String sequenceSimpleName) {
    // Builds the same qualified name as createSequence, so a sequence is dropped with the same
    // schema and simple name it was created with.
    String sequenceName = "SEQ_" + sequenceSimpleName;
    String sch = schema;

    if (super.getSchemaOverride(sequenceSimpleName) != null) {
      sch = super.getSchemaOverride(sequenceSimpleName);
    }

    if (sch != null) {
      sequenceName = sch + getSchemaSeparator() + sequenceName;
    }

    Connection conn = null;
    String query;

    try {
      conn = openConnection();

      conn.setAutoCommit(true);

      query = CommonsCore.getSqlClassMessage(OracleDatabase.class, "SEQUENCE_DROP", this).replace("%sequence%", sequenceName);

      return DbUtils.executeUpdate2(conn, query);
    } catch (Exception e) {
      CommonsCore.logStackTrace(e);
    } finally {
      DbUtils.disconnectQuietly(OracleDatabase.this, conn);
    }

    return false;
  }

  @Override
  public ImageIcon getIcon() {
    return IconLoader.loadIcon(String.valueOf(LOGO_URL));
  }

  @Override
  public boolean supportsSequences() {
    return true;
  }

  @Override
  public void setCharsByName(final ResultSet rs, final String columnName, final char[] data) {
    try {
      // Writes the characters into a session-duration temporary CLOB from position 1 and closes
      // the writer and CLOB before updateClob, so the content is complete when it is staged; it
      // reaches the table only through insertRow or updateRow. Exceptions are logged and
      // swallowed, leaving the column unchanged.
      final CLOB clob = CLOB.createTemporary(rs.getStatement().getConnection(), true, CLOB.DURATION_SESSION);
      clob.open(CLOB.MODE_READWRITE);

      final Writer out = clob.setCharacterStream(1L);

      out.write(data);
      out.flush();
      out.close();

      clob.close();

      rs.updateClob(columnName, clob);
    } catch (Exception e) {
      CommonsCore.logStackTrace(e);
    }
  }

  @Override
  public void setCharsByIndex(final ResultSet rs, final int columnIndex, final char[] data) {
    try {
      // Same steps as setCharsByName, but the column is addressed by its 1-based index.
      final CLOB clob = CLOB.createTemporary(rs.getStatement().getConnection(), true, CLOB.DURATION_SESSION);
      clob.open(CLOB.MODE_READWRITE);

      final Writer out = clob.setCharacterStream(1L);

      out.write(data);
      out.flush();
      out.close();

      clob.close();

      rs.updateClob(columnIndex, clob);
    } catch (Exception e) {
      CommonsCore.logStackTrace(e);
    }
  }

  @Override
  public void setReaderByName(final ResultSet rs, final String columnName, final Reader data) {
    try {
      final CLOB clob = CLOB.createTemporary(rs.getStatement().getConnection(), true, CLOB.DURATION_SESSION);
      clob.open(CLOB.MODE_READWRITE);

      final Writer out = clob.setCharacterStream(1L);

      // The whole Reader is copied with IOUtils.copy; the Reader is not closed here, so the caller
      // keeps ownership of it.
      IOUtils.copy(data, out);

      out.flush();
      out.close();

      clob.close();

      rs.updateClob(columnName, clob);
    } catch (Exception e) {
      CommonsCore.logStackTrace(e);
    }
  }

  @Override
  public void setReaderByIndex(final ResultSet rs, final int columnIndex, final Reader data) {
    try {
      final CLOB clob = CLOB.createTemporary(rs.getStatement().getConnection(), true, CLOB.DURATION_SESSION);
      clob.open(CLOB.MODE_READWRITE);

      final Writer out = clob.setCharacterStream(1L);

      // As in setReaderByName, the Reader stays open and belongs to the caller.
      IOUtils.copy(data, out);

      out.flush();
      out.close();

      clob.close();

      rs.updateClob(columnIndex, clob);
    } catch (Exception e) {
      CommonsCore.logStackTrace(e);
    }
  }

  @Override
  public void setBytesByName(final ResultSet rs, final String columnName, final byte[] content) {
    try {
      // BLOB counterpart of the CLOB setters: bytes go into a session-duration temporary BLOB from
      // position 1, it is closed, then staged with updateBlob; on error the column stays
      // unchanged.
      final BLOB blob = BLOB.createTemporary(rs.getStatement().getConnection(), true, BLOB.DURATION_SESSION);
      blob.open(BLOB.MODE_READWRITE);

      final OutputStream out = blob.setBinaryStream(1L);

      out.write(content);
      out.flush();
      out.close();

      blob.close();
      rs.updateBlob(columnName, blob);
    } catch (Exception e) {
      CommonsCore.logStackTrace(e);
    }
  }

  @Override
  public void setBytesByIndex(final ResultSet rs, final int columnIndex, final byte[] content) {
    try {
      // Same as setBytesByName, addressed by 1-based column index.
      final BLOB blob = BLOB.createTemporary(rs.getStatement().getConnection(), true, BLOB.DURATION_SESSION);
      blob.open(BLOB.MODE_READWRITE);

      final OutputStream out = blob.setBinaryStream(1L);

      out.write(content);
      out.flush();
      out.close();

      blob.close();
      rs.updateBlob(columnIndex, blob);
    } catch (Exception e) {
      CommonsCore.logStackTrace(e);
    }
  }

  @Override
  public void setStreamByName(final ResultSet rs, final String columnName, final InputStream content) {
    final byte[] buf = new byte[1024];
    int len = -1;

    try {
      final BLOB blob = BLOB.createTemporary(rs.getStatement().getConnection(), true, BLOB.DURATION_SESSION);
      blob.open(BLOB.MODE_READWRITE);

      final OutputStream out = blob.setBinaryStream(1L);

      // Only len bytes are written per read, so a short final read adds no stale buffer data; e.g.
      // 2500 bytes go out as 1024, 1024 and 452. The input stream is not closed here.
      while ((len = content.read(buf)) != -1) {
        out.write(buf, 0, len);
      }

      out.flush();
      out.close();

      blob.close();
      rs.updateBlob(columnName, blob);
    } catch (Exception e) {
      CommonsCore.logStackTrace(e);
    }
  }

  @Override
  public void setStreamByIndex(final ResultSet rs, final int columnIndex, final InputStream content) {
    final byte[] buf = new byte[1024];
    int len = -1;

    try {
      final BLOB blob = BLOB.createTemporary(rs.getStatement().getConnection(), true, BLOB.DURATION_SESSION);
      blob.open(BLOB.MODE_READWRITE);

      final OutputStream out = blob.setBinaryStream(1L);

      // Same copy loop as setStreamByName; the caller still owns and closes content.
      while ((len = content.read(buf)) != -1) {
        out.write(buf, 0, len);
      }

      out.flush();
      out.close();

      blob.close();
      rs.updateBlob(columnIndex, blob);
    } catch (Exception e) {
      CommonsCore.logStackTrace(e);
    }
  }

  @Override
  public Class getJavaClass(final int sqlType, final String typeName) {
    // Any type not listed, e.g. Types.FLOAT or Types.NVARCHAR, falls through to null, so callers
    // must handle a null class.
    if (sqlType == Types.VARCHAR) {
      return String.class;
    } else if (sqlType == Types.CHAR) {
      return String.class;
    } else if (sqlType == Types.INTEGER) {
      return Integer.class;
    } else if (sqlType == Types.DATE) {
      return Date.class;
    } else if (sqlType == Types.TIME) {
      return Time.class;
    } else if (sqlType == Types.TIMESTAMP) {
      // Oracle DATE columns are reported as TIMESTAMP
      if ("DATE".equals(typeName)) {
        // Example: TIMESTAMP with typeName "DATE" maps to java.sql.Date, while TIMESTAMP with
        // "TIMESTAMP" maps to java.sql.Timestamp.
        return Date.class;
      } else {
        return Timestamp.class;
      }
    } else if (sqlType == Types.NUMERIC) {
      return BigDecimal.class;
    } else if (sqlType == Types.BLOB) {
      return byte[].class;
    } else if (sqlType == Types.CLOB) {
      return char[].class;
    }

    return null;
  }

  @Override
  public boolean isBinaryType(final int sqlType) {
    // Only BLOB counts as binary; Types.VARBINARY and LONGVARBINARY return false.
    return sqlType == Types.BLOB;
  }

  public static ConnectorType createDriverInfo() {
    // Describes the connector for a driver list, with its class name, type, icon and whether
    // DRIVER_CLASS can be found, without needing an instance.
    return new ConnectorType(
        OracleDatabase.class.getName(),
        DB_TYPE,
        IconLoader.loadIcon(String.valueOf(LOGO_URL)),
        isDriverAvailable());
  }

  public static boolean isDriverAvailable() {
    return DbUtils.findDriver(DRIVER_CLASS) != null;
  }

  public static Properties buildParameters(
      final String dbHost,
      final int dbPort,
      final String dbName,
      final String dbAddParams,
      final String dbSid,
      final String dbSrvc,
      final String dbSchema,
      final String dbPassword,
      final String dbConnectAs,
      final boolean dbRemarks) {
    // Every String argument must be non-null because Properties.setProperty rejects null values;
    // the port and remarks flag are stored as text, e.g. 1521 becomes "1521" and true becomes
    // "true". All keys the constructor requires are set here.
    final Properties props = new Properties();
    props.setProperty("PARAM_DB_HOST", dbHost);
    props.setProperty("PARAM_DB_PORT", String.valueOf(dbPort));
    props.setProperty("PARAM_DB_NAME", dbName);
    props.setProperty("PARAM_DB_ADDITIONAL_PARAMS", dbAddParams);
    props.setProperty("PARAM_DB_SID", dbSid);
    props.setProperty("PARAM_DB_SERVICE", dbSrvc);

    // The schema argument becomes the login user, so the connecting user and the default schema
    // are the same value.
    props.setProperty("PARAM_DB_USER", dbSchema);
    props.setProperty("PARAM_DB_USER_PWD", dbPassword);
    props.setProperty("PARAM_DB_CONNECT_AS", dbConnectAs);
    props.setProperty("PARAM_DB_ORACLE_REMARKS", String.valueOf(dbRemarks));

    return props;
  }

  @Override
  public void insertRow(final ResultSet rs) throws SQLException {
    // The row passes through DbUtils.blankEmptyStrings right before the write; LOB values staged
    // by the set methods are persisted by this insertRow.
    DbUtils.blankEmptyStrings(rs);
    rs.insertRow();
  }

  @Override
  public void updateRow(final ResultSet rs) throws SQLException {
    // Same preparation as insertRow, applied before updating the current row.
    DbUtils.blankEmptyStrings(rs);
    rs.updateRow();
  }

  @Override
  public String getTableType() {
    return "SEQUENCE";
  }

  @Override
  public Object getObjectByIndex(final ResultSet rs, final int columnIndex) throws SQLException {
    try {
      // When the driver message begins with "ORA-17003" the column name is logged as a warning,
      // and the original exception is rethrown either way; String.valueOf turns a null message
      // into "null", so startsWith cannot throw.
      return rs.getObject(columnIndex);
    } catch (SQLException e) {
      if (String.valueOf(e.getMessage()).startsWith("ORA-17003")) {
        String cn = rs.getMetaData().getColumnName(columnIndex);

        CommonsCore.log(Level.WARNING, "Please check proper initialization of Oracle column " + cn);
      }

      throw e;
    }

  }
}
