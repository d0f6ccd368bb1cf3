package com.lf.commons.unit;

import com.lf.commons.config.Configuration;

/**
 * A unit whose state a {@link ConfigUnit} persists in a configuration.
 */
public interface ConfigurableUnit
{
	/**
	 * Restores the state of the unit.
	 *
	 * @param prefix The prefix of the unit's config values.
	 * @param config The configuration.
	 */
	void configureUnit(String prefix, Configuration config);

	/**
	 * Stores the state of the unit.
	 *
	 * @param prefix The prefix of the unit's config values.
	 * @param config The configuration.
	 */
	void storeUnit(String prefix, Configuration config);

	/**
	 * Called when the unit has been registered.
	 *
	 * @param unit The config unit.
	 * @param prefix The prefix of the unit's config values.
	 */
	void unitRegistered(ConfigUnit unit, String prefix);

	/**
	 * Called when the unit has been unregistered.
	 *
	 * @param unit The config unit.
	 * @param prefix The prefix of the unit's config values.
	 */
	void unitUnregistered(ConfigUnit unit, String prefix);
}
