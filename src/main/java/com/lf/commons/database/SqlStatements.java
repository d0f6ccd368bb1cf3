package com.lf.commons.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The default SQL statements of a class, read by {@link DbUtils#getStatementSql(Class, String)}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SqlStatements {
	/** @return the statements */
	SqlStatement[] value();
}
