/*
 * Checks that a connection's properties, registered with a DefaultDialect and passed back through
 * replaceConnections with the manager's own list, still report the name set on them.
 */
package com.lf.commons.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.commons.config.Configuration;

import org.junit.jupiter.api.Test;

class ConnectionManagerTest {

	@Test
	void replacingTheConnectionsWithTheListedOnesKeepsTheirConfiguration() {
		DefaultDialect manager = new DefaultDialect();
		ConnectionProperties props = new ConnectionProperties("1", new Configuration(), manager);
		props.setConnectionName("one");
		manager.addConnection("1", props);
		manager.replaceConnections(manager.listConnections());
		assertEquals("one", props.getConnectionName(null));
	}
}
