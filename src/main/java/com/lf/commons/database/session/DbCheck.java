/*
 * Holds one SQL check: its description, error handling flag, optional database name and version
 * filters with regular expressions, and one or more normalized statements. The constructor
 * validates the two regexes and requires statement text, then either splits that text into several
 * statements at blank lines or keeps it as a single statement.
 */
package com.lf.commons.database.session;

import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.ReflectionUtils;
import com.lf.commons.util.StringJoiner;
import com.lf.commons.util.StringUtils;

import java.beans.Beans;

public class DbCheck implements ParameterHolder {
  private String description;
  private boolean failOnError;
  private boolean multiple;
  private String databaseName;
  private String databaseNameRegex;
  private String databaseVersion;
  private String databaseVersionRegex;
  private String[] statements;
  private String[] conditionClasses;

  /**
   * Only bean tools at design time may call this; anywhere else it throws.
   */
  public DbCheck() throws InstantiationException {
    if (!Beans.isDesignTime()) {
      throw new InstantiationException("Do not use this constructor!");
    }
  }

  /**
   * Creates a new instance of DbCheck
   */
  public DbCheck(String desc, boolean failOnError, boolean multiple, String dbname, String dbnameregex, String dbversion, String dbversionregex, String statement, String[] conditionClasses) {
    if (dbnameregex != null && !StringUtils.isValidRegex(dbnameregex)) {
      throw new IllegalArgumentException("Parameter dbnameregex is not a valid regular expression");
    }
    if (dbversionregex != null && !StringUtils.isValidRegex(dbversionregex)) {
      throw new IllegalArgumentException("Parameter dbversionregex is not a valid regular expression");
    }
    if (statement == null) {
      throw new NullPointerException();
    }

    this.description = desc;
    this.failOnError = failOnError;
    this.multiple = multiple;
    this.databaseName = dbname;
    this.databaseNameRegex = dbnameregex;
    this.databaseVersion = dbversion;
    this.databaseVersionRegex = dbversionregex;

    if (multiple) {
      parseStatements(statement);
    }
    else  {
      this.statements = new String[] { normalizeStatement(statement) };
    }

    this.conditionClasses = conditionClasses;
  }

  /**
   * Non-blank lines are trimmed and joined with a space until a blank line ends a statement; the
   * last statement needs no trailing blank line. Example: "select *\n  from t\n\nwhere x = 1"
   * gives "select * from t" and "where x = 1".
   */
  private void parseStatements(String delimitedStatements) {
    this.statements = new String[0];

    StringBuilder rebuilder = new StringBuilder(0);
    for (String line : delimitedStatements.split("(\n)")) {
      if (line.trim().isEmpty()) {
        if (rebuilder.length() >= 1) {
          String statement = normalizeStatement(rebuilder.toString());
          statements = (String[])ArrayUtils.append(statements, statement);

          rebuilder = new StringBuilder(0);
        }
      }
      else {
        rebuilder.append(line.trim()).append(' ');
      }
    }

    if (rebuilder.length() >= 1) {
      String statement = normalizeStatement(rebuilder.toString());
      statements = (String[])ArrayUtils.append(statements, statement);
    }
  }

  /**
   * Drops blank lines, trims the rest, collapses runs of two or more whitespace characters to one
   * space and joins lines with single spaces, which also removes the trailing space
   * parseStatements appends.
   */
  private static String normalizeStatement(String statement) {
    StringJoiner joiner = new StringJoiner(" ");

    for (String line : statement.split("(\n)")) {
      if (!line.trim().isEmpty()) {
        joiner.add(StringUtils.replace(line.trim(), "([\\s]{2,})", " "));
      }
    }

    return joiner.toString();
  }

  @Override
  public String toString() {
    return String.valueOf(description != null ? description : "");
  }

  public boolean isEquivalentTo(DbCheck instance) {
    return ReflectionUtils.fieldsEqual(this, instance);
  }

  public String getDescription() {
    return this.description;
  }

  public boolean isFailOnError() {
    return this.failOnError;
  }

  public boolean isMultiple() {
    return this.multiple;
  }

  public String getDatabaseName() {
    return this.databaseName;
  }

  public String getDatabaseNameRegex() {
    return this.databaseNameRegex;
  }

  public String getDatabaseVersion() {
    return this.databaseVersion;
  }

  public String getDatabaseVersionRegex() {
    return this.databaseVersionRegex;
  }

  public String[] getStatements() {
    return this.statements;
  }

  /**
   * {@inheritDoc}
   * 
   * @return .
   */
  @Override
  public String[] getParameters() {
    // The condition classes serve as this holder's parameters, not the statements.
    return conditionClasses;
  }
}
