package com.lf.commons.dialog.custom;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.gui.BackgroundTask;
import com.lf.commons.gui.message.MessageType;
import com.lf.commons.gui.ImageUtils;
import com.lf.commons.util.NumberUtils;

/**
 * Repairs all sequences of tables in the database.
 */
class SequenceRepairTask
    extends BackgroundTask {

// ==========
// = MEMBERS
// ==========

  private int errors = 0;
  final ManageDBSequencesCustom owner;

// ===============
// = CONSTRUCTOR
// ===============

  SequenceRepairTask(ManageDBSequencesCustom owner, int threadPriority) {
    super(threadPriority);
    this.owner = owner;
  }

  /**
   * Not called on the AWT event dispatch thread, so do the action here and
   * return a value.
   */
  @Override
  public Object construct() {
    try {
      // process status display
      if (owner.statusBar != null) {
        String s = CommonsCore
            .getClassMessage(ManageDBSequencesCustom.class, "REPAIRING");
        owner.statusBar.showMessage(s, MessageType.PROGRESS);
        owner.statusBar.getProgress().getProgressBar()
            .setIndeterminate(true);

        ImageUtils.setEnabledRecursively(owner, false);
      }

      int rows = owner.tableData.length;
      for (int i = 0; i < rows; i++) {
        int current = NumberUtils.parseIntOrDefault(
            String.valueOf(owner.tableData[i][4]), -1);
        int max = NumberUtils.parseIntOrDefault(
            String.valueOf(owner.tableData[i][5]), -1);
        // Uses the same rule as the highlighter: a row is repaired only when both values parse and
        // max is greater than the current value.
        if ((max == -1) || (current == -1) || (max <= current)) {
          continue;
        }

        String name = (String)owner.tableData[i][1];
        String schema = (String)owner.tableData[i][3];
        // Strips the four-character "SEQ_" prefix added by SequenceScanTask. Column 3 holds the
        // used schema, not the default one.
        String seqName = name.substring(4);

        // skip non-existing sequences
        if (!owner.dbConnector.sequenceExists(schema, seqName)) {
          continue;
        }

        // The sequence is reset using the row's max value. A false return or an exception counts as
        // an error.
        if (!owner.dbConnector.repairSequence(schema, seqName, max)) {
          errors++;
        }
      }
    }
    catch (Exception e) {
      CommonsCore.logStackTrace(e);
      errors++;
    }

    // return value not used
    return null;
  }

  /**
   * Runs on the event dispatching thread.
   */
  @Override
  public void finished() {
    if (owner.statusBar != null) {
      owner.statusBar.getProgress().getProgressBar()
          .setIndeterminate(false);
      ImageUtils.setEnabledRecursively(owner, true);

      if (errors >= 1) {
        String s = CommonsCore.getClassMessage(
            ManageDBSequencesCustom.class, "REPAIR_ERROR");
        owner.statusBar.showMessage(s, MessageType.ERROR);
      }
      else {
        String s = CommonsCore.getClassMessage(
            ManageDBSequencesCustom.class, "REPAIR_SUCCESS");
        owner.statusBar.showMessage(s, MessageType.INFO, 5000);

        // update the table data
        owner.updateTable(false);
      }
    }
  }

}
