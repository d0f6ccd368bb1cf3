/*
 * Describes one kind of database connector with an identifier, a display name, an icon and a flag
 * saying whether its module is available. Objects are built through the checked four-argument
 * constructor and offer no setters, so their fields stay fixed afterwards. ConnectionInfo reads
 * the name and icon when it builds its display text.
 */
package com.lf.commons.database;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.ReflectionUtils;

import java.beans.Beans;

import javax.swing.ImageIcon;

/**
 * Class representing stored information about a {@link DatabaseConnector}
 */

public class ConnectorType {

    protected String    type        = null; // identifier
    protected String    name        = null; // name for display in UI
    protected ImageIcon icon        = null; // connector icon

    protected boolean   available;
 

    /**
     * Usable only at design time; at run time it always throws InstantiationException.
     */
    public ConnectorType() throws InstantiationException {
        if(!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * All three object arguments are required; a null one throws NullPointerException before any
     * field is set.
     */
    public ConnectorType(String type, String name, ImageIcon icon, boolean availableModule) {
        if(type == null) {
            throw new NullPointerException();
        }
        if(name == null) {
            throw new NullPointerException();
        }
        if(icon == null) {
            throw new NullPointerException();
        }
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.available = availableModule;
    }

    @Override
    public String toString() {
        // Returns the identifier rather than the display name.
        return type;
    }

    public boolean isSameAs(ConnectorType c) {
        // Comparison is delegated to ReflectionUtils.fieldsEqual.
        return ReflectionUtils.fieldsEqual(this, c);
    }


    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public boolean isAvailable() {
        return available;
    }

    public void printDebug() {
        String out = "\n\n  ";
        try {
            out += " type: " + type + "\n  ";
            out += " name: " + name + "\n  ";
            out += " icon: " + icon + "\n  ";
            out += " available: " + available + "\n  ";
        } catch(Exception e) {
            // If building the text fails, the error message is appended and the stack trace is
            // logged through CommonsCore.
            out += "\n  DatabaseConnectorDef.debugPrint: " + e.getMessage();
            CommonsCore.logStackTrace(e);
        }
        System.out.println(ArrayUtils.getTimestampPrefix(false) + out);
    }

}
