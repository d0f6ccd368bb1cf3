package com.lf.commons.util;

/**
 * Decides when a {@link CachingFactory} releases one of its cached objects.
 */
public interface CacheStrategy {

	/**
	 * @param entry
	 *            the cached entry
	 * @return whether the entry's object may be released now
	 */
	boolean shouldRelease(CacheEntry entry);
}
