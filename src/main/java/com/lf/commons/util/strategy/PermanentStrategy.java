package com.lf.commons.util.strategy;

import com.lf.commons.util.CacheEntry;
import com.lf.commons.util.CacheStrategy;

/**
 * A strategy that keeps its entries for good.
 */
public class PermanentStrategy implements CacheStrategy {

	@Override
	public boolean shouldRelease(CacheEntry entry) {
		return false;
	}

	@Override
	public String toString() {
		return "permanent";
	}
}
