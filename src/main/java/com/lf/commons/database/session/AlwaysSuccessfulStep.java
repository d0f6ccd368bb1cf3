package com.lf.commons.database.session;

import com.lf.commons.database.DatabaseConnector;

import java.sql.Connection;
import java.util.Properties;

/**
 * Schritt ohne Wirkung, der immer erfolgreich ist.
 * 
 *
 */
public class AlwaysSuccessfulStep implements SchemaTask {
  private String[] parameters;

  /**
   * {@inheritDoc}
   * 
   * @param aList .
   */
  @Override
  public void setDependencies(String[] aList) {
    this.parameters = aList;
  }

  /**
   * {@inheritDoc}
   * 
   * @return .
   */
  @Override
  public String[] getParameters() {
    return parameters;
  }


  /**
   * Führt nichts aus und liefert immer true.
   * 
   * @param connector .
   * @param connection .
   * @param params .
   * @return .
   */
  @Override
  public boolean run(DatabaseConnector connector, Connection connection, Properties params) {
    // All arguments are ignored, no database state is touched, and the parameters set by
    // setDependencies are not read.
    return true;
  }
}
