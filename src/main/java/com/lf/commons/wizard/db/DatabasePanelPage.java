package com.lf.commons.wizard.db;

import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.Configuration;
import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.database.ConnectionProperties;
import com.lf.commons.database.ConnectorType;
import com.lf.commons.db.derby.DerbyDatabase;
import com.lf.commons.db.mariadb.MariaDbDatabase;
import com.lf.commons.db.mysql.MySqlDatabase;
import com.lf.commons.db.oracle.OracleDatabase;
import com.lf.commons.db.postgresql.PostgresSequenceDialect;
import com.lf.commons.database.sqlserver.SqlServerDatabase;
import com.lf.commons.dialog.DatabaseConnectionPanel;
import com.lf.commons.dialog.db.JavaDBEmbeddedPanel;
import com.lf.commons.dialog.db.MySQLPanel;
import com.lf.commons.dialog.db.OraclePanel;
import com.lf.commons.dialog.db.PostgreSQLPanel;
import com.lf.commons.dialog.db.SQLServerPanel;
import com.lf.commons.gui.IconLoader;
import com.lf.commons.gui.ImageUtils;
import com.lf.commons.i18n.LocalizedString;
import com.lf.commons.i18n.LocalizedStrings;
import com.lf.commons.unit.ConfigUnit;
import com.lf.commons.unit.ConfigurableUnit;
import com.lf.commons.wizard.WizardDialog;
import com.lf.commons.wizard.WizardPage;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.beans.Beans;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/**
 * Wizard page that shows the connection panel for the connector type picked earlier and builds a
 * new ConnectionProperties from it. When leaving the page, it hands that descriptor to the setup
 * page.
 */
public class DatabasePanelPage extends javax.swing.JPanel implements ConfigurableUnit, WizardPage {

    private WizardDialog parent = null;
    private DatabaseChooserPage pageChooser = null;
    private DatabaseSetupPage pageSetup = null;
    private ConnectorType connectorDef = null;
    private ConnectionManager dbManager = null;
    private DatabaseConnectionPanel currentPanel = null;
    private ConnectionProperties currentConnection = null;
    private Hashtable cachePanels = null;

    // Constructor
    @LocalizedStrings(value = {
            @LocalizedString(key = "TITLE", defaultText = "External database configuration (%name%)"),
            @LocalizedString(key = "OVERVIEW_TEXT", defaultText = "External database")
    })
    public DatabasePanelPage() {
        super();

        initComponents();

        // At design time the page stops here, so it is never registered and cachePanels stays
        // null. getConnectionPanel must therefore not run in a designer.
        if (Beans.isDesignTime()) return;

        // Register this object
        CommonsCore.storeObject(
                this,
                DatabasePanelPage.class
        );

        // Panels are cached per connector type for the life of the page, so going back and
        // choosing a type again reuses the same panel instance.
        this.cachePanels = new Hashtable(0);

        // Update the buttons of the dialog
        this.updateDialogButtons();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (this.cachePanels != null) this.cachePanels.clear();
    }

    public void setChooserPage(DatabaseChooserPage pageChooser) {
        this.pageChooser = pageChooser;
    }

    public void setSetupPage(DatabaseSetupPage pageSetup) {
        this.pageSetup = pageSetup;
    }

    /**
     * A null type changes only connectorDef and leaves the shown panel and the current connection
     * as they were. dbManager must be set before a non-null type is passed, because a new
     * connection id is taken from it.
     */
    public void setConnectorDef(ConnectorType defDatabase) {
        this.connectorDef = defDatabase;
        
        if (defDatabase != null) {
            // Check if we need to release last panel
            if (this.currentPanel != null)
                this.currentPanel = null;
            // Remove current panel
            this.scrollPane.setViewportView(null);
            // Get the panel for the connector type
            DatabaseConnectionPanel oPanel = getConnectionPanel(defDatabase.getType());
            // For a type with no known panel, the viewport stays empty and currentPanel stays
            // null.
            if (oPanel != null) {
                // Show the panel
                this.scrollPane.setViewportView(oPanel.getComponent());
                // Every call with a non-null type builds a fresh configuration and a new
                // connection id, even when the cached panel is reused. The panel is then pointed
                // at that new configuration.
                this.currentPanel = oPanel;

                // Create the new configuration
                Configuration oConfig = new Configuration();

                // Get the connection ID
                String id = this.dbManager.newConnectionId();
                // Setup the new database connection
                this.currentConnection = new ConnectionProperties(
                        id,
                        oConfig,
                        this.dbManager
                );
                // Setup the connection
                this.currentConnection.setReadOnly(false);
                this.currentConnection.setConnectorType(defDatabase.getType());

                // Pass the connection configuration to the panel
                oPanel.setConfiguration(this.currentConnection.getConfig());

                // The panel's editable state is read back from the descriptor after it was set,
                // rather than assumed from the setReadOnly(false) above.
                boolean readOnly = this.currentConnection.isReadOnly(true);

                this.currentPanel.setReadOnly(readOnly);
            }

            this.doLayout();
            this.repaint();
        }
    }

    public void setConnectionName(String name) {
        if (this.currentConnection != null) {
            // Setup the new connection name
            this.currentConnection.setConnectionName(name);
        }
    }

    public void setDatabaseManager(ConnectionManager dbManager) {
        this.dbManager = dbManager;
    }

    // PUBLIC METHODS

    /**
     * Returns the title of the page
     */
    @Override
    public String getTitle() {
        String name = "";
        if (this.connectorDef != null) name = this.connectorDef.getName();
        // "(%name%)" is a regular expression whose group matches the bare token, so the text's
        // parentheses stay: with the default text and the name "Oracle", the result is
        // "External database configuration (Oracle)", and with no connector they stay empty.
        return CommonsCore.getDefaultClassMessageReplaced(
                DatabasePanelPage.class,
                "TITLE",
                new String[]{"(%name%)"},
                new String[]{name}
        );
    }

    /**
     * Returns the short description of the wizard page
     */
    @Override
    public String getOverviewText() {
        // The text is looked up by key, with "External database" declared as the default on the
        // constructor.
        return CommonsCore.getClassMessage(
                DatabasePanelPage.class,
                "OVERVIEW_TEXT"
        );
    }

    /**
     * Returns the image associated to the page
     */
    @Override
    public ImageIcon getIcon() {
        // Before a connector is chosen, the chooser page's generic image is shown.
        if (this.connectorDef != null) return this.connectorDef.getIcon();
        return IconLoader.getInstance().request(
                String.valueOf(DatabaseChooserPage.IMAGE)
        );
    }

    /**
     * Returns the component that add to the wizard panel
     */
    @Override
    public Component getComponent() {
        return this;
    }

    /**
     * Invoked by the wizard when the page is insert in it
     */
    @Override
    public void pageAdded(WizardDialog parent) {
        this.parent = parent;
    }

    /**
     * Invoked by the wizard when the page becomes visible
     */
    @Override
    public void pageBecomesShown() {
        // Update the buttons of the dialog
        this.updateDialogButtons();
    }

    private void updateDialogButtons() {
        if (this.parent == null) return;
        this.parent.setEnabledBack(true);
        // Next is enabled only when a setup page follows. Without one, this page is the last and
        // only Finish is enabled.
        this.parent.setEnabledNext(this.pageSetup != null);
        this.parent.setEnabledFinish(this.pageSetup == null);
    }

    /**
     * Invoked by the wizard when the page becomes invisible
     */
    @Override
    public void pageBecomesHidden() {
        // The descriptor is completed only when Next was clicked and all collaborating
        // pages and the connection exist. Leaving the page any other way does not touch the setup
        // page.
        if ((this.parent != null) &&
                (this.parent.getClickedButton() == WizardDialog.BUTTON_NEXT) &&
                (this.pageChooser != null) &&
                (this.pageSetup != null) &&
                (this.currentConnection != null)) {
            // Clean the configuration page
            this.pageSetup.reset();
            // Setup the connection name
            String name = (String) this.pageChooser.getConfiguration().getObject("textFieldName", String.class);
            // The name comes from the chooser page's "textFieldName" entry and replaces any name
            // set through setConnectionName.
            this.currentConnection.setConnectionName(name);
            // Get the configuration connection
            Configuration oConfig = this.currentConnection.getConfig();
            // Get config from actual panel
            if (this.currentPanel != null) {
                // Copy all parameters
                ConfigUtils.copyVariables(
                        this.currentPanel.getConfiguration(),
                        oConfig
                );
            }
            // Setup default expert configuration
            oConfig.setBoolean(
                    "VAR_EXPERT_MAX_WAIT",
                    false
            );
            // These expert defaults are written after the panel values are copied, so they
            // overwrite any keys of the same name from the panel. They are written again every
            // time the page is left this way.
            oConfig.setInt(
                    "VAR_EXPERT_MAX_WAIT_SECONDS",
                    30
            );
            oConfig.setBoolean(
                    "VAR_EXPERT_AUTO_RECONNECT",
                    false
            );
            // Disable keep alive by default
            oConfig.setBoolean(
                    "VAR_EXPERT_KEEP_ALIVE",
                    false
            );
            // Default keep alive time
            oConfig.setInt(
                    "VAR_EXPERT_KEEP_ALIVE_SECONDS",
                    60
            );
            // Default keep alive using ping
            oConfig.setBoolean(
                    "VAR_EXPERT_KEEP_ALIVE_PING",
                    true
            );
            // Disabled default keep alive using SQL query
            oConfig.setBoolean(
                    "VAR_EXPERT_KEEP_ALIVE_QUERY",
                    false
            );
            // Disabled by default
            oConfig.setBoolean(
                    "VAR_EXPERT_DISPLAY_BEFORE",
                    false
            );
            // Set the database connection in configuration page
            this.pageSetup.setDatabaseConnection(this.currentConnection);
        }
    }

    /**
     * Invoked by the wizard when the page is showing in the wizard panel
     */
    @Override
    public void pageIsShowing() {
        // Only the visible connector panel is refreshed. The hint panel is left as it is.
        if (this.currentPanel != null) {
            ImageUtils.refreshComponent(this.currentPanel.getComponent());
        }
    }

    /**
     * Invoked by the wizard when the user try to change to another wizard page
     */
    @Override
    public void pageIsHiding() {
    }

    /**
     * Returns the next wizard page that must be viewed.
     */
    @Override
    public WizardPage getNextPage() {
        return this.pageSetup;
    }

    /**
     * Returns a list of possible next pages
     */
    @Override
    public WizardPage[] getPossibleNextPages() {
        // Returns null rather than an empty array when no setup page follows.
        return (this.pageSetup != null) ? new WizardPage[]{this.pageSetup} : null;
    }

    /**
     * Returns the configuration of the page
     */
    @Override
    public Configuration getConfiguration() {
        // Create a new configuration
        Configuration oConfig = new Configuration();

        // Copy all parameters
        oConfig.setObject(
                "connection",
                (this.currentPanel != null) ? this.currentPanel.getConfiguration() : null
        );

        // Returns the configuration
        return oConfig;
    }

    // CONFIGURABLEUNIT METHODS

    /**
     * Configures the unit
     */
    @Override
    public void configureUnit(String identifier, Configuration config) {
    }

    /**
     * Stores the state of the unit
     */
    @Override
    public void storeUnit(String identifier, Configuration config) {
    }

    @Override
    public void unitRegistered(ConfigUnit unit, String identifier) {
    }

    @Override
    public void unitUnregistered(ConfigUnit unit, String identifier) {
    }

    @Override
    public void setNextPage(WizardPage page) {
    }

    // PROTECTED METHODS

    /**
     * Returns the panel for a connection type
     */
    protected DatabaseConnectionPanel getConnectionPanel(String idConnector) {
        // Check if we have the panel
        if (!this.cachePanels.containsKey(idConnector)) {
            // Derby
            if (idConnector.equals(DerbyDatabase.class.getName())) {
                JavaDBEmbeddedPanel oPanel = new JavaDBEmbeddedPanel();

                this.cachePanels.put(
                        DerbyDatabase.class.getName(),
                        oPanel
                );
            }
            // MariaDb 
            else if (idConnector.equals(MariaDbDatabase.class.getName())) {
                // MariaDB and MySQL share the panel class but get separate instances under their
                // own keys.
                MySQLPanel oPanel = new MySQLPanel();

                this.cachePanels.put(
                        MariaDbDatabase.class.getName(),
                        oPanel
                );
            }
            // MySQL
            else if (idConnector.equals(MySqlDatabase.class.getName())) {
                MySQLPanel oPanel = new MySQLPanel();

                this.cachePanels.put(
                        MySqlDatabase.class.getName(),
                        oPanel
                );
            }
            // Oracle
            else if (idConnector.equals(OracleDatabase.class.getName())) {
                OraclePanel oPanel = new OraclePanel();

                this.cachePanels.put(
                        OracleDatabase.class.getName(),
                        oPanel
                );
            }
            // PostgreSQL
            else if (idConnector.equals(PostgresSequenceDialect.class.getName())) {
                PostgreSQLPanel oPanel = new PostgreSQLPanel();

                this.cachePanels.put(
                        PostgresSequenceDialect.class.getName(),
                        oPanel
                );
            }
            // SQL Server
            else if (idConnector.equals(SqlServerDatabase.class.getName())) {
                SQLServerPanel oPanel = new SQLServerPanel();

                this.cachePanels.put(
                        SqlServerDatabase.class.getName(),
                        oPanel
                );
            }
        }

        // idConnector must not be null, since Hashtable rejects null keys. An unknown type caches
        // nothing and returns null, so it is checked again on every call.
        return (DatabaseConnectionPanel) this.cachePanels.get(idConnector);
    }

    // METHODS

    /**
     * Reset the contents of the page
     */
    public void reset() {
        // Cached panels and the scroll pane view are kept, so the next setConnectorDef call
        // replaces whatever is shown.
        this.connectorDef = null;
        this.currentPanel = null;
        this.currentConnection = null;
    }

    private void initComponents() {

        scrollPane = new JScrollPane();
        panelHint = new JPanel();
        labelIcon = new JLabel();
        textPaneHint_I18N = new JTextPane();

        //======== this ========
        setBorder(null);
        setName("this");
        setLayout(new BorderLayout());

        //======== scrollPane ========
        scrollPane.setName("scrollPane");
        // The center area holds the connector panel, swapped in through setViewportView.
        add(scrollPane, BorderLayout.CENTER);

        //======== panelHint ========
        {
            panelHint.setBackground(Color.white);
            panelHint.setBorder(new MatteBorder(1, 0, 0, 0, Color.gray));
            panelHint.setName("panelHint");
            // Columns are a 5 px gap, the icon at its preferred width, a 15 px gap and then the
            // text filling the rest. Rows are a 5 px gap and a 70 px strip. Cell (1,1) holds the
            // icon and cell (3,1) holds the text.
            panelHint.setLayout(new TableLayout(new double[][]{
                    {5, TableLayout.PREFERRED, 15, TableLayout.FILL},
                    {5, 70}}));

            //---- labelIcon ----
            labelIcon.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/data_32.png")));
            labelIcon.setVerticalAlignment(SwingConstants.TOP);
            labelIcon.setBorder(new EmptyBorder(5, 0, 0, 0));
            labelIcon.setName("labelIcon");
            panelHint.add(labelIcon, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            //---- textPaneHint_I18N ----
            textPaneHint_I18N.setText("Each database has its own special configuration requirements. If you do not know how to setup the database please consult the database manual, ask your administrator or use the embedded database instead.\n");
            // The hint is display-only.
            textPaneHint_I18N.setEditable(false);
            textPaneHint_I18N.setName("textPaneHint_I18N");
            panelHint.add(textPaneHint_I18N, new TableLayoutConstraints(3, 1, 3, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
        }
        add(panelHint, BorderLayout.SOUTH);
    }

    // FIELDS

    private JScrollPane scrollPane;
    private JPanel panelHint;
    private JLabel labelIcon;
    private JTextPane textPaneHint_I18N;
}
