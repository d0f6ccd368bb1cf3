package com.lf.commons.dialog.custom;

import com.lf.commons.config.Configuration;
import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.database.ConnectionProperties;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.DbUtils;
import com.lf.commons.database.SqlStatement;
import com.lf.commons.database.SqlStatements;
import com.lf.commons.database.schema.DatabaseConfigParser;
import com.lf.commons.database.schema.TableInfo;
import com.lf.commons.dialog.ChoiceDialog;
import com.lf.commons.dialog.DialogUtils;
import com.lf.commons.selection.RowSelection;
import com.lf.commons.selection.RowSelectionFactory;
import com.lf.commons.gui.BackgroundTask;
import com.lf.commons.gui.ImageUtils;
import com.lf.commons.gui.StatusBar;
import com.lf.commons.gui.message.MessageType;
import com.lf.commons.i18n.LocalizedString;
import com.lf.commons.i18n.LocalizedStrings;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;
import com.lf.commons.unit.ConfigHelper;
import com.lf.commons.unit.ConfigUnit;
import com.lf.commons.unit.ConfigurableUnit;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;

/**
 * A panel to delete all datasets in all tables of the current connection. An
 * already existing list (JTable) gets used to show the table schemas and number of rows per table.
 */
@SqlStatements(value={
	  @SqlStatement(name="DELETE",sql="delete from %table%",method="execute",concurrency="CONCUR_UPDATABLE",placeholder="%table%",replacement="%BATTMANSYS%.SYSUSER",testable=true)
	}
)
public class ManageDBTablesCustom extends JPanel implements ConfigurableUnit, ActionListener {

	/** The database connection. */
	protected DatabaseConnector dbConnector = null;

	/**
	 * Provides progress / status information.
	 */
	protected StatusBar statusBar = null;

	/**
	 * Table column headers.
	 */
	protected String[] tableColumns = null;

	/**
	 * Table column classes
	 */
	protected Class[] tableClasses = { Integer.class, String.class, String.class, String.class, Integer.class };

	/**
	 * The table's data.
	 */
	protected Object[][] tableData = new Object[0][tableClasses.length];

	/**
	 * [DB tree] The tree model.
	 */
	protected DefaultTreeModel model = null;

	/**
	 * [DB tree] The table info objects.
	 */
	protected Vector tableDefs = null;

	/**
	 * [DB tree] This is the database config parser.
	 */
	protected DatabaseConfigParser dbData = null;

	private JPanel panelMain;

	private JPanel panelInfo;

	private JLabel labelConnection_I18N;

	private JLabel labelConnection;

	private JLabel labelDBHost_I18N;

	private JLabel labelDBHost;

	private JLabel labelDB_I18N;

	private JLabel labelDB;

	JTable tableSchema;

	JButton buttonClipboard_I18N;

	JButton buttonClear_I18N;

	/**
	 * Creates the panel's graphical components.
	 */
	@LocalizedStrings(value = { @LocalizedString(key = "COLUMN_INDEX", text = "#"),
			@LocalizedString(key = "COLUMN_TABLE", text = "Table"),
			@LocalizedString(key = "COLUMN_DEFAULT_SCHEMA", text = "Default Schema"),
			@LocalizedString(key = "COLUMN_USED_SCHEMA", text = "Used Schema"),
			@LocalizedString(key = "COLUMN_ROWS", text = "Datasets"),
			@LocalizedString(key = "SCANNING", text = "Analyzing database schema..."),
			@LocalizedString(key = "FOUND_TABLES", text = "Found %count% tables"),
			@LocalizedString(key = "NO_TABLES", text = "No tables available"),
			@LocalizedString(key = "SCAN_ERROR", text = "Error: Database schema could not be analyzed"),
			@LocalizedString(key = "DELETING", text = "Deleting datasets..."),
			@LocalizedString(key = "DELETE_SUCCESS", text = "Tables successfully cleared"),
			@LocalizedString(key = "DELETE_ERROR", text = "Error: Datasets could not be removed"),
			@LocalizedString(key = "DIALOG_TEXT", text = "<html>All datasets in the database will be deleted now.<br>Make sure to create a backup of this database first.<br>Otherwise you will not be able to restore it, the data will be lost!<br>&nbsp;<br></html>"),
			@LocalizedString(key = "BUTTON_DELETE", text = "Delete Now"),
			@LocalizedString(key = "BUTTON_NOT_DELETE", text = "No"),
			@LocalizedString(key = "DELETE_ABORTED", text = "Deleting datasets aborted"),
			@LocalizedString(key = "ON_CLIPBOARD", text = "List copied to clipboard") })
	public ManageDBTablesCustom() {
		initComponents();
		// In a GUI builder the constructor stops here. The table keeps the placeholder model from
		// initComponents and no listeners are attached.
		if (java.beans.Beans.isDesignTime()) {
			return;
		}
		CommonsCore.storeObject(this, getClass());
		// Step 1) Create table schema data model.
		tableColumns = new String[] { CommonsCore.getClassMessage(ManageDBTablesCustom.class, "COLUMN_INDEX"),
				CommonsCore.getClassMessage(ManageDBTablesCustom.class, "COLUMN_TABLE"),
				CommonsCore.getClassMessage(ManageDBTablesCustom.class, "COLUMN_DEFAULT_SCHEMA"),
				CommonsCore.getClassMessage(ManageDBTablesCustom.class, "COLUMN_USED_SCHEMA"),
				CommonsCore.getClassMessage(ManageDBTablesCustom.class, "COLUMN_ROWS") };
		// The model reads the tableData field on every call. Replacing that array (see addToList
		// and updateTable) only shows after fireTableDataChanged. tableColumns, tableClasses and
		// each row must all keep 5 entries.
		AbstractTableModel schemaModel = new AbstractTableModel() {
			public int getRowCount() {
				return tableData.length;
			}

			public int getColumnCount() {
				return tableColumns.length;
			}

			public Object getValueAt(int row, int col) {
				return tableData[row][col];
			}

			public String getColumnName(int col) {
				return tableColumns[col];
			}

			public Class getColumnClass(int col) {
				return tableClasses[col];
			}

			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
		// Step 2) Also add the model to the table schema.
		try {
			Runnable runnable = () -> tableSchema.setModel(schemaModel);
			// setModel must have finished before the column widths below are set, because those
			// read the new model's column model; hence invokeAndWait off the event thread.
			if (SwingUtilities.isEventDispatchThread())
				runnable.run();
			else
				SwingUtilities.invokeAndWait(runnable);
		} catch (Exception ignored) {
		}
		// Indices follow tableColumns: 0 "#", 1 Table, 2 Default Schema, 3 Used Schema, 4
		// Datasets.
		tableSchema.getColumnModel().getColumn(0).setPreferredWidth(30);
		tableSchema.getColumnModel().getColumn(1).setPreferredWidth(150);
		tableSchema.getColumnModel().getColumn(2).setPreferredWidth(150);
		tableSchema.getColumnModel().getColumn(3).setPreferredWidth(150);
		tableSchema.getColumnModel().getColumn(4).setPreferredWidth(70);
		tableSchema.setShowGrid(true);
		tableSchema.getTableHeader().setReorderingAllowed(false);
		tableSchema.setRowSelectionAllowed(false);
		// Step 3) Some other initialisations.
		buttonClear_I18N.addActionListener(this);
		// Both buttons stay disabled until a scan yields at least one row (see finished()).
		buttonClear_I18N.setEnabled(false);
		buttonClipboard_I18N.addActionListener(this);
		buttonClipboard_I18N.setEnabled(false);
		labelConnection.setText("");
		labelDBHost.setText("");
		labelDB.setText("");
	}

	/**
	 * Set the database connector.
	 */
	public void setDatabaseConnector(DatabaseConnector dbConnector) {
		// Rejects null before any label changes, so the panel keeps its previous state.
		if (dbConnector == null) {
			throw new NullPointerException();
		}
		this.dbConnector = dbConnector;
		ConnectionProperties prop = dbConnector.getConnectionManager().getConnectionOf(dbConnector);
		labelConnection.setText(prop.getConnectionName(""));
		labelDBHost.setText(dbConnector.getHost());
		String name = dbConnector.getProductName();
		if (name == null) {
			name = "";
		}
		String dbName = dbConnector.getDatabaseName();
		if (dbName == null) {
			dbName = "";
		}
		// Product "Oracle" with database "Oracle Database 11g" shows just the database name;
		// "PostgreSQL" with "mydb" shows "PostgreSQL mydb". An empty product name always yields
		// the database name alone.
		if (dbName.toLowerCase().startsWith(name.toLowerCase())) {
			name = dbName;
		} else {
			name = name + " " + dbName;
		}
		labelDB.setText(name);
		labelDB.setToolTipText(name);
		// Every new connector triggers a scan with status messages.
		updateTable(true);
	}

	/**
	 * Set the status bar.
	 */
	public void setStatusBar(StatusBar statusBar) {
		this.statusBar = statusBar;
	}

	/**
	 * Update the table showing the database structure.
	 */
	final void updateTable(final boolean showMessages) {
		// Rows are cleared before the scan starts, so stale entries are not shown while it runs.
		tableData = new Object[0][tableClasses.length];
		((AbstractTableModel) tableSchema.getModel()).fireTableDataChanged();
		tableSchema.invalidate();
		tableSchema.repaint();
		// Create background work which updates the table.
		new BackgroundTask(Thread.MIN_PRIORITY) {
			private boolean failed = false;

			@Override
			public Object construct() {
				Hashtable table2Size = null;
				ConnectionManager connManager = dbConnector.getConnectionManager();
				// A fresh, empty vector is filled by getRowCounts below. deleteDatasets reads this
				// field, so a rescan also changes which tables a later delete touches.
				tableDefs = new Vector(0);
				try {
					if (statusBar != null) {
						if (showMessages) {
							String text = CommonsCore.getClassMessage(ManageDBTablesCustom.class, "SCANNING");
							statusBar.showMessage(text, MessageType.PROGRESS);
						}
						statusBar.getProgress().getProgressBar().setIndeterminate(true);
					}
					dbData = new DatabaseConfigParser(dbConnector, connManager.getAliases(), null,
							connManager.getNames(), null, null,
							true, true, true,
							null);
					// Keys are "usedSchema.tableName", e.g. "APP.USERS"; the lookup below must
					// build them the same way.
					table2Size = dbData.getRowCounts(tableDefs);
					for (int i = 0, size = tableDefs.size(); i < size; i++) {
						TableInfo info = (TableInfo) tableDefs.elementAt(i);
						String key = info.getUsedSchema() + "." + info.getTableName();
						// The Integer is unboxed into the int parameter. A table without an entry
						// in table2Size throws here, which ends the scan as failed and keeps only
						// the rows added before it.
						addToList(info.getTableName(), (Integer) table2Size.get(key), info.getDefaultSchema(),
								info.getUsedSchema());
					}
				} catch (Exception e) {
					// finished() still runs and shows whatever rows were added, with the buttons
					// following that count, and reports the scan as failed.
					CommonsCore.logStackTrace(e);
					failed = true;
					return null;
				} finally {
					if (table2Size != null) {
						table2Size.clear();
					}
				}
				return null;
			}

			@Override
			public void finished() {
				if (statusBar != null) {
					statusBar.getProgress().getProgressBar().setIndeterminate(false);
					if (showMessages) {
						if (failed) {
							String text = CommonsCore.getClassMessage(ManageDBTablesCustom.class, "SCAN_ERROR");
							statusBar.showMessage(text, MessageType.ERROR);
						} else if (tableData.length == 0) {
							String text = CommonsCore.getClassMessage(ManageDBTablesCustom.class, "NO_TABLES");
							statusBar.showMessage(text, MessageType.INFO, 10000);
						} else {
							// With 12 rows the text reads "Found 12 tables".
							String text = CommonsCore.getDefaultClassMessageReplaced(ManageDBTablesCustom.class,
									"FOUND_TABLES", new String[] { "(%count%)" },
									new String[] { String.valueOf(tableData.length) });
							statusBar.showMessage(text, MessageType.INFO, 5000);
						}
					}
				}
				((AbstractTableModel) tableSchema.getModel()).fireTableDataChanged();
				tableSchema.invalidate();
				tableSchema.repaint();
				// Clear and copy are only offered when the scan produced at least one table.
				buttonClear_I18N.setEnabled(tableData.length >= 1);
				buttonClipboard_I18N.setEnabled(tableData.length >= 1);
			}
		}.start();
	}

	/**
	 * [DbTree] Add the specified table to the list of tables.
	 * 
	 * @param tabName
	 *            The table name
	 * @param rowCount
	 *            The number of rows in the table
	 * @param defaultSchema
	 *            The default schema
	 * @param usedSchema
	 *            The used schema
	 */
	final void addToList(String tabName, int rowCount, String defaultSchema, String usedSchema) {
		// Insert table into the next free row in JTable.
		tableData = (Object[][]) ArrayUtils.append(tableData, new Object[tableClasses.length]);
		int lastIndex = tableData.length - 1;
		// Holds the 1-based position: the first table gets 1, because the length is read after the
		// append.
		tableData[lastIndex][0] = tableData.length;
		tableData[lastIndex][1] = tabName;
		tableData[lastIndex][2] = defaultSchema;
		tableData[lastIndex][3] = usedSchema;
		tableData[lastIndex][4] = rowCount;
	}

	/**
	 * Delete all datasets in all tables of the current connection.
	 */
	private void deleteDatasets() {
		// Step 1) Create and execute choice dialog.
		ChoiceDialog dialog = ChoiceDialog.createAskingDialog(DialogUtils.getWindowParent(this));
		dialog.setHelpID(CommonsCore.getNonEmptyValue("COMMONS_HELP_ID_CHOICE_DIALOG_MANAGE_TABLES"));
		JButton button = dialog.addButton(ChoiceDialog.BUTTON_ACTION);
		button.setText(CommonsCore.getClassMessage(getClass(), "BUTTON_DELETE"));
		button.setName("BUTTON_DELETE");
		button = dialog.addButton(ChoiceDialog.BUTTON_NO);
		button.setText(CommonsCore.getClassMessage(getClass(), "BUTTON_NOT_DELETE"));
		button.setName("BUTTON_NOT_DELETE");
		button = dialog.addButton(ChoiceDialog.BUTTON_CANCEL);
		button.setName("BUTTON_CANCEL");
		dialog.setMessageText(CommonsCore.getClassMessage(getClass(), "DIALOG_TEXT"));
		dialog.setDefaultButton(2);
		dialog.setSize(450, 220);
		// Both calls below use this key; changing it in only one place leaves the listener
		// registered.
		final String localPropKey = "Commons_ChoiceDialogManageTables";
		CommonsCore.registerListener(localPropKey, dialog);
		int choice = dialog.execute();
		CommonsCore.removeListener(localPropKey);
		// Delete or cancel?
		if (choice != 1 && choice != 2) {
			new BackgroundTask(Thread.MIN_PRIORITY) {
				private boolean success = false;

				@Override
				public Object construct() {
					// Opened inside the try, as openConnection throws SQLException; the finally
					// disconnects quietly, a connection never obtained (null) too.
					Connection conn = null;
					try {
						conn = dbConnector.openConnection();
						if (statusBar != null) {
							String text = CommonsCore.getClassMessage(ManageDBTablesCustom.class, "DELETING");
							statusBar.showMessage(text, MessageType.PROGRESS);
							statusBar.getProgress().getProgressBar().setIndeterminate(true);
							// Disabling here and re-enabling in finished() both depend on
							// statusBar being set. Without a status bar the panel stays usable
							// while deletion runs.
							ImageUtils.setEnabledRecursively(ManageDBTablesCustom.this, false); // disable.
						}
						// Delete content of selected rows.
						RowSelection sel = RowSelectionFactory.create(tableDefs);
						sel.prepare();
						for (Iterator it = sel.getRows(false).iterator(); it.hasNext();) {
							TableInfo info = (TableInfo) it.next();
							String tabName = info.getTableName();
							// The regex replaceAll wraps the table name in percent signs: "delete
							// from %table%" with table USERS becomes "delete from %USERS%" before
							// buildSql receives it together with the bare name.
							String sql = CommonsCore
									.getSqlClassMessage(ManageDBTablesCustom.class, "DELETE", dbConnector)
									.replaceAll("(%table%)", "%" + tabName + "%");
							String dbSql = dbConnector.getSqlConfig(sql, tabName);
							CommonsCore.log(Level.CONFIG, "sql=" + dbSql);
							// Runs with CONCUR_UPDATABLE, matching the concurrency declared for
							// DELETE on the class.
							DbUtils.executeWithResultType(conn, dbSql, java.sql.ResultSet.CONCUR_UPDATABLE);
							// repairSequence (to 1) runs only for tables whose sequence exists
							// after the delete statement.
							if (dbConnector.sequenceExists(dbConnector.getSchemaOverride(tabName), tabName)) {
								dbConnector.repairSequence(dbConnector.getSchemaOverride(tabName), tabName, 1);
							}
						}
						// Set only after every table went through; the first exception ends the
						// loop, leaves success false and skips the tables after it.
						success = true;
					} catch (Exception e) {
						CommonsCore.logStackTrace(e);
						return null;
					} finally {
						// Runs on success and on failure, so the connection opened above is always
						// handed back.
						DbUtils.disconnectQuietly(dbConnector, conn);
					}
					return null;
				}

				@Override
				public void finished() {
					if (statusBar != null) {
						statusBar.getProgress().getProgressBar().setIndeterminate(false);
						ImageUtils.setEnabledRecursively(ManageDBTablesCustom.this, true); // enable.
						if (success) {
							String text = CommonsCore.getClassMessage(ManageDBTablesCustom.class, "DELETE_SUCCESS");
							statusBar.showMessage(text, MessageType.INFO, 5000);
							// Only a successful delete rescans, and without messages so that
							// DELETE_SUCCESS stays visible. This sits inside the statusBar check,
							// so without a status bar the list is not refreshed.
							updateTable(false); // not with messsages.
						} else {
							String text = CommonsCore.getClassMessage(ManageDBTablesCustom.class, "DELETE_ERROR");
							statusBar.showMessage(text, MessageType.ERROR);
						}
					}
				}
			}.start();
		} else {
			if (statusBar != null) {
				String text = CommonsCore.getClassMessage(ManageDBTablesCustom.class, "DELETE_ABORTED");
				statusBar.showMessage(text, MessageType.INFO, 15000);
			}
		}
	}

	// ========================================================================
	// I M P L E M E N T S C O N F I G U R A B L E U N I T
	// ========================================================================
	/**
	 * Load the settings of this unit from the specified <code>Configuration</code>.
	 *
	 * @param alias
	 *            configuration unit alias
	 * @param configuration
	 *            configuration to load
	 */
	@Override
	public void configureUnit(String alias, Configuration configuration) {
		// The key "tableSchema" must match the one in storeUnit, or saved column settings are not
		// found again.
		ConfigHelper.loadComponent(alias, configuration, tableSchema, "tableSchema");
	}

	/**
	 * Store the settings of this unit in the specified <code>Configuration</code>.
	 * 
	 * @param alias
	 *            configuration unit alias
	 * @param configuration
	 *            configruation to store
	 */
	@Override
	public void storeUnit(String alias, Configuration configuration) {
		ConfigHelper.storeComponent(alias, configuration, tableSchema, "tableSchema");
	}

	/**
	 * Callback for registered units. This method is called if a unit has been registered for a configuration.
	 * 
	 * @param unit
	 *            the unit which was registered
	 * @param alias
	 *            the alias with which the unit was registered
	 */
	@Override
	public void unitRegistered(ConfigUnit unit, String alias) {
	}

	/**
	 * Callback for unregistered units. This method is called if a unit has been unregistered from a configuration.
	 * 
	 * @param unit
	 *            the unit which was unregistered
	 * @param alias
	 *            the alias with which the unit was unregistered
	 */
	@Override
	public void unitUnregistered(ConfigUnit unit, String alias) {
	}

	// ========================================================================
	// V I S U A L B U I L D E R
	// ========================================================================
	/**
	 * Hauptkomponenten initialisieren. In dieser Methode werden alle in der Anwendung verwendeten Komponenten, inkl.
	 * deren Layout, Listener und andere Einstellungen allokiert und initialisiert.
	 */
	private void initComponents() {
		panelMain = new JPanel();
		panelInfo = new JPanel();
		labelConnection_I18N = new JLabel();
		labelConnection = new JLabel();
		labelDBHost_I18N = new JLabel();
		labelDBHost = new JLabel();
		labelDB_I18N = new JLabel();
		labelDB = new JLabel();
		JScrollPane scrollPane = new JScrollPane();
		tableSchema = new JTable();
		JPanel panelBottom = new JPanel();
		JPanel panelButtons = new JPanel();
		buttonClipboard_I18N = new JButton();
		buttonClear_I18N = new JButton();

		// ======== this ========
		setBorder(BorderFactory.createEmptyBorder());
		setName("this");
		setLayout(new BorderLayout());

		// ======== panelMain ========
		{
			panelMain.setName("panel1");
			panelMain.setLayout(new TableLayout(new double[][] { { TableLayout.FILL }, { TableLayout.PREFERRED,
					TableLayout.FILL, TableLayout.PREFERRED } }));
			((TableLayout) panelMain.getLayout()).setHGap(5);

			// ======== panelInfo ========
			{
				panelInfo.setBorder(new EmptyBorder(5, 10, 20, 10));
				panelInfo.setName("panel2");
				panelInfo.setLayout(new TableLayout(new double[][] { { TableLayout.PREFERRED, TableLayout.FILL },
						{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED } }));
				((TableLayout) panelInfo.getLayout()).setHGap(15);
				((TableLayout) panelInfo.getLayout()).setVGap(5);

				// ---- labelConnection_I18N ----
				labelConnection_I18N.setText("Connection");
				labelConnection_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
				labelConnection_I18N.setName("labelConnection_I18N");
				panelInfo.add(labelConnection_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL,
						TableLayoutConstraints.FULL));

				// ---- labelConnection ----
				labelConnection.setText("Oracle");
				labelConnection.setHorizontalTextPosition(SwingConstants.LEADING);
				labelConnection.setIconTextGap(10);
				labelConnection.setName("labelConnection");
				panelInfo.add(labelConnection, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL,
						TableLayoutConstraints.FULL));

				// ---- labelDBHost_I18N ----
				labelDBHost_I18N.setText("Server");
				labelDBHost_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
				labelDBHost_I18N.setName("labelDBHost_I18N");
				panelInfo.add(labelDBHost_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL,
						TableLayoutConstraints.FULL));

				// ---- labelDBHost ----
				labelDBHost.setText("db-server.example");
				labelDBHost.setHorizontalTextPosition(SwingConstants.LEADING);
				labelDBHost.setIconTextGap(10);
				labelDBHost.setName("labelDBHost");
				panelInfo.add(labelDBHost, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL,
						TableLayoutConstraints.FULL));

				// ---- labelDB_I18N ----
				labelDB_I18N.setText("Database");
				labelDB_I18N.setFont(new Font("Tahoma", Font.BOLD, 13));
				labelDB_I18N.setName("labelDB_I18N");
				panelInfo.add(labelDB_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL,
						TableLayoutConstraints.FULL));

				// ---- labelDB ----
				labelDB.setText("Oracle Database 11g");
				labelDB.setHorizontalTextPosition(SwingConstants.LEADING);
				labelDB.setIconTextGap(10);
				labelDB.setName("labelDB");
				panelInfo.add(labelDB, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.FULL,
						TableLayoutConstraints.FULL));
			}
			panelMain.add(panelInfo, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL,
					TableLayoutConstraints.FULL));

			// ======== scrollPane ========
			{
				scrollPane.setName("scrollPane");

				// ---- tableSchema ----
				tableSchema.setModel(new DefaultTableModel(new Object[][] {}, new String[] { "#", "Table",
						"Default Schema", "Used Schema", "Datasets" }));
				tableSchema.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				// Keeps the preferred widths set in the constructor and lets the scroll pane
				// scroll horizontally instead of squeezing the columns.
				tableSchema.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				tableSchema.setName("tableSchema");
				scrollPane.setViewportView(tableSchema);
			}
			panelMain.add(scrollPane, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL,
					TableLayoutConstraints.FULL));

			// ======== panelBottom ========
			{
				panelBottom.setBorder(new EmptyBorder(5, 5, 0, 5));
				panelBottom.setName("panel5");
				panelBottom.setLayout(new TableLayout(new double[][] { { TableLayout.FILL, TableLayout.PREFERRED },
						{ TableLayout.PREFERRED } }));
				((TableLayout) panelBottom.getLayout()).setHGap(5);

				// ======== panelButtons ========
				{
					panelButtons.setName("panel4");
					panelButtons.setLayout(new FlowLayout());

					// ---- buttonClipboard_I18N ----
					buttonClipboard_I18N.setIcon(new ImageIcon(getClass().getResource(
							"/com/lf/commons/resource/clipboard_16.png")));
					buttonClipboard_I18N.setToolTipText("Copy overview to clipboard (tabular plain text)");
					buttonClipboard_I18N.setName("buttonClipboard_I18N");
					panelButtons.add(buttonClipboard_I18N);

					// ---- buttonClear_I18N ----
					buttonClear_I18N.setText("Clear Tables");
					buttonClear_I18N.setIcon(new ImageIcon(getClass().getResource(
							"/com/lf/commons/resource/delete2_16.png")));
					buttonClear_I18N
							.setToolTipText("Delete all datasets in all tables of the current database e.g. to restore from backup ");
					buttonClear_I18N.setName("buttonClear_I18N");
					panelButtons.add(buttonClear_I18N);
				}
				panelBottom.add(panelButtons, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL,
						TableLayoutConstraints.FULL));
			}
			panelMain.add(panelBottom, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL,
					TableLayoutConstraints.FULL));
		}
		add(panelMain, BorderLayout.CENTER);
	}

	// ========================================================================
	// I M P L E M E N T S A C T I O N L I S T E N E R
	// ========================================================================
	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// Work runs in a later event, so the dialog or clipboard copy starts after the click has
		// been processed.
		SwingUtilities.invokeLater(() -> {
			Object source = event.getSource();
			if (source == buttonClear_I18N) {
				deleteDatasets();
			} else if (source == buttonClipboard_I18N) {
				try {
					// Copies the rows currently in tableData, which is empty while a scan is
					// running.
					ImageUtils.copyToClipboard(StringUtils.toTableText(tableData, 5, null));
					String text = CommonsCore.getClassMessage(ManageDBTablesCustom.class, "ON_CLIPBOARD");
					statusBar.showMessage(text, MessageType.INFO, 5000);
				} catch (Exception ignored) {
				}
			}
		});
	}

}
