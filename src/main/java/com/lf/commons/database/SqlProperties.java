package com.lf.commons.database;

import com.lf.commons.config.Configuration;

/**
 * The SQL statements of a database, read from sql.conf or sql_&lt;db&gt;.conf
 * with lines <b>&lt;class name&gt;:&lt;statement name&gt;=&lt;sql&gt;</b>.
 * 
 * @see com.lf.commons.core.CommonsCore#getSqlClassMessage(Class, String,
 *      DatabaseConnector)
 */
public class SqlProperties extends Configuration {
}
