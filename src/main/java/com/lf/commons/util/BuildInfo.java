package com.lf.commons.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * The build properties read from a deploy.properties resource.
 */
public class BuildInfo {

	private Properties properties;

	/**
	 * Reads the build properties. A null or unreadable stream leaves them
	 * unset.
	 * 
	 * @param in
	 *            the deploy.properties stream, closed here, or null
	 */
	public BuildInfo(InputStream in) {
		try (InputStream stream = in) {
			Properties p = new Properties();
			p.load(stream);
			properties = p;
		} catch (Exception ex) {
			// no build properties
		}
	}

	/**
	 * @return the build properties, or null if none could be read
	 */
	public Properties getProperties() {
		return properties;
	}

	/**
	 * @return the program name (property "name"), or null if none is read
	 */
	public String getProgramName() {
		return properties != null ? properties.getProperty("name") : null;
	}

	/**
	 * @return the program name and version as by
	 *         {@link #formatVersion(String, String, String)} (properties "name",
	 *         "version", "build"), or null if none are read
	 */
	public String getNameAndVersion() {
		return properties != null ? formatVersion(getProgramName(), properties.getProperty("version"),
				properties.getProperty("build")) : null;
	}

	/**
	 * Formats a program version as "name version Build build", leaving out
	 * missing parts.
	 * 
	 * @param name
	 *            the program name
	 * @param version
	 *            the version or null
	 * @param build
	 *            the build or null
	 * @return the text, e.g. "lf-commons 1.0 Build 12"
	 */
	public static String formatVersion(String name, String version, String build) {
		StringBuilder text = new StringBuilder(name != null ? name : "");
		if (version != null && !version.isEmpty()) {
			text.append(' ').append(version);
		}
		if (build != null && !build.isEmpty()) {
			text.append(" Build ").append(build);
		}
		return text.toString().trim();
	}
}
