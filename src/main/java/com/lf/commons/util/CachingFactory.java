package com.lf.commons.util;

import java.util.Hashtable;

/**
 * A factory that hands out objects and keeps them in a cache, releasing them
 * on request or by the {@link CacheStrategy} of each entry.
 */
public abstract class CachingFactory {

	/** The cached entries by their handle. */
	protected final Hashtable<String, CacheEntry> cacheObjectByID = new Hashtable<>();

	/**
	 * @return the id of this factory
	 */
	public abstract String getUniqueFactoryId();

	/**
	 * @param factoryParams
	 *            parameters of the request
	 * @return a cached or new object
	 */
	public abstract Object request(Object factoryParams);

	/**
	 * @param item
	 *            the handle of an entry
	 * @return whether the entry may be released
	 */
	public abstract boolean canRelease(Object item);

	/** Releases every releasable entry. */
	public abstract void releaseForced();

	/** Releases the entries whose strategy says so. */
	public abstract void releaseByStrategy();

	/**
	 * Releases one entry and removes it from the cache.
	 * 
	 * @param id
	 *            the handle of the entry
	 */
	public abstract void cleanup(Object id);
}
