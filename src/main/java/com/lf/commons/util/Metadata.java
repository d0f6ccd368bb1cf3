package com.lf.commons.util;

/**
 * The caching metadata a connection manager gives for the objects of a
 * connector, used as their {@link CacheStrategy}.
 */
public interface Metadata extends CacheStrategy {
}
