package com.lf.commons.util;

import java.util.Date;

/**
 * One object held by a {@link CachingFactory}.
 */
public class CacheEntry {

	/** The cached object. */
	public Object object;
	/** The handle of the entry within its factory. */
	public String id;
	/** The class name of the cached object. */
	public String className;
	/** The strategy deciding the release, or null. */
	public CacheStrategy strategy;
	/** The time of the last access. */
	public Date lastAccess;
	/** The number of hits, as given by the factory. */
	public int hits;
	/** The size, as given by the factory. */
	public int size;

	/**
	 * @param object
	 *            the cached object
	 * @param id
	 *            the handle of the entry
	 * @param className
	 *            the class name of the object
	 * @param strategy
	 *            the release strategy or null
	 * @param lastAccess
	 *            the time of the last access
	 * @param hits
	 *            the number of hits
	 * @param size
	 *            the size
	 */
	public CacheEntry(Object object, String id, String className, CacheStrategy strategy, Date lastAccess,
			int hits, int size) {
		this.object = object;
		this.id = id;
		this.className = className;
		this.strategy = strategy;
		this.lastAccess = lastAccess;
		this.hits = hits;
		this.size = size;
	}
}
