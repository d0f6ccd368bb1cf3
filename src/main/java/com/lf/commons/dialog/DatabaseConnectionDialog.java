/*
 * Runs a modal Swing dialog for editing a working copy of database connection definitions. The
 * left side lists the connections, and the right side shows a name field, a connector combo box, a
 * per-connector settings panel and an expert-settings tab. setConnections copies the caller's
 * entries into a local Vector, and selecting one entry makes it currentConnection. Before the
 * selection moves on, saveConfiguration writes the name field, the panel's variables and the
 * expert controls back into that entry's Configuration. Nearly every control reports to
 * actionPerformed, which defers its work to the event queue and dispatches on action command or
 * source. execute shows the dialog and, once it is hidden, returns which button closed it.
 */
package com.lf.commons.dialog;

import com.jgoodies.forms.factories.Borders;
import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.Configuration;
import com.lf.commons.core.CommonsCore;
import com.lf.commons.dialog.db.JavaDBEmbeddedPanel;
import com.lf.commons.dialog.db.MySQLPanel;
import com.lf.commons.dialog.db.OraclePanel;
import com.lf.commons.dialog.db.PostgreSQLPanel;
import com.lf.commons.dialog.db.SQLServerPanel;
import com.lf.commons.docking.DockingManager;
import com.lf.commons.license.LicenseChecker;
import com.lf.commons.database.ConnectionProperties;
import com.lf.commons.database.ConnectorType;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.gui.IconLoader;
import com.lf.commons.gui.StatusBarProgress;
import com.lf.commons.gui.StatusBar;
import com.lf.commons.gui.combo.ConnectorComboBox;
import com.lf.commons.gui.message.MessageType;
import com.lf.commons.gui.FocusRequester;
import com.lf.commons.gui.ImageUtils;
import com.lf.commons.i18n.EncodingSupport;
import com.lf.commons.i18n.LocalizedStrings;
import com.lf.commons.i18n.LocalizedString;
import com.lf.commons.io.ExtensionFileFilter;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.unit.ConfigUnit;
import com.lf.commons.unit.ConfigurableUnit;
import com.lf.commons.unit.ConfigHelper;
import com.lf.commons.task.ImportTask;
import com.lf.commons.task.TaskDialogs;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * A dialog for database connections.
 * 
 */
public class DatabaseConnectionDialog extends JDialog implements ConfigurableUnit,
    ActionListener, DocumentListener, ListSelectionListener {

  /**
   * Standard return value for the invoker to indicate that the <code>ok</code> button had been
   * pressed.
   */
  public static final int BUTTON_OK = 1;

  /**
   * Standard return value for the invoker to indicate that the <code>Connect</code> button had been
   * pressed.
   */
  public static final int BUTTON_CONNECT = 2;

  /**
   * Standard return value for the invoker to indicate that the <code>cancel</code> button had been
   * pressed.
   */
  public static final int BUTTON_CANCEL = 3;

  /**
   * The resource for the dialog icon.
   */
  public static URL ICON_DB = DatabaseConnectionDialog.class.getResource(
      "/com/lf/commons/resource/data_16.png");

  /**
   * The resource for the check connection icon.
   */
  public static URL ICON_CHECK = DatabaseConnectionDialog.class.getResource(
      "/com/lf/commons/resource/data_connection_16.png");

  /**
   * The database manager to use to access databases.
   */
  protected ConnectionManager dbManager = null;

  /**
   * The optional license checker.
   */
  protected LicenseChecker licenseChecker = null;

  /**
   * The current database connection panel (when changing from one connection to another).
   */
  protected DatabaseConnectionPanel currentPanel = null;

  /**
   * The current database connection (ConnectionProperties).
   */
  protected ConnectionProperties currentConnection = null;

  /**
   * The cached database connection panels (for using multiple connection types).
   */
  protected Hashtable cachePanels = null;

  /**
   * The database connections as ConnectionProperties.
   */
  protected Vector connections = null;

  /**
   * The context help ID or <code>null</code>.
   */
  protected String helpID = null;

  /**
   * The exit button that has been pressed.
   */
  protected int exitButton = BUTTON_CANCEL;

  /**
   * The optional docking manager.
   */
  protected DockingManager dockingManager = null;

  /**
   * The resize listener for the status bar.
   */
  protected HierarchyBoundsListener resizeListener = null;

  /**
   * The pending focus request or <code>null</code>.
   */
  protected FocusRequester focusRequester = null;

  /**
   * The optional task for checking a connection in the background.
   */
  protected ImportTask checker = null;

  /**
   * Its divider position is restored by configureUnit and saved by storeUnit under the key
   * "splitPane".
   */
  private JSplitPane splitPane;
  /**
   * Shows the entries of connections, and its selection drives currentConnection, the data area
   * and the button states. updateList detaches this dialog's selection listener while it replaces
   * the list data.
   */
  JList listConnections_I18N;
  protected JButton buttonAdd_I18N;
  protected JButton buttonRemove_I18N;
  protected JButton buttonClone_I18N;
  protected JButton buttonLoad_I18N;
  protected JButton buttonStore_I18N;
  /**
   * Starts out selected. While selected, updateList sorts the backing Vector by name and the up
   * and down buttons stay disabled. Its state is saved and restored under "toggleButtonSort".
   */
  JToggleButton toggleButtonSort_I18N;
  protected JButton buttonUp_I18N;
  protected JButton buttonDown_I18N;
  /**
   * Enabled only while no check is running, because checker is non-null for the whole background
   * run.
   */
  JButton buttonCheck_I18N;
  /**
   * saveConfiguration copies its text into currentConnection. updateComponents gives it an error
   * background when the current connection's name is not unique in connections.
   */
  JTextField textFieldName_I18N;
  /**
   * Picking an entry while a connection is current replaces that connection's connector type and
   * rebuilds the data area, as handled in actionPerformed.
   */
  ConnectorComboBox comboBoxConnectorDefs_I18N;
  private JTabbedPane tabbedPaneData;
  /**
   * Its viewport holds the component of the cached panel for the selected connector type, or
   * nothing.
   */
  private JScrollPane tabDatabase;
  /**
   * Its viewport holds panelExpert only while a connector panel is shown. Otherwise it is empty.
   */
  private JScrollPane tabExpert;
  private JPanel panelExpert;
  private JPanel panelVirtual_I18N;
  /**
   * Its selection enables textFieldMaxWait in updateComponents. saveConfiguration stores it as
   * EXPERT_MAX_WAIT.
   */
  JCheckBox checkBoxMaxWait_I18N;
  private JTextField textFieldMaxWait_I18N;
  private JLabel labelSeconds2_I18N;
  private JCheckBox checkBoxAutoReconnect_I18N;
  /**
   * Its selection enables the keep-alive seconds field and both radio buttons in updateComponents.
   */
  JCheckBox checkBoxKeepAlive_I18N;
  private JTextField textFieldKeepAlive_I18N;
  private JLabel labelSeconds1_I18N;
  /**
   * Grouped with radioButtonQuery at the end of initComponents, so selecting one deselects the
   * other.
   */
  private JRadioButton radioButtonPing_I18N;
  private JRadioButton radioButtonQuery_I18N;
  private JPanel panelMisc;
  private JCheckBox checkBoxDisplay_I18N;
  private JPanel panelButtons;
  /**
   * OK, Connect and Cancel all save the current connection and hide the dialog. Only OK and
   * Connect change exitButton.
   */
  JButton buttonOK_I18N;
  JButton buttonConnect_I18N;
  JButton buttonCancel_I18N;
  JButton buttonHelp;
  /**
   * Shows the error, info, success and progress messages. init removes its progress component, so
   * only messages are displayed.
   */
  StatusBar statusBar;

  /**
   * Default constructor when opened from BeanBuilder.
   */
  @LocalizedStrings(value = {@LocalizedString(key = "TITLE", text = "Database Connection Dialog"),
      @LocalizedString(key = "MESSAGE_INITIAL", text = "You are ready to create a new connection now"),
      @LocalizedString(key = "NAME_INITIAL", text = "New connection"),
      @LocalizedString(key = "TOOLTIP_CHECK_OK", text = "Click here to check the selected connection"),
      @LocalizedString(key = "TOOLTIP_CHECK_NOT_AVAILABLE", text = "Sorry, the DBMS type is not available"),
      @LocalizedString(key = "MESSAGE_CHECK_OK", text = "Connection %name% is OK"),
      @LocalizedString(key = "MESSAGE_CHECK_CANCELLED", text = "Connection check has been cancelled"),
      @LocalizedString(key = "MESSAGE_CHECK_FAILED", text = "Sorry, the connection could not be established"),
      @LocalizedString(key = "TAB_SERVER", text = "Server"), @LocalizedString(key = "TAB_EXPERT", text = "Expert"),
      @LocalizedString(key = "BORDER_VIRTUAL", text = "Virtual Networks"),
      @LocalizedString(key = "BORDER_MISC", text = "Miscellaneous"),
      @LocalizedString(key = "INVALID_NOT_AVAILABLE", text = "Connection driver is not available"),
      @LocalizedString(key = "INVALID_NOT_SUPPORTED", text = "Connection type is not supported"),
      @LocalizedString(key = "INVALID_CONNECTION", text = "Connection is invalid"),
      @LocalizedString(key = "DBCONN_XML_SUFFIX", text = "Database Connection XML File"),
      @LocalizedString(key = "DIALOG_TITLE_TARGET", text = "Please choose a target file"),
      @LocalizedString(key = "MESSAGE_STORE_OK", text = "Database connection successfully stored"),
      @LocalizedString(key = "MESSAGE_STORE_FAILED", text = "Error: database connection could not be stored!"),
      @LocalizedString(key = "MESSAGE_LOAD_OK", text = "Database connection successfully imported"),
      @LocalizedString(key = "MESSAGE_LOAD_FAILED", text = "Error: database connection could not be imported!"),
      @LocalizedString(key = "MESSAGE_LOAD_EXISTS", text = "Database connection already exists")})
  public DatabaseConnectionDialog() throws InstantiationException {
    // BeanBuilder support
    if (!Beans.isDesignTime()) {
      // Outside design time this constructor always fails, so at runtime the dialog needs one of
      // the owner constructors. At design time only the components are built and init never runs,
      // which leaves connections and cachePanels null.
      throw new InstantiationException("Do not use this constructor!");
    }
    initComponents();
  }

  /**
   * Creates a database connection dialog with the specified parent frame.
   * 
   * @param parent The owning frame.
   */
  public DatabaseConnectionDialog(Frame parent) {
    // The superclass call must come first in Java, so a null owner is rejected only after it. The
    // explicit check makes a missing frame fail here instead of producing an ownerless dialog.
    super(parent);
    if (parent == null) {
      throw new NullPointerException("Frame owner must not be null");
    }
    // Modality makes setVisible(true) block until the dialog is hidden, and execute depends on
    // that to return the final exitButton.
    super.setModal(true);
    initComponents();
    // At design time the component tree alone is enough. init would look up messages and wire
    // listeners that are not wanted there.
    if (Beans.isDesignTime()) {
      return;
    }
    // init has to run after initComponents, because every field it touches is created there.
    init();
  }

  /**
   * Creates a database connection dialog with the specified parent dialog.
   * 
   * @param owner The owning dialog.
   */
  public DatabaseConnectionDialog(Dialog owner) {
    // Same checks as the frame constructor, with a dialog as the owner.
    super(owner);
    if (owner == null) {
      throw new NullPointerException("Dialog owner must not be null");
    }
    super.setModal(true);
    initComponents();
    if (Beans.isDesignTime()) {
      return;
    }
    init();
  }

  /**
   * Initializes the dialog.
   */
  private void init() {
    // get messages
    CommonsCore.storeObject(this, DatabaseConnectionDialog.class);
    // Tab indices 0 and 1 depend on initComponents adding the Database tab before the Expert tab.
    tabbedPaneData.setTitleAt(0,
        CommonsCore.getClassMessage(getClass(), "TAB_SERVER"));
    tabbedPaneData.setTitleAt(1,
        CommonsCore.getClassMessage(getClass(), "TAB_EXPERT"));
    EncodingSupport.setBorderTitle(panelVirtual_I18N,
        CommonsCore.getClassMessage(getClass(), "BORDER_VIRTUAL"));
    EncodingSupport.setBorderTitle(panelMisc,
        CommonsCore.getClassMessage(getClass(), "BORDER_MISC"));
    // Replaces the default title from initComponents with the localized one.
    super.setTitle(CommonsCore.getClassMessage(DatabaseConnectionDialog.class, "TITLE"));
    // logo and title
    super.setIconImage(IconLoader.getInstance().request(
        ICON_DB.toString()).getImage());
    // initialize array and buttons
    cachePanels = new Hashtable(0);
    // Both collections first exist here, so any method that reads them needs init to have run.
    // setConnections later replaces connections with a new Vector.
    connections = new Vector(0);
    // for buttons, use the parent class (=this) as the action listener
    buttonAdd_I18N.addActionListener(this);
    // Every toolbar button uses its action command, and the check, OK, Connect and Cancel buttons
    // use their source, so this one actionPerformed can tell them apart. The help button has no
    // branch of its own and only gets the common refresh.
    buttonRemove_I18N.addActionListener(this);
    buttonClone_I18N.addActionListener(this);
    buttonLoad_I18N.addActionListener(this);
    buttonStore_I18N.addActionListener(this);
    buttonUp_I18N.addActionListener(this);
    buttonDown_I18N.addActionListener(this);
    buttonCheck_I18N.addActionListener(this);
    buttonOK_I18N.addActionListener(this);
    buttonConnect_I18N.addActionListener(this);
    buttonCancel_I18N.addActionListener(this);
    buttonHelp.addActionListener(this);
    // allow updates on changing the combo box
    comboBoxConnectorDefs_I18N.addActionListener(this);
    // The renderer receives this dialog and draws each ConnectionProperties entry in the list.
    listConnections_I18N.setCellRenderer(new DatabaseConnectionDialogRenderer(this));
    listConnections_I18N.addListSelectionListener(this);
    // Both seconds fields accept numeric input only. An empty field is still possible:
    // updateComponents flags it, and updateButtons parses it to -1, which disables OK.
    ImageUtils.installNumericFilter(textFieldMaxWait_I18N, false);
    ImageUtils.installNumericFilter(textFieldKeepAlive_I18N, false);
    // Toggling the max-wait or keep-alive box reruns updateComponents to enable its fields.
    // Auto-reconnect only triggers the common refresh at the top of actionPerformed.
    checkBoxMaxWait_I18N.addActionListener(this);
    checkBoxAutoReconnect_I18N.addActionListener(this);
    checkBoxKeepAlive_I18N.addActionListener(this);
    // Typing in either seconds field reaches changedUpdate and checkForErrors, so the OK button
    // follows the text as it is typed.
    textFieldMaxWait_I18N.getDocument().addDocumentListener(this);
    textFieldKeepAlive_I18N.getDocument().addDocumentListener(this);
    // Name and connector stay disabled until updateDataArea runs for a selection. That method
    // enables them in both of its branches.
    textFieldName_I18N.setEnabled(false);
    comboBoxConnectorDefs_I18N.setEnabled(false);
    // tab data
    tabExpert.setViewportView(null);
    // adjust name of connection on focus lost
    Runnable run = () -> {
      // With sorting on, the edited name is saved into the connection first, so the re-sort uses
      // it. The earlier selection is then restored by value, because replacing the list data
      // clears it. Example: for "b" and "c" with "c" renamed to "a", the entry moves to the top
      // and stays selected.
      if (toggleButtonSort_I18N.isSelected()) {
        Object[] list = listConnections_I18N.getSelectedValues();
        // the new name is saved first, so the list is sorted by it
        saveConfiguration();
        updateList();
        if ((list != null) && (list.length >= 1)) {
          ImageUtils.reselectValues(listConnections_I18N, connections, list);
        }
      } else {
        // With manual order the name is not saved here; it stays in the field until the next
        // saveConfiguration. The refresh is queued to run after the focus change has been handled.
        SwingUtilities.invokeLater(() -> {
          updateComponents();
          updateErrorMessage();
          updateButtons();
        });
      }
    };
    // Losing focus is the point where an edited name is applied to the sorted list.
    textFieldName_I18N.addFocusListener(new FocusListener() {

      public void focusGained(FocusEvent e) {
      }

      public void focusLost(FocusEvent e) {
        run.run();
      }

    });
    // Each keystroke in the name field only schedules updateComponents to recolor and repaint.
    // Nothing is written into the connection until saveConfiguration.
    textFieldName_I18N.getDocument().addDocumentListener(
        new DocumentListener() {

          public void insertUpdate(DocumentEvent e) {
            changedUpdate(e);
          }

          public void removeUpdate(DocumentEvent e) {
            changedUpdate(e);
          }

          public void changedUpdate(DocumentEvent e) {
            SwingUtilities.invokeLater(() -> updateComponents());
          }

        });
    ImageUtils.registerAction(run, new JTextComponent[0]);
    // auto-select text on focus gained
    ImageUtils.selectAllOnFocus(textFieldName_I18N);
    ImageUtils.selectAllOnFocus(textFieldMaxWait_I18N);
    ImageUtils.selectAllOnFocus(textFieldKeepAlive_I18N);
    toggleButtonSort_I18N.addActionListener(this);
    // Delete on the focused list sends the Remove button's command. actionPerformed still checks
    // that button's enabled state, so connections in use are not removed this way either.
    KeyStroke del = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
    listConnections_I18N.registerKeyboardAction(this,
        buttonRemove_I18N.getActionCommand(), del, JComponent.WHEN_FOCUSED);
    // prepare the status bar
    StatusBarProgress progress = statusBar.getProgress();
    // The progress range is set before the component is taken out of its parent. After that the
    // status bar shows only messages.
    progress.setMaximum(100);
    progress.getComponent().getParent().remove(progress.getComponent());
    // set initial state
    updateComponents();
    updateButtons();
    updateDataArea();
  }

  /**
   * Release all resources.
   * 
   * @throws Throwable When something goes wrong.
   */
  @Override
  protected void finalize() throws Throwable {
    // Empties both collections when the object is finalized. The null checks cover a dialog built
    // by the design-time constructor, where init never created them.
    super.finalize();
    if (cachePanels != null) {
      cachePanels.clear();
    }
    if (connections != null) {
      connections.removeAllElements();
    }
  }

  /**
   * Sets the database manager to use to access databases.
   * 
   * @param db The database manager to use to access databases.
   */
  public void setDatabaseManager(ConnectionManager db) {
    // The manager is used whenever a connection is selected, added, copied, loaded or validated.
    // setConnections passes it into new ConnectionProperties, so set it before that call. The
    // combo box gets the same manager.
    this.dbManager = db;
    comboBoxConnectorDefs_I18N.setConnectionManager(dbManager);
  }

  /**
   * Sets the optional license checker to use.
   * 
   * @param chk The optional license checker to use or <code>null</code>.
   */
  public void setLicenseChecker(LicenseChecker chk) {
    // Passed to ConnectionProperties.validate in updateButtons, so license rules affect the Check
    // and Connect buttons.
    this.licenseChecker = chk;
  }

  /**
   * Can the dialog be closed with <code>Esc</code> without using a cancel?
   * 
   * @param code The key code to use (use <code>java.awt.event.KeyEvent</code>).
   */
  @SuppressWarnings("deprecation")
  public void allowEscapeOnKeyStroke(int code) {
    // The key is registered without an action command, so actionPerformed only sees the root pane
    // as source. That leads into the closing branch, which saves the current connection and hides
    // the dialog with exitButton still at BUTTON_CANCEL from setVisible(true).
    KeyStroke escapeKey = KeyStroke.getKeyStroke(code, 0);
    super.getRootPane().registerKeyboardAction(this, escapeKey,
        JComponent.WHEN_IN_FOCUSED_WINDOW);
    // The window's close box then does nothing by default, and the listener added below decides
    // what happens.
    super.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    super.addWindowListener(new WindowAdapter() {

      /**
       * Disposes the dialog on close, if desired.
       * 
       * @param ev The window event that is occurring.
       */
      public void windowClosing(WindowEvent ev) {
        // Closing the window hides the dialog, which ends the modal wait in execute, and
        // exitButton keeps whatever setVisible(true) set.
        super.windowClosing(ev);
        Dialog dlg = (Dialog) ev.getSource();
        dlg.hide();
        if (isVisible()) {
          dlg.dispose();
        }
      }

    });
  }

  /**
   * Configures this dialog.
   * 
   * @param prefix The prefix for all config values
   * @param config The Configuration
   */
  @Override
  public void configureUnit(String prefix, Configuration config) {
    // Restores the dialog bounds, divider and sort toggle from config under prefix. Buttons are
    // recomputed because the restored sort state changes whether up and down may be enabled. The
    // list itself is re-sorted only at the next updateList.
    ConfigHelper.configure(prefix, config, this, "this");
    ConfigHelper.configure(prefix, config, splitPane, "splitPane");
    ConfigHelper.configure(prefix, config, toggleButtonSort_I18N, "toggleButtonSort");
    updateButtons();
  }

  /**
   * Stores this dialog.
   * 
   * @param prefix The prefix for all config values
   * @param config The Configuration
   */
  @Override
  public void storeUnit(String prefix, Configuration config) {
    // Uses the same three keys as configureUnit, so a stored state can be read back.
    ConfigHelper.store(prefix, config, this, "this");
    ConfigHelper.store(prefix, config, splitPane, "splitPane");
    ConfigHelper.store(prefix, config, toggleButtonSort_I18N, "toggleButtonSort");
  }

  /**
   * Another ConfigUnit has been registered.
   * 
   * @param unit The ConfigUnit.
   * @param name The optional name or <code>null</code>.
   */
  @Override
  public void unitRegistered(ConfigUnit unit, String name) {
  }

  /**
   * Another ConfigUnit has been unregistered.
   * 
   * @param unit The ConfigUnit.
   * @param name The optional name or <code>null</code>.
   */
  @Override
  public void unitUnregistered(ConfigUnit unit, String name) {
  }

  /**
   * Sets the context sensitive help ID to display context sensitive help.
   * 
   * @param id The context sensitive help ID to display context sensitive help.
   */
  public void setHelpID(String id) {
    this.helpID = id;
    // Help is enabled only while a non-null ID is set. initComponents starts it disabled.
    buttonHelp.setEnabled((this.helpID != null));
  }

  /**
   * Updates the components.
   */
  protected void updateComponents() {
    // update gui
    boolean maxWait = checkBoxMaxWait_I18N.isSelected();
    // A seconds field is editable only while its checkbox is selected. The keep-alive radio
    // buttons follow the keep-alive box.
    textFieldMaxWait_I18N.setEnabled(maxWait);
    boolean keepAlive = checkBoxKeepAlive_I18N.isSelected();
    textFieldKeepAlive_I18N.setEnabled(keepAlive);
    radioButtonPing_I18N.setEnabled(keepAlive);
    radioButtonQuery_I18N.setEnabled(keepAlive);
    // update edit colors
    boolean ok = ((currentConnection == null) || currentConnection.isNameUnique(connections));
    // With no current connection, the name counts as valid and the field is not colored.
    ImageUtils.setErrorBackground(textFieldName_I18N, !ok);
    // Only empty text is flagged here. A value such as "0" is not colored, but updateButtons
    // rejects it because it is below 1.
    ImageUtils.setErrorBackground(textFieldMaxWait_I18N,
        textFieldMaxWait_I18N.getText().isEmpty());
    ImageUtils.setErrorBackground(textFieldKeepAlive_I18N,
        textFieldKeepAlive_I18N.getText().isEmpty());
    // invalidate the list
    listConnections_I18N.invalidate();
    // The repaint makes the renderer redraw entries, for example after a name or connector change.
    listConnections_I18N.repaint();
    // update error message
    SwingUtilities.invokeLater(() -> updateErrorMessage());
  }

  /**
   * Updates the current error status message.
   */
  protected void updateErrorMessage() {
    // The current message is read so an identical error is not shown again and its timeout
    // restarted. It is also used to spot this method's own errors once they no longer apply.
    String text = statusBar.getMessage();
    // update status messages for the selected connection
    Object[] array = listConnections_I18N.getSelectedValues();
    // Only a single selection is judged. With zero or several selected connections the status bar
    // is left as it is.
    if ((array.length == 1)) {
      ConnectionProperties props = (ConnectionProperties) array[0];
      ConnectorType def = comboBoxConnectorDefs_I18N.getSelectedConnectorDef();
      String message = null;
      // A connector chosen in the combo box, while the connection has no valid connector, reports
      // the driver as unavailable. An empty combo box reports the connection as invalid.
      if (def != null) {
        if (!props.hasValidConnector()) {
          message = CommonsCore.getClassMessage(getClass(), "INVALID_NOT_AVAILABLE");
        }
      } else {
        // no connector selected
        message = CommonsCore.getClassMessage(getClass(), "INVALID_CONNECTION");
      }
      if (message != null) {
        // The error is shown with a timeout of 15000, and only when it is not already displayed.
        if ((text == null) || (!text.equals(message))) {
          statusBar.showMessage(message, MessageType.ERROR, 15000);
        }
        // After an error is shown, the clearing branch below is skipped. That branch removes only
        // these two texts, so load, store and check results stay visible.
        return;
      } else if ((text != null) && (text.equals(CommonsCore.getClassMessage(getClass(), "INVALID_NOT_AVAILABLE"))
          || text.equals(CommonsCore.getClassMessage(getClass(), "INVALID_CONNECTION")))) {
        // an error that no longer holds is taken back
        statusBar.showMessage(null, MessageType.INFO);
      }
    }
  }

  /**
   * Updates the state of the buttons.
   */
  protected void updateButtons() {
    // Recomputes every button from the seconds fields, the list selection, the sort toggle and the
    // connections in use. It is called after nearly every change.
    int number;
    int start = -1;
    try {
      // Empty or non-numeric text leaves start at -1. For example, "" gives -1 and disables OK,
      // while "60" passes. The checkbox state is not considered, so both fields must hold a value
      // of at least 1 even when their boxes are cleared.
      start = Integer.parseInt(textFieldMaxWait_I18N.getText());
    } catch (Exception exc) {
    }
    boolean okMaxWait = (start >= 1);
    int interval = -1;
    try {
      // Parsed the same way as the max-wait field, with -1 standing for unusable text.
      interval = Integer.parseInt(textFieldKeepAlive_I18N.getText());
    } catch (Exception exc) {
    }
    boolean okKeepAlive = (interval >= 1);
    Object[] array = listConnections_I18N.getSelectedValues();
    boolean sorted = toggleButtonSort_I18N.isSelected();
    int size = connections.size();
    boolean up = false;
    // getSelectedIndex gives the lowest selected index, or -1 with no selection. With -1 and three
    // entries, down is true because -1 < 2, but the down button also requires exactly one selected
    // entry.
    number = listConnections_I18N.getSelectedIndex();
    if (number >= 1) {
      up = true;
    }
    boolean down = false;
    if (number < (size - 1)) {
      down = true;
    }
    boolean supported = false;
    boolean valid = false;
    // update buttons
    if (array.length == 1) {
      ConnectionProperties props = (ConnectionProperties) array[0];
      supported = props.hasValidConnector();
      String message = props.validate(
          dbManager.listConnections(), licenseChecker);
      valid = (message == null);
    }
    // count the connections in use
    AtomicInteger usage = new AtomicInteger();
    Arrays.stream(array).forEach(value -> {
      ConnectionProperties props = (ConnectionProperties) value;
      Arrays.stream(dbManager.getConnectorsByName(props.getConnectionId(""))).forEach(active -> usage.getAndIncrement());
    });
    buttonRemove_I18N.setEnabled((array.length >= 1) && (usage.get() == 0));
    buttonClone_I18N.setEnabled(array.length == 1);
    // Import needs no selection, so Load is always enabled.
    buttonLoad_I18N.setEnabled(true);
    buttonStore_I18N.setEnabled((array.length == 1));
    // Manual moves make sense only for one entry in manual order. Sorting would undo them at the
    // next updateList.
    buttonUp_I18N.setEnabled((array.length == 1) && (!sorted) && up);
    buttonDown_I18N.setEnabled((array.length == 1) && (!sorted) && down);
    // Check is offered only for a single supported connection that passes the same validation as
    // Connect (licence included), with a docking manager set and no check already running.
    buttonCheck_I18N.setEnabled(
        (array.length == 1) && supported && valid && (dockingManager != null) && (checker == null));
    // The default tooltip is replaced when the single selected connection has no valid connector.
    String text = CommonsCore.getClassMessage(
        DatabaseConnectionDialog.class,
        "TOOLTIP_CHECK_OK");
    if ((array.length == 1) && !supported) {
      text = CommonsCore.getClassMessage(
          DatabaseConnectionDialog.class,
          "TOOLTIP_CHECK_NOT_AVAILABLE");
    }
    buttonCheck_I18N.setToolTipText(text);
    boolean ok = ((currentConnection == null) || currentConnection.isNameUnique(connections));
    // OK needs valid seconds fields and a unique name, but no selection, so the dialog can close
    // with an empty list.
    buttonOK_I18N.setEnabled(okKeepAlive && okMaxWait && ok);
    // supported and valid stay false unless exactly one entry is selected. So with two entries
    // selected, Connect stays disabled even though the count test passes.
    buttonConnect_I18N.setEnabled((array.length >= 1) && supported && valid && ok);
  }

  /**
   * Updates the data area components.
   */
  protected void updateDataArea() {
    // update panel
    if (currentPanel != null) {
      // The previous connection's panel is detached before anything else, so it is never shown for
      // a different connection. It stays in cachePanels for reuse.
      tabDatabase.setViewportView(null);
      currentPanel = null;
    }
    // The expert tab is emptied too, and it comes back only when a panel is found below.
    tabExpert.setViewportView(null);
    DatabaseConnectionPanel panel = null;
    ConnectionProperties props = null;
    Object[] array = listConnections_I18N.getSelectedValues();
    // A panel is shown only for a single selection with a known connector type. Types not handled
    // by getConnectionPanel give null and leave both tabs empty.
    if (array.length == 1) {
      props = (ConnectionProperties) array[0];
      if (props != null) {
        // update panel
        String type = props.getConnectorType(null);
        if (type != null) {
          panel = getConnectionPanel(type);
        }
      }
    }
    if (panel != null) {
      tabDatabase.setViewportView(panel.getComponent());
      // update configuration
      currentPanel = panel;
      // update settings
      tabExpert.setViewportView(panelExpert);
      // One cached panel serves every connection of its type, so each selection loads it again
      // from that connection's own Configuration.
      panel.setConfiguration(props.getConfig());
      // get read-only in order to en-/disable settings
      boolean readOnly = props.isReadOnly(true);
      // get maximum wait
      boolean expertMaxWait = props.isExpertMaxWait(false);
      // Absent values fall back to 60 seconds, the same value initComponents puts in the fields
      // and saveConfiguration uses when parsing fails.
      int expertMaxWaitSeconds = props.getExpertMaxWaitSeconds(60);
      // get automatically reconnect on connection loss
      boolean expertAutoReconnect = props.isExpertAutoReconnect(false);
      // get keep alive
      boolean expertKeepAlive = props.isExpertKeepAlive(false);
      int expertKeepAliveSeconds = props.getExpertKeepAliveSeconds(60);
      boolean expertKeepAlivePing = props.isExpertKeepAlivePing(false);
      boolean expertKeepAliveQuery = props.isExpertKeepAliveQuery(false);
      // When neither method is stored, PING is chosen, matching the default radio button. Example:
      // ping false and query false gives ping true.
      if ((!expertKeepAlivePing) && (!expertKeepAliveQuery)) {
        expertKeepAlivePing = true;
      }
      // get display before connection
      boolean expertDisplayBefore = props.isExpertDisplayBefore(false);
      // setSelected does not fire ActionEvents, so the checkboxes do not run actionPerformed here.
      // setText on the seconds fields fires document events, which run checkForErrors.
      checkBoxMaxWait_I18N.setSelected(expertMaxWait);
      textFieldMaxWait_I18N.setText(String.valueOf(expertMaxWaitSeconds));
      checkBoxAutoReconnect_I18N.setSelected(expertAutoReconnect);
      checkBoxKeepAlive_I18N.setSelected(expertKeepAlive);
      textFieldKeepAlive_I18N.setText(String.valueOf(expertKeepAliveSeconds));
      radioButtonPing_I18N.setSelected(expertKeepAlivePing);
      radioButtonQuery_I18N.setSelected(expertKeepAliveQuery);
      checkBoxDisplay_I18N.setSelected(expertDisplayBefore);
      // display settings
      textFieldName_I18N.setEnabled(true);
      comboBoxConnectorDefs_I18N.setEnabled(true);
      // For read-only connections the panel and all expert controls are disabled. updateComponents
      // is skipped in that case because it would re-enable the seconds fields and radio buttons
      // from their checkbox state.
      currentPanel.setReadOnly(readOnly);
      ImageUtils.setEnabledRecursively(panelExpert, !readOnly);
      if (!readOnly) {
        updateComponents();
        if (currentPanel != null) {
          currentPanel.updateFinally();
        }
      }
    } else {
      // Without a panel, for example for a new connection with no connector, the name and
      // connector can still be edited, so a type can be picked.
      textFieldName_I18N.setEnabled(true);
      comboBoxConnectorDefs_I18N.setEnabled(true);
    }
    // Layout and repaint are forced because the viewports were swapped after the tab pane was last
    // laid out.
    tabbedPaneData.doLayout();
    tabbedPaneData.repaint();
  }

  /**
   * Returns the connection properties dialog.
   * 
   * @param type The type name of the database connection.
   * @return The panel.
   */
  protected DatabaseConnectionPanel getConnectionPanel(String type) {
    // Panels are created lazily, one per connector type name, and each is told about this dialog.
    // Two of the type names get panels of the same class but as separate instances. For any other
    // name nothing is cached and the lookup below returns null.
    if (!cachePanels.containsKey(type)) {
      if (type.equals(com.lf.commons.db.derby.DerbyDatabase.class.getName())) {
        JavaDBEmbeddedPanel panel = new JavaDBEmbeddedPanel();
        panel.setDialog(this);
        cachePanels.put(com.lf.commons.db.derby.DerbyDatabase.class.getName(), panel);
      } else if (type.equals(com.lf.commons.db.mariadb.MariaDbDatabase.class.getName())) {
        MySQLPanel panel = new MySQLPanel();
        panel.setDialog(this);
        cachePanels.put(com.lf.commons.db.mariadb.MariaDbDatabase.class.getName(), panel);
      } else if (type.equals(com.lf.commons.db.mysql.MySqlDatabase.class.getName())) {
        MySQLPanel panel = new MySQLPanel();
        panel.setDialog(this);
        cachePanels.put(com.lf.commons.db.mysql.MySqlDatabase.class.getName(), panel);
      } else if (type.equals(com.lf.commons.db.oracle.OracleDatabase.class.getName())) {
        OraclePanel panel = new OraclePanel();
        panel.setDialog(this);
        cachePanels.put(com.lf.commons.db.oracle.OracleDatabase.class.getName(), panel);
      } else if (type.equals(com.lf.commons.db.postgresql.PostgresSequenceDialect.class.getName())) {
        PostgreSQLPanel panel = new PostgreSQLPanel();
        panel.setDialog(this);
        cachePanels.put(com.lf.commons.db.postgresql.PostgresSequenceDialect.class.getName(), panel);
      } else if (type.equals(com.lf.commons.database.sqlserver.SqlServerDatabase.class.getName())) {
        SQLServerPanel panel = new SQLServerPanel();
        panel.setDialog(this);
        cachePanels.put(com.lf.commons.database.sqlserver.SqlServerDatabase.class.getName(), panel);
      }
    }
    // A cache hit returns the existing panel, so its fields keep the last values until
    // setConfiguration reloads them.
    return (DatabaseConnectionPanel) cachePanels.get(type);
  }

  /**
   * Shows the dialog and returns the used button.
   * 
   * @return The pressed exit button.
   */
  public int execute() {
    // Called from another thread, invokeAndWait blocks that thread until the modal dialog is
    // hidden. On the event thread, the modal setVisible blocks by itself. Either way exitButton is
    // read only after the dialog is closed.
    Runnable run = () -> {
      setVisible(true);
    };
    if (!SwingUtilities.isEventDispatchThread()) {
      try {
        SwingUtilities.invokeAndWait(run);
      } catch (Exception exc) {
        // should never happen
        CommonsCore.logStackTrace(exc);
      }
    } else {
      setVisible(true);
    }
    // Holds BUTTON_OK or BUTTON_CONNECT only when those buttons closed the dialog. Otherwise it
    // holds the BUTTON_CANCEL set on showing.
    return exitButton;
  }

  /**
   * Shows or hides the dialog on changing the visibility.
   * 
   * @param visible The visibility, <code>true</code> to show and <code>false</code> to hide.
   */
  @Override
  public void setVisible(boolean visible) {
    if (visible) {
      // Resetting on every show means that closing by Cancel, the registered key or the window
      // reports BUTTON_CANCEL.
      exitButton = BUTTON_CANCEL;
      checkForErrors();
      // A pending request, such as the one from setPasswordFocus, takes priority over focusing OK.
      // Hiding the dialog drops it.
      if (focusRequester == null) {
        new FocusRequester(buttonOK_I18N);
      } else {
        focusRequester.request();
      }
    } else {
      focusRequester = null;
    }
    // An empty list gets a hint to create a connection. Any other show, and every hide, clears the
    // status message.
    if ((visible) && (connections.isEmpty())) {
      String message = CommonsCore.getClassMessage(
          DatabaseConnectionDialog.class,
          "MESSAGE_INITIAL");
      statusBar.showMessage(message, MessageType.INFO, 10000);
    } else {
      statusBar.showMessage("", MessageType.INFO);
    }
    // The Server tab is always selected on show and on hide, even if the Expert tab was open
    // before.
    tabbedPaneData.setSelectedIndex(0);
    // add the hierarchy bounds listener
    if ((visible) && (resizeListener == null)) {
      // The guards add the resize listener once per show and remove it on hide, so repeated
      // setVisible calls do not stack listeners.
      resizeListener = ImageUtils.addResizeListener(statusBar, this);
    } else if ((!visible) && (resizeListener != null)) {
      // remove the hierarchy bounds listener
      ImageUtils.removeResizeListener(this, resizeListener);
      resizeListener = null;
    }
    // display dialog
    super.setVisible(visible);
  }

  /**
   * Adds a new connection.
   */
  protected void addConnection() {
    // The default localized name is made unique against the current names, so adding twice never
    // gives two identical default names.
    String name = CommonsCore.getClassMessage(
        DatabaseConnectionDialog.class,
        "NAME_INITIAL");
    Hashtable tab = convertForCheck();
    if (tab.containsKey(name)) {
      name = ArrayUtils.makeUnique(name, tab);
    }
    tab.clear();
    Configuration config = new Configuration();
    // The new entry gets a fresh ID from the manager, an empty Configuration and no connector
    // type, so no panel is shown until a connector is chosen.
    String id = dbManager.newConnectionId();
    ConnectionProperties props = new ConnectionProperties(id, config, dbManager);
    props.setConnectionName(name);
    props.setReadOnly(false);
    connections.add(props);
    // update the list
    updateList();
    // updateList left nothing selected, and this selection fires valueChanged. That saves the
    // previous connection and then makes the new entry current.
    listConnections_I18N.setSelectedValue(props, true);
    SwingUtilities.invokeLater(() -> updateErrorMessage());
    textFieldName_I18N.setEnabled(true);
    comboBoxConnectorDefs_I18N.setEnabled(true);
    textFieldName_I18N.selectAll();
    // request the focus, unless a focus request is pending
    if (focusRequester == null) {
      // A pending focus request, for example for a password field, is not overridden.
      new FocusRequester(textFieldName_I18N);
    }
  }

  /**
   * Converts the connections to check.
   * 
   * @return The names.
   */
  protected Hashtable convertForCheck() {
    // Maps each name to itself so the caller can test names with containsKey. Duplicate names
    // collapse into one key.
    Hashtable tab = new Hashtable(0);
    for (ConnectionProperties props : (Vector<ConnectionProperties>) connections) {
      String name = props.getConnectionName(null);
      tab.put(name, name);
    }
    return tab;
  }

  /**
   * Updates the list.
   */
  protected void updateList() {
    // The listener is detached so that replacing the data does not fire valueChanged, which would
    // save and reload the data area. The finally block reattaches it even when an exception is
    // ignored.
    listConnections_I18N.removeListSelectionListener(this);
    try {
      listConnections_I18N.removeAll();
      // Sorting reorders the backing Vector itself by connection name, ignoring case, so a manual
      // order is lost; for example names "b" and "A" become "A", "b".
      if (toggleButtonSort_I18N.isSelected()) {
        Comparator<ConnectionProperties> ca = new Comparator<ConnectionProperties>() {

          public int compare(ConnectionProperties p1, ConnectionProperties p2) {
            return p1.getConnectionName("").compareToIgnoreCase(p2.getConnectionName(""));
          }

        };
        Collections.sort(connections, ca);
      }
      // Replacing the list data clears the selection while the listener is detached. Callers
      // therefore reselect afterwards by value, by index or through a synthetic event.
      listConnections_I18N.setListData(connections);
    } catch (Exception exc) {
      // ignore
    } finally {
      listConnections_I18N.addListSelectionListener(this);
    }
  }

  /**
   * Removes the selected connections.
   */
  protected void deleteConnections() {
    // Each selected entry is removed from the Vector by equality. Nothing here checks usage,
    // because the Remove button's enabled state already covers that.
    Object[] array = listConnections_I18N.getSelectedValues();
    int size = array.length;
    for (int i = 0; i < size; i++) {
      ConnectionProperties props = (ConnectionProperties) array[i];
      connections.remove(props);
    }
    updateList();
    // updateList suppressed selection events, so one is sent here. valueChanged finds nothing
    // selected, clears currentConnection, the name field and the combo box, and empties the data
    // area.
    valueChanged(new ListSelectionEvent(listConnections_I18N, 0, 0, false));
  }

  /**
   * Copies the connection.
   */
  protected void copyConnection() {
    // Cloning needs exactly one selected entry, and the method does nothing otherwise.
    Object[] array = listConnections_I18N.getSelectedValues();
    if (array.length != 1) {
      return;
    }
    ConnectionProperties props = (ConnectionProperties) array[0];
    // The source is still in the list, so its name is found in the table and the copy gets a name
    // made unique from it.
    String name = props.getConnectionName(null);
    Hashtable tab = convertForCheck();
    if (tab.containsKey(name)) {
      name = ArrayUtils.makeUnique(name, tab);
    }
    tab.clear();
    Configuration config = new Configuration();
    // Copying the variables into a fresh Configuration keeps later edits of the copy out of the
    // source. The copy then gets its own ID and name and is writable.
    ConfigUtils.copyVariables(props.getConfig(), config);
    String id = dbManager.newConnectionId();
    ConnectionProperties copy = new ConnectionProperties(id, config, dbManager);
    copy.setConnectionName(name);
    copy.setReadOnly(false);
    connections.add(copy);
    // update the list
    updateList();
    listConnections_I18N.setSelectedValue(copy, true);
    SwingUtilities.invokeLater(() -> updateErrorMessage());
    textFieldName_I18N.selectAll();
    // request the focus, unless a focus request is pending
    if (focusRequester == null) {
      new FocusRequester(textFieldName_I18N);
    }
  }

  /**
   * Returns the connection with the specified name.
   * 
   * @param name The name of the connection or <code>null</code>.
   * @return The connection or <code>null</code>.
   */
  protected ConnectionProperties findConnection(String name) {
    // Returns the first entry whose name matches exactly, with case counting. A null name never
    // matches, because absent names read as "".
    for (ConnectionProperties props : (Vector<ConnectionProperties>) connections) {
      if (props.getConnectionName("").equals(name)) {
        return props;
      }
    }
    return null;
  }

  /**
   * Save the current configuration.
   */
  protected void saveConfiguration() {
    // With no current connection, for example with several entries selected, nothing is saved.
    if (currentConnection == null) {
      return;
    }
    CommonsCore.log(Level.CONFIG, "saveConfiguration() currentConnection=" + currentConnection.getConnectionId("?"));
    // connection name and settings
    currentConnection.setConnectionName(
        textFieldName_I18N.getText());
    // This is the connection's own Configuration, so the writes below change the entry in
    // connections directly.
    Configuration config = currentConnection.getConfig();
    // panel
    if (currentPanel != null) {
      // The panel's variables are copied first, and the expert values below are written on top of
      // them.
      ConfigUtils.copyVariables(currentPanel.getConfiguration(), config);
    }
    // maximum wait for dial-up connections
    boolean maxWait = checkBoxMaxWait_I18N.isSelected();
    config.setBoolean(ConnectionProperties.EXPERT_MAX_WAIT, maxWait);
    int maxWaitTime = 60;
    try {
      // Unparseable text keeps 60. For example, "" stores 60, while "0" parses and is stored as 0.
      maxWaitTime = Integer.parseInt(textFieldMaxWait_I18N.getText());
    } catch (Exception exc) {
    }
    config.setInt(ConnectionProperties.EXPERT_MAX_WAIT_SECONDS, maxWaitTime);
    // automatically reconnect on connection loss
    boolean autoReconnect = checkBoxAutoReconnect_I18N.isSelected();
    config.setBoolean(ConnectionProperties.EXPERT_AUTO_RECONNECT, autoReconnect);
    // keep alive support
    boolean keepAlive = checkBoxKeepAlive_I18N.isSelected();
    config.setBoolean(ConnectionProperties.EXPERT_KEEP_ALIVE, keepAlive);
    int keepAliveTime = 60;
    try {
      // Uses the same fallback of 60 as the max-wait field.
      keepAliveTime = Integer.parseInt(textFieldKeepAlive_I18N.getText());
    } catch (Exception exc) {
    }
    config.setInt(ConnectionProperties.EXPERT_KEEP_ALIVE_SECONDS, keepAliveTime);
    // Both flags are stored. The button group allows at most one of them to be true.
    boolean ping = radioButtonPing_I18N.isSelected();
    config.setBoolean(ConnectionProperties.EXPERT_KEEP_ALIVE_PING, ping);
    boolean query = radioButtonQuery_I18N.isSelected();
    config.setBoolean(ConnectionProperties.EXPERT_KEEP_ALIVE_QUERY, query);
    // display settings before establishing a connection
    boolean displayBefore = checkBoxDisplay_I18N.isSelected();
    config.setBoolean(ConnectionProperties.EXPERT_DISPLAY_BEFORE, displayBefore);
  }

  /**
   * Returns the exit button that has been pressed.
   * 
   * @return The pressed exit button.
   */
  public int getExitButton() {
    return exitButton;
  }

  /**
   * Returns the list of the <code>ConnectionProperties</code> data.
   * 
   * @return The list.
   * @see #setConnections
   */
  public Vector getConnections() {
    // Returns the dialog's own working Vector, not a copy, holding every saved edit.
    // setConnections replaces the field, so a reference taken earlier keeps the old list.
    return connections;
  }

  /**
   * Sets the list of the <code>ConnectionProperties</code>data. You must call {@link #setVisible}
   * after calling this method.
   * 
   * @param database The list.
   */
  public void setConnections(Vector database) {
    if (database == null) {
      throw new NullPointerException();
    }
    // Each entry is rebuilt with the same ID over a copied Configuration, so edits in the dialog
    // never touch the caller's objects. An entry whose construction throws is logged and left out.
    // The manager must be set before this call.
    int size = database.size();
    Vector local = new Vector(size);
    for (ConnectionProperties props : (Vector<ConnectionProperties>) database) {
      Configuration config = new Configuration();
      ConfigUtils.copyVariables(props.getConfig(), config);
      try {
        props = new ConnectionProperties(props.getConnectionId(null), config, dbManager);
        local.addElement(props);
      } catch (Exception exc) {
        // should never happen
        CommonsCore.logStackTrace(exc);
      }
    }
    this.connections = local;
    // The list is filled with no selection, so currentConnection is not changed by this call.
    updateList();
  }

  /**
   * Selects the connection with the specified name.
   * 
   * @param name The name.
   */
  public void setSelectedConnection(String name) {
    // Selects the first entry with exactly this name. Unknown names are ignored, and the selection
    // fires valueChanged, which loads the data area.
    if (name == null) {
      throw new NullPointerException();
    }
    ConnectionProperties props = findConnection(name);
    if (props == null) {
      return;
    }
    listConnections_I18N.setSelectedValue(props, true);
    SwingUtilities.invokeLater(() -> updateErrorMessage());
  }

  /**
   * Returns the selected database connections.
   * 
   * @return The selected connections as <code>ConnectionProperties</code> or an empty array.
   */
  public ConnectionProperties[] getSelectedConnections() {
    Object[] array = listConnections_I18N.getSelectedValues();
    // Starts from an empty array, so no selection returns an empty array rather than null. Each
    // selected value is appended in list order.
    ConnectionProperties[] params = new ConnectionProperties[0];
    for (int i = 0; i < array.length; i++) {
      params = (ConnectionProperties[]) ArrayUtils.append(
          params, array[i]);
    }
    return params;
  }

  // Docking Framework Support
  /**
   * Sets the optional docking manager.
   * 
   * @param manager The docking manager or <code>null</code>.
   */
  public void setDockingManager(DockingManager manager) {
    // Without a manager the Check button stays disabled. checkConnection starts its background
    // task through it.
    this.dockingManager = manager;
  }

  /**
   * Returns the sort toggle button.
   * 
   * @return The sort toggle button.
   */
  public JToggleButton getToggleButtonSort() {
    return toggleButtonSort_I18N;
  }

  // Defaults Support
  /**
   * Resets this component.
   */
  public void reset() {
    // The current connection and panel are dropped before the list is replaced, so no later
    // saveConfiguration writes the old controls into an entry. The list, data area, buttons and
    // status are then recomputed for the empty state.
    tabDatabase.setViewportView(null);
    tabExpert.setViewportView(null);
    currentConnection = null;
    currentPanel = null;
    textFieldName_I18N.setText(null);
    textFieldName_I18N.setEnabled(false);
    comboBoxConnectorDefs_I18N.selectNone(false);
    comboBoxConnectorDefs_I18N.setEnabled(false);
    setConnections(new Vector(0));
    updateList();
    updateDataArea();
    updateButtons();
    updateErrorMessage();
  }

  /**
   * Clears the passwords of the connections that shall not save them.
   * 
   * @param databases The database definitions of <code>ConnectionProperties</code>.
   */
  public static void clearPasswords(Vector databases) {
    // Changes the given entries in place: each one not flagged to keep its password gets an empty
    // password. A missing flag counts as false, so it clears the password too.
    for (ConnectionProperties props : (Vector<ConnectionProperties>) databases) {
      if (!props.isDbSaveUserPwd(false)) {
        props.setDbUserPwd("");
      }
    }
  }

  /**
   * Returns the OK button.
   * 
   * @return The OK button.
   */
  public JButton getButtonOK() {
    return buttonOK_I18N;
  }

  // Focus Handing Support
  /**
   * Sets the focus in the password field.
   */
  public void setPasswordFocus() {
    if (currentPanel != null) {
      // The returned request is kept so that setVisible and the add, copy and load methods honor
      // it instead of moving the focus elsewhere.
      focusRequester = currentPanel.setPasswordFocus();
    }
  }

  /**
   * Checks the selected connection in the background and shows the result in the status bar.
   */
  protected void checkConnection() {
    // The enabled check repeats the button's conditions, including the docking manager and no
    // running check.
    Object[] array = listConnections_I18N.getSelectedValues();
    if ((array.length != 1) || !buttonCheck_I18N.isEnabled()) {
      return;
    }
    // The shown values are saved first, so the task tests what the user currently sees.
    saveConfiguration();
    ConnectionProperties props = (ConnectionProperties) array[0];
    ImportTask task = TaskDialogs.createTask(this,
        CommonsCore.getNonEmptyValue("COMMONS_HELP_ID_TASK_DIALOG_CONNECTION_CHECK"), props, 30, false, -1, true);
    // The wrapper runs the prepared task and then reports on the event thread. Result code 2 is
    // shown as success, 6 as cancelled, and any other code as failure.
    checker = new ImportTask(() -> {
      task.getRunnable().run();
      SwingUtilities.invokeLater(() -> {
        String msg;
        if (task.getResultCode() == 2) {
          msg = CommonsCore.getDefaultClassMessageReplaced(DatabaseConnectionDialog.class, "MESSAGE_CHECK_OK",
              new String[]{"(%name%)"}, new String[]{props.getConnectionName("")});
        } else {
          msg = CommonsCore.getClassMessage(getClass(),
              (task.getResultCode() == 6) ? "MESSAGE_CHECK_CANCELLED" : "MESSAGE_CHECK_FAILED");
        }
        statusBar.showMessage(msg, (task.getResultCode() == 2) ? MessageType.SUCCESS : MessageType.ERROR, 10000);
        // checker is cleared on the event thread before the buttons are recomputed, which makes
        // Check available again.
        checker = null;
        updateButtons();
      });
    }, task.getTitle(), task.getName(), null, 0, false, false, -1, false, null, false, false, false, false, null, false);
    // Recomputing right after checker is assigned disables Check for the duration of the run.
    updateButtons();
    statusBar.showMessage(task.getTitle(), MessageType.PROGRESS);
    dockingManager.startBackgroundTask(checker, task.getTitle(), "ConnectionCheck", this);
  }

  /**
   * Stores the selected connection for a later import.
   */
  protected void storeConnection() {
    // get connection
    Object[] array = listConnections_I18N.getSelectedValues();
    // Storing works on exactly one selected connection, and the method does nothing otherwise.
    if (array.length != 1) {
      // should never happen
      return;
    }
    ConnectionProperties props = (ConnectionProperties) array[0];
    // what is shown is stored
    saveConfiguration();
    // select file to save data
    String desc = CommonsCore.getClassMessage(getClass(), "DBCONN_XML_SUFFIX");
    // A filter registered under "FilterDBConnXML" is preferred, and otherwise an XML filter is
    // built with the localized description.
    ExtensionFileFilter filter = (ExtensionFileFilter) CommonsCore.getPropertyOrDefault("FilterDBConnXML",
        new ExtensionFileFilter(new String[]{ "xml" },
            desc, true, "xml"));
    // With no event handler, the file dialog gets no ConfigUnit.
    ConfigUnit configUnit = (CommonsCore.getInstance().getEventHandler() == null) ? null
        : CommonsCore.getInstance().getEventHandler().getConfigUnit();
    // suggest a file name
    String name = props.getConnectionName("dbconnection") + ".xml";
    // Only a single chosen file is written. A null result or any other count returns without a
    // message.
    File[] files = FileSystemDialog.showDefaultDialog(this,
        CommonsCore.getClassMessage(getClass(), "DIALOG_TITLE_TARGET"),
        CommonsCore.getNonEmptyValue("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_SAVE_DBCONN"),
        new ExtensionFileFilter[]{ filter }, true, filter, JFileChooser.FILES_ONLY, false, null, configUnit,
        "Commons_FileSystemSaveDBConn", FileSystemDialog.SHOW_SAVE, name, null,
        null, null);
    if (files == null) {
      return;
    } else if (files.length != 1) {
      return;
    }
    File file = files[0];
    // check for overwrite
    String helpID = CommonsCore.getNonEmptyValue("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE");
    // An existing file is overwritten only after the user confirms.
    if ((file.exists()) && (!ChoiceDialog.showFileOverwriteDialog(this, file, helpID))) {
      return;
    }
    CommonsCore.log(Level.INFO, "Writing selected database connection into file " + file);
    // save for later loading
    Configuration config = props.getConfig();
    // Writing changes the connection's live Configuration, so its comment, sorting and encoding
    // are kept here and put back in the finally block.
    String comment = config.getComment();
    boolean sorting = config.isSorting();
    String encoding = config.getEncoding();
    boolean ok = true;
    try {
      String msgVersion = null;
      try {
        // Any failure along this lookup chain only means the file gets no version comment.
        msgVersion = CommonsCore.getInstance().getEventHandler().getConfigUnit().getApplicationInfo().getNameAndVersion();
      } catch (Exception exc) {
        // ignore
      }
      if (msgVersion != null) {
        config.setComment("Created with " + msgVersion);
      }
      // The file is written sorted, in UTF-8 and uncompressed.
      config.setSorting(true);
      try {
        config.setEncoding(StandardCharsets.UTF_8.toString());
      } catch (Exception exc) {
        // ignore
      }
      config.setCompression("UNCOMPRESSED");
      config.writeXML(file);
    } catch (Exception exc) {
      CommonsCore.logStackTrace(exc);
      ok = false;
    } finally {
      config.setComment(comment);
      config.setSorting(sorting);
      try {
        config.setEncoding(encoding);
      } catch (Exception exc) {
      }
    }
    // The outcome is reported in the status bar. A failure is also logged with its stack trace
    // above.
    if (ok) {
      String msg = CommonsCore.getClassMessage(getClass(), "MESSAGE_STORE_OK");
      statusBar.showMessage(msg, MessageType.INFO, 5000);
    } else {
      String msg = CommonsCore.getClassMessage(
          getClass(),
          "MESSAGE_STORE_FAILED");
      statusBar.showMessage(msg, MessageType.ERROR, 10000);
    }
  }

  /**
   * Imports a connection from a file.
   */
  protected void loadConnection() {
    // select file to import data
    String desc = CommonsCore.getClassMessage(getClass(), "DBCONN_XML_SUFFIX");
    // Uses the same filter lookup as storeConnection.
    ExtensionFileFilter filter = (ExtensionFileFilter) CommonsCore.getPropertyOrDefault("FilterDBConnXML",
        new ExtensionFileFilter(new String[]{ "xml" },
            desc, true, "xml"));
    ConfigUnit configUnit = (CommonsCore.getInstance().getEventHandler() == null) ? null
        : CommonsCore.getInstance().getEventHandler().getConfigUnit();
    // The same dialog settings key as storeConnection is used, with the open mode and no suggested
    // name.
    File[] files = FileSystemDialog.showDefaultDialog(this,
        CommonsCore.getClassMessage(getClass(), "DIALOG_TITLE_TARGET"),
        CommonsCore.getNonEmptyValue("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_SAVE_DBCONN"),
        new ExtensionFileFilter[]{ filter }, true, filter, JFileChooser.FILES_ONLY, false, null, configUnit,
        "Commons_FileSystemSaveDBConn", FileSystemDialog.SHOW_OPEN, null,
        null, null, null);
    if (files == null) {
      return;
    } else if (files.length != 1) {
      return;
    }
    // ConnectionProperties
    ConnectionProperties props = null;
    Configuration config = new Configuration();
    // create properties
    CommonsCore.log(Level.INFO, "Loading new database connection from file " + files[0]);
    try {
      // read configuration from XML
      config.readXML(files[0]);
      // The ID comes from the file. The entry is added only when an ID is present and the manager
      // has no connection with it; otherwise the "already exists" message is shown. The check is
      // made against the manager, not against the dialog's list.
      String id = (String) config.getObject(ConnectionProperties.CONNECTION_ID, String.class, null);
      if ((id != null) && (dbManager.getConnection(id) == null)) {
        props = new ConnectionProperties(id, config, dbManager);
        props.setReadOnly(false);
        // The loaded entry keeps the file's Configuration object and is made writable.
        connections.add(props);
        String msg = CommonsCore.getClassMessage(getClass(), "MESSAGE_LOAD_OK");
        statusBar.showMessage(msg, MessageType.INFO, 5000);
      } else {
        String msg = CommonsCore.getClassMessage(
            getClass(),
            "MESSAGE_LOAD_EXISTS");
        statusBar.showMessage(msg, MessageType.ERROR, 10000);
      }
    } catch (Exception exc) {
      CommonsCore.logStackTrace(exc);
      String msg = CommonsCore.getClassMessage(
          getClass(),
          "MESSAGE_LOAD_FAILED");
      statusBar.showMessage(msg, MessageType.ERROR, 10000);
    }
    // update the list
    updateList();
    // After a failed load, props is null, so no loaded entry gets selected.
    listConnections_I18N.setSelectedValue(props, true);
    SwingUtilities.invokeLater(() -> updateErrorMessage());
    textFieldName_I18N.selectAll();
    // request the focus, unless a focus request is pending
    if (focusRequester == null) {
      new FocusRequester(textFieldName_I18N);
    }
  }

  /**
   * Builds the component tree: the list with its toolbar and Check button on the left, the name
   * and connector row with the two tabs on the right, and the status bar with the buttons at the
   * bottom. The action commands set here are the strings actionPerformed compares.
   */
  private void initComponents() {
    JPanel dialogPane = new JPanel();
    splitPane = new JSplitPane();
    JPanel panel1 = new JPanel();
    JScrollPane scrollPane1 = new JScrollPane();
    listConnections_I18N = new JList();
    JPanel panel4 = new JPanel();
    JToolBar toolBar2 = new JToolBar();
    buttonAdd_I18N = new JButton();
    buttonRemove_I18N = new JButton();
    buttonClone_I18N = new JButton();
    JPopupMenu.Separator separator1 = new JPopupMenu.Separator();
    buttonLoad_I18N = new JButton();
    buttonStore_I18N = new JButton();
    toggleButtonSort_I18N = new JToggleButton();
    buttonUp_I18N = new JButton();
    buttonDown_I18N = new JButton();
    JPanel panel7 = new JPanel();
    buttonCheck_I18N = new JButton();
    JPanel panel5 = new JPanel();
    JPanel panel6 = new JPanel();
    JLabel label1 = new JLabel();
    textFieldName_I18N = new JTextField();
    JLabel label2 = new JLabel();
    comboBoxConnectorDefs_I18N = new ConnectorComboBox();
    tabbedPaneData = new JTabbedPane();
    tabDatabase = new JScrollPane();
    tabExpert = new JScrollPane();
    panelExpert = new JPanel();
    panelVirtual_I18N = new JPanel();
    JPanel panel8 = new JPanel();
    checkBoxMaxWait_I18N = new JCheckBox();
    textFieldMaxWait_I18N = new JTextField();
    labelSeconds2_I18N = new JLabel();
    checkBoxAutoReconnect_I18N = new JCheckBox();
    JPanel panel9 = new JPanel();
    checkBoxKeepAlive_I18N = new JCheckBox();
    textFieldKeepAlive_I18N = new JTextField();
    labelSeconds1_I18N = new JLabel();
    radioButtonPing_I18N = new JRadioButton();
    radioButtonQuery_I18N = new JRadioButton();
    panelMisc = new JPanel();
    checkBoxDisplay_I18N = new JCheckBox();
    JPanel buttonBar = new JPanel();
    panelButtons = new JPanel();
    JPanel panel2 = new JPanel();
    buttonOK_I18N = new JButton();
    buttonConnect_I18N = new JButton();
    buttonCancel_I18N = new JButton();
    JToolBar toolBar = new JToolBar();
    buttonHelp = new JButton();
    statusBar = new StatusBar();
    // ======== this ========
    setTitle("Database Connection Dialog");
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    setName("this");
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
    // ======== dialogPane ========
    dialogPane.setBorder(new EmptyBorder(5, 5, 5, 5));
    dialogPane.setName("dialogPane");
    dialogPane.setLayout(new BorderLayout());
    // ======== splitPane ========
    splitPane.setResizeWeight(0.25);
    splitPane.setContinuousLayout(true);
    splitPane.setDividerLocation(200);
    splitPane.setLastDividerLocation(150);
    splitPane.setName("splitPane");
    // ======== panel1 ========
    panel1.setName("panel1");
    panel1.setLayout(new BorderLayout());
    // ======== scrollPane1 ========
    scrollPane1.setName("scrollPane1");
    // ---- listConnections_I18N ----
    listConnections_I18N.setToolTipText("Here you can see the list of database connections currently configured");
    // A fixed cell height of 20 lets the list size its rows without asking the renderer.
    listConnections_I18N.setFixedCellHeight(20);
    listConnections_I18N.setName("listConnections_I18N");
    scrollPane1.setViewportView(listConnections_I18N);
    panel1.add(scrollPane1, BorderLayout.CENTER);
    // ======== panel4 ========
    panel4.setBorder(new EmptyBorder(5, 5, 5, 5));
    panel4.setName("panel4");
    panel4.setLayout(new TableLayout(new double[][]{
      {TableLayout.PREFERRED, TableLayout.FILL},
      {TableLayout.PREFERRED}}));
    // ======== toolBar2 ========
    toolBar2.setFloatable(false);
    toolBar2.setName("toolBar2");
    // ---- buttonAdd_I18N ----
    buttonAdd_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/add2_16.png")));
    buttonAdd_I18N.setToolTipText("Add new connection");
    // The command "add" is matched in actionPerformed. The other toolbar buttons follow the same
    // pattern with their own commands.
    buttonAdd_I18N.setActionCommand("add");
    buttonAdd_I18N.setName("buttonAdd_I18N");
    toolBar2.add(buttonAdd_I18N);
    // ---- buttonRemove_I18N ----
    buttonRemove_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/delete2_16.png")));
    buttonRemove_I18N.setToolTipText("Remove selected connections, only if the connections are not currently in use");
    buttonRemove_I18N.setActionCommand("remove");
    buttonRemove_I18N.setName("buttonRemove_I18N");
    toolBar2.add(buttonRemove_I18N);
    // ---- buttonClone_I18N ----
    buttonClone_I18N.setToolTipText("Create a new connection based on the selected connection (copy)");
    buttonClone_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/copy_16.png")));
    buttonClone_I18N.setActionCommand("clone");
    buttonClone_I18N.setName("buttonClone_I18N");
    toolBar2.add(buttonClone_I18N);
    // ---- separator1 ----
    separator1.setName("separator1");
    toolBar2.add(separator1);
    // ---- buttonLoad_I18N ----
    buttonLoad_I18N.setToolTipText("Import database connection definitions from files");
    buttonLoad_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_16.png")));
    buttonLoad_I18N.setActionCommand("load");
    buttonLoad_I18N.setName("buttonLoad_I18N");
    toolBar2.add(buttonLoad_I18N);
    // ---- buttonStore_I18N ----
    buttonStore_I18N.setToolTipText("Store selected database connection definition into file");
    buttonStore_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/disk_blue_16.png")));
    buttonStore_I18N.setActionCommand("store");
    buttonStore_I18N.setName("buttonStore_I18N");
    toolBar2.add(buttonStore_I18N);
    // ---- toggleButtonSort_I18N ----
    toggleButtonSort_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/sort_az_descending_16.png")));
    toggleButtonSort_I18N.setToolTipText("Sort the connection list alphabetically (descending), manually sorted otherwise");
    // Starts selected, so the list is sorted by name and up and down stay disabled unless the
    // stored configuration says otherwise.
    toggleButtonSort_I18N.setSelected(true);
    toggleButtonSort_I18N.setActionCommand("sort");
    toggleButtonSort_I18N.setName("toggleButtonSort_I18N");
    toolBar2.add(toggleButtonSort_I18N);
    // ---- buttonUp_I18N ----
    buttonUp_I18N.setToolTipText("Move selected connection up");
    buttonUp_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/arrow_up_blue_16.png")));
    buttonUp_I18N.setActionCommand("moveup");
    buttonUp_I18N.setName("buttonUp_I18N");
    toolBar2.add(buttonUp_I18N);
    // ---- buttonDown_I18N ----
    buttonDown_I18N.setToolTipText("Move selected connection down");
    buttonDown_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/arrow_down_blue_16.png")));
    buttonDown_I18N.setActionCommand("movedown");
    buttonDown_I18N.setName("buttonDown_I18N");
    toolBar2.add(buttonDown_I18N);
    panel4.add(toolBar2, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
    panel1.add(panel4, BorderLayout.NORTH);
    // ======== panel7 ========
    panel7.setBorder(Borders.createEmptyBorder("5dlu, 5dlu, 0dlu, 5dlu"));
    panel7.setName("panel7");
    panel7.setLayout(new BorderLayout());
    // ---- buttonCheck_I18N ----
    buttonCheck_I18N.setText("Check connection...");
    buttonCheck_I18N.setName("buttonCheck_I18N");
    panel7.add(buttonCheck_I18N, BorderLayout.CENTER);
    panel1.add(panel7, BorderLayout.SOUTH);
    splitPane.setLeftComponent(panel1);
    // ======== panel5 ========
    panel5.setName("panel5");
    // Row 0 holds the name and connector row at preferred height, and row 1 gives the tabs the
    // remaining space.
    panel5.setLayout(new TableLayout(new double[][]{
      {TableLayout.FILL},
      {TableLayout.PREFERRED, TableLayout.FILL}}));
    ((TableLayout) panel5.getLayout()).setVGap(10);
    // ======== panel6 ========
    panel6.setBorder(new EmptyBorder(10, 5, 0, 5));
    panel6.setName("panel6");
    panel6.setLayout(new TableLayout(new double[][]{
      {5, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED, 5},
      {TableLayout.PREFERRED}}));
    ((TableLayout) panel6.getLayout()).setHGap(5);
    ((TableLayout) panel6.getLayout()).setVGap(5);
    // ---- label1 ----
    label1.setText("Name:");
    label1.setName("label1");
    panel6.add(label1, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    // ---- textFieldName_I18N ----
    textFieldName_I18N.setColumns(20);
    textFieldName_I18N.setToolTipText("Please enter the name of the connection");
    textFieldName_I18N.setName("textFieldName_I18N");
    panel6.add(textFieldName_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    // ---- label2 ----
    label2.setText("DBMS:");
    label2.setBorder(new EmptyBorder(0, 5, 0, 0));
    label2.setName("label2");
    panel6.add(label2, new TableLayoutConstraints(3, 0, 3, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    // ---- comboBoxConnectorDefs_I18N ----
    comboBoxConnectorDefs_I18N.setToolTipText("Please choose a connector for a concrete database");
    comboBoxConnectorDefs_I18N.setName("comboBoxConnectorDefs_I18N");
    panel6.add(comboBoxConnectorDefs_I18N, new TableLayoutConstraints(4, 0, 4, 0, TableLayoutConstraints.FULL,
      TableLayoutConstraints.FULL));
    panel5.add(panel6, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    // ======== tabbedPaneData ========
    tabbedPaneData.setName("tabbedPaneData");
    // ======== tabDatabase ========
    tabDatabase.setName("tabDatabase");
    // Added first, so it is tab index 0 for init and for setVisible, which selects it on every
    // call.
    tabbedPaneData.addTab("Database", tabDatabase);
    // ======== tabExpert ========
    tabExpert.setName("tabExpert");
    // ======== panelExpert ========
    panelExpert.setBorder(new EmptyBorder(10, 10, 10, 10));
    panelExpert.setName("panelExpert");
    panelExpert.setLayout(new TableLayout(new double[][]{
      {TableLayout.FILL, TableLayout.PREFERRED},
      {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL}}));
    ((TableLayout) panelExpert.getLayout()).setHGap(5);
    ((TableLayout) panelExpert.getLayout()).setVGap(5);
    // ======== panelVirtual_I18N ========
    panelVirtual_I18N.setBorder(new TitledBorder(null, "Virtual Networks", TitledBorder.LEADING, TitledBorder.TOP));
    panelVirtual_I18N.setName("panelVirtual_I18N");
    panelVirtual_I18N.setLayout(new TableLayout(new double[][]{
      {10, TableLayout.PREFERRED},
      {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
    ((TableLayout) panelVirtual_I18N.getLayout()).setHGap(5);
    ((TableLayout) panelVirtual_I18N.getLayout()).setVGap(5);
    // ======== panel8 ========
    panel8.setName("panel8");
    panel8.setLayout(new TableLayout(new double[][]{
      {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
      {TableLayout.PREFERRED}}));
    ((TableLayout) panel8.getLayout()).setHGap(5);
    ((TableLayout) panel8.getLayout()).setVGap(5);
    // ---- checkBoxMaxWait_I18N ----
    checkBoxMaxWait_I18N.setText("Retry to connect for max.");
    checkBoxMaxWait_I18N.setToolTipText("Retry to connect for on-demand connections like ISDN or VPN?");
    checkBoxMaxWait_I18N.setName("checkBoxMaxWait_I18N");
    panel8.add(checkBoxMaxWait_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    // ---- textFieldMaxWait_I18N ----
    textFieldMaxWait_I18N.setColumns(5);
    textFieldMaxWait_I18N.setToolTipText("Please enter a time period measured in seconds to wait for connection");
    // Starts at 60, the same default updateDataArea and saveConfiguration use.
    textFieldMaxWait_I18N.setText("60");
    textFieldMaxWait_I18N.setName("textFieldMaxWait_I18N");
    panel8.add(textFieldMaxWait_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    // ---- labelSeconds2_I18N ----
    labelSeconds2_I18N.setText("seconds");
    labelSeconds2_I18N.setName("labelSeconds2_I18N");
    panel8.add(labelSeconds2_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    panelVirtual_I18N.add(panel8, new TableLayoutConstraints(0, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    // ---- checkBoxAutoReconnect_I18N ----
    checkBoxAutoReconnect_I18N.setText("Automatically reconnect on connection loss");
    checkBoxAutoReconnect_I18N.setToolTipText("Shall the database be reconnected automatically if the peer dies?");
    checkBoxAutoReconnect_I18N.setName("checkBoxAutoReconnect_I18N");
    panelVirtual_I18N.add(checkBoxAutoReconnect_I18N, new TableLayoutConstraints(0, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    // ======== panel9 ========
    panel9.setName("panel9");
    panel9.setLayout(new TableLayout(new double[][]{
      {10, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
      {TableLayout.PREFERRED}}));
    ((TableLayout) panel9.getLayout()).setHGap(5);
    ((TableLayout) panel9.getLayout()).setVGap(5);
    // ---- checkBoxKeepAlive_I18N ----
    checkBoxKeepAlive_I18N.setText("Keep connection alive every");
    checkBoxKeepAlive_I18N.setToolTipText("Keep connections over physical connections with timeout automatically (ISDN/VPN)?");
    checkBoxKeepAlive_I18N.setName("checkBoxKeepAlive_I18N");
    panel9.add(checkBoxKeepAlive_I18N, new TableLayoutConstraints(0, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    // ---- textFieldKeepAlive_I18N ----
    textFieldKeepAlive_I18N.setColumns(5);
    textFieldKeepAlive_I18N.setToolTipText("Please enter an interval measured in seconds to send a keep-alive signal");
    textFieldKeepAlive_I18N.setText("60");
    textFieldKeepAlive_I18N.setName("textFieldKeepAlive_I18N");
    panel9.add(textFieldKeepAlive_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    // ---- labelSeconds1_I18N ----
    labelSeconds1_I18N.setText("seconds");
    labelSeconds1_I18N.setName("labelSeconds1_I18N");
    panel9.add(labelSeconds1_I18N, new TableLayoutConstraints(3, 0, 3, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    panelVirtual_I18N.add(panel9, new TableLayoutConstraints(0, 2, 1, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    // ---- radioButtonPing_I18N ----
    radioButtonPing_I18N.setText("Send PING");
    // PING is the default, matching updateDataArea when neither method is stored.
    radioButtonPing_I18N.setSelected(true);
    radioButtonPing_I18N.setName("radioButtonPing_I18N");
    panelVirtual_I18N.add(radioButtonPing_I18N, new TableLayoutConstraints(1, 3, 1, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    // ---- radioButtonQuery_I18N ----
    radioButtonQuery_I18N.setText("Send SQL query");
    radioButtonQuery_I18N.setName("radioButtonQuery_I18N");
    panelVirtual_I18N.add(radioButtonQuery_I18N, new TableLayoutConstraints(1, 4, 1, 4, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    panelExpert.add(panelVirtual_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    // ======== panelMisc ========
    panelMisc.setBorder(new TitledBorder(null, "Miscellaneous", TitledBorder.LEADING, TitledBorder.TOP));
    panelMisc.setName("panelMisc");
    panelMisc.setLayout(new TableLayout(new double[][]{
      {TableLayout.PREFERRED},
      {TableLayout.PREFERRED}}));
    ((TableLayout) panelMisc.getLayout()).setHGap(5);
    ((TableLayout) panelMisc.getLayout()).setVGap(5);
    // ---- checkBoxDisplay_I18N ----
    checkBoxDisplay_I18N.setText("Display settings before connection is established");
    checkBoxDisplay_I18N.setToolTipText("Shall the settings be displayed everytime a connection is established?");
    checkBoxDisplay_I18N.setName("checkBoxDisplay_I18N");
    panelMisc.add(checkBoxDisplay_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    panelExpert.add(panelMisc, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    // The expert panel is attached here, but init empties the viewport until a connection with a
    // panel is selected.
    tabExpert.setViewportView(panelExpert);
    tabbedPaneData.addTab("Expert", tabExpert);
    panel5.add(tabbedPaneData, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    splitPane.setRightComponent(panel5);
    dialogPane.add(splitPane, BorderLayout.CENTER);
    // ======== buttonBar ========
    buttonBar.setBorder(new EmptyBorder(5, 0, 0, 0));
    buttonBar.setName("buttonBar");
    // The status bar takes the remaining width in column 0, followed by a gap of 20 and then the
    // buttons at their preferred width.
    buttonBar.setLayout(new TableLayout(new double[][]{
      {TableLayout.FILL, 20, TableLayout.PREFERRED},
      {TableLayout.FILL}}));
    // ======== panelButtons ========
    panelButtons.setName("panel3");
    panelButtons.setLayout(new FlowLayout());
    // ======== panel2 ========
    panel2.setName("panel2");
    panel2.setLayout(new TableLayout(new double[][]{
      {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
      {TableLayout.PREFERRED}}));
    ((TableLayout) panel2.getLayout()).setHGap(5);
    // ---- buttonOK_I18N ----
    buttonOK_I18N.setText("OK");
    buttonOK_I18N.setName("buttonOK_I18N");
    panel2.add(buttonOK_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
    // ---- buttonConnect_I18N ----
    buttonConnect_I18N.setText("Connect");
    buttonConnect_I18N.setToolTipText("Close this dialog and open new sessions for the selected servers");
    buttonConnect_I18N.setName("buttonConnect_I18N");
    panel2.add(buttonConnect_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
    // ---- buttonCancel_I18N ----
    buttonCancel_I18N.setText("Cancel");
    buttonCancel_I18N.setName("buttonCancel_I18N");
    panel2.add(buttonCancel_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
    // ======== toolBar ========
    toolBar.setFloatable(false);
    toolBar.setName("toolBar");
    // ---- buttonHelp ----
    buttonHelp.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
    // Starts disabled, and only setHelpID with a non-null ID enables it.
    buttonHelp.setEnabled(false);
    buttonHelp.setName("buttonHelp");
    toolBar.add(buttonHelp);
    panel2.add(toolBar, new TableLayoutConstraints(3, 0, 3, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
    panelButtons.add(panel2);
    buttonBar.add(panelButtons, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    // ---- statusBar ----
    statusBar.setBorder(new EmptyBorder(0, 5, 0, 0));
    statusBar.setShowIcon(false);
    statusBar.setShowClose(false);
    statusBar.setName("statusBar");
    buttonBar.add(statusBar, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
    dialogPane.add(buttonBar, BorderLayout.SOUTH);
    contentPane.add(dialogPane, BorderLayout.CENTER);
    // The size is fixed before the dialog is centered on its owner, so the centering uses these
    // dimensions.
    setSize(695, 555);
    setLocationRelativeTo(getOwner());
    // ---- buttonGroupKeepAlive ----
    ButtonGroup buttonGroupKeepAlive = new ButtonGroup();
    buttonGroupKeepAlive.add(radioButtonPing_I18N);
    buttonGroupKeepAlive.add(radioButtonQuery_I18N);
  }

  // The action listener for all buttons, selections, checkboxes etc.
  /**
   * Called by the different buttons and text fields.
   * 
   * @param ev The event that has occurred.
   */
  @Override
  public void actionPerformed(ActionEvent ev) {
    // All handling runs on a later turn of the event queue, not inside the listener call. Buttons
    // and error text are refreshed before dispatch, and the branches that change state refresh
    // again afterwards.
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {
        // what has been pressed?
        Object source = ev.getSource();
        String command = ev.getActionCommand();
        // update buttons
        updateButtons();
        // update error messages
        updateErrorMessage();
        // Each toolbar command maps to one method, compared by action command, so the Delete key
        // on the list also reaches the remove branch.
        if ("add".equals(command)) {
          addConnection();
        } else if ("remove".equals(command)) {
          // The Delete key sends this command too, so the in-use check of the button applies.
          if (buttonRemove_I18N.isEnabled()) {
            deleteConnections();
          }
        } else if ("clone".equals(command)) {
          copyConnection();
        } else if ("load".equals(command)) {
          loadConnection();
        } else if ("store".equals(command)) {
          storeConnection();
        } else if ("sort".equals(command)) {
          // sorting
          Object[] list = listConnections_I18N.getSelectedValues();
          // Resorting replaces the list data, so the previous selection is restored by value and
          // the buttons are recomputed for the new sort state.
          updateList();
          if ((list != null) && (list.length >= 1)) {
            ImageUtils.reselectValues(listConnections_I18N, connections, list);
          }
          updateButtons();
        } else if ("moveup".equals(command) || "movedown".equals(command)) {
          // move the selected connection
          int first = listConnections_I18N.getSelectedIndex();
          // Example: with three entries and index 2 selected, "moveup" moves it to 1, while
          // "movedown" gives 3, which fails the size check and changes nothing.
          int index = first + ("moveup".equals(command) ? -1 : 1);
          if ((first >= 0) && (index >= 0) && (index < connections.size())) {
            Object obj = connections.remove(first);
            connections.add(index, obj);
            updateList();
            listConnections_I18N.setSelectedIndex(index);
          }
        } else if ((source == comboBoxConnectorDefs_I18N) && (currentConnection != null)) {
          // the chosen DBMS becomes the connector type of the connection; the old panel's fields
          // are not saved into it, so the new panel shows its own defaults
          tabDatabase.setViewportView(null);
          currentPanel = null;
          saveConfiguration();
          ConnectorType def = comboBoxConnectorDefs_I18N.getSelectedConnectorDef();
          // No chosen connector stores a null type, which leaves the data area without a panel.
          currentConnection.setConnectorType((def == null) ? null : def.getType());
          updateDataArea();
          updateButtons();
          updateErrorMessage();
        } else if (source == buttonCheck_I18N) {
          checkConnection();
        } else if ((source == checkBoxMaxWait_I18N) || (source == checkBoxKeepAlive_I18N)) {
          // Enables or disables the matching seconds field and, for keep-alive, the radio buttons.
          updateComponents();
        } else if ((source == buttonOK_I18N) || (source == buttonConnect_I18N)
            || (source == buttonCancel_I18N) || (source == getRootPane())) {
          // save configuration
          saveConfiguration();
          // Cancel and the root-pane key also save the shown values into the working list. Only
          // the exitButton value differs.
          if (source == buttonOK_I18N) {
            exitButton = BUTTON_OK;
          } else if (source == buttonConnect_I18N) {
            exitButton = BUTTON_CONNECT;
          }
          // hide dialog
          setVisible(false);
        }
      }

    });
  }

  // DocumentListener for changes in text areas
  /**
   * One or more attributes of the element insert have changed.
   * 
   * @param evt The document event that has occurred.
   */
  @Override
  public void insertUpdate(DocumentEvent evt) {
    // Insertions are handled like any other change.
    changedUpdate(evt);
  }

  /**
   * One or more attributes of the element removal have changed.
   * 
   * @param evt The document event that has occurred.
   */
  @Override
  public void removeUpdate(DocumentEvent evt) {
    // Removals are handled like any other change.
    changedUpdate(evt);
  }

  /**
   * One or more attributes of the element has changed.
   * 
   * @param evt The document event that has occurred.
   */
  @Override
  public void changedUpdate(DocumentEvent evt) {
    // Reached from the seconds fields and, once a connection has been selected, from the name
    // field, since valueChanged attaches this dialog to that field's document too.
    checkForErrors();
  }

  /**
   * Checks for errors.
   */
  public void checkForErrors() {
    // update components and error messages
    updateComponents();
    // The button update is deferred, so it runs after the current event and after
    // updateErrorMessage.
    updateErrorMessage();
    SwingUtilities.invokeLater(() -> updateButtons());
  }

  // ListSelectionListener for the data selection
  /**
   * <code>valueChanged()</code> is called whenever an item's in the list selection changes.
   * 
   * @param evt All list of selections that have changed are grouped into this event.
   */
  @Override
  public void valueChanged(ListSelectionEvent evt) {
    // Only the final event of a selection gesture is handled, so the data area is rebuilt once.
    if (evt.getValueIsAdjusting()) {
      // ignore events in adjusting mode
      return;
    }
    // server list
    if (evt.getSource() == listConnections_I18N) {
      Object[] obj = listConnections_I18N.getSelectedValues();
      int length = obj.length;
      // The previous connection is saved before currentConnection is reassigned. Saving afterwards
      // would write the old controls into the newly selected entry.
      boolean single = (length == 1);
      // save configuration
      saveConfiguration();
      // update the tab panes
      if (single) {
        ConnectionProperties props = (ConnectionProperties) obj[0];
        String name = props.getConnectionName("");
        // The selected connection itself is the current one, also where names are duplicated.
        currentConnection = props;
        // update connector combo box
        String type = props.getConnectorType(null);
        if (type != null) {
          // A type is shown in the combo box only if its group is enabled in the manager.
          // Otherwise the combo box is cleared, which updateErrorMessage then reports as an
          // invalid connection.
          if (dbManager.isGroupEnabled(type)) {
            comboBoxConnectorDefs_I18N.setSelectedConnector(type, false);
          } else if (!comboBoxConnectorDefs_I18N.isNoneSelected()) {
            comboBoxConnectorDefs_I18N.selectNone(false);
          }
        } else if (!comboBoxConnectorDefs_I18N.isNoneSelected()) {
          comboBoxConnectorDefs_I18N.selectNone(false);
        }
        // set the name without triggering the document listener
        textFieldName_I18N.getDocument().removeDocumentListener(this);
        textFieldName_I18N.setText(name);
        textFieldName_I18N.getDocument().addDocumentListener(this);
        checkForErrors();
        updateComponents();
      } else {
        // name and database
        currentConnection = null;
        // With no entry or several entries selected, there is no current connection, and both the
        // name and the connector are cleared.
        textFieldName_I18N.setText("");
        comboBoxConnectorDefs_I18N.selectNone(true);
      }
      // updates area, buttons etc.
      updateDataArea();
      updateButtons();
      updateErrorMessage();
    }
  }

}
