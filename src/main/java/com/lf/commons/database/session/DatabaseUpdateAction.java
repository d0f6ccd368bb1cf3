/*
 * Holds the description and steps of one pre or post action; it requires non-null steps and
 * compares instances by description only.
 */
package com.lf.commons.database.session;

import com.lf.commons.util.ArrayUtils;

import java.beans.Beans;

public class DatabaseUpdateAction {
  private String description;
  private Object[] steps;

  /**
   * Only bean tools at design time may call this; anywhere else it throws.
   */
  public DatabaseUpdateAction() throws InstantiationException {
    if (!Beans.isDesignTime()) {
      throw new InstantiationException("Do not use this constructor!");
    }
  }

  /**
   * Creates a new instance.
   */
  public DatabaseUpdateAction(String desc, Object[] steps) {
    if (steps == null) {
      throw new NullPointerException();
    }

    this.description = desc;
    this.steps = steps;
  }

  @Override
  public String toString() {
    return description;
  }

  /**
   * A null argument throws when its description is read.
   */
  public boolean isSameDescription(DatabaseUpdateAction instance) {
    return ArrayUtils.isEqual(description, instance.description);
  }

  public String getDescription() {
    return this.description;
  }

  public Object[] getSteps() {
    return this.steps;
  }
}
