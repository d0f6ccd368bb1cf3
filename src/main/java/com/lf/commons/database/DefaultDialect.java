package com.lf.commons.database;

import com.lf.commons.database.session.SchemaInfo;
import com.lf.commons.task.ImportTask;
import com.lf.commons.util.Metadata;
import com.lf.commons.util.meta.SimpleMetadata;

import java.sql.Connection;

/**
 * Connection manager with default, mostly no-op behaviour.
 */
public class DefaultDialect extends ConnectionManager {

    /**
     * {@inheritDoc}
     */
    @Override
    public String describeConnector(DatabaseConnector connector) {
        // A null connector fails here at once with NullPointerException instead of yielding a null
        // description.
        if (connector == null) { throw new NullPointerException(); }
        return connector.getDescription();
    } 

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean reset(DatabaseConnector connector) {return true;}

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean connect(DatabaseConnector connector, boolean prompt, Boolean secure, boolean encrypt) {
        if (connector == null) { throw new NullPointerException(); }
        // Any exception while reading the state counts as not connectable instead of propagating.
        // prompt, secure and encrypt are not consulted.
        try {
            //Only a connector in state 0 counts as connectable.
            if (connector.getState() != 0) {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
        // True only reports that the connector is in state 0. No connection is opened here.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isConnected(DatabaseConnector connector) {
        return connector.isConnected();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized boolean disconnect(DatabaseConnector connector) {
        // Synchronized on this manager, so concurrent disconnects through one instance run one at
        // a time. The result is whatever the connector reports.
        if (connector == null) { throw new NullPointerException(); }
        return connector.disconnect();
    }

    /**
     * Always returns false.
     * @param connectionId Irrelevant.
     * @param host Irrelevant.
     * @return Always false.
     */
    @Override
    public boolean canConnect(String connectionId, String host) {
        return false;
    }
    
    /**
     * Does nothing in the default connection manager.
     * @param connector Irrelevant.
     * @param logger Irrelevant.
     * @return Always true.
     */
    @Override
    public boolean attachSchema(DatabaseConnector connector, SchemaInfo logger) {
        return true;
    }
    
    /**
     * Checks that the database type with the specified name is supported by the connection manager.
     *  Always returns false.
     * @param dbTypeName the name of a {@link DatabaseType}.
     * @return Always false.
     */
    @Override
    public boolean isSupported(String dbTypeName) {
        // Every type is reported unsupported while isValid, isAvailable, isEnabled and isVisible
        // all report true. Callers that check support first reject every type.
        return false;
    }
    
    /**
     * Checks that the database type with the specified name is valid on this system.
     *  Always returns true.
     * @param dbTypeName the name of a {@link DatabaseType}.
     * @return Always true.
     */
    @Override
    public boolean isValid(String dbTypeName) {
        return true;
    }

    /**
     * Checks that the database type with the specified name is available to the system.
     *  Always returns true.
     * @param dbTypeName the name of a {@link DatabaseType}.
     * @return Always true.
     */
    @Override
    public boolean isAvailable(String dbTypeName) {
        return true;
    }

    /**
     * Checks that the database type with the specified name is locked from the user.
     *  Always returns true.
     * @param dbTypeName the name of a {@link DatabaseType}.
     * @return Always true.
     */
    @Override
    public boolean isLocked(String dbTypeName) {
        return true;
    }
    
    /**
     * Checks that the database type with the specified name is enabled for use.
     *  Always returns true.
     * @param dbTypeName the name of a {@link DatabaseType}.
     * @return Always true.
     */
    @Override
    public boolean isEnabled(String dbTypeName) {
        return true;
    }
    
    /**
     * Checks if the database type with the specified name is allowed to appear in a GUI.
     *  Always returns true.
     * @param dbTypeName the name of a {@link DatabaseType}.
     * @return Always true.
     */
    @Override
    public boolean isVisible(String dbTypeName) {
        return true;
    }

    /**
     * Does nothing in the default connection manager.
     * @param dbTypeName Irrelevant.
     * @param script Irrelevant.
     * @param structureXmlFile Irrelevant.
     * @return Always false.
     */
    @Override
    public boolean createTable(String dbTypeName, String script, String structureXmlFile) {
        return false;
    }

    /**
     * Does nothing in the default connection manager.
     * @param connectorDesc Irrelevant.
     * @return Always null.
     */
    @Override
    public ImportTask openDialog(ConnectionProperties connectorDesc, boolean attach, boolean openConnection, boolean useSharedWindow, boolean addQuickAccessItem) {
        return null;
    }
    
    /**
     * Does nothing in the default connection manager.
     * @param connectorDesc Irrelevant.
     */
    @Override
    public void showDialog(ConnectionProperties connectorDesc) {
        //Do nothing.
    }

    /**
     * Creates a new schema info object.
     * @param connector Irrelevant.
     * @param jdbcInstance Irrelevant.
     * @return A new {@link SchemaInfo}.
     */
    @Override
    public SchemaInfo createLogger(DatabaseConnector connector, Connection jdbcInstance) {
        // Both arguments are ignored. Each call yields a new SchemaInfo, so no instance is shared
        // between calls.
        return new SchemaInfo();
    }

    /**
     * Returns the database name of the connector.
     * @param connector The connector to query.
     * @return The currently set database name of the connection.
     */
    @Override
    public String getDatabaseName(DatabaseConnector connector) {
        // AuditLog writes this value into the CRUSER column. A null connector throws
        // NullPointerException from the dereference.
        return connector.getDatabaseName();
    }

    /**
     * Creates the metadata for the connector.
     * @param connector Irrelevant.
     * @return A new metadata instance.
     */
    @Override
    public Metadata getMetadata(DatabaseConnector connector) {
        // The connector is not consulted. Each call returns a new SimpleMetadata.
        return new SimpleMetadata(2);
    }
}
