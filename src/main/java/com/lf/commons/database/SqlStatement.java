package com.lf.commons.database;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One default SQL statement of a class, see {@link SqlStatements}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface SqlStatement {
	/** @return the statement key */
	String name();

	/** @return the SQL text with placeholders */
	String sql();

	/** @return the DatabaseType display name the statement is written for */
	String database() default "";

	/** @return the DbUtils method that executes the statement */
	String method() default "";

	/** @return the comma separated placeholders */
	String parameters() default "";

	/** @return comma separated sample values of the placeholders */
	String sampleValues() default "";

	/** @return the ResultSet concurrency, e.g. "CONCUR_UPDATABLE" */
	String concurrency() default "";

	/** @return a table placeholder of the statement */
	String placeholder() default "";

	/** @return the replacement of the table placeholder */
	String replacement() default "";

	/** @return true, if the placeholder names a system table */
	boolean systemTable() default false;

	/** @return true, if the statement returns generated keys */
	boolean returnKeys() default false;

	/** @return true, if the statement is in use */
	boolean enabled() default true;

	/** @return true, if the statement is required */
	boolean mandatory() default false;

	/** @return true, if the statement can be tested with the sample values */
	boolean testable() default false;

	/** @return true, if the rows the statement changes are audited */
	boolean audited() default false;
}
