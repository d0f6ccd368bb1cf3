package com.lf.commons.f.descriptor;

import java.io.Serializable;

/**
 * Implementations must be serializable.
 */
public interface Descriptor extends Serializable {

}
