package com.lf.commons.db.derby;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Reads the attributes of a JDBC URL and writes Derby database properties.
 */
public class DerbySettings {

	/**
	 * Returns the <tt>key=value</tt> attributes after the first ';' of a JDBC URL like
	 * <tt>jdbc:derby:db;user=u;password=p</tt>.
	 * 
	 * @param jdbcUrl the URL
	 * @return the attributes (never null)
	 */
	public static Properties parseSettings(String jdbcUrl) {
		Properties settings = new Properties();
		String[] parts = jdbcUrl.split(";");
		for (int i = 1; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			if (eq > 0) settings.setProperty(parts[i].substring(0, eq), parts[i].substring(eq + 1));
		}
		return settings;
	}

	/**
	 * Sets a Derby database property; a null value deletes it.
	 * 
	 * @param conn the connection
	 * @param key the property
	 * @param value the value or null
	 */
	public static void setDerbyProperty(Connection conn, String key, String value) throws SQLException {
		CallableStatement cs = conn.prepareCall("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(?, ?)");
		try {
			cs.setString(1, key);
			cs.setString(2, value);
			cs.execute();
		} finally {
			cs.close();
		}
	}
}
