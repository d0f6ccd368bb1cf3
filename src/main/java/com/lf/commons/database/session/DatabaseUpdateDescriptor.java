/*
 * Reads an XML update description checked against a DTD and turns it into objects: versioned
 * update actions as UpdateKey entries and pre and post actions as DatabaseUpdateAction entries.
 * Each list is built lazily on first request and cached in a field, and every public getter
 * returns null while isArmed reports false. Action elements go through parseActionSteps, which
 * builds sqlgroup steps from parseSqlChecks and taskgroup steps from parseTaskChecks and
 * parseProperties. Every parser catches its own exceptions, logs them and falls back to an empty
 * result for the level it handles, so a broken element empties its enclosing list instead of
 * failing the caller. All methods are synchronized on the instance, so lazy loads and cached
 * fields share one monitor.
 */
package com.lf.commons.database.session;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.document.dtd.DtdDocument;
import com.lf.commons.resource.ResourceLocator;
import com.lf.commons.util.ArrayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.jdom.Element;

/**
 * Beschreibung eines Datenbank-Updates aus einem XML-Dokument (database_update).
 *
 */
public class DatabaseUpdateDescriptor extends DtdDocument {

  /**
   * DTD Name.
   */
  public static final String DTD_NAME = "database_update_1_1.dtd";

  /**
   * Wurzelelement
   */
  public static final String ROOT_ELEMENT = "database_update";
  
  /**
   * Null until the matching getter first loads them; a failed load leaves an empty array, so it is
   * not retried.
   */
  private DatabaseUpdateAction[] preActions = null;
  private UpdateKey[] updateActions = null;
  private DatabaseUpdateAction[] postActions = null;

  /**
   * Konstruktor.
   */
  public DatabaseUpdateDescriptor() {   
    super(ResourceLocator.class.getResource(DTD_NAME), ROOT_ELEMENT);
  }

  /**
   * Liefere Zielversion.
   * 
   * @return .
   */
  public String getFinalVersion() {
    // Reads the versionid child of final under the root; any exception while reading yields null.
    if (!super.isArmed()) {
      return null;
    }
 
    try {
      return getElementValue("/"+ROOT_ELEMENT+"/final/versionid");
    }
    catch (Exception e) {   
    }

    return null;
  }

  /**
   * Liefere alle Update-Aktionen.
   * 
   * @return .
   */
  public synchronized UpdateKey[] getUpdateActions() {
    if (!super.isArmed()) {
      return null;
    }
    if (updateActions == null) {
      loadUpdateActions();
    }

    // The cached array is returned directly, so every caller receives the same array.
    return updateActions;
  }

  /**
   * Liefere die Update-Aktionen nach fromVersion bis einschließlich toVersion.
   * 
   * @param fromVersion .
   * @param toVersion .
   * @return .
   */
  public synchronized UpdateKey[] getUpdateActionsBetween(String fromVersion, String toVersion) {
    if (!super.isArmed()) {
      return null;
    }
    if (updateActions == null) {
      loadUpdateActions();
    }

    // startUpdateIndex stays 0 when fromVersion is not found, so the range then starts at the
    // first action; with duplicate names the last match wins for both bounds.
    int startUpdateIndex = 0;
    int finalUpdateIndex = -1;
    UpdateKey[] updatesToBeProcessed = new UpdateKey[0];

    for (int i=0; i<updateActions.length; i++) {
      if (updateActions[i].getName().equals(fromVersion)) {
        startUpdateIndex = i+1;
      } 
      if (updateActions[i].getName().equals(toVersion)) {
        finalUpdateIndex = i;
      } 
    }
    // An unknown toVersion is an error only when actions exist; with none, finalUpdateIndex stays
    // -1 and an empty array is returned. Example: actions 1.0, 1.1, 1.2, 1.3 with fromVersion 1.1
    // and toVersion 1.3 give indices 2 to 3, so 1.2 and 1.3 are returned; fromVersion after
    // toVersion gives an empty array.
    if (updateActions.length >= 1 && finalUpdateIndex == -1) {
      throw new IllegalArgumentException("The specified version identifier is invalid!");
    }

    for (int i=startUpdateIndex; i<=finalUpdateIndex; i++) {
      updatesToBeProcessed = (UpdateKey[])ArrayUtils.append(updatesToBeProcessed, updateActions[i]);
    } 

    return updatesToBeProcessed;
  }

  /**
   * Lade Update-Aktionen.
   */
  private synchronized void loadUpdateActions() {
    // Set first so the field is non-null even when the document is not armed or has no action
    // elements.
    updateActions = new UpdateKey[0];

    if (!isArmed()) {
      return;
    }

    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    try {
      List<Element> actionElements = getElements("/"+ROOT_ELEMENT+"/action");

      if (actionElements == null) {
        return;
      }

      // Each action needs versionid, a date in yyyy-MM-dd form, desc and its step children; a date
      // that fails to parse ends the loop and the catch discards every action read so far.
      for (Element elementAction : actionElements) {
        String name = elementAction.getAttributeValue("versionid");
        Date date = df.parse(elementAction.getAttributeValue("date"));
        String desc = elementAction.getAttributeValue("desc");
        Object[] actions = parseActionSteps(elementAction);

        UpdateKey a = new UpdateKey(name, date, desc, actions);

        updateActions = (UpdateKey[])ArrayUtils.append(updateActions, a);
      }
    }
    catch (Exception e) {
      CommonsCore.logStackTrace(e);

      updateActions = new UpdateKey[0];
    }
  }

  /**
   * Parse Schritte.
   * 
   * @param elementAction .
   * @return .
   */
  private synchronized Object[] parseActionSteps(Element elementAction) {
    Object[] steps = new Object[0];

    try {
      List<Element> children = elementAction.getChildren();

      if (children == null) {
        return steps;
      }

      for (Element elementStep : children) {
        // Only sqlgroup and taskgroup children become steps, kept in document order; any other
        // child is skipped.
        if (elementStep.getName().equals("sqlgroup")) {
          String desc = elementStep.getAttributeValue("desc");
          // required is true only for the exact value yes; a missing required attribute throws and
          // the catch below replaces all steps of this action with an empty array.
          boolean required = elementStep.getAttributeValue("required").equals("yes");
          String conditionclasses = elementStep.getAttributeValue("conditionclasses");
          DbCheck[] checks = parseSqlChecks(elementStep);
          String[] cls = splitConditionClasses(conditionclasses);

          IndexDef t = new IndexDef(desc, required, checks, cls);
          steps = (Object[])ArrayUtils.append(steps, t);
        }
        else if (elementStep.getName().equals("taskgroup")) {
          String desc = elementStep.getAttributeValue("desc");
          boolean required = elementStep.getAttributeValue("required").equals("yes");
          String conditionclasses = elementStep.getAttributeValue("conditionclasses");
          DatabaseSpec[] checks = parseTaskChecks(elementStep);
          String[] cls = splitConditionClasses(conditionclasses);

          DatabaseSpecList t = new DatabaseSpecList(desc, required, checks, cls);
          steps = (Object[])ArrayUtils.append(steps, t);
        }
      }
    }
    catch (Exception e) {
      CommonsCore.logStackTrace(e);

      steps = new Object[0];
    }

    return steps;
  }

  /**
   * Statements parsen.
   * 
   * @param parentElement .
   * @return .
   */
  private synchronized DbCheck[] parseSqlChecks(Element parentElement) {
    DbCheck[] statementChecks = new DbCheck[0];

    try {
      List<Element> children = parentElement.getChildren();

      if (children == null) {
        return statementChecks;
      }

      for (Element elementCheck : children) {
        String desc = elementCheck.getAttributeValue("desc");
        String failOnErrorText = elementCheck.getAttributeValue("failonerror");
        // A missing failonerror defaults to true, while multiple has no default: without it the
        // call throws and the whole check list of this group becomes empty. An invalid regex
        // rejected by the DbCheck constructor has the same effect.
        boolean failOnError = failOnErrorText == null || failOnErrorText.equals("yes");
        boolean multiple = elementCheck.getAttributeValue("multiple").equals("yes");
        String dbname = elementCheck.getAttributeValue("dbname");
        String dbnameregex = elementCheck.getAttributeValue("dbnameregex");
        String dbversion = elementCheck.getAttributeValue("dbversion");
        String dbversionregex = elementCheck.getAttributeValue("dbversionregex");
        String conditionclasses = elementCheck.getAttributeValue("conditionclasses");
        String statement = elementCheck.getText();
        String[] cls = splitConditionClasses(conditionclasses);

        DbCheck statementCheck = new DbCheck(desc, failOnError, multiple, dbname, dbnameregex, dbversion, dbversionregex, statement, cls);
        statementChecks = (DbCheck[])ArrayUtils.append(statementChecks, statementCheck);
      }
    }
    catch (Exception e) {
      CommonsCore.logStackTrace(e);

      statementChecks = new DbCheck[0];
    }

    return statementChecks;
  }

  /**
   * Tasks extrahieren.
   * 
   * @param parentElement .
   * @return .
   */
  private synchronized DatabaseSpec[] parseTaskChecks(Element parentElement) {
    DatabaseSpec[] statementChecks = new DatabaseSpec[0];

    try {
      List<Element> children = parentElement.getChildren();

      if (children == null) {
        return statementChecks;
      }

      for (Element elementCheck : children) {
        String desc = elementCheck.getAttributeValue("desc");
        String failOnErrorText = elementCheck.getAttributeValue("failonerror");
        boolean failOnError = failOnErrorText == null || failOnErrorText.equals("yes");
        String dbname = elementCheck.getAttributeValue("dbname");
        String dbnameregex = elementCheck.getAttributeValue("dbnameregex");
        String dbversion = elementCheck.getAttributeValue("dbversion");
        String dbversionregex = elementCheck.getAttributeValue("dbversionregex");
        String taskClass = elementCheck.getAttributeValue("class");
        String conditionclasses = elementCheck.getAttributeValue("conditionclasses");
        // The task element's own children become its parameters, and the class attribute is passed
        // to DatabaseSpec as the task class.
        Properties parameters = parseProperties(elementCheck);
        String[] cls = splitConditionClasses(conditionclasses);

        DatabaseSpec statementCheck = new DatabaseSpec(desc, failOnError, dbname, dbnameregex, dbversion, dbversionregex, taskClass, parameters, cls);
        statementChecks = (DatabaseSpec[])ArrayUtils.append(statementChecks, statementCheck);
      }
    }
    catch (Exception e) {
      CommonsCore.logStackTrace(e);

      statementChecks = new DatabaseSpec[0];
    }

    return statementChecks;
  }

  /**
   * Erhalte pre-Aktionen.
   * 
   * @return .
   */
  public synchronized DatabaseUpdateAction[] getPreActions() {
    if (!super.isArmed()) {
      return null;
    }

    if (preActions == null) {
      loadActions(true);
    }

    return preActions;
  }

  /**
   * Erhalte Post-Aktionen.
   * 
   * @return .
   */
  public synchronized DatabaseUpdateAction[] getPostActions() {
    if (!super.isArmed()) {
      return null;
    }

    if (postActions == null) {
      loadActions(false);
    }

    return postActions;
  }

  /**
   * Lade Handlung von Pre/Post.
   * 
   * @param preAction .
   */
  private synchronized void loadActions(boolean preAction) {
    if (preAction) {
      preActions = new DatabaseUpdateAction[0];
    }
    else {
      postActions = new DatabaseUpdateAction[0];
    }

    if (!isArmed()) {
      return;
    }

    try {
      // The flag selects both the element path, pre_action or post_action, and the field filled,
      // so the two lists load independently.
      List<Element> actionElements = getElements("/"+ROOT_ELEMENT+"/"+(preAction?"pre_action":"post_action"));

      if (actionElements == null) {
        return;
      }

      for (Element elementAction : actionElements) {
        String desc = elementAction.getAttributeValue("desc");
        Object[] actions = parseActionSteps(elementAction);

        DatabaseUpdateAction a = new DatabaseUpdateAction(desc, actions);

        if (preAction) {
          preActions = (DatabaseUpdateAction[])ArrayUtils.append(preActions, a);
        }
        else {
          postActions = (DatabaseUpdateAction[])ArrayUtils.append(postActions, a);
        }
      }
    }
    catch (Exception e) {
      CommonsCore.logStackTrace(e);

      if (preAction) {
        preActions = new DatabaseUpdateAction[0];
      }
      else {
        postActions = new DatabaseUpdateAction[0];
      }
    }
  }

  /**
   * Erhalte Parameter.
   * 
   * @param parentElement .
   * @return .
   */
  private synchronized Properties parseProperties(Element parentElement) {
    Properties parameters = new Properties();

    try {
      List<Element> children = parentElement.getChildren();

      if (children == null) {
        return parameters;
      }

      for (Element elementParameter : children) {
        // Each child becomes one entry, name attribute as key and text as value; a later child
        // with the same name overwrites an earlier one, and a child without a name makes
        // setProperty throw, which clears every parameter of this task.
        String key = elementParameter.getAttributeValue("name");
        String value = elementParameter.getText();

        parameters.setProperty(key, value);
      }
    }
    catch (Exception e) {
      CommonsCore.logStackTrace(e);

      parameters.clear();
    }

    return parameters;
  }

  /**
   * Aufteilen bedingter Klassen.
   * 
   * @param conditionClasses .
   * @return .
   */
  private synchronized String[] splitConditionClasses(String conditionClasses) {
    if (conditionClasses != null) {
      // Splits on commas without trimming: "a,b" gives two names, "a, b" keeps the space in " b",
      // and trailing empty pieces are dropped by String.split. A missing attribute gives an empty
      // array.
      return conditionClasses.split("[,]");
    }

    return new String[0];
  }
}
