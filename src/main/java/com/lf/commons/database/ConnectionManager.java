package com.lf.commons.database;

import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.Configuration;
import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.audit.DeleteAuditor;
import com.lf.commons.database.session.SchemaInfo;
import com.lf.commons.docking.DockingManager;
import com.lf.commons.i18n.LocalizedString;
import com.lf.commons.i18n.LocalizedStrings;
import com.lf.commons.task.DatabaseLoggerTask;
import com.lf.commons.task.ImportTask;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.Metadata;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingDeque;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Manages connections, templates, connectors etc.
 */
public abstract class ConnectionManager {
    /**
     * Queue terminator
     */
    public static final CompressedProperties queueTerminator = new CompressedProperties();

    static {
        // Both fields are set only because appendDataSet rejects a data set whose insert query or
        // target table is null. removePendingObject queues this one shared instance when the last
        // pending object of a connector is removed.
        queueTerminator.setTableName("QUEUE_TERMINATOR");
        queueTerminator.setSqlInsert("QUEUE_TERMINATOR");
    }

    /**
     * Storage for connection registrations
     */
    protected static final Vector registrations = new Vector(0);
    /**
     * Hashtable containing all connections
     */
    protected Hashtable connections;
    /**
     * Hashtable containing all active connectors
     */
    protected Hashtable connectorsByName;
    /**
     * Hashtable containing all resource by id
     */
    protected Hashtable pairsById;
    /**
     * Hashtable containing all connector definitions
     */
    protected Hashtable groups;
    /**
     * Hashtable containing all connectors templates
     */
    protected Hashtable templates;
    /**
     * Vector containing tripplets of name, old name, and new name
     */
    protected Vector nameTriples = null;
    /**
     * List of connector names in use
     */
    protected String[] names = null;
    /**
     * Total number of opened connectors (incremented when a connection is 
     * opened)
     */
    protected int idCounter = 0;
    /**
     * Connection queues
     */
    protected com.lf.commons.util.ObjectTable queues;
    /**
     * Errorhandling loggers
     */
    protected Hashtable loggerTasks = null;
    /**
     * Currently processed objects by queue/connection
     */
    protected Hashtable pendingObjects = null;
    /**
     * Local failsafe directory or null
     */
    protected File failsafeDirectory = null;

    /**
     * Constructor
     */
    @LocalizedStrings(value = {
            @LocalizedString(key = "NOT_AVAILABLE", defaultText = "<Not Available>") })
    public ConnectionManager() {
        connections = new Hashtable(0);
        connectorsByName = new Hashtable(0);
        pairsById = new Hashtable(0);
        groups = new Hashtable(0);
        templates = new Hashtable(0);
        nameTriples = new Vector(0);
        names = new String[0];
        queues = new com.lf.commons.util.ObjectTable(0);
        loggerTasks = new Hashtable(0);
        pendingObjects = new Hashtable(0);
    }

    /**
     * Release all referenced objects
     */
    @Override
    protected void finalize() {
        Enumeration keys;
        DatabaseConnector connector;
        try {
            super.finalize();

            connections.clear();

            keys = connectorsByName.keys();
            while (keys.hasMoreElements()) ((Vector)connectorsByName.get(keys.nextElement())).removeAllElements();
            connectorsByName.clear();

            keys = pairsById.keys();
            while (keys.hasMoreElements()) {
                connector = (DatabaseConnector)((Pair)pairsById.get(keys.nextElement())).getLeft();
                // A failing connector is logged and skipped so the remaining connectors are still
                // finalized and the maps still cleared.
                try {connector.finalize();} catch (Exception e) {CommonsCore.logStackTrace(e);}
            }
            pairsById.clear();

            groups.clear();
            templates.clear();
            nameTriples.removeAllElements();

            queues.clear();
            loggerTasks.clear();
            pendingObjects.clear();
        } catch (Throwable thrown) {
            // This override drops Object.finalize's "throws Throwable", so any checked throwable
            // from super.finalize or the clean-up is rethrown unchecked instead of being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Closes all resources
     */
    public synchronized void close() {
        // close() empties the maps rather than discarding them, so the manager can be used again
        // afterwards. Running finalize again during garbage collection only clears maps that are
        // already empty.
        finalize();
    }

    /**
     * Adds connection with defined unique id
     * 
     * @param id
     *            Connection id
     * @param properties
     *            ConnectionProperties
     */
    public void addConnection(String id, ConnectionProperties properties) {
        // Ids must be unique, because put would silently replace the existing entry. Hashtable
        // rejects a null id or null properties.
        if (connections.containsKey(id)) throw new IllegalArgumentException("Connection does already exist");
        connections.put(id, properties);
    }

    /**
     * Gets connection, connection is not opened
     * 
     * @param id
     *            Connection id
     * @return ConnectionProperties
     */
    public ConnectionProperties getConnection(String id) {
        return (ConnectionProperties)connections.get(id);
    }

    /**
     * Removes connection by id
     * 
     * @param id
     *            Connection id
     */
    public void removeConnection(String id) {
        connections.remove(id);
    }

    /**
     * Removes connection
     * 
     * @param properties
     *            ConnectionProperties
     */
    public void removeConnection(ConnectionProperties properties) {
        Enumeration keys = connections.keys();
        String id;
        while (keys.hasMoreElements()) {
            id = (String)keys.nextElement();
            // Matches by identity and removes only the first id that maps to this object.
            if (connections.get(id) == properties) {
                connections.remove(id);
                return;
            }
        }
    }

    /**
     * Clears all connections
     */
    public void clearConnections() {
        connections.clear();
    }

    /**
     * Returns all connections sorted by name
     * 
     * @return ConnectionProperties[]
     */
    public ConnectionProperties[] getConnections() {
        Vector elements = listConnections();

        int i;
        int count = elements.size();
        ConnectionProperties[] list = new ConnectionProperties[count];
        for (i = 0; i < count; i++) list[i] = (ConnectionProperties)elements.elementAt(i);
        // The temporary vector is emptied once its elements are in the array.
        elements.removeAllElements();

        return list;
    }

    /**
     * List connections
     * 
     * @return Vector
     */
    public Vector listConnections() {
        Vector elements;

        elements = new Vector(0);

        Enumeration keys = connections.keys();
        String id;
        while (keys.hasMoreElements()) {
            id = (String)keys.nextElement();
            elements.addElement(connections.get(id));
        } // end while

        // Names missing on a connection sort as "". compareTo is case-sensitive, so upper-case
        // names sort before lower-case ones.
        elements.sort((Comparator <ConnectionProperties>)(o1, o2) -> {
               return o1.getConnectionName("").compareTo(o2.getConnectionName(""));
          });

        return elements;
    }

    /**
     * Returns connections of a connector type sorted by name
     * 
     * @param group
     *            Filter by group
     * @return ConnectionProperties[]
     */
    public ConnectionProperties[] getConnectionsByGroup(String group) {
        ConnectionProperties connection;
        Vector elements;

        elements = new Vector(0);

        Enumeration keys = connections.keys();
        String id;
        while (keys.hasMoreElements()) {
            id = (String)keys.nextElement();
            connection = (ConnectionProperties)connections.get(id);
            // A connection without a connector type is compared as "" and never matches a
            // non-empty group. A null group matches nothing and yields an empty array.
            if (connection.getConnectorType("").equals(group)) elements.addElement(connection);
        } // end while

        elements.sort((Comparator <ConnectionProperties >)(o1, o2) -> {
            return o1.getConnectionName("").compareTo(o2.getConnectionName(""));
        });

        int i;
        int count = elements.size();
        ConnectionProperties[] list = new ConnectionProperties[count];
        for (i = 0; i < count; i++) list[i] = (ConnectionProperties)elements.elementAt(i);
        elements.removeAllElements();

        return list;
    }

    /**
     * Find first connection by group
     * 
     * @param group
     *            Filter by group
     * @return ConnectionProperties
     */
    public ConnectionProperties getFirstConnection(String group) {
        // The result is the first match in name order, or null when the group has no connections.
        return Arrays.stream(getConnectionsByGroup(group)).findFirst().orElse(null);
    }

    /**
     * Creates new connection id
     * 
     * @return String
     */
    public synchronized String newConnectionId() {
        Hashtable taken;
        String id;

        taken = new Hashtable(0);
        Enumeration keys = connections.keys();
        while (keys.hasMoreElements()) {
            id = (String)keys.nextElement();
            taken.put(id, id);
        }

        // Random UUIDs are drawn again until one is not among the ids present when the method
        // started.
        id = UUID.randomUUID().toString();
        while (taken.containsKey(id)) id = UUID.randomUUID().toString();

        return id;
    }

    /**
     * Replaces all connections
     * 
     * @param properties
     *            Vector of ConnectionProperties
     */
    public void replaceConnections(Vector properties) {
        Vector removals;
        boolean found;
        String id;
        Configuration storedConfig, newConfig;

        // remove connections that are not any more in the list
        removals = new Vector(0);
        // Ids in the table but absent from the new list are removed; ids in the list are then
        // added or updated in the second loop.
        Enumeration keys = connections.keys();
        while (keys.hasMoreElements()) {
            id = (String)keys.nextElement();
            found = false;
            for (ConnectionProperties property: (Vector<ConnectionProperties>)properties) {
                // Every entry must have a non-null connection id, or equals throws a
                // NullPointerException here.
                if (property.getConnectionId(null).equals(id)) {
                    found = true;
                    break;
                } // end if
            } // end for
            if (!found) removals.addElement(id);
        } // end while
        // Ids are collected first and removed after the enumeration has finished.
        for (String i: (Vector<String>)removals) connections.remove(i);
        removals.removeAllElements();

        // add new or update existing connections
        for (ConnectionProperties property: (Vector<ConnectionProperties>)properties) {
            id = property.getConnectionId(null);
            if (!connections.containsKey(id)) connections.put(id, property);
            else {
                // An existing entry keeps its ConnectionProperties object, and only its
                // configuration is replaced, so anyone already holding that object sees the new
                // values.
                storedConfig = ((ConnectionProperties)connections.get(id)).getConfig();
                newConfig = property.getConfig();
                // Clearing first ensures variables missing from the new configuration do not
                // survive the copy. The stored configuration itself (e.g. from listConnections)
                // is left as it is.
                if (storedConfig == newConfig) continue;
                storedConfig.clear();
                ConfigUtils.copyVariables(newConfig, storedConfig);
            } // end if
        } // end for
    }

    /**
     * Adds connector group
     * 
     * @param group
     *            ConnectorType
     */
    public void addGroup(ConnectorType group) {
        // Groups are keyed by connector class name, so adding a group with an existing name replaces the old one.
        groups.put(group.getType(), group);
    }

    /**
     * Matches groups by name
     * 
     * @param groupName
     *            Connector group name
     * @return true, if group is registered
     */
    public boolean hasGroup(String groupName) {
        return groups.containsKey(groupName);
    }

    /**
     * Removes group
     * 
     * @param groupName
     *            Connector group name
     */
    public void removeGroup(String groupName) {
        groups.remove(groupName);
    }

    /**
     * Removes group by object
     * 
     * @param group
     *            ConnectorType
     */
    public void removeGroup(ConnectorType group) {
        Enumeration keys = groups.keys();
        String id;
        while (keys.hasMoreElements()) {
            id = (String)keys.nextElement();
            if (groups.get(id) == group) {
                groups.remove(id);
                return;
            }
        }
    }

    /**
     * Clears group list
     */
    public void clearGroups() {
        groups.clear();
    }

    /**
     * Returns all groups
     * 
     * @return ConnectorType[]
     */
    public ConnectorType[] getGroups() {
        Vector elements;

        // add all
        elements = new Vector(0);
        Enumeration keys = groups.keys();
        while (keys.hasMoreElements()) elements.addElement(keys.nextElement());
        // The result is ordered by group name in natural String order.
        Collections.sort(elements);

        int i;
        int count = elements.size();
        ConnectorType[] list = new ConnectorType[count];
        for (i = 0; i < count; i++) list[i] = (ConnectorType)groups.get(elements.elementAt(i));
        elements.removeAllElements();

        return list;
    }

    /**
     * Returns all enabled groups
     * 
     * @return ConnectorType[]
     */
    public ConnectorType[] getEnabledGroups() {
        Vector elements;
        String groupName;

        // add enabled ones
        elements = new Vector(0);
        Enumeration keys = groups.keys();
        while (keys.hasMoreElements()) {
            groupName = (String)keys.nextElement();
            // Groups that are not available are left out.
            if (!((ConnectorType)groups.get(groupName)).isAvailable()) continue;
            elements.addElement(groupName);
        } // end while
        Collections.sort(elements);

        int i;
        int count = elements.size();
        ConnectorType[] list = new ConnectorType[count];
        for (i = 0; i < count; i++) list[i] = (ConnectorType)groups.get(elements.elementAt(i));
        elements.removeAllElements();

        return list;
    }

    /**
     * Checks if a group is enabled
     * 
     * @param type
     *            Group name
     * @return boolean
     */
    public boolean isGroupEnabled(String type) {
        ConnectorType group = (ConnectorType)groups.get(type);
        return group != null && group.isAvailable();
    }

    /**
     * Returns the group
     * 
     * @param type
     *            Group name
     * @return ConnectorType
     */
    public ConnectorType getGroup(String type) {
        return (ConnectorType)groups.get(type);
    }

    /**
     * Creates a database connector
     * 
     * @param properties
     *            Connector description
     * @param forceCreate
     *            Create connector even if it is unknown
     * @return DatabaseConnector
     */
    public synchronized DatabaseConnector openConnector(ConnectionProperties properties, boolean forceCreate) {
        String connectionId;
        DatabaseConnector connector;
        ConnectionInfo info;
        int connectorId;
        Pair pair;

        // create connector
        connectionId = properties.getConnectionId(null);
        // With forceCreate, a connector can be opened for an id that is not in connections. Its
        // name lookups then return null.
        if (!forceCreate && !connections.containsKey(connectionId)) {
            printConnections();
            throw new IllegalArgumentException("Database connection " + connectionId + " is unknown");
        }
        connector = DbUtils.createConnector(properties, this);

        // add connector to resource list
        connectorId = nextId();
        info = new ConnectionInfo(connector, connectorId);
        pair = new ImmutablePair<DatabaseConnector, ConnectionInfo>(connector, info);
        pairsById.put(connectorId, pair);

        // store name -> connector
        ((Vector)connectorsByName.computeIfAbsent(connectionId, v -> 
            new Vector(0))).addElement(connector);

        return connector;
    }

    /**
     * Close connector
     * 
     * @param connector
     *            DatabaseConnector
     */
    public synchronized void closeConnector(DatabaseConnector connector) {
        if (connector == null) throw new NullPointerException();

        // remove connector from resource list
        pairsById.remove(indexOfConnector(connector));

        Enumeration keys;
        Vector connectors;
        String name;

        // remove from name -> connector
        keys = connectorsByName.keys();
        while (keys.hasMoreElements()) {
            name = (String)keys.nextElement();
            connectors = (Vector)connectorsByName.get(name);
            for (DatabaseConnector i: (Vector<DatabaseConnector>)connectors) {
                if (i == connector) {
                    // Removing inside the for-each is only allowed because the method returns
                    // straight after. Empty vectors are dropped so the map never keeps a
                    // connection id with no connectors.
                    connectors.remove(i);
                    if (connectors.isEmpty()) connectorsByName.remove(name);
                    return;
                }
            } // end for
        } // end while
    }

    /**
     * Returns name of connection by connector object
     * 
     * @param connector
     *            DatabaseConnector
     * @return Connection name
     */
    public String getConnectionName(DatabaseConnector connector) {
        if (connector == null) throw new NullPointerException();

        ConnectionProperties properties;
        String connectionId;

        Enumeration keys = connectorsByName.keys();
        while (keys.hasMoreElements()) {
            connectionId = (String)keys.nextElement();
            for (DatabaseConnector i: (Vector<DatabaseConnector>)connectorsByName.get(connectionId)) {
                if (i == connector) {
                    properties = (ConnectionProperties)connections.get(connectionId);
                    // Null here means the connector is still open but its connection has since
                    // been removed from connections.
                    if (properties != null) return properties.getConnectionName(null);
                    else return null;
                } // end if
            } // end for
        } // end while
        return null;
    }

    /**
     * Returns ConnectionProperties of DatabaseConnector instance
     * 
     * @param connector
     *            DatabaseConnector instance
     * @return ConnectionProperties instance or null
     */
    public ConnectionProperties getConnectionOf(DatabaseConnector connector) {
        if (connector == null) throw new NullPointerException(
                "Parameter database connector is required!");

        String connectionId;
        Enumeration keys = connectorsByName.keys();
        while (keys.hasMoreElements()) {
            connectionId = (String)keys.nextElement();
            for (DatabaseConnector i: (Vector<DatabaseConnector>)connectorsByName.get(connectionId))
                if (i == connector)
                    return (ConnectionProperties)connections.get(connectionId);
        }
        return null;
    }

    /**
     * Adds template
     * 
     * @param opener
     *            ConnectionTemplate
     */
    public void addTemplate(ConnectionTemplate opener) {
        // Templates are keyed by class name, which is what hasConnectorClass relies on when it
        // looks up a connector's class.
        templates.put(opener.getClassName(), opener);
    }

    /**
     * Matches templates by name
     * 
     * @param name
     *            Template name
     * @return true, if template is registered
     */
    public boolean hasTemplate(String name) {
        return templates.containsKey(name);
    }

    /**
     * Removes template
     * 
     * @param name
     *            Template name
     */
    public void removeTemplate(String name) {
        templates.remove(name);
    }

    /**
     * Returns template
     * 
     * @param name
     *            Template name
     * @return ConnectionTemplate
     */
    public ConnectionTemplate getTemplate(String name) {
        return (ConnectionTemplate)templates.get(name);
    }

    /**
     * Returns all templates
     * 
     * @return ConnectionTemplate[]
     */
    public ConnectionTemplate[] getTemplates() {
        String name;
        ConnectionTemplate[] openers;

        openers = new ConnectionTemplate[0];
        Enumeration keys = templates.keys();
        while (keys.hasMoreElements()) {
            name = (String)keys.nextElement();
            // The order follows Hashtable enumeration and is not sorted.
            openers = (ConnectionTemplate[])ArrayUtils.append(openers, templates.get(name));
        } // end while

        return openers;
    }

    /**
     * Find resource id
     * 
     * @param connector
     *            DatabaseConnector
     * @return Index or -1
     */
    public int indexOfConnector(DatabaseConnector connector) {
        int pairId;

        Enumeration keys = pairsById.keys();
        while (keys.hasMoreElements()) {
            // Keys are Integer objects boxed from nextId. The search is a linear scan by identity.
            pairId = (Integer)keys.nextElement();
            if (((Pair)pairsById.get(pairId)).getLeft() == connector) return pairId;
        }
        return -1;
    }

    /**
     * Returns connector
     * 
     * @param id
     *            Resource id
     * @return DatabaseConnector
     */
    public DatabaseConnector getConnector(int id) {
        Pair pair;
        pair = (Pair)pairsById.get(id);
        return pair != null ? (DatabaseConnector)pair.getLeft() : null;
    }

    /**
     * Returns all connectors
     * 
     * @return DatabaseConnector[]
     */
    public DatabaseConnector[] getConnectors() {
        Vector elements;
        int pairId;

        elements = new Vector(0);

        Enumeration keys = pairsById.keys();
        while (keys.hasMoreElements()) {
            pairId = (Integer)keys.nextElement();
            elements.addElement(((Pair)pairsById.get(pairId)).getLeft());
        }

        // Sorting by resource id returns connectors in the order they were opened. Each comparison
        // rescans pairsById.
        elements.sort((Comparator <DatabaseConnector>)(c1, c2) -> {
            return Integer.valueOf(indexOfConnector(c1)).compareTo(indexOfConnector(c2));
          });

        int i;
        int count = elements.size();
        DatabaseConnector[] list = new DatabaseConnector[count];
        for (i = 0; i < count; i++) list[i] = (DatabaseConnector)elements.elementAt(i);
        elements.removeAllElements();
        return list;
    }

    /**
     * Returns all connectors matching the given name
     * 
     * @return DatabaseConnector[]
     */
    public DatabaseConnector[] getConnectorsByName(String name) {
        DatabaseConnector[] connectors;
        Vector matches;

        connectors = new DatabaseConnector[0];
        matches = (Vector)connectorsByName.get(name);
        // A new array is built, so callers cannot change the internal vector.
        if (matches != null) for (DatabaseConnector match: (Vector<DatabaseConnector>)matches) connectors = (DatabaseConnector[])ArrayUtils.append(connectors, match);
        return connectors;
    }

    /**
     * Returns first connected connector matching the given name
     * 
     * @return DatabaseConnector
     */
    public DatabaseConnector getActiveConnector(String name) {
        Vector matches = (Vector)connectorsByName.get(name);
        if (matches != null) for (DatabaseConnector match: (Vector<DatabaseConnector>)matches) {
            // Returns the first connected connector in the order of opening, or null if none is
            // connected or the id is unknown.
            if (match.isConnected()) return match;
        } // end for
        return null;
    }

    /**
     * Returns connectors of the given class
     * 
     * @param connectors
     *            Array of connectors
     * @param match
     *            Connector class
     * @return DatabaseConnector[]
     */
    public static DatabaseConnector[] filterConnectorsByClass(DatabaseConnector[] connectors, Class match) {
        DatabaseConnector[] filteredConnectors;

        filteredConnectors = new DatabaseConnector[0];
        // Class names are compared exactly, so instances of subclasses are not matched. A null
        // element throws a NullPointerException.
        for (DatabaseConnector connector: connectors) if (connector.getClass().getName().equals(match.getName())) filteredConnectors = (DatabaseConnector[])ArrayUtils
                .append(filteredConnectors, connector);
        return filteredConnectors;
    }

    /**
     * Registers alias name triplets
     * 
     * @param name
     *            Original connector name
     * @param oldName
     *            Old alias
     * @param newName
     *            New alias
     */
    public void registerAlias(String name, String oldName, String newName) {
        if (name == null) throw new NullPointerException();
        // Only name is required; oldName and newName may be null.
        nameTriples.addElement(new String[] {name, oldName, newName });
    }

    /**
     * Returns registered aliases
     * 
     * @return Vector of string arrays
     */
    public Vector getAliases() {
        // Returns the live vector, so callers' changes affect the stored aliases.
        return nameTriples;
    }

    /**
     * Adds connection name
     * 
     * @param name
     *            Connector name
     */
    public void addName(String name) {
        if (name == null) throw new NullPointerException();
        // Duplicate names are not rejected.
        names = (String[])ArrayUtils.append(names, name);
    }

    /**
     * Lists all connections
     */
    public void printConnections() {
        for (ConnectionProperties connection: getConnections()) System.out.println("Connection id=" + connection.getConnectionId(null) + ", name=" + connection.getConnectionName(null));
    }

    /**
     * Returns connection names
     * 
     * @return String[]
     */
    public String[] getNames() {
        return names;
    }

    // * * * internals * * *
    protected synchronized int nextId() {
        idCounter++;
        return idCounter;
    }

    /**
     * Checks if a template was registered for the connector class
     * 
     * @param connector
     *            DatabaseConnector
     * @return boolean
     */
    public boolean hasConnectorClass(DatabaseConnector connector) {
        return hasTemplate(connector.getClass().getName());
    }

    // * * * abstract declarations * * *
    /**
     * Returns a descriptive string for a live connector
     * 
     * @param connector
     *            DatabaseConnector
     * @return String
     */
    public abstract String describeConnector(DatabaseConnector connector);

    /**
     * Establishes a connection
     * 
     * @param connector
     *            DatabaseConnector
     * @param prompt
     *            Present user prompts
     * @param secure
     *            Use secure level by default
     * @param encrypt
     *            Use config code to decrypt passwords
     * @return true, if database connection could be established
     */
    public abstract boolean connect(DatabaseConnector connector, boolean prompt, Boolean secure, boolean encrypt);

    /**
     * Returns the state of the connection
     * 
     * @param connector
     *            DatabaseConnector
     * @return true, if connection is active
     */
    public abstract boolean isConnected(DatabaseConnector connector);

    /**
     * Closes the main connection of a connector
     * 
     * @param connector
     *            DatabaseConnector
     * @return true, if a connection was closed
     */
    public abstract boolean disconnect(DatabaseConnector connector);

    /**
     * Resets connection status
     * 
     * @param connector
     *            DatabaseConnector
     * @return true, if connection could be reseted
     */
    public abstract boolean reset(DatabaseConnector connector);

    /**
     * Checks if a connection can be established
     * 
     * @param connectionId
     *            Connection id
     * @param host
     *            Host name
     * @return true, if connection is possible
     */
    public abstract boolean canConnect(String connectionId, String host);

    /**
     * Attaches the given schema to the connector
     * 
     * @param connector
     *            DatabaseConnector
     * @param schema
     *            SchemaInfo
     * @return True, if the schema could be attached
     */
    public abstract boolean attachSchema(DatabaseConnector connector, SchemaInfo schema);

    /**
     * Checks if database connectivity is supported
     * 
     * @param name
     *            Connection name
     * @return true, if database connectivity is supported
     */
    public abstract boolean isSupported(String name);

    /**
     * Checks if the configuration of a given connection is valid
     * 
     * @param id
     *            Connection id
     * @return true, if database connectivity is configured
     */
    public abstract boolean isValid(String id);

    /**
     * Checks if a database connectivity is available
     * 
     * @param id
     *            Connection id
     * @return true, if database connectivity is available
     */
    public abstract boolean isAvailable(String id);

    /**
     * Checks if a database connectivity is locked
     * 
     * @param id
     *            Connection id
     * @return true, if database connectivity is locked
     */
    public abstract boolean isLocked(String id);

    /**
     * Checks if a database connectivity is enabled
     * 
     * @param id
     *            Connection id
     * @return true, if database connectivity is enabled
     */
    public abstract boolean isEnabled(String id);

    /**
     * Checks if a database connectivity is visible
     * 
     * @param id
     *            Connection id
     * @return true, if database connectivity is visible
     */
    public abstract boolean isVisible(String id);

    /**
     * Creates database table
     * 
     * @param id
     *            Connection id
     * @param script
     *            CREATE TABLE statement (optional)
     * @param structureXmlFile
     *            Structure xml file (optional)
     * @return true, if table was created
     */
    public abstract boolean createTable(String id, String script, String structureXmlFile);

    /**
     * Open login dialog
     * 
     * @param properties
     *            Connection properties
     * @param attach
     *            Attach task as background task
     * @param openConnection
     *            Open connection (if created task was attached)
     * @param useSharedWindow
     *            Use main window to show the task (if created task was
     *            attached)
     * @param addQuickAccessItem
     *            Add item to the quick access toolbar (if task was attached)
     * @return Task instance
     */
    public abstract ImportTask openDialog(ConnectionProperties properties, boolean attach, boolean openConnection, boolean useSharedWindow, boolean addQuickAccessItem);

    /**
     * Shows database connection properties in a dialog
     * 
     * @param properties
     *            Connection properties
     */
    public abstract void showDialog(ConnectionProperties properties);

    /**
     * Creates a schema logger
     * 
     * @param connector
     *            DatabaseConnector
     * @param connection
     *            Opened JDBC connection
     * @return Schema info instance or null
     */
    public abstract SchemaInfo createLogger(DatabaseConnector connector, Connection connection);

    /**
     * Returns the database name of a connector
     * 
     * @param connector
     *            DatabaseConnector
     * @return String
     */
    public abstract String getDatabaseName(DatabaseConnector connector);

    /**
     * Returns the caching metadata of the pooled connections of a connector
     * 
     * @param connector
     *            DatabaseConnector
     * @return Metadata
     */
    public abstract Metadata getMetadata(DatabaseConnector connector);

    /**
     * Adds a data set queue for the connector
     * 
     * @param connector
     *            DatabaseConnector
     */
    public void addQueue(DatabaseConnector connector) {
        // Calling this again for the same connector is a no-op and does not reset its pending
        // objects.
        if (queues.containsKey(connector)) return;
        queues.put(connector, 
                new LinkedBlockingDeque <CompressedProperties>());
        pendingObjects.put(connector, new Vector(0));
    }

    /**
     * Adds an object using the connector queue, starts the logger task if
     * needed
     * 
     * @param obj
     *            Object
     * @param connector
     *            DatabaseConnector
     * @param auditor
     *            DeleteAuditor
     */
    public void addPendingObject(Object obj, DatabaseConnector connector, DeleteAuditor auditor) {
        Vector matches;

        matches = (Vector)pendingObjects.get(connector);
        // addQueue must have run for this connector first. A logger task is started only when none
        // is recorded, so the first object after a terminator starts a fresh task. Objects equal
        // to one already pending are added once.
        if (matches == null) throw new IllegalArgumentException("Connector queue has to be added first");

        // create task
        if (!loggerTasks.containsKey(connector)) startLoggerTask(connector, 
                auditor);

        // add object reference
        if (!matches.contains(obj)) matches.addElement(obj);
    }

    /**
     * Removes an object using the connector queue, terminates the queue if no
     * object is left
     * 
     * @param obj
     *            Object
     * @param connector
     *            DatabaseConnector
     */
    public void removePendingObject(Object obj, DatabaseConnector connector) {
        Vector matches;

        matches = (Vector)pendingObjects.get(connector);
        if (matches == null) throw new IllegalArgumentException("Connector queue has to be added first");

        // remove object reference
        matches.removeElement(obj);
        // An empty list means no object uses the queue any more.
        if (matches.isEmpty()) {
            // The terminator goes to the tail, so data sets queued before it stay ahead of it, but
            // a later prependDataSet can still put data in front of it. Removing the task entry
            // means the next addPendingObject for this connector starts a new logger task. This
            // branch also runs when obj was not in the list but the list is already empty, which
            // queues another terminator.
            appendDataSet(connector, queueTerminator);
            loggerTasks.remove(connector);
        } // end if
    }

    /**
     * Checks if a queue exists for the connector
     * 
     * @param connector
     *            DatabaseConnector
     * @return boolean
     */
    public boolean hasQueue(DatabaseConnector connector) {
        return queues.containsKey(connector);
    }

    /**
     * Appends a data set to the end of the connector queue
     * 
     * @param connector
     *            DatabaseConnector
     * @param data
     *            Data set
     * @return true, if the data set was added
     */
    public synchronized boolean appendDataSet(
            DatabaseConnector connector, CompressedProperties data) {
        // takeDataSet is deliberately not synchronized; take() blocks until a data set arrives,
        // and holding the manager's monitor while blocked would keep the synchronized
        // appendDataSet and prependDataSet from ever adding one, so the waiting thread would never
        // wake.
        LinkedBlockingDeque <CompressedProperties>deque = 
                (LinkedBlockingDeque <CompressedProperties>)queues
                .get(connector);
        if (deque == null) throw new IllegalArgumentException("Connector queue has to be added first");

        if (data.getSqlInsert() == null) throw new IllegalArgumentException("INSERT query " + "must be set for dataset");
        if (data.getTableName() == null) throw new IllegalArgumentException("Target table " + "must be set for dataset");

        // The deque was created without a capacity, so offerLast returns false only once
        // Integer.MAX_VALUE elements are queued.
        return deque.offerLast(data);
    }

    /**
     * Inserts a data set at the head of the connector queue
     * 
     * @param connector
     *            DatabaseConnector
     * @param data
     *            Data set
     * @return true, if the data set was added
     */
    public synchronized boolean prependDataSet(
            DatabaseConnector connector, CompressedProperties data) {
        LinkedBlockingDeque <CompressedProperties>deque = 
                (LinkedBlockingDeque <CompressedProperties>)queues
                .get(connector);
        if (deque == null) throw new IllegalArgumentException("Connector queue has to be added first");

        if (data.getSqlInsert() == null) throw new IllegalArgumentException("INSERT query " + "must be set for dataset");
        if (data.getTableName() == null) throw new IllegalArgumentException("Target table " + "must be set for dataset");

        // offerFirst puts the data set ahead of everything queued, including a queued terminator.
        return deque.offerFirst(data);
    }

    /**
     * Takes the next data set of the connector queue, waits if none is
     * available
     * 
     * @param connector
     *            DatabaseConnector
     * @return Data set
     */
    public CompressedProperties takeDataSet(DatabaseConnector connector) throws InterruptedException {
        LinkedBlockingDeque <CompressedProperties>deque = 
                (LinkedBlockingDeque <CompressedProperties>)queues
                .get(connector);
        if (deque == null) throw new IllegalArgumentException("Connector queue has to be added first");
        // Blocks while the deque is empty and throws InterruptedException if the waiting thread is
        // interrupted. The only null check is on the deque, so a missing queue fails immediately
        // instead of blocking.
        return deque.take();
    }

    /**
     * Returns the size of the connector queue
     * 
     * @param connector
     *            DatabaseConnector
     * @return int
     */
    public int getQueueSize(DatabaseConnector connector) {
        LinkedBlockingDeque <CompressedProperties>deque = 
                (LinkedBlockingDeque <CompressedProperties>)queues
                .get(connector);
        if (deque == null) throw new IllegalArgumentException("Connector queue has to be added first");
        return deque.size();
    }

    /**
     * Returns the number of data sets in all queues
     * 
     * @return int
     */
    public int getTotalQueueSize() {
        int total;
        DatabaseConnector connector;
        LinkedBlockingDeque <CompressedProperties>deque;

        total = 0;
        Enumeration keys = queues.keys();
        while (keys.hasMoreElements()) {
            connector = (DatabaseConnector)keys.nextElement();
            deque = (LinkedBlockingDeque <CompressedProperties>)queues
                    .get(connector);
            // Sizes are read one queue at a time, so concurrent changes can make the total a mix
            // of earlier and later states.
            total += deque.size();
        }
        return total;
    }

    /**
     * Returns the number of queues
     * 
     * @return int
     */
    public int getQueueCount() {
        return queues.size();
    }

    private void startLoggerTask(DatabaseConnector connector, DeleteAuditor auditor) {
        ImportTask task;
        DatabaseLoggerTask loggerTask;

        // create
        String helpId = CommonsCore.getNonEmptyValue("COMMONS_HELP_ID_TASK_DIALOG_" +
                "DATABASE_LOGGER");

        task = DatabaseLoggerTask.create(connector, failsafeDirectory, 0, null,
                helpId, false, null, null, auditor);
        loggerTask = (DatabaseLoggerTask)task.getRunnable();
        // The task is recorded before it is started so a later addPendingObject does not start a
        // second one.
        loggerTasks.put(connector, loggerTask);

        // start
        DockingManager dm = (DockingManager)CommonsCore
                .getInstance().getEventHandler().lookup("DockingManager",
                null);
        // Without a DockingManager, the task runs on a plain thread named after the task and using
        // the task's priority.
        if (dm != null) dm.startBackgroundTask(task, task.getTitle(), 
                "Commons_DatabaseLoggerTaskDialog", null);
        else {
            Thread thread;

            thread = new Thread(loggerTask, task.getName());
            thread.setPriority(task.getPriority());
            thread.start();
        }
    }

    /**
     * Returns the logger task of the connector
     * 
     * @param connector
     *            DatabaseConnector
     * @return DatabaseLoggerTask or null
     */
    public DatabaseLoggerTask getLoggerTask(DatabaseConnector connector) {
        return (DatabaseLoggerTask)loggerTasks.get(connector);
    }

    /**
     * Sets the failsafe directory
     * 
     * @param directory
     *            Existing directory or null
     */
    public void setFailsafeDirectory(File directory) {
        // Null is allowed. A non-null file must already exist; it is not checked to be a
        // directory.
        if (directory != null && !directory.exists()) throw new IllegalArgumentException("Failsafe directory must exist");
        failsafeDirectory = directory;
    }

    /**
     * Returns the failsafe directory
     * 
     * @return File or null
     */
    public File getFailsafeDirectory() {
        return failsafeDirectory;
    }

    /**
     * Register a connection
     * 
     * @param connector
     *            DatabaseConnector
     * @param connection
     *            Connection
     * @param name
     *            Name for logging etc.
     */
    public static void registerConnector(DatabaseConnector connector, 
            Connection connection, String name) {

        if (connection == null) throw new NullPointerException();
        // registrations is static, so all managers share it. Only the JDBC connection is required.
        registrations.addElement(new ConnectionSnapshot(connector, connection, 
                name));
    }

    /**
     * Unregister a connection
     * 
     * @param connector
     *            DatabaseConnector
     * @param connection
     *            Connection
     */
    public static void unregisterConnector(DatabaseConnector connector, 
            Connection connection) {

        String description = ConnectionSnapshot.describeConnection(connector, 
                connection);
        // Matches by description string and removes only the first registration found; the loop
        // returns right after the removal.
        for (ConnectionSnapshot ch: (Vector<ConnectionSnapshot>)registrations) if (ch.getDescription().equals(description)) {
            registrations.removeElement(ch);
            return;
        } // end for
    }

    /**
     * Returns all registered connections
     * 
     * @return Vector of connection handles
     */
    public static Vector getRegistrations() {
        return registrations;
    }

    /**
     * Find a connection
     * 
     * @param connector
     *            DatabaseConnector
     * @param connection
     *            Connection
     * @return Connection registration or null
     */
    public static ConnectionSnapshot findRegistration(
            DatabaseConnector connector, Connection connection) {

        // search for registration
        String description = ConnectionSnapshot.describeConnection(connector, 
                connection);
        // Returns the first registration whose description matches, or null.
        for (ConnectionSnapshot ch: (Vector<ConnectionSnapshot>)registrations) if (ch.getDescription().equals(description)) return ch;

        // none
        return null;
    }

    /**
     * Opens a JDBC connection
     * 
     * @param master
     *            Connector
     * @return Connection or null
     */
    public Connection openJdbcConnection(DatabaseConnector master) {
        // Any failure is logged and reported to the caller only as null.
        try {return master.openConnection();} catch (Exception e) {CommonsCore
                .logStackTrace(e);}
        return null;
    }

    /**
     * Returns sessions of available database connections
     * 
     * @return ConnectionInfo list
     */
    public java.util.List getSessions() {
        java.util.List info = new ArrayList();
        Enumeration keys = pairsById.keys();
        while (keys.hasMoreElements()) {
            Integer id = (Integer)keys.nextElement();
            Pair p = (Pair)pairsById.get(id);
            DatabaseConnector dc = (DatabaseConnector)p.getLeft();
            ConnectionInfo ci = (ConnectionInfo)p.getRight();
            // The connected flag is refreshed on every call. The returned objects are the stored
            // ConnectionInfo instances, not copies.
            ci.setConnected(dc.isConnected());
            info.add(ci);
        }
        return info;
    }

    // rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is rethrown unchanged.
        // The declared RuntimeException return type only lets callers write "throw
        // sneakyThrow(...)" so the compiler sees the method end there.
        throw (T) thrown;
    }
}
