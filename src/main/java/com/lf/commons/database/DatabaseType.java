package com.lf.commons.database;

/**
 * The database types that can be used.
 */
public enum DatabaseType {
    
    /**
     * Apache Derby, also known as Java DB or Cloudscape, is an open source relational database management system.
     */
    APACHE_DERBY("Apache Derby", "derby"),

    /**
     * MariaDB is a community-developed fork of the MySQL relational database management system.
     */
    MARIADB("MariaDB", "mariadb"),

    /**
     * Microsoft SQL Server is a relational database management system from Microsoft, based on SQL.
     */
    MS_SQL_SERVER("Microsoft SQL Server", "mssql"),

    /**
     * MySQL is an open source relational database management system.
     */
    MYSQL("MySQL", "mysql"),

    /**
     * Oracle is a widely-used enterprise relational database management system from Oracle Corporation.
     */
    ORACLE("Oracle", "oracle"),

    /**
     * PostgreSQL is an open source relational database management system.
     */
    POSTGRESQL("PostgreSQL", "postgresql");

    /**
     * The name for this database type that is displayed to humans.
     */
    public final String displayName;
    
    /**
     * The short identifier of this database type.
     */
    public final String jdbcSubprotocol;
    
    /**
     * @return All of the constants defined in {@link DatabaseType}.
     */
    public static DatabaseType[] all() { return values().clone(); }
    
    /**
     * @param name The name of a {@link DatabaseType} constant.
     * @return The database type with the specified name, if any exists.
     */
    public static DatabaseType forName(String name) { return valueOf(DatabaseType.class, name); }
    
    /**
     * Creates a new instance of {@link DatabaseType} using the parameters specified.
     * @param displayName The name for this database type that is displayed to humans.
     * @param jdbcSubprotocol The short identifier of this database type.
     */
    private DatabaseType(String displayName, String jdbcSubprotocol) {
        // Both fields are final and set only here, so each constant's names never change. forName
        // expects the constant name such as MS_SQL_SERVER, not the display name or subprotocol.
        // valueOf throws IllegalArgumentException for unknown names and NullPointerException for
        // null.
        this.displayName = displayName;
        // The subprotocol is a lowercase short form, e.g. "mssql" for MS_SQL_SERVER, and differs
        // from the constant name.
        this.jdbcSubprotocol = jdbcSubprotocol;
    } 
}
