package com.lf.commons.wizard.db;

import com.lf.commons.config.Configuration;
import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.database.ConnectionProperties;
import com.lf.commons.db.derby.DerbyDatabase;
import com.lf.commons.dialog.DatabaseConnectionDialog;
import com.lf.commons.gui.BackgroundTask;
import com.lf.commons.gui.IconLoader;
import com.lf.commons.gui.StatusBar;
import com.lf.commons.i18n.LocalizedString;
import com.lf.commons.i18n.LocalizedStrings;
import com.lf.commons.io.StreamUtils;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.unit.ConfigHelper;
import com.lf.commons.unit.ConfigUnit;
import com.lf.commons.unit.ConfigurableUnit;
import com.lf.commons.task.ImportTask;
import com.lf.commons.task.TaskDialogs;
import com.lf.commons.wizard.DatabaseWizard;
import com.lf.commons.wizard.WizardDialog;
import com.lf.commons.wizard.WizardPage;
import com.lf.commons.wizard.page.FileSystemPage;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.beans.Beans;
import java.io.File;
import java.net.URL;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/**
 * The wizard page that configures the chosen database, e.g. from a connection definition file.
 */
public class DatabaseSetupPage extends JPanel implements ConfigurableUnit, WizardPage {

  private static final URL IMAGE = DatabaseSetupPage.class.getResource("/com/lf/commons/resource/magic-wand_16.png");

  /** The wizard which contains the page. */
  WizardDialog parent = null;

  /** The next wizard page. */
  private WizardPage nextPage = null;

  /** The database connection manager that is used to manage the database connections. */
  ConnectionManager dbManager = null;

  /** Holds whether the database has been configured successfully. */
  boolean success = false;

  /** The currently running background task that takes care of configuring the dbConn. */
  BackgroundTask worker = null;

  /** The connection descriptor that holds all relevant details about the database to be configured. */
  ConnectionProperties dbConn = null;

  /**
   * Creates new form DatabaseSetupPage
   */
  @LocalizedStrings(value = {
    @LocalizedString(key = "TITLE", text = "The chosen database is being configured here"),
    @LocalizedString(key = "OVERVIEW_TEXT", text = "Configuring database"),
    @LocalizedString(key = "HINT_CONFIGURING", text = "Please wait while the database is being configured..."),
    @LocalizedString(key = "HINT_SUCCESS", text = "The database has been configured successfully. Click \"Finish\" now to close this dialog and let the application create a new session for you (optional)."),
    @LocalizedString(key = "HINT_ERROR", text = "Error: the database could not be configured due to errors.\nPlease go back and try again with modified settings."),
    @LocalizedString(key = "MSG_START_EMBEDDED", text = "Starting embedded database..."),
    @LocalizedString(key = "MSG_START_EMBEDDED_OK", text = "OK"),
    @LocalizedString(key = "MSG_START_EMBEDDED_ERROR", text = "failed!"),
    @LocalizedString(key = "MSG_IMPORT_DEF", text = "Loading connection file %file%..."),
    @LocalizedString(key = "MSG_IMPORT_DEF_OK", text = "OK"),
    @LocalizedString(key = "MSG_IMPORT_DEF_ERROR", text = "failed!"),
    @LocalizedString(key = "MSG_IMPORT_DEF_EXISTS", text = "Sorry, a connection %name% does already exist"),
    @LocalizedString(key = "MSG_EMBEDDED_RUNNING", text = "Embedded database is already running, good"),
  })
  public DatabaseSetupPage() {
    initComponents();

    // In a GUI builder only the components are created; registration with Commons and the button
    // update are skipped.
    if (Beans.isDesignTime()) {
      return;
    }

    CommonsCore.storeObject(this, DatabaseSetupPage.class);
    // During construction parent is still null, so this returns at once. The buttons are actually
    // set when the page is shown.
    updateDialogButtons();
  }

  /**
   * Sets the database connection manager to use.
   *
   * @param dbManager a connection manager
   */
  public void setDatabaseManager(ConnectionManager dbManager)
  {
    this.dbManager = dbManager;
  }

  /**
   * Sets the descriptor for the database connection that is configured by this page.
   *
   * @param dbConn a database descriptor
   * @throws NullPointerException if {@code dbConn} is {@code null}
   */
  public void setDatabaseConnection(ConnectionProperties dbConn)
  {
    // A null descriptor is rejected here, so only the import path and reset can set it back to
    // null.
    if (dbConn == null)
    {
      throw new NullPointerException();
    }

    this.dbConn = dbConn;
  }

  /**
   * Returns the descriptor for the database connection that is managed by this page.
   *
   * @return a connection descriptor if a database connection has been configured, or {@code null} if no connection
   * is registered
   */
  public ConnectionProperties getDatabaseConnection()
  {
    return dbConn;
  }

  @Override
  public String getTitle() {
    return CommonsCore.getClassMessage(DatabaseSetupPage.class, "TITLE");
  }

  @Override
  public String getOverviewText() {
    return CommonsCore.getClassMessage(DatabaseSetupPage.class, "OVERVIEW_TEXT");
  }

  @Override
  public ImageIcon getIcon() {
    return IconLoader.getInstance().request(IMAGE.toString());
  }

  @Override
  public Component getComponent() {
    return this;
  }

  @Override
  public void pageAdded(WizardDialog parent) {
    this.parent = parent;

    // Coming from the file selection page: load the connection definition from the chosen file
    if (this.parent.getPreviousPage() instanceof FileSystemPage) {
      File selectedFile = ((DatabaseWizard)parent).getImportPage().getSelectedFile();
      // Resetting first clears the descriptor, the success flag and the old messages, so output
      // from an earlier attempt does not mix with this one.
      reset();

      // Loading connection from disk
      CommonsCore.log(Level.INFO, "Loading new database connection from file " + selectedFile);
      appendMessagePart(CommonsCore.getDefaultClassMessageReplaced(DatabaseSetupPage.class, "MSG_IMPORT_DEF",
                                                            new String[]{"(%file%)"},
                                                            new String[]{StreamUtils.getPath(selectedFile)}));

      Configuration configuration = new Configuration();
      String connectionId = dbManager.newConnectionId();
      boolean imported = true;

      try
      {
        configuration.readXML(selectedFile);
        dbConn = new ConnectionProperties(connectionId, configuration, dbManager);
        dbConn.setReadOnly(false);
      }
      catch (Exception e)
      {
        CommonsCore.logStackTrace(e);
        imported = false;
        // On any read or construction error the descriptor is dropped, so pageIsShowing does
        // nothing and Finish stays disabled.
        dbConn = null;
      }

      if (imported)
      {
        appendMessageLine(CommonsCore.getClassMessage(DatabaseSetupPage.class, "MSG_IMPORT_DEF_OK"));

        // Check if a connection with the same name does already exist
        String connectionName = (String)configuration.getObject("VAR_CONNECTION_NAME", String.class, "");
        ConnectionProperties[] connections = dbManager.getConnections();

        for (ConnectionProperties connection : connections)
        {
          // Existing names are read with a single space as the default, while the file's name
          // defaults to an empty string. So a file without a name (giving "") never matches an
          // unnamed existing connection (giving " ").
          if (connection.getConnectionName(" ").equals(connectionName))
          {
            appendMessageLine(CommonsCore.getDefaultClassMessageReplaced(DatabaseSetupPage.class, "MSG_IMPORT_DEF_EXISTS",
                                                                  new String[]{"(%name%)"},
                                                                  new String[]{connectionName}));
            labelIcon.setIcon(new ImageIcon(this.getClass().getResource("/com/lf/commons/resource/warning_32.png")));
            textPaneHint_I18N.setText(CommonsCore.getClassMessage(DatabaseSetupPage.class, "HINT_ERROR"));

            // Clearing the descriptor makes pageIsShowing return at once, so no check runs.
            // Success stays false from reset, which keeps Finish disabled.
            dbConn = null;
            return;
          }
        }

        // This icon and hint only reflect that the file was read. pageIsShowing replaces them with
        // the outcome of the actual check.
        labelIcon.setIcon(new ImageIcon(this.getClass().getResource("/com/lf/commons/resource/check2_32.png")));
        textPaneHint_I18N.setText(CommonsCore.getClassMessage(DatabaseSetupPage.class, "HINT_SUCCESS"));
      }
      else
      {
        appendMessageLine(CommonsCore.getClassMessage(DatabaseSetupPage.class, "MSG_IMPORT_DEF_ERROR"));
        labelIcon.setIcon(new ImageIcon(this.getClass().getResource("/com/lf/commons/resource/warning_32.png")));
        textPaneHint_I18N.setText(CommonsCore.getClassMessage(DatabaseSetupPage.class, "HINT_ERROR"));
      }
    }
  }

  @Override
  public void pageBecomesShown() {
    updateDialogButtons();
  }

  /**
   * Updates the dialog buttons depending on whether there are more pages.
   */
  final void updateDialogButtons() {
    if (parent == null) {
      return;
    }

    parent.setEnabledBack(true);
    parent.setEnabledNext(nextPage != null);
    // Finish is offered only on the last page and only after a successful configuration. Back is
    // always enabled here.
    parent.setEnabledFinish(nextPage == null && success);
  }

  @Override
  public void pageBecomesHidden() {
  }

  @Override
  public void pageIsShowing() {
    // Without a wizard or a descriptor no worker is started, and the page keeps the icon and hint
    // set in pageAdded.
    if ((parent == null) || (dbConn == null)) {
      return;
    }

    worker = BackgroundTask.createWorker(Thread.MIN_PRIORITY, null, new Runnable() {
      @Override
      public void run() {
        StatusBar statusBar = null;

        // Success is cleared before the check so a repeated showing never keeps the result of an
        // earlier attempt.
        success = false;
        try
        {
          statusBar = parent.getStatusBar();
          // All navigation is disabled while the check runs so the page cannot be left
          // mid-configuration. The finally block restores the buttons through updateDialogButtons.
          parent.setEnabledBack(false);
          parent.setEnabledNext(false);
          parent.setEnabledFinish(false);
          if (statusBar != null)
          {
            statusBar.getProgress().getProgressBar().setIndeterminate(true);
          }

          // A missing connector type yields an empty string, which takes the regular connection
          // check rather than the embedded branch.
          String connectionClass = dbConn.getConnectorType("");
          if (connectionClass.equals(DerbyDatabase.class.getName()))
          {
            // Special treatment: embedded database
            boolean started = dbManager.isSupported(connectionClass);

            if (!started)
            {
              // Start embedded database
              appendMessagePart(CommonsCore.getClassMessage(DatabaseSetupPage.class, "MSG_START_EMBEDDED"));
              // The result of isValid is taken as whether the embedded start succeeded; isLocked
              // below is called only after that, and its result is not used.
              started = dbManager.isValid(connectionClass);

              if (started)
              {
                dbManager.isLocked(connectionClass);
                appendMessageLine(CommonsCore.getClassMessage(DatabaseSetupPage.class, "MSG_START_EMBEDDED_OK"));
              }
              else
              {
                appendMessageLine(CommonsCore.getClassMessage(DatabaseSetupPage.class, "MSG_START_EMBEDDED_ERROR"));
              }
            }
            else
            {
              // Nothing to do
              appendMessageLine(CommonsCore.getClassMessage(DatabaseSetupPage.class, "MSG_EMBEDDED_RUNNING"));
            }

            // For the embedded database, success depends only on the start flag; no connection
            // check is run.
            success = started;
          }
          else
          {
            success = checkConnection();
          }
        }
        catch (Throwable e)
        {
          // Something went wrong
          CommonsCore.logStackTrace(e);
        }
        finally
        {
          // The worker reference is cleared before the buttons are updated, so a finished task is
          // no longer referenced.
          worker = null;
          if (statusBar != null)
          {
            statusBar.getProgress().getProgressBar().setIndeterminate(false);
          }
          updateDialogButtons();
          if (success)
          {
            labelIcon.setIcon(new ImageIcon(this.getClass().getResource("/com/lf/commons/resource/check2_32.png")));
            textPaneHint_I18N.setText(CommonsCore.getClassMessage(DatabaseSetupPage.class, "HINT_SUCCESS"));
          }
          else
          {
            labelIcon.setIcon(new ImageIcon(this.getClass().getResource("/com/lf/commons/resource/warning_32.png")));
            textPaneHint_I18N.setText(CommonsCore.getClassMessage(DatabaseSetupPage.class, "HINT_ERROR"));
          }
        }
      }
    }, null);

    worker.start();
  }

  @Override
  public void pageIsHiding() {
  }

  @Override
  public WizardPage getNextPage() {
    return nextPage;
  }

  @Override
  public WizardPage[] getPossibleNextPages() {
    // Returns null, not an empty array, when this is the last page.
    return nextPage != null ? new WizardPage[]{nextPage} : null;
  }

  @Override
  public Configuration getConfiguration() {
    Configuration configuration = new Configuration();

    // These keys are the ones callers read back from the returned configuration.
    configuration.setBoolean("success", success);
    configuration.setBoolean("checkBoxSession", checkBoxSession_I18N.isSelected());
    return configuration;
  }

  /**
   * Sets an empty border for the page.
   *
   * @param border the empty border to be set
   */
  public void setEmptyBorder(EmptyBorder border) {
    panelSurrounder.setBorder(border);
  }

  /**
   * Sets the gap between the components of the page.
   *
   * @param gap the vertical gap in pixels
   */
  public void setVerticalGap(int gap) {
    ((BorderLayout)panelSurrounder.getLayout()).setVgap(gap);
  }

  @Override
  public void configureUnit(String unitName, Configuration configuration) {
    // A stored value overrides the checkbox default set in initComponents.
    ConfigHelper.configure(unitName, configuration, checkBoxSession_I18N, "checkBoxSession");
  }

  @Override
  public void storeUnit(String unitName, Configuration configuration) {
    ConfigHelper.store(unitName, configuration, checkBoxSession_I18N, "checkBoxSession");
  }

  @Override
  public void unitRegistered(ConfigUnit unit, String unitName) {
  }

  @Override
  public void unitUnregistered(ConfigUnit unit, String unitName) {
  }

  @Override
  public void setNextPage(WizardPage nextPage) {
    this.nextPage = nextPage;
  }

  /**
   * Resets the page state, the message area and the hint to their default state.
   */
  public void reset() {
    success = false;
    worker = null;
    dbConn = null;
    // Passing null empties the message area.
    textArea.setText(null);
    labelIcon.setIcon(new ImageIcon(this.getClass().getResource("/com/lf/commons/resource/gear_32.png")));
    textPaneHint_I18N.setText(CommonsCore.getClassMessage(DatabaseSetupPage.class, "HINT_CONFIGURING"));
  }

  /**
   * Adds a text line to the information label with a trailing line feed.
   *
   * @param text the text to add
   */
  final void appendMessageLine(final String text) {
    // Uses the platform line separator, so each call ends one line of the message area.
    textArea.append(text + ArrayUtils.LINE_SEPARATOR);
  }

  /**
   * Adds a text part to the information label without a trailing line feed.
   *
   * @param text the text to add
   */
  final void appendMessagePart(final String text) {
    textArea.append(text);
  }

  /**
   * Retrieves whether the configuration of the database connection has been successful.
   *
   * @return {@code true} if the configuration is okay, or {@code false} otherwise
   */
  public boolean getSuccess()
  {
    return success;
  }

  /**
   * Retrieves whether a new session shall be created after a new connection has been successfully configured.
   *
   * @return {@code true} to automatically create a new session, or {@code false} otherwise
   */
  public boolean getCreateSession()
  {
    return checkBoxSession_I18N.isSelected();
  }

  /**
   * Starts checking a database connection.
   * <p/>
   * The messages of the check are added to the information label.
   *
   * @return {@code true} if the connection check succeeded, or {@code false} if there is no connection to check or
   * the check was cancelled or failed
   */
  final boolean checkConnection() {
    if (dbConn == null) {
      return false;
    }

    // Use a defined task object to check a connection
    ImportTask task =
      TaskDialogs.createTask(
        null,
        CommonsCore.getNonEmptyValue("COMMONS_HELP_ID_TASK_DIALOG_CONNECTION_CHECK"),
        dbConn,
        30,
        false,
        -1,
        true);

    // Without a runnable, the method returns false and adds no message, so the hint shows the
    // error state with no explanation in the text area.
    if (task.getRunnable() == null) {
      return false;
    }

    // The check runs synchronously on the calling thread. Inside pageIsShowing that is the
    // background worker, so the dialog stays responsive.
    task.getRunnable().run();
    Vector<String[]> results = task.getResults();

    if (results != null) {
      // Only the first element of each result row is shown, and it is appended without a line
      // break. Rows must therefore carry their own line endings.
      for (String[] line : results) {
        appendMessagePart(line[0]);
      }
    }

    int resultCode = task.getResultCode();

    // Result code 2 counts as success and 6 as cancelled; every other code is reported as a
    // failure.
    if (resultCode == 2) {
      appendMessageLine(CommonsCore.getDefaultClassMessageReplaced(DatabaseConnectionDialog.class,
                                                            "MESSAGE_CHECK_OK",
                                                            new String[]{"(%name%)"},
                                                            new String[]{dbConn.getConnectionName("")}));
      return true;
    }
    else if (resultCode == 6) {
      appendMessageLine(CommonsCore.getClassMessage(DatabaseConnectionDialog.class, "MESSAGE_CHECK_CANCELLED"));
    }
    else {
      appendMessageLine(CommonsCore.getClassMessage(DatabaseConnectionDialog.class, "MESSAGE_CHECK_FAILED"));
    }

    return false;
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
  private void initComponents() {
    panelSurrounder = new JPanel();
    scrollPane = new JScrollPane();
    textArea = new JTextArea();
    checkBoxSession_I18N = new JCheckBox();
    panelHint = new JPanel();
    labelIcon = new JLabel();
    textPaneHint_I18N = new JTextPane();

    setBorder(null);
    setName("this"); // NOI18N
    setLayout(new BorderLayout());

    panelSurrounder.setBorder(new EmptyBorder(15, 15, 15, 15));
    panelSurrounder.setName("panelSurrounder"); // NOI18N
    panelSurrounder.setLayout(new BorderLayout(0, 10));

    scrollPane.setName("scrollPane"); // NOI18N

    textArea.setName("textArea"); // NOI18N
    scrollPane.setViewportView(textArea);

    panelSurrounder.add(scrollPane, BorderLayout.CENTER);

    checkBoxSession_I18N.setText("Create new session");
    checkBoxSession_I18N.setToolTipText("Shall a new session be created automatically if the database has been configured successfully? ");
    // Selected by default, so getCreateSession returns true unless the user clears it or a stored
    // configuration does.
    checkBoxSession_I18N.setSelected(true);
    checkBoxSession_I18N.setName("checkBoxSession_I18N"); // NOI18N
    panelSurrounder.add(checkBoxSession_I18N, BorderLayout.SOUTH);

    add(panelSurrounder, BorderLayout.CENTER);

    panelHint.setBackground(Color.white);
    panelHint.setBorder(new MatteBorder(1, 0, 0, 0, Color.gray));
    panelHint.setName("panelHint"); // NOI18N
    // Columns are a 5 px margin, the icon at its preferred width, a 15 px gap and the hint filling
    // the rest. Rows are a 5 px margin and a fixed 70 px hint row.
    panelHint.setLayout(new TableLayout(new double[][]{{5, TableLayout.PREFERRED, 15, TableLayout.FILL},
                                                       {5, 70}}));

    labelIcon.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/gear_32.png"))); // NOI18N
    labelIcon.setVerticalAlignment(SwingConstants.NORTH);
    labelIcon.setBorder(new EmptyBorder(5, 0, 0, 0));
    labelIcon.setName("labelIcon"); // NOI18N
    panelHint.add(labelIcon, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    // This design-time text is replaced by the localized HINT_CONFIGURING text on every reset.
    textPaneHint_I18N.setText("Please wait while the database is being configured...");
    textPaneHint_I18N.setEditable(false);
    textPaneHint_I18N.setName("textPaneHint_I18N"); // NOI18N
    panelHint.add(textPaneHint_I18N, new TableLayoutConstraints(3, 1, 3, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    add(panelHint, BorderLayout.SOUTH);
  }// </editor-fold>
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JPanel panelSurrounder;
  private JScrollPane scrollPane;
  private JTextArea textArea;
  private JCheckBox checkBoxSession_I18N;
  private JPanel panelHint;
  JLabel labelIcon;
  JTextPane textPaneHint_I18N;
  // End of variables declaration//GEN-END:variables
}
