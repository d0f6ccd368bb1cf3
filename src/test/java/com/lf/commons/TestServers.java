package com.lf.commons;

/**
 * Where the tests find their database servers: system properties
 * <code>lf.&lt;server&gt;.host|port|user|password|db</code>, whose defaults are the
 * servers that .ci/run starts on this machine.
 */
public final class TestServers {

	private TestServers() {
	}

	/** The MariaDB server (also used by the MySQL connector). */
	public static String mariadb(String key) {
		return setting("mariadb", key, "3306");
	}

	/** The PostgreSQL server. */
	public static String postgresql(String key) {
		return setting("postgresql", key, "5432");
	}

	private static String setting(String server, String key, String port) {
		String dflt = switch (key) {
		case "host" -> "127.0.0.1";
		case "port" -> port;
		default -> "lftest";
		};
		return System.getProperty("lf." + server + "." + key, dflt);
	}
}
