package com.lf.commons.database.session;

/**
 * Interface for parameter holders. 
 *
 */
public interface ParameterHolder {

  /**
   * Get a list of parameters.
   * 
   * @return A String array of parameters.
   */
  public String[] getParameters();
}
