package com.lf.commons.unit;

import com.lf.commons.util.BuildInfo;

/**
 * The host program's configuration unit, which persists the state of the
 * registered units.
 */
public interface ConfigUnit
{
	/**
	 * Returns the host program's name and version.
	 *
	 * @return The build information of the host program.
	 */
	BuildInfo getApplicationInfo();
}
