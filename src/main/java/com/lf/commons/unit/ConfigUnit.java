package com.lf.commons.unit;

/**
 * The host program's configuration unit, which persists the state of the
 * registered units.
 */
public interface ConfigUnit
{
}
