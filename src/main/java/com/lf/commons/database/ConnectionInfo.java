/*
 * Holds a snapshot of one database connector, built either from a live DatabaseConnector or from
 * values supplied directly. The connector constructor takes the display name and icon from the
 * connector's type, records the current call stack and asks the connector whether it is connected.
 * After construction only the connected flag can change, through setConnected. printDebug writes
 * all stored values, including the recorded stack, to standard output.
 */
package com.lf.commons.database;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.dialog.status.ThreadTab;
import com.lf.commons.gui.IconLoader;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.ReflectionUtils;

import java.beans.Beans;

import javax.swing.ImageIcon;

/**
 * Class representing stored information of a {@link DatabaseConnector}
 */

public class ConnectionInfo {

    protected String      className   = null; // full class name
    protected String      displayName = null; // visual name based on connector name (e.g.: "MySQL [C0]")
    protected ImageIcon   icon        = null; // connector icon
    protected String[]    stackTrace  = null; // stack trace at creation (for debugging)
    protected boolean     connected   = false;


    /**
     * Only bean design tools may use this constructor: at run time Beans.isDesignTime() is false
     * and it always throws.
     */
    public ConnectionInfo() throws InstantiationException {
        if(!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    public ConnectionInfo(DatabaseConnector connector, int index) {
        if(connector == null) {
            throw new NullPointerException();
        }
        // The type is looked up once and feeds both the display name and the icon.
        ConnectorType type = DbUtils.connectorOf(connector);
        this.className = connector.getClass().getName();
        this.displayName = describe(type, index);
        this.icon = type.getIcon();
        // A type without an icon gets the shared default icon, so icon is non-null on this path
        // whenever IconLoader returns one.
        if(icon == null) { // if connector module has no icon, use the common default one
            this.icon = IconLoader.loadIcon(String.valueOf(IconLoader.DEFAULT_ICON));
        }
        // Recorded so printDebug can show where this snapshot was created.
        this.stackTrace = ThreadTab.convertToStringArray(Thread.currentThread().getStackTrace());
        // invoking connector here directly, so wrap the call to avoid exceptions in the constructor
        try {
            // An exception thrown by the connector is swallowed, leaving connected at false.
            this.connected = connector.isConnected();
        } catch(Exception e) {
            // no-op
        }
    }

    /**
     * className, displayName and icon must be non-null, but stackTrace may be null. With a null
     * stack trace, printDebug fails on its length and prints the exception message instead of the
     * fields.
     */
    public ConnectionInfo(String className, String displayName, ImageIcon icon, String[] stackTrace, boolean connected) {
        if(className == null) {
            throw new NullPointerException();
        }
        if(displayName == null) {
            throw new NullPointerException();
        }
        if(icon == null) {
            throw new NullPointerException();
        }
        this.className = className;
        this.displayName = displayName;
        this.icon = icon;
        this.stackTrace = stackTrace;
        this.connected = connected;
    }


    public static String describe(ConnectorType connectorType, int connIndex) {
        // A type named "X" with index 3 gives "X [C3]".
        return connectorType.getName() + " [C" + connIndex + "]";
    }

    @Override
    public String toString() {
        return className;
    }

    public boolean isSameAs(ConnectionInfo c) {
        // Comparison is delegated entirely to ReflectionUtils.fieldsEqual on this object and c.
        return ReflectionUtils.fieldsEqual(this, c);
    }


    public String getClassName() {
        return className;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public String[] getStackTrace3() {
        return stackTrace;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void printDebug() {
        String out = "\n\n  ";
        try {
            StringBuilder st = new StringBuilder(0);
            // Starts at 1, so element 0 of the recorded stack is never printed.
            for(int i = 1; i < stackTrace.length; i++) {
                // Adds a separator only between entries, so there is no leading newline.
                if(!st.isEmpty()) {
                    st.append('\n');
                }
                st.append(stackTrace[i]);
            }
            out += " type: " + className + "\n  ";
            out += " name: " + displayName + "\n  ";
            out += " icon: " + icon + "\n  ";
            out += " connected: " + connected + "\n  ";
            out += " stacktrace:     " + st;
        } catch(Exception e) {
            // On failure, the fields already appended stay in the output, followed by the error
            // message.
            out += "\n  DatabaseConnectorDef.debugPrint: " + e.getMessage();
            CommonsCore.logStackTrace(e);
        }
        // Printing happens whether or not the try block failed.
        System.out.println(ArrayUtils.getTimestampPrefix(false) + out);
    }

}
