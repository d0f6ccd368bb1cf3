package com.lf.commons.util.meta;

import com.lf.commons.util.CacheEntry;
import com.lf.commons.util.Metadata;

/**
 * Metadata that releases an entry once it has been idle for a number of
 * minutes.
 */
public class SimpleMetadata implements Metadata {

	private final int idleMinutes;

	/**
	 * @param idleMinutes
	 *            the minutes since the last access after which an entry is
	 *            released
	 */
	public SimpleMetadata(int idleMinutes) {
		this.idleMinutes = idleMinutes;
	}

	@Override
	public boolean shouldRelease(CacheEntry entry) {
		return entry.lastAccess == null
				|| System.currentTimeMillis() - entry.lastAccess.getTime() > idleMinutes * 60000L;
	}

	@Override
	public String toString() {
		return "idle " + idleMinutes + " min";
	}
}
