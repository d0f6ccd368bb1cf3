package com.lf.commons.resource;

/**
 * Anchor of the component's resources (sql.conf, deploy.properties, icons
 * ...), which are loaded relative to this class.
 */
public final class ResourceLocator {

	private ResourceLocator() {
	}
}
