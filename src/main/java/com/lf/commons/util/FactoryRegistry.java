package com.lf.commons.util;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The registry of the live {@link CachingFactory} objects. It holds them
 * weakly, so an unused factory can still be finalized.
 */
public final class FactoryRegistry {

	private static final Set<CachingFactory> FACTORIES = Collections
			.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

	private FactoryRegistry() {
	}

	/**
	 * @param factory
	 *            the factory to add
	 */
	public static void register(CachingFactory factory) {
		FACTORIES.add(factory);
	}

	/**
	 * @param factory
	 *            the factory to remove
	 */
	public static void unregister(CachingFactory factory) {
		FACTORIES.remove(factory);
	}
}
