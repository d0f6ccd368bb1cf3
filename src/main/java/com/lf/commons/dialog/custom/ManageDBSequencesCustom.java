/*
 * Swing panel that lists the sequence of each table in the connected database, showing its current
 * value next to the highest value found for it, and lets the user reset sequences that lag behind.
 * setDatabaseConnector fills the connection labels and calls updateTable, which empties tableData
 * and starts SequenceScanTask. That task builds a DatabaseConfigParser, calls addToList once per
 * table definition from its background thread, then refreshes the read-only table and enables the
 * buttons in finished. Rows whose max value exceeds the current value count as errors, are
 * highlighted in the max column, and are the only rows SequenceRepairTask resets once the user
 * confirms; on success it calls updateTable again. The tableData, dbConnector, statusBar, table
 * and button fields are read or written directly by both tasks.
 */
package com.lf.commons.dialog.custom;

import com.lf.commons.config.Configuration;
import com.lf.commons.core.CommonsCore;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialog.DialogUtils;
import com.lf.commons.database.ConnectionProperties;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.SqlStatements;
import com.lf.commons.database.schema.DatabaseConfigParser;
import com.lf.commons.gui.StatusBar;
import com.lf.commons.gui.message.MessageType;
import com.lf.commons.swing.table.CellHighlighter;
import com.lf.commons.swing.table.HighlightRenderer;
import com.lf.commons.gui.ImageUtils;
import com.lf.commons.i18n.LocalizedStrings;
import com.lf.commons.i18n.LocalizedString;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.NumberUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.unit.ConfigUnit;
import com.lf.commons.unit.ConfigurableUnit;
import com.lf.commons.unit.ConfigHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultTreeModel;

@SqlStatements(
    value = {
    })
public class ManageDBSequencesCustom
    extends JPanel implements ConfigurableUnit, ActionListener {

  // Set only through setDatabaseConnector, which rejects null; both tasks use it without a null
  // check, so a scan or repair needs it set first.
  protected DatabaseConnector dbConnector = null;
  // May stay null: the tasks then skip all progress and status output, but the clipboard handler
  // calls it without a check.
  protected StatusBar statusBar = null;
  protected String[] tableColumns = null;
  // Column types in display order: index, sequence, default schema, used schema, current value,
  // max value. The model reports these classes, so the Integer renderer set in the constructor
  // applies to columns 0, 4 and 5.
  protected Class[] tableClasses = new Class[] {
      Integer.class, String.class, String.class, String.class, Integer.class,
      Integer.class
  };
  // Starts with zero rows; each row always has tableClasses.length cells, and the table model
  // reads this field on every call, so replacing the array plus fireTableDataChanged is enough to
  // refresh the view.
  protected Object[][] tableData = new Object[0][tableClasses.length];
  protected DefaultTreeModel model = null;
  // Filled by SequenceScanTask with TableInfo entries through dbData.getMaxValues; replaced by a
  // new empty Vector at the start of every scan.
  protected Vector tableDefs = null;
  // Created anew by each scan from the connector and the connection manager's aliases and names.
  protected DatabaseConfigParser dbData = null;

  /**
   * This is the constructor of the class.
   */
  @LocalizedStrings(
      value = {
          @LocalizedString(key = "COLUMN_INDEX", text = "#"),
          @LocalizedString(key = "COLUMN_SEQUENCE", text = "Sequence"),
          @LocalizedString(key = "COLUMN_DEFAULT_SCHEMA", text = "Default Schema"),
          @LocalizedString(key = "COLUMN_USED_SCHEMA", text = "Used Schema"),
          @LocalizedString(key = "COLUMN_CURRVAL", text = "Current Value"),
          @LocalizedString(key = "COLUMN_MAXVAL", text = "Max. Value"),
          @LocalizedString(
              key = "SCANNING", text = "Analyzing database schema..."),
          @LocalizedString(key = "FOUND_SEQUENCES_OK",
              text = "Found %count% sequences, all OK"),
          @LocalizedString(key = "FOUND_SEQUENCES_ERROR",
              text = "Found %count% sequences, %errors% to be repaired"),
          @LocalizedString(
              key = "NO_SEQUENCES", text = "No sequences available"),
          @LocalizedString(key = "SCAN_ERROR",
              text = "Error: Sequences could not be analyzed"),
          @LocalizedString(
              key = "REPAIRING", text = "Repairing sequences..."),
          @LocalizedString(
              key = "REPAIR_SUCCESS", text = "Sequences successfully repaired"),
          @LocalizedString(key = "REPAIR_ERROR",
              text = "Error: Sequences could not be repaired"),
          @LocalizedString(key = "DIALOG_TEXT",
              text = "<html>All sequences in the database will be repaired now." +
              "<br>It is recommended to create a backup of this database first." +
              "<br>&nbsp;<br></html>"),
          @LocalizedString(
              key = "BUTTON_REPAIR", text = "Repair Now"),
          @LocalizedString(
              key = "BUTTON_NOT_REPAIR", text = "No"),
          @LocalizedString(key = "REPAIR_ABORTED",
              text = "Repairing sequences aborted")})
  public ManageDBSequencesCustom() {
    super();

    // init components
    initComponents();

    // not during design time
    if (Beans.isDesignTime()) {
      // At design time only initComponents runs, so the placeholder texts and the
      // DefaultTableModel from the form stay in place.
      return;
    }

    // Registers this instance with CommonsCore under its class before the table is set up.
    CommonsCore.storeObject(this, getClass());

    // columns
    tableColumns = new String[] {
        CommonsCore.getClassMessage(ManageDBSequencesCustom.class,
        "COLUMN_INDEX"),
        CommonsCore.getClassMessage(ManageDBSequencesCustom.class,
        "COLUMN_SEQUENCE"),
        CommonsCore.getClassMessage(ManageDBSequencesCustom.class,
        "COLUMN_DEFAULT_SCHEMA"),
        CommonsCore.getClassMessage(ManageDBSequencesCustom.class,
        "COLUMN_USED_SCHEMA"),
        CommonsCore.getClassMessage(ManageDBSequencesCustom.class,
        "COLUMN_CURRVAL"),
        CommonsCore.getClassMessage(ManageDBSequencesCustom.class,
        "COLUMN_MAXVAL")
    };

    // custom read-only table model
    AbstractTableModel tableModel =
        new AbstractTableModel() {
      // Every cell is read-only; the getters below read tableColumns, tableClasses and tableData
      // at call time, so later replacement of tableData is seen without a new model.
      public boolean isCellEditable(int row, int col) {
        return false;
      }
      public int getColumnCount() {
        return tableColumns.length;
      }
      public int getRowCount() {
        return tableData.length;
      }
      public String getColumnName(int col) {
        return tableColumns[col];
      }
      public Class getColumnClass(int col) {
        return tableClasses[col];
      }
      public Object getValueAt(int row, int col) {
        return tableData[row][col];
      }
    };
    // The model must be set on the event dispatch thread: run directly when already on it,
    // otherwise wait for it with invokeAndWait. Any exception is ignored, and the column setup
    // below then works on whatever model the table has.
    try {
      // set custom table model
      Runnable r = () -> {
        table.setModel(tableModel);
      };
      if (SwingUtilities.isEventDispatchThread()) {
        r.run();
      }
      else {
        SwingUtilities.invokeAndWait(r);
      }
    }
    catch (Exception e) {
      // NOP
    }

    // set column sizes and preferences
    table.getColumnModel().getColumn(0).setPreferredWidth(30);
    // Preferred widths follow the column order of tableColumns; they only take effect as given
    // because initComponents turns auto-resize off.
    table.getColumnModel().getColumn(1).setPreferredWidth(160);
    table.getColumnModel().getColumn(2).setPreferredWidth(130);
    table.getColumnModel().getColumn(3).setPreferredWidth(130);
    table.getColumnModel().getColumn(4).setPreferredWidth(80);
    table.getColumnModel().getColumn(5).setPreferredWidth(80);
    table.setShowGrid(true);
    table.getTableHeader().setReorderingAllowed(false);
    // Header reordering is disabled so the column indexes used by the highlighter and the tasks
    // keep matching the on-screen columns.
    table.setRowSelectionAllowed(false);

    // highlighter for the table
    CellHighlighter highlighter = (Component comp, int row, int column) -> {
      // Only the max value column is highlighted. Both values are parsed from their text form with
      // -1 as fallback; the cell is marked when neither is -1 and max is greater than current,
      // e.g. current 10 and max 25 gives true, current 25 and max 25 gives false.
      if (column == 5) {
        int currval = NumberUtils.parseIntOrDefault(
            String.valueOf(tableData[row][4]), -1);
        int max = NumberUtils.parseIntOrDefault(
            String.valueOf(tableData[row][5]), -1);
        return !((max == -1) || (currval == -1) || (max <= currval));
      }
      return false;
    };

    // Highlighted cells are drawn with a pink background and black text, using the same test
    // SequenceRepairTask applies when choosing rows to repair.
    HighlightRenderer renderer = new HighlightRenderer(
        highlighter, Color.PINK, Color.BLACK
    );
    renderer.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    // Registered for Integer.class, so the index, current value and max value columns are
    // right-aligned through this renderer.
    table.setDefaultRenderer(Integer.class, renderer);

    // button/actions
    buttonRepair_I18N.addActionListener(this);
    // Both buttons stay disabled until SequenceScanTask.finished enables repair when errors were
    // found and clipboard when at least one row exists.
    buttonRepair_I18N.setEnabled(false);
    buttonClipboard_I18N.addActionListener(this);
    buttonClipboard_I18N.setEnabled(false);

    // labels
    labelConnection.setText("");
    // Clears the design-time placeholder texts until setDatabaseConnector supplies real values.
    labelDBHost.setText("");
    labelDB.setText("");
  }

  /**
   * Setup the database driver used in this dialog.
   * @param dbConnector the database connector
   */
  public void setDatabaseConnector(DatabaseConnector dbConnector) {
    // A null connector is rejected before any label is changed or a scan is started.
    if (dbConnector == null) {
      throw new NullPointerException();
    }
    // set member
    this.dbConnector = dbConnector;

    // database connection informations
    ConnectionProperties properties =
        dbConnector.getConnectionManager().getConnectionOf(dbConnector);
    // The connection name comes from the connection manager's properties for this connector, with
    // an empty string as fallback argument.
    labelConnection.setText(properties.getConnectionName(""));

    // database driver informations
    String host = dbConnector.getHost();
    labelDBHost.setText(host);
    String dbLabel = "";
    String product = dbConnector.getProductName();
    if (product == null) {
      product = "";
    }
    String version = dbConnector.getProductVersion();
    if (version == null) {
      version = "";
    }
    // Avoids repeating the product name when the version string already begins with it, ignoring
    // case. Example: product "X" and version "X 2.1" show "X 2.1", while version "2.1" shows "X
    // 2.1". A null product becomes empty and then always matches, so the version is shown alone.
    if (version.toLowerCase().startsWith(product.toLowerCase())) {
      dbLabel = version;
    }
    else {
      dbLabel = product + " " + version;
    }
    // The same text is used as tooltip so a long product string can be read in full.
    labelDB.setText(dbLabel);
    labelDB.setToolTipText(dbLabel);

    // fill table
    updateTable(true);
  }

  /**
   * The status bar for feedback messages.
   */
  public void setStatusBar(StatusBar statusBar) {
    this.statusBar = statusBar;
  }

  /**
   * Updates the table.
   * @param showMessages whether or not to show messages in the status bar
   */
  final void updateTable(boolean showMessages) {
    // clear table data
    tableData = new Object[0][tableClasses.length];

    // update the table view
    ((AbstractTableModel)table.getModel()).fireTableDataChanged();
    // The emptied table is shown before the scan starts; addToList fires no events, so the scanned
    // rows appear only when SequenceScanTask.finished fires its own data change.
    table.invalidate();
    table.repaint();

    // scan table data background task
    new SequenceScanTask(this, Thread.MIN_PRIORITY, showMessages).start();
  }

  /**
   * Called by the {@link SequenceScanTask}.
   */
  final void addToList(
      String seqName, int currval, String defaultSchema, String usedSchema, int max) {
    // Grows the grid by one empty row per call; the array returned by ArrayUtils.append replaces
    // tableData and the new row is filled in place.
    tableData = (Object[][]) ArrayUtils.append(tableData, new Object[tableClasses.length]);
    // The index column holds the new row count, so numbering is 1-based: the first row gets 1, the
    // third gets 3.
    tableData[tableData.length-1][0] = Integer.valueOf(tableData.length);
    tableData[tableData.length-1][1] = seqName;
    tableData[tableData.length-1][2] = defaultSchema;
    tableData[tableData.length-1][3] = usedSchema;
    tableData[tableData.length-1][4] = Integer.valueOf(currval);
    // A max of -1 is stored as null so the cell shows blank instead of -1.
    tableData[tableData.length-1][5] = (max!=-1)? Integer.valueOf(max): null;
  }

  /**
   * Called by the button to repair the sequences.
   */
  private void repairSequences() {
    // The confirmation dialog is parented to the window that contains this panel.
    ChoiceDialog dlg = ChoiceDialog.createAskingDialog(
        DialogUtils.getWindowParent(this));

    dlg.setHelpID(
        CommonsCore.getNonEmptyValue("COMMONS_HELP_ID_CHOICE_DIALOG_MANAGE_SEQUENCES"));

    // Three buttons are added in this order: action, no and cancel; only the first two get
    // localized text here, and each gets a name.
    JButton b = dlg.addButton(ChoiceDialog.BUTTON_ACTION);
    b.setText(CommonsCore.getClassMessage(getClass(), "BUTTON_REPAIR"));
    b.setName("BUTTON_REPAIR");
    b = dlg.addButton(ChoiceDialog.BUTTON_NO);
    b.setText(CommonsCore.getClassMessage(getClass(), "BUTTON_NOT_REPAIR"));
    b.setName("BUTTON_NOT_REPAIR");
    b = dlg.addButton(ChoiceDialog.BUTTON_CANCEL);
    b.setName("BUTTON_CANCEL");
    dlg.setMessageText(CommonsCore.getClassMessage(getClass(), "DIALOG_TEXT"));

    dlg.setDefaultButton(2);
    dlg.setSize(450, 220);

    // the configuration for this dialog
    final String dialogId = "Commons_ChoiceDialogManageSequences";
    // The listener is registered under a fixed id only while execute() runs and is removed as soon
    // as it returns the user's choice.
    CommonsCore.registerListener(dialogId, dlg);
    int choice = dlg.execute();
    CommonsCore.removeListener(dialogId);
    // Results 1 and 2 cancel the repair and, when a status bar exists, show an info message for 15
    // seconds. Any other result starts SequenceRepairTask, which disables the panel while it runs
    // and rescans on success.
    if ((choice != 1) && (choice != 2)) {
      new SequenceRepairTask(this, Thread.MIN_PRIORITY).start();
    }
    else {
      if (statusBar != null) {
        String msg = CommonsCore.getClassMessage(
            ManageDBSequencesCustom.class, "REPAIR_ABORTED");
        statusBar.showMessage(msg, MessageType.INFO, 15000);
      }
    }
  }


  // +----------------------------------------------------------------------
  // | General Configuration
  // +----------------------------------------------------------------------


  /**
   * Get the properties for this object.
   */
  @Override
  public void configureUnit(String id, Configuration c) {
    // Loads the saved state of the table under the key "table" within this unit's id; storeUnit
    // writes it under the same key.
    ConfigHelper.loadComponent(id, c, table, "table");
  }

  /**
   * Set the properties for this object.
   */
  @Override
  public void storeUnit(String id, Configuration c) {
    ConfigHelper.storeComponent(id, c, table, "table");
  }

  /**
   * Do nothing.
   */
  @Override
  public void unitRegistered(ConfigUnit configuration, String id) {}

  /**
   * Do nothing.
   */
  @Override
  public void unitUnregistered(ConfigUnit configuration, String id) {}



  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents() {
    panelMain = new javax.swing.JPanel();
    panelInfo = new javax.swing.JPanel();
    labelConnection_I18N = new javax.swing.JLabel();
    labelConnection = new javax.swing.JLabel();
    labelDBHost_I18N = new javax.swing.JLabel();
    labelDBHost = new javax.swing.JLabel();
    labelDB_I18N = new javax.swing.JLabel();
    labelDB = new javax.swing.JLabel();
    javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane();
    table = new javax.swing.JTable();
    javax.swing.JPanel panelBottom = new javax.swing.JPanel();
    javax.swing.JPanel panelButtons = new javax.swing.JPanel();
    buttonClipboard_I18N = new javax.swing.JButton();
    buttonRepair_I18N = new javax.swing.JButton();

    // Builds the static form; the placeholder label texts set below are overwritten by the
    // constructor and by setDatabaseConnector.
    setBorder(BorderFactory.createEmptyBorder());
    setName("this"); // NOI18N
    setLayout(new java.awt.BorderLayout());

    panelMain.setName("panel1"); // NOI18N
    // panelMain has three rows: the connection header, the table taking all remaining height, and the
    // button bar.
    panelMain.setLayout(new info.clearthought.layout.TableLayout(new double[][]{{info.clearthought.layout.TableLayout.FILL}, {info.clearthought.layout.TableLayout.PREFERRED, info.clearthought.layout.TableLayout.FILL, info.clearthought.layout.TableLayout.PREFERRED}}));
    ((info.clearthought.layout.TableLayout)panelMain.getLayout()).setHGap(5);

    // Header block with extra bottom padding, separating it from the table.
    panelInfo.setBorder(new javax.swing.border.EmptyBorder(5, 10, 20, 10));
    panelInfo.setName("panel2"); // NOI18N
    // Two columns, caption and value, over three rows: connection, server and database.
    panelInfo.setLayout(new info.clearthought.layout.TableLayout(new double[][]{{info.clearthought.layout.TableLayout.PREFERRED, info.clearthought.layout.TableLayout.FILL}, {info.clearthought.layout.TableLayout.PREFERRED, info.clearthought.layout.TableLayout.PREFERRED, info.clearthought.layout.TableLayout.PREFERRED}}));
    ((info.clearthought.layout.TableLayout)panelInfo.getLayout()).setHGap(15);
    ((info.clearthought.layout.TableLayout)panelInfo.getLayout()).setVGap(5);

    labelConnection_I18N.setText("Connection");
    labelConnection_I18N.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 13)); // NOI18N
    labelConnection_I18N.setName("labelConnection_I18N"); // NOI18N
    panelInfo.add(labelConnection_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, info.clearthought.layout.TableLayoutConstraints.FULL, info.clearthought.layout.TableLayoutConstraints.FULL));

    labelConnection.setText("Oracle");
    labelConnection.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
    labelConnection.setIconTextGap(10);
    labelConnection.setName("labelConnection"); // NOI18N
    panelInfo.add(labelConnection, new info.clearthought.layout.TableLayoutConstraints(1, 0, 1, 0, info.clearthought.layout.TableLayoutConstraints.FULL, info.clearthought.layout.TableLayoutConstraints.FULL));

    labelDBHost_I18N.setText("Server");
    labelDBHost_I18N.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 13)); // NOI18N
    labelDBHost_I18N.setName("labelDBHost_I18N"); // NOI18N
    panelInfo.add(labelDBHost_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 1, 0, 1, info.clearthought.layout.TableLayoutConstraints.FULL, info.clearthought.layout.TableLayoutConstraints.FULL));

    labelDBHost.setText("dbhost.example");
    labelDBHost.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
    labelDBHost.setIconTextGap(10);
    labelDBHost.setName("labelDBHost"); // NOI18N
    panelInfo.add(labelDBHost, new info.clearthought.layout.TableLayoutConstraints(1, 1, 1, 1, info.clearthought.layout.TableLayoutConstraints.FULL, info.clearthought.layout.TableLayoutConstraints.FULL));

    labelDB_I18N.setText("Database");
    labelDB_I18N.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 13)); // NOI18N
    labelDB_I18N.setName("labelDB_I18N"); // NOI18N
    panelInfo.add(labelDB_I18N, new info.clearthought.layout.TableLayoutConstraints(0, 2, 0, 2, info.clearthought.layout.TableLayoutConstraints.FULL, info.clearthought.layout.TableLayoutConstraints.FULL));

    labelDB.setText("Oracle Database 11g");
    labelDB.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
    labelDB.setIconTextGap(10);
    labelDB.setName("labelDB"); // NOI18N
    panelInfo.add(labelDB, new info.clearthought.layout.TableLayoutConstraints(1, 2, 1, 2, info.clearthought.layout.TableLayoutConstraints.FULL, info.clearthought.layout.TableLayoutConstraints.FULL));

    panelMain.add(panelInfo, new info.clearthought.layout.TableLayoutConstraints(0, 0, 0, 0, info.clearthought.layout.TableLayoutConstraints.FULL, info.clearthought.layout.TableLayoutConstraints.FULL));

    scrollPane.setName("scrollPane"); // NOI18N

    // Initial model with the six column headers; the constructor replaces it with the read-only
    // model backed by tableData.
    table.setModel(new javax.swing.table.DefaultTableModel(
        new Object [][] {

        },
        new String [] {
            "#", "Sequence", "Default Schema", "Used Schema", "Current Value", "Max. Value"
        }
    ));
    table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    // With auto-resize off the table keeps the constructor's column widths and scrolls
    // horizontally in the scroll pane.
    table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
    table.setName("table"); // NOI18N
    scrollPane.setViewportView(table);

    panelMain.add(scrollPane, new info.clearthought.layout.TableLayoutConstraints(0, 1, 0, 1, info.clearthought.layout.TableLayoutConstraints.FULL, info.clearthought.layout.TableLayoutConstraints.FULL));

    panelBottom.setBorder(new javax.swing.border.EmptyBorder(5, 5, 0, 5));
    panelBottom.setName("panel5"); // NOI18N
    // An empty filling column pushes the button panel into the right-hand column.
    panelBottom.setLayout(new info.clearthought.layout.TableLayout(new double[][]{{info.clearthought.layout.TableLayout.FILL, info.clearthought.layout.TableLayout.PREFERRED}, {info.clearthought.layout.TableLayout.PREFERRED}}));
    ((info.clearthought.layout.TableLayout)panelBottom.getLayout()).setHGap(5);

    panelButtons.setName("panel4"); // NOI18N
    panelButtons.setLayout(new java.awt.FlowLayout());

    // Icons are loaded from the classpath; getResource returns null for a missing file, and
    // ImageIcon then fails while the form is built.
    buttonClipboard_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/clipboard_16.png"))); // NOI18N
    buttonClipboard_I18N.setToolTipText("Copy overview to clipboard (tabular plain text)");
    buttonClipboard_I18N.setName("buttonClipboard_I18N"); // NOI18N
    panelButtons.add(buttonClipboard_I18N);

    buttonRepair_I18N.setText("Repair Sequences");
    buttonRepair_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/wrench_16.png"))); // NOI18N
    buttonRepair_I18N.setToolTipText("Reset the sequences to proper values for the database tables");
    buttonRepair_I18N.setName("buttonRepair_I18N"); // NOI18N
    panelButtons.add(buttonRepair_I18N);

    panelBottom.add(panelButtons, new info.clearthought.layout.TableLayoutConstraints(1, 0, 1, 0, info.clearthought.layout.TableLayoutConstraints.FULL, info.clearthought.layout.TableLayoutConstraints.FULL));

    panelMain.add(panelBottom, new info.clearthought.layout.TableLayoutConstraints(0, 2, 0, 2, info.clearthought.layout.TableLayoutConstraints.FULL, info.clearthought.layout.TableLayoutConstraints.FULL));

    add(panelMain, java.awt.BorderLayout.CENTER);
  }


  // =====================
  // = EVENT HANDLING    =
  // =====================


  /**
   * Implement the <code>ActionListener</code> interface. Handle button presses.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // Handling is deferred to a later turn of the event queue, so the click finishes processing
    // before the dialog opens or the clipboard is written.
    SwingUtilities.invokeLater(() -> {
      Object source = e.getSource();

      // button to repair sequences
      if (source == buttonRepair_I18N) {
        repairSequences();
      }

      // button to copy the sequence data to clipboard
      else if (source == buttonClipboard_I18N) {
        try {

          // The whole grid, including the index column, is converted to plain tabular text; the
          // button is only enabled after a scan found at least one row.
          String text = StringUtils.toTableText(tableData, 5, null);
          ImageUtils.copyToClipboard(text);

          // The confirmation text is looked up under the ON_CLIPBOARD key of ManageDBTablesCustom.
          // Any exception from copying or from showing the message is swallowed, so a failed copy
          // shows nothing.
          String msg = CommonsCore.getClassMessage(
              ManageDBTablesCustom.class, "ON_CLIPBOARD");
          statusBar.showMessage(msg, MessageType.INFO, 5000);
        }
        catch (Exception ex) {
          // NOP
        }
      }

    });
  }


  // Variables declaration
  javax.swing.JButton buttonClipboard_I18N;
  // Package-private, like buttonClipboard_I18N and table, so SequenceScanTask can refresh the
  // table and enable the buttons from its finished method.
  javax.swing.JButton buttonRepair_I18N;
  private javax.swing.JLabel labelConnection;
  private javax.swing.JLabel labelConnection_I18N;
  private javax.swing.JLabel labelDB;
  private javax.swing.JLabel labelDBHost;
  private javax.swing.JLabel labelDBHost_I18N;
  private javax.swing.JLabel labelDB_I18N;
  private javax.swing.JPanel panelMain;
  private javax.swing.JPanel panelInfo;
  // Shared with SequenceScanTask, which fires data changes on its model after a scan; its saved
  // state is what configureUnit and storeUnit load and store.
  javax.swing.JTable table;

}
