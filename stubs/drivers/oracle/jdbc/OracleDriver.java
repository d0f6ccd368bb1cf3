/*
 * STAND-IN for the Oracle thin JDBC driver (oracle.jdbc.OracleDriver from ojdbc11). It is NOT the real
 * driver and talks to no Oracle server: for tests and examples only, placed on the class path ahead of
 * the real jar. It accepts jdbc:oracle:thin:[user/pwd]@host:port:SID or @host:port/SERVICE (plus
 * "?params", ignored) and hands each connection to an embedded in-memory H2 database in Oracle mode,
 * one per host/port/SID-or-service, kept open while the JVM runs. The first connection creates that
 * database with its user and password as the H2 admin; a later wrong user or password is refused like
 * Oracle does (SQLState 72000, ORA-01017). Each session works in the schema named after the user, as
 * in Oracle. The catalog views ALL_OBJECTS (sequences only) and ALL_SEQUENCES (OWNER/NAME/LAST_NUMBER)
 * are views over H2's INFORMATION_SCHEMA. Everything else is plain H2 (Oracle mode). The connection is
 * handed out behind a proxy of package oracle.jdbc.driver (oracle.jdbc.driver.StandInConnection).
 */
package oracle.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleDriver implements Driver {

  private static final String PREFIX = "jdbc:oracle:thin:";

  // [user/pwd]@[//]host:port[:SID | /SERVICE][?params]; the password runs up to the last '@'
  private static final Pattern URL = Pattern.compile("jdbc:oracle:thin:(?:([^/@]*)/(.*))?@(?://)?([^:/?]+):(\\d+)(?:[:/]([^?]*))?(?:\\?.*)?");

  static {
    try {
      DriverManager.registerDriver(new OracleDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  @Override
  public Connection connect(final String url, final Properties info) throws SQLException {
    if (!acceptsURL(url)) {
      return null;
    }
    final Matcher m = URL.matcher(url);
    if (!m.matches()) {
      throw new SQLException("ORA-17067: Invalid Oracle URL specified", "99999", 17067);
    }
    final String user = m.group(1) != null ? m.group(1) : info.getProperty("user", "");
    final String pwd = m.group(1) != null ? m.group(2) : info.getProperty("password", "");
    final String db = ("oracle_" + m.group(3) + "_" + m.group(4) + "_" + m.group(5)).replaceAll("[^A-Za-z0-9_]", "_");

    final Connection c;
    try {
      c = DriverManager.getConnection("jdbc:h2:mem:" + db + ";MODE=Oracle;DB_CLOSE_DELAY=-1", user, pwd);
    } catch (SQLException e) {
      if ("28000".equals(e.getSQLState())) {
        throw new SQLException("ORA-01017: invalid username/password; logon denied", "72000", 1017, e);
      }
      throw e;
    }
    final String schema = '"' + c.getMetaData().getUserName().replace("\"", "\"\"") + '"';
    try (Statement s = c.createStatement()) {
      s.execute("CREATE SCHEMA IF NOT EXISTS " + schema);
      s.execute("SET SCHEMA " + schema);
      s.execute("SET SCHEMA_SEARCH_PATH " + schema + ", PUBLIC");
      s.execute("CREATE VIEW IF NOT EXISTS PUBLIC.ALL_OBJECTS(OWNER, OBJECT_NAME, OBJECT_TYPE) AS "
          + "SELECT SEQUENCE_SCHEMA, SEQUENCE_NAME, 'SEQUENCE' FROM INFORMATION_SCHEMA.SEQUENCES");
      // H2's BASE_VALUE is the next value to be issued, as LAST_NUMBER is for a NOCACHE sequence
      s.execute("CREATE VIEW IF NOT EXISTS PUBLIC.ALL_SEQUENCES(SEQUENCE_OWNER, SEQUENCE_NAME, LAST_NUMBER) AS "
          + "SELECT SEQUENCE_SCHEMA, SEQUENCE_NAME, BASE_VALUE FROM INFORMATION_SCHEMA.SEQUENCES");
    }
    return oracle.jdbc.driver.StandInConnection.wrap(c);
  }

  @Override
  public boolean acceptsURL(final String url) {
    return url != null && url.startsWith(PREFIX);
  }

  @Override
  public DriverPropertyInfo[] getPropertyInfo(final String url, final Properties info) {
    return new DriverPropertyInfo[0];
  }

  @Override
  public int getMajorVersion() {
    return 0;
  }

  @Override
  public int getMinorVersion() {
    return 1;
  }

  @Override
  public boolean jdbcCompliant() {
    return false;
  }

  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
