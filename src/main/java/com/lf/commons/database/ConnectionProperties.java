package com.lf.commons.database;

import com.lf.commons.config.Configuration;
import com.lf.commons.core.CommonsCore;
import com.lf.commons.hooks.ValidationHook;
import com.lf.commons.i18n.LocalizedString;
import com.lf.commons.i18n.LocalizedStrings;

import java.beans.Beans;
import java.util.Vector;

/**
 * Properties of one database connection, stored in a configuration object.
 */
public class ConnectionProperties {
    // Key names in the configuration object
    public static final String CONNECTION_ID = "VAR_CONNECTION_ID";
    public static final String CONNECTION_NAME = "VAR_CONNECTION_NAME";
    public static final String CONNECTOR_TYPE = "VAR_CONNECTOR_TYPE";
    public static final String READONLY = "VAR_READONLY";

    public static final String EXPERT_MAX_WAIT = "VAR_EXPERT_MAX_WAIT";
    public static final String EXPERT_MAX_WAIT_SECONDS = "VAR_EXPERT_MAX_WAIT_SECONDS";
    public static final String EXPERT_AUTO_RECONNECT = "VAR_EXPERT_AUTO_RECONNECT";
    public static final String EXPERT_KEEP_ALIVE = "VAR_EXPERT_KEEP_ALIVE";
    public static final String EXPERT_KEEP_ALIVE_SECONDS = "VAR_EXPERT_KEEP_ALIVE_SECONDS";
    public static final String EXPERT_KEEP_ALIVE_PING = "VAR_EXPERT_KEEP_ALIVE_PING";
    public static final String EXPERT_KEEP_ALIVE_QUERY = "VAR_EXPERT_KEEP_ALIVE_QUERY";
    public static final String EXPERT_DISPLAY_BEFORE = "VAR_EXPERT_DISPLAY_BEFORE";
    
    /**
     * These strings are the stored keys. Changing one leaves values saved under the old key
     * unread.
     */
    public static final String DB_NAME = "PARAM_DB_NAME";
    public static final String DB_ADDITIONAL_PARAMS = "PARAM_DB_ADDITIONAL_PARAMS";
    public static final String DB_USER = "PARAM_DB_USER";
    public static final String DB_USER_PWD = "PARAM_DB_USER_PWD";
    public static final String DB_SAVE_USER_PWD = "PARAM_DB_SAVE_USER_PWD";
    public static final String DB_CREATE = "PARAM_DB_CREATE";
    public static final String DB_ENCRYPTION = "PARAM_DB_ENCRYPTION";
    public static final String DB_ENCRYPTION_ALGO = "PARAM_DB_ENCRYPTION_ALGO";
    public static final String DB_ENCRYPTION_KEY = "PARAM_DB_ENCRYPTION_KEY";
    public static final String DB_HOST = "PARAM_DB_HOST";
    public static final String DB_PORT = "PARAM_DB_PORT";
    public static final String DB_SID = "PARAM_DB_SID";
    public static final String DB_SCHEMAS = "PARAM_DB_SCHEMAS";

    /** Use Secure socket layer flag, as applicable */
    public static final String DB_USE_SSL = "PARAM_DB_USE_SSL";
    
    /** Identifier of service to use */
    public static final String DB_SERVICE = "PARAM_DB_SERVICE";
    
    /** Identifier of the user to connect as */
    public static final String DB_CONNECT_AS = "PARAM_DB_CONNECT_AS";
    
    public static final String DB_ORACLE_REMARKS = "PARAM_DB_ORACLE_REMARKS";
    
    // Object values containing the configuration data
    protected Configuration config = null;
    protected ConnectionManager manager = null;

    /**
     * JavaBean constructor
     */
    @LocalizedStrings(value = {
        @LocalizedString(key="INVALID_CONNECTION", text = "Connection is invalid"),
        @LocalizedString(key="NAME_NOT_UNIQUE", text = "Connection name must be unique"),
        @LocalizedString(key="NAME_NOT_ALLOWED", text = "Connection is not allowed")
    })
    public ConnectionProperties() throws InstantiationException {
        super();
        // Meant for design time only. The annotation on this constructor supplies the texts that
        // validate looks up by key, so the keys in both places must match.
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Constructor taking the configurations object
     */
    public ConnectionProperties(String connectionId, Configuration config, ConnectionManager manager) {
        // All three arguments are checked before any state change.
        if (connectionId == null) {
            throw new NullPointerException();
        }
        if (config == null) {
            throw new NullPointerException();
        }
        if (manager == null) {
            throw new NullPointerException();
        }

        this.config = config;
        this.manager = manager;
        // Writes the id into the given config, replacing any id already stored there.
        this.config.setObject(CONNECTION_ID, connectionId);
        // The dialog receives this instance before the constructor returns, so everything it reads
        // must already be set above.
        this.manager.showDialog(this);
    }


    public String getConnectionId(String dflt) {
        return (String) config.getObject(CONNECTION_ID, String.class, dflt);
    }

    public String getConnectionName(String dflt) {
        return (String) config.getObject(CONNECTION_NAME, String.class, dflt);
    }

    public void setConnectionName(String name) {
        // A null name removes the key rather than storing null, so getConnectionName returns its
        // fallback.
        if (name != null) {
            config.setObject(CONNECTION_NAME, name);
        } else {
            config.remove(CONNECTION_NAME);
        }
    }

    public String getConnectorType(String dflt) {
        return (String) config.getObject(CONNECTOR_TYPE, String.class, dflt);
    }

    public void setConnectorType(String type) {
        if (type != null) {
            config.setObject(CONNECTOR_TYPE, type);
        } else {
            config.remove(CONNECTOR_TYPE);
        }
    }

    public boolean isReadOnly(boolean dflt) {
        return config.getBoolean(READONLY, dflt);
    }

    public void setReadOnly(boolean val) {
        config.setBoolean(READONLY, val);
    }

    public boolean isExpertMaxWait(boolean dflt) {
        return config.getBoolean(EXPERT_MAX_WAIT, dflt);
    }

    public int getExpertMaxWaitSeconds(int dflt) {
        return config.getInt(EXPERT_MAX_WAIT_SECONDS, dflt);
    }

    public boolean isExpertAutoReconnect(boolean dflt) {
        return config.getBoolean(EXPERT_AUTO_RECONNECT, dflt);
    }

    public boolean isExpertKeepAlive(boolean dflt) {
        return config.getBoolean(EXPERT_KEEP_ALIVE, dflt);
    }

    public int getExpertKeepAliveSeconds(int dflt) {
        return config.getInt(EXPERT_KEEP_ALIVE_SECONDS, dflt);
    }

    public boolean isExpertKeepAlivePing(boolean dflt) {
        return config.getBoolean(EXPERT_KEEP_ALIVE_PING, dflt);
    }

    public boolean isExpertKeepAliveQuery(boolean dflt) {
        return config.getBoolean(EXPERT_KEEP_ALIVE_QUERY, dflt);
    }

    public void setExpertDisplayBefore(boolean val) {
        config.setBoolean(EXPERT_DISPLAY_BEFORE, val);
    }

    public boolean isExpertDisplayBefore(boolean dflt) {
        return config.getBoolean(EXPERT_DISPLAY_BEFORE, dflt);
    }

    /**
     * Custom method allowing to read the database password for testing/connecting.
     * 
     * @param dflt default value
     * @return password
     */
    public String getDbUserPwd(String dflt) {
        // The password is kept in the same configuration object as the other settings.
        // isDbSaveUserPwd only stores a flag and is not consulted here.
        return (String) config.getObject(DB_USER_PWD, String.class, dflt);
    }

    /**
     * Custom method allows to set the correct password when connecting 
     * 
     * @param password
     */
    public void setDbUserPwd(String password) {
        config.setObject(DB_USER_PWD, password);
    }

    /**
     * @param dflt default value
     * @return whether the password is to be saved
     */
    public boolean isDbSaveUserPwd(boolean dflt) {
        return config.getBoolean(DB_SAVE_USER_PWD, dflt);
    }
    
    /**
     * @param value whether the password is to be saved
     */
    public void setDbSaveUserPwd(boolean value) {
        config.setBoolean(DB_SAVE_USER_PWD, value);
    }
    
    /**
     * @return config object value (non-null)
     */
    public Configuration getConfig() {
        return config;
    }

    public boolean isEmpty() {
        return config.isEmpty();
    }

    /**
     * @return whether the connector type configured in these properties exists and is available
     */
    public boolean hasValidConnector() {
        // The connector type is stored as a group name and resolved through the manager on each
        // call. An unset, unknown or unavailable type gives false.
        final String groupName = this.getConnectorType(null);
        if (groupName == null) {
            return false;
        }
        final ConnectorType connectorType = this.manager.getGroup(groupName);
        return connectorType != null && connectorType.isAvailable();
    }

    public ConnectionManager getManager() {
        return manager;
    }

    @Override
    public String toString() {
        // Shows the id written by the constructor.
        return getConnectionId(null);
    }

    public String getDatabaseHost(String dflt) {
        return (String) config.getObject(DB_HOST, String.class, dflt);
    }

    public void setDatabaseHost(String host) {
        if (host != null) {
            config.setObject(DB_HOST, host);
        } else {
            config.remove(DB_HOST);
        }
    }
    
    public String getSchema(String key) {
        // With a DB_SCHEMAS sub-configuration, each key maps to a configured schema. Unmapped
        // keys, or no sub-configuration at all, map to themselves; for example, "APP" stays "APP".
        if (this.config.contains(DB_SCHEMAS)) {
            Configuration schemas = (Configuration) config.getObject(DB_SCHEMAS, Configuration.class, null);
            return (String) schemas.getObject(key, String.class, key);            
        } else {
            // default without configuration
            return key;
        }
    }
    
    public void setDatabaseUseSsl(boolean val) {
        config.setBoolean(DB_USE_SSL, val);
    }
    
    public boolean isDatabaseUseSsl(boolean dflt) {
        return config.getBoolean(DB_USE_SSL, dflt);
    }
    
    /**
     * @param connList non-null vector of connections to test for same name
     * @return whether the name of this instance is not used by any of the other connections
     */
    public boolean isNameUnique(Vector connList) {
        if (connList==null) {
            throw new NullPointerException();
        }
        
        try {
            final String name = getConnectionName("");
            for (ConnectionProperties cur : (Vector<ConnectionProperties>) connList) {
                // if cur is the instance or has the same id, continue
                if ((cur==this) || cur.getConnectionId("").equals(this.getConnectionId(""))) {
                    continue;
                }
                
                // Note: missing names default to empty and compare equal
                if (name.equals(cur.getConnectionName(""))) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }    
    
    /**
     * Helper checks if a name is not yet used in a array
     * @param name nullable connection name
     * @param connList non-null array of connection properties instances to check. Elements used here are
     *   ConnectionProperties having method getConnectionName
     * @return whether name is not yet used
     */
    public static boolean isNameAvailable(String name, Vector connList) {
        if (connList==null) {
            throw new NullPointerException();
        }
        
        try {
            // Unlike isNameUnique, no entry is skipped. Passing a list that contains the
            // connection being renamed reports its current name as taken.
            for (Object cur : connList) {
                // Note: missing names, and a null name, default to empty and compare equal
                if ((name != null ? name : "").equals(((ConnectionProperties) cur).getConnectionName(""))) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }    
    
    /**
     * @param dialogParam dialog parameter used
     * @param connHook optional hook for validating this connection
     * @return a non-empty error message if these properties are invalid, null if OK
     */
    public String validate(Vector dialogParam, ValidationHook connHook) {
        // Validate also with the dialog list
        boolean valOk = true;
        // Checks run in order: uniqueness, then the hook, then the configuration, and the first
        // failure's message is returned. A null or empty dialog list skips uniqueness.
        if (dialogParam != null && !dialogParam.isEmpty()) {
            valOk = isNameUnique(dialogParam);
        }
        if (!valOk) {
            return CommonsCore.getClassMessage(ConnectionProperties.class, "NAME_NOT_UNIQUE");
        }
        
        // If a validation hook is available,
        valOk = true;
        // Without a hook, every connection is allowed.
        if (connHook != null) {
            // then ask it about this connection
            valOk = connHook.isAllowed(-1, this);
        }
        if (!valOk) {
            return CommonsCore.getClassMessage(ConnectionProperties.class, "NAME_NOT_ALLOWED"); 
        }        
        
        // config and manager can only be null on a bean-constructed instance.
        if (this.config == null || this.config.isEmpty() || this.manager == null) {
            return CommonsCore.getClassMessage(ConnectionProperties.class, "INVALID_CONNECTION");
        }
        return null;
    }
}
