package com.lf.commons.database;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.dialog.status.ThreadTab;
import com.lf.commons.gui.IconLoader;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.ReflectionUtils;

import java.beans.Beans;
import java.sql.Connection;

import javax.swing.ImageIcon;

/**
 * Snapshot of the metadata of a JDBC connection, used to track open database connections.
 */
public class ConnectionSnapshot {
    protected String className = null;
    protected String description = null;
    protected String jdbcUrl = null;
    protected ImageIcon icon = null;
    protected boolean open = false;
    protected String[] stackTrace = null;

    /**
     * Registration has value null if not used in a pool; true if it is currently checked out from a pool; false if it is
     * available in a pool
     */
    protected Boolean poolRegistered = false;

    /**
     * @param className   non-null class name of the client jdbc.Connection implementation
     * @param description non-null textual description
     * @param jdbcUrl     nullable JDBC url
     * @param icon        non-null icon
     * @param open        whether connection is open
     * @param stackTrace  non-null stacktrace as array of strings
     * @param poolRegistered see attribute
     */
    public ConnectionSnapshot(String className, String description, String jdbcUrl, ImageIcon icon, boolean open,
        String[] stackTrace, Boolean poolRegistered) {
        // Only jdbcUrl and poolRegistered may be null. Every other reference is checked before any
        // field is assigned.
        super();
        if (className == null) {
            throw new NullPointerException();
        }
        if (description == null) {
            throw new NullPointerException();
        }
        if (icon == null) {
            throw new NullPointerException();
        }
        if (stackTrace == null) {
            throw new NullPointerException();
        }
        
        this.className = className;
        this.description = description;
        this.jdbcUrl = jdbcUrl;
        this.icon = icon;
        this.open = open;
        this.stackTrace = stackTrace;
        this.poolRegistered = poolRegistered;
    }

    /** Bean constructor. */
    public ConnectionSnapshot() throws InstantiationException {
        super();
        // The no-argument form exists only for design-time bean tools. At runtime it throws, so no
        // snapshot can exist with a null class name, description, icon or stack trace.
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Helper for uniform textual representation of connection wrappers.
     * 
     * @param connector (nullable) connector used to create the connection
     * @param connection non-null sql connection
     * @return description containing the connector index, the connector type name and the connection hash
     */
    public static String describeConnection(DatabaseConnector connector, Connection connection) {
        // Without a connector the prefix reads [C0]. Example: index 2 and a hash code of 255 give
        // "[C2] <type name> [ff]".
        int idx = 0; // not known in all contexts
        if (connector != null) {
            idx = connector.getConnectionManager().indexOfConnector(connector);
        }
        return "[C"+idx+"] "+DbUtils.connectorForConnection(connection).getName()
            +" ["+Integer.toHexString(connection.hashCode())+"]";
    }

    /**
     * @param connector nullable connector
     * @param connection non-null connection
     * @param jdbcUrl nullable url of connection
     */
    public ConnectionSnapshot(DatabaseConnector connector, Connection connection, String jdbcUrl) {
        super();
        if (connection==null) {
            throw new NullPointerException();
        }
        // The type is looked up from the connection itself, so a null connector still yields a
        // type name and an icon.
        final ConnectorType ctype = DbUtils.connectorForConnection(connection);
        this.className = connection.getClass().getName();
        this.description = describeConnection(connector, connection);
        this.jdbcUrl = jdbcUrl;
        this.icon = ctype.getIcon();
        // Falls back to the default icon so that icon stays non-null, as the other constructor
        // requires.
        if (this.icon == null) {
            this.icon = IconLoader.loadIcon(String.valueOf(IconLoader.DEFAULT_ICON));
        }

        // If isClosed throws, open keeps its default false and the snapshot is treated as closed.
        try {
            this.open = !connection.isClosed();
        } catch (Exception ignore) {        
        }
        // Null means not pooled. ConnectionPool sets true on checkout and false on release.
        this.poolRegistered = null;
        // Records the creating call site. A pool overwrites it with the borrower's trace on each
        // checkout.
        this.stackTrace = ThreadTab.convertToStringArray(Thread.currentThread().getStackTrace());
    }

    @Override
    public String toString() {
        return this.description;
    }

    /**
     * @param other
     * @return whether the other item (nullable) has the same field values
     */
    public boolean matches(ConnectionSnapshot other) {
        // equals and hashCode stay identity-based, so field-by-field comparison is only available
        // here.
        return ReflectionUtils.fieldsEqual(this, other);
    }

    public String getClassName() {
        return className;
    }

    public String getDescription() {
        return description;
    }

    public String getJdbcUrl() {
        return jdbcUrl;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String[] getStackTrace2() {
        return stackTrace;
    }

    /**
     * Accepts null, unlike the constructor. debugPrint then reports the exception instead of the
     * fields.
     */
    public void setStackTrace(String[] stackTrace) {
        this.stackTrace = stackTrace;
    }

    public Boolean getPoolRegistered() {
        return poolRegistered;
    }

    public void setPoolRegistered(Boolean poolRegistered) {
        this.poolRegistered = poolRegistered;
    }
    
    /**
     * Debug-Print message to System.out containing
     * all metadata fields of this object.
     */
    public void debugPrint() {
        String msg = "\n\n  ";
        try {
            // the first element is the getStackTrace call itself
            StringBuilder bld = new StringBuilder(0);
            for (int i = 1; i < this.stackTrace.length; i++) {
                // Puts newlines only between frames, never before the first one.
                if (!bld.isEmpty()) {
                    bld.append('\n');
                }
                bld.append(this.stackTrace[i]);
            }

            msg += " type:           " + this.className + "\n  ";
            msg += " name:           " + this.description + "\n  ";
            msg += " jdbcurl:        " + this.jdbcUrl + "\n  ";
            msg += " icon:           " + this.icon + "\n  ";
            msg += " open:           " + this.open + "\n  ";
            msg += " poolRegistered: " + this.poolRegistered + "\n  ";
            msg += " stacktrace:     " + bld;
        } catch (Exception e) {
            msg += "\n  ConnectionDef.debugPrint: " + e.getMessage();
            CommonsCore.logStackTrace(e);
        }
        System.out.println(ArrayUtils.getTimestampPrefix(false) + msg);
    }
}
