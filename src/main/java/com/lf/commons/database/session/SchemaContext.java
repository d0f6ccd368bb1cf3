package com.lf.commons.database.session;

/**
 * <p>Title: SchemaContext - Interface</p>
 * <p>Description: the context in which a {@link SpecMatcher} checks a specification; the host
 * that applies an update supplies it</p>
 */
public interface SchemaContext
{
}
