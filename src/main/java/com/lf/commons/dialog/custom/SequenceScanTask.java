package com.lf.commons.dialog.custom;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.schema.DatabaseConfigParser;
import com.lf.commons.database.schema.TableInfo;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.gui.BackgroundTask;
import com.lf.commons.gui.message.MessageType;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Scans all sequences of tables in the currently configured database schemas.
 */
class SequenceScanTask
    extends BackgroundTask {

// ==========
// = MEMBERS
// ==========

  private int errors = 0;
  private boolean failed = false;
  /**
   * The task reads and writes the owner's fields directly: dbConnector, statusBar, tableDefs,
   * dbData and, through addToList, tableData.
   */
  final ManageDBSequencesCustom owner;
  final boolean showMessages;

// ===============
// = CONSTRUCTOR
// ===============

  SequenceScanTask(ManageDBSequencesCustom owner, int threadPriority, boolean showMessages) {
    super(threadPriority);
    this.owner = owner;
    this.showMessages = showMessages;
  }

  /**
   * Not called on the AWT event dispatch thread, so do the action here and
   * return a value.
   */
  @Override
  public Object construct() {
    Hashtable maxValues = null;
    TableInfo tableInfo = null;
    
    // current connection manager
    ConnectionManager cm = owner.dbConnector.getConnectionManager();

    // table definitions
    owner.tableDefs = new Vector(0);
    try {
      // process status display
      if (owner.statusBar != null) {
        if (showMessages) {
          String s = CommonsCore.getClassMessage(
              ManageDBSequencesCustom.class, "SCANNING");
          owner.statusBar.showMessage(s, MessageType.PROGRESS);
        }
        owner.statusBar.getProgress().getProgressBar()
            .setIndeterminate(true);
      }

      // configure the database informations parser
      owner.dbData = new DatabaseConfigParser(
          owner.dbConnector, cm.getAliases(), null, cm.getNames(),
          null, null, true, true, true, null);

      // maximum values per sequence
      maxValues = owner.dbData.getMaxValues(owner.tableDefs);
      int tableSize = owner.tableDefs.size();
      for (int j = 0; j < tableSize; j++) {

        // inspect the table
        tableInfo = (TableInfo)owner.tableDefs.elementAt(j);
        String defaultSchema = tableInfo.getDefaultSchema();
        String usedSchema = tableInfo.getUsedSchema();

        // sequence name
        String seqName = tableInfo.getSequenceName();

        // get current value of the sequence
        int current =
            owner.dbConnector.getCurrentValue(usedSchema, seqName);
        // The key is the used schema, a dot, then the sequence name, for example "APP.ORDERS_SEQ".
        // A table whose key is missing fails on unboxing, which ends the scan through the catch,
        // keeping only the rows added so far and reporting the scan as failed.
        int max = (Integer)maxValues.get(
            tableInfo.getUsedSchema() + "." + tableInfo.getSequenceName());

        // count invalid sequences ( current < max ),
        // but ignore not existing sequences
        if ((max != -1) && (current != -1) && (max > current)) {
          errors++;
        }

        // add the sequence to the list
        owner.addToList("SEQ_" + seqName, current, defaultSchema, 
            usedSchema, max);
      }
    }
    catch (Exception e) {
      CommonsCore.logStackTrace(e);
      failed = true;
      return null;
    }
    finally {
      // Clears the map whether the scan ends normally or through an exception.
      if (maxValues != null) {
        maxValues.clear();
      }
    }

    return null; // return value not used
  }

  /**
   * Runs on the event dispatching thread.
   */
  @Override
  public void finished() {

    if (owner.statusBar != null) {
      owner.statusBar.getProgress().getProgressBar()
          .setIndeterminate(false);

      // display status
      if (showMessages) {
        if (failed) {
          String s = CommonsCore.getClassMessage(
              ManageDBSequencesCustom.class, "SCAN_ERROR");
          owner.statusBar.showMessage(s, MessageType.ERROR);
        }
        else
        if (owner.tableData.length == 0) {
          String s = CommonsCore.getClassMessage(
              ManageDBSequencesCustom.class, "NO_SEQUENCES");
          owner.statusBar.showMessage(
              s, MessageType.INFO, 10000);
        }
        else
        if (errors >= 1) {
          String s = CommonsCore.getDefaultClassMessageReplaced(
              ManageDBSequencesCustom.class, "FOUND_SEQUENCES_ERROR",
              new String[] {"(%count%)", "(%errors%)"},
              new String[] {String.valueOf(owner.tableData.length),
                  String.valueOf(errors)});
          owner.statusBar.showMessage(s, MessageType.ERROR);
        }
        else {
          String s = CommonsCore.getDefaultClassMessageReplaced(
              ManageDBSequencesCustom.class, "FOUND_SEQUENCES_OK",
              new String[] {"(%count%)"},
              new String[] {String.valueOf(owner.tableData.length)});
          owner.statusBar.showMessage(s, MessageType.INFO, 5000);
        }
      }
    }

    // update table and buttons
    ((AbstractTableModel)owner.table.getModel()).fireTableDataChanged();
    owner.table.invalidate();
    owner.table.repaint();
    // Repair is enabled only when at least one sequence is behind its max value, and the clipboard
    // only when rows exist.
    owner.buttonRepair_I18N.setEnabled(errors >= 1);
    owner.buttonClipboard_I18N.setEnabled(owner.tableData.length >= 1);
  }

}
