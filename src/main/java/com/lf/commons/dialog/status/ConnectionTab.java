/*
 * Shows database connections in a status-dialog tab, with a filterable list of connections on the
 * left and the details of the selected one on the right. The list data comes from one of two
 * places. When a dialog has been set, it is read live from ConnectionManager registrations;
 * otherwise it comes from the snapshots that setStatus rebuilt from a ConfigurationDataSource.
 * getStatusStatic writes every registration under numbered keys such as "1.type" and "1.name",
 * plus a "count" key, and setStatus reads the same keys back into ConnectionSnapshot objects. The
 * filter combo box drives update() through actionPerformed on the event queue, and list selection
 * drives valueChanged, which indexes shownConnections by list position. The splitter position and
 * the filter selection are saved and restored through storeUnit and configureUnit.
 */
package com.lf.commons.dialog.status;

import com.lf.commons.config.ConfigFactory;
import com.lf.commons.config.Configuration;
import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.database.ConnectionSnapshot;
import com.lf.commons.database.ConnectorType;
import com.lf.commons.dialog.StatusDialog;
import com.lf.commons.dialog.StatusTab;
import com.lf.commons.gui.IconLoader;
import com.lf.commons.gui.combo.ComboBoxes;
import com.lf.commons.gui.combo.FilterItem;
import com.lf.commons.gui.message.MessageType;
import com.lf.commons.i18n.LocalizedString;
import com.lf.commons.i18n.LocalizedStrings;
import com.lf.commons.io.DataSource;
import com.lf.commons.io.ds.ConfigurationDataSource;
import com.lf.commons.unit.ConfigHelper;
import com.lf.commons.unit.ConfigUnit;
import com.lf.commons.unit.ConfigurableUnit;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.DefaultCaret;

/**
 * ConnectionTab visualizes active connections as a <code>StatusTab</code>.
 */
public class ConnectionTab extends JPanel
                          implements StatusTab,
                                     ConfigurableUnit, ActionListener,
                                     ListSelectionListener
{
    /**
     * The constructor sets this to true outside design time; it is only read back through
     * isUpdatable and changed through setUpdatable.
     */
    private boolean updatable;
    /**
     * This is the ConnectionSnapshot vector last handed to the list, and valueChanged indexes it
     * by list position, so the two must stay in the same order. It is null until update or
     * setStatus runs.
     */
    private Vector shownConnections = null;
    /**
     * Holds the snapshots read by setStatus. When no dialog is set, update filters this vector
     * instead of the live registrations.
     */
    private Vector restoredConnections = null;
    /**
     * A non-null value means live view: update reads ConnectionManager, and updateList posts
     * status-bar messages. Only setDialog assigns it.
     */
    private StatusDialog dialog = null;

    //~ Instance variables ---------------------------------------------------------------------------------------------
    // Layout components
    private JSplitPane   splitPane;
    /**
     * Single-selection list of ConnectionSnapshot items, drawn by ConnectionRenderer.
     */
    private JList        listConnections;
    private JLabel       labelConnections_I18N;
    /**
     * Item 0 is the 'all' entry with an empty value; the items after it come from
     * ComboBoxes.populate.
     */
    private JComboBox    comboBoxFilter_I18N;
    /**
     * Read-only text with the details of the selected connection, filled by valueChanged.
     */
    private JTextArea    textAreaData;
    private JLabel       labelParams_I18N;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    /**
     * Creates a new ConnectionTab object.
     */
    @LocalizedStrings(
        value = {
            @LocalizedString(
                text = "Connections",
                key = "TITLE"),
            @LocalizedString(
                text = "All DBMS",
                key = "DMBS_ALL"),
            @LocalizedString(
                text = "Found %count% connection(s) currently managed",
                key = "MSG_CONNECTION_COUNT"),
            @LocalizedString(
                text = "No open connections found for selection",
                key = "MSG_NO_CONNS")
        })
    public ConnectionTab()
    {
        // Layout
        this.initComponents();

        // Register if not in design mode
        if (Beans.isDesignTime())
        {
            // At design time the tab is only laid out: the renderer, listeners, filter entries and
            // registration are skipped.
            return;
        }

        // Instrument
        CommonsCore.storeObject(this,
                                ConnectionTab.class);

        // Static
        this.updatable = true;

        // General settings
        this.listConnections.setCellRenderer(new ConnectionRenderer());
        // The tab itself listens, so each selection change runs valueChanged.
        this.listConnections.addListSelectionListener(this);

        // Populate with registered jdbc clients
        ComboBoxes.populate(this.comboBoxFilter_I18N,
                                (ConnectorType) null,
                                false,
                                true);

        // Insert 'all' entry at first position
        FilterItem allFilterItem = new FilterItem(
                                                                "",
                                                                CommonsCore.getClassMessage(
                                                                      ConnectionTab.class,
                                                                      "DMBS_ALL"));
        // The 'all' entry carries the value "", which createDataStatic treats as no filter, so
        // choosing it lists every connection.
        this.comboBoxFilter_I18N.insertItemAt(allFilterItem,
                                              0);
        // The selection is made before the listener is added, so this initial choice does not
        // trigger update.
        this.comboBoxFilter_I18N.setSelectedIndex(0);
        // Changes made from here on reach actionPerformed, which schedules update.
        this.comboBoxFilter_I18N.addActionListener(this);

        // General settings
        ((DefaultCaret) this.textAreaData.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    // Implementation of StatusTab
    public String getTitle()
    {
        // The localized "TITLE" message is looked up again on each call.
        return(CommonsCore.getClassMessage(ConnectionTab.class,
                                             "TITLE"));
    }

    /**
     * The panel itself is the tab content shown by the dialog.
     */
    public Component getComponent()
    {
        return(this);
    }

    /**
     * true if report can be updated at any time
     *
     * @return boolean
     */
    public boolean isUpdatable()
    {
        return(this.updatable);
    }    // end method

    public void setUpdatable(final boolean updatable)
    {
        this.updatable = updatable;
    }    // end method

    /**
     * updates the component state (called by dialog)
     */
    public synchronized void update()
    {
        // Clear list content
        if (this.shownConnections != null)
        {
            // The old vector is emptied in place before a new one is assigned. createDataStatic
            // always returns a fresh vector, so neither the live registrations nor
            // restoredConnections are touched here.
            this.shownConnections.removeAllElements();
        }    // end if

        // Get selected item
        FilterItem filterItem = (FilterItem) this.comboBoxFilter_I18N.getSelectedItem();
        // The value is "" for the 'all' entry; for any other entry, createDataStatic matches it as
        // the DBMS name inside each description.
        String selected = (String) filterItem.getValue();

        // Collect data
        if (this.dialog != null)
        {
            // live view
            this.shownConnections = ConnectionTab.createDataStatic(selected,
                                                              ConnectionManager.getRegistrations());
        }
        else
        {
            // show restored version ==> cannot interact with connection manager
            this.shownConnections = ConnectionTab.createDataStatic(selected,
                                                              this.restoredConnections);
        }    // end if

        // Update list content
        this.updateList();
    }    // end method

    /**
     * resets the component state (called by dialog)
     */
    public void reset()
    {
        // Nothing to do here
    }    // end method

    /**
     * displays the retrieved connection information
     */
    private void updateList()
    {
        // The list and valueChanged must both see this same vector, so shownConnections has to be
        // assigned before this method is called.
        this.listConnections.setListData(this.shownConnections);
        this.listConnections.invalidate();
        this.listConnections.repaint();

        // Status-bar messages appear only in live view and only while the tab is on screen; the
        // restored view posts none.
        if ((this.dialog != null) && this.isShowing())
        {
            // Install transient message
            String message;

            // An empty selection, for example a filter that matches nothing, gets MSG_NO_CONNS
            // instead of a count.
            if (this.shownConnections.isEmpty())
            {
                message = CommonsCore.getClassMessage(ConnectionTab.class,
                                                        "MSG_NO_CONNS");
            }
            else
            {
                // The message is built from MSG_CONNECTION_COUNT, with the size of
                // shownConnections passed as the replacement value for its count placeholder.
                message = CommonsCore.getDefaultClassMessageReplaced(
                                  ConnectionTab.class,
                                  "MSG_CONNECTION_COUNT",
                                  new String[] { "(%count%)" },
                                  new String[] {
                        String.valueOf(this.shownConnections.size())
                    });
            }    // end if

            // The message is posted as INFO, with 5000 passed as its display time argument.
            this.dialog.getStatusBar().showMessage(message,
                                                         MessageType.INFO,
                                                         5000);
        }    // end if
    }    // end method

    /**
     * collects the connections whose description names the selected DBMS
     *
     * @param selected the selected DBMS name, all connections if null or empty
     * @param registrations the connections to filter
     *
     * @return Vector containing ConnectionSnapshot
     */
    protected static Vector createDataStatic(final String selected,
            Vector registrations)
    {
        // Collected connections
        Vector selection = new Vector(0);

        // From most recent to oldest
        for (int i = registrations.size() - 1; i >= 0; i--)
        {
            // Walking from the last index down reverses the order: registrations [A, B, C] with no
            // filter give [C, B, A]. The cast requires every element to be a ConnectionSnapshot.
            ConnectionSnapshot cs = (ConnectionSnapshot) registrations.elementAt(i);

            // RULE: At start show (all)
            if ((selected == null) || selected.isEmpty())
            {
                selection.addElement(cs);
            }
            else if (cs.getDescription().contains("] " + selected + " ["))
            {
                // The description reads "[C<index>] <DBMS name> [<hash>]"; the match is
                // case-sensitive. When a filter is set, every description must be non-null.
                selection.addElement(cs);
            }    // end if
        }    // end for

        // The result is always a new Vector and never the registrations vector itself, so update
        // can clear it later without changing its source.
        return(selection);
    }    // end method

    public com.lf.commons.io.DataSource getStatus()
    {
        // The filter and any restored data are ignored here; the status always reflects every live
        // registration.
        return(ConnectionTab.getStatusStatic());
    }

    /**
     * retrieves all open connections
     *
     * @return a <code>ConfigurationDataSource</code>
     */
    public static com.lf.commons.io.DataSource getStatusStatic()
    {
        // Null is returned when any step in the try block throws; the exception is only logged.
        com.lf.commons.io.DataSource stat = null;

        try
        {
            // Create data source
            final String title = CommonsCore
                                  .getDefaultClassMessage(
                                                  ConnectionTab.class,
                                                  "TITLE");

            Configuration config = new Configuration();
            // The ImageIcon type handler lets the icon values be written; setStatus installs the
            // same handler before it reads them.
            config.setHandler(ConfigFactory
                                                    .createTypeHandler(
                                                                ImageIcon.class));
            config.setComment(CommonsCore.getClassMessage(
                                                    ConfigUnit.class,
                                                    "CONFIG_COMMENT"));
            // The source is written uncompressed, UTF-8 encoded, with sorted keys.
            config.setCompression("UNCOMPRESSED");
            config.setEncoding(String.valueOf(
                                                    StandardCharsets.UTF_8));
            config.setSorting(true);

            // Collect all connections
            Vector allConnections = createDataStatic(null,
                                                       ConnectionManager
                                                              .getRegistrations());

            // Store number of lines
            config.setInt("count",
                          allConnections.size());

            // Keys are numbered from 1 to match the loop in setStatus. With two connections, the
            // keys run from "1.type" to "2.poolregistered" and count is 2, in newest-first order
            // because createDataStatic reverses the list.
            int count = 1;

            for (ConnectionSnapshot cs : (Vector<ConnectionSnapshot>) allConnections)
            {
                config.setObject(count + ".type",
                                 cs.getClassName());
                config.setObject(count + ".name",
                                 cs.getDescription());
                config.setObject(count + ".jdbcurl",
                                 cs.getJdbcUrl());
                config.setObject(count + ".icon",
                                 cs.getIcon());
                config.setBoolean(count + ".open",
                                  cs.isOpen());
                config.setObject(count + ".stackTrace",
                                 cs.getStackTrace2());
                // The flag is stored as text, so a null Boolean becomes "null" and survives the
                // round trip. setStatus maps anything other than "true" or "false" back to null.
                config.setObject(count + ".poolregistered",
                                 String.valueOf(
                                           cs.getPoolRegistered()));
                count++;
            }

            // The data source is stamped with the time it was created.
            stat = new ConfigurationDataSource(
                               title,
                               null,
                               new Date(),
                               null,
                               config,
                               -1);
        } catch (Exception e)
        {
            CommonsCore.logStackTrace(e);
        }

        return(stat);
    }    // end method

    /**
     * restores the connections from a data source
     *
     * @param status DataSource
     */
    public void setStatus(final com.lf.commons.io.DataSource status)
    {
        // A null source is rejected up front; every other failure below becomes
        // IllegalArgumentException.
        if (status == null)
            throw new NullPointerException();

        try
        {
            // A DataSource of any other class fails this cast and ends in the catch block.
            Configuration config = ((ConfigurationDataSource) status).getConfiguration();
            // the icons are read with the handler they were written with
            config.setHandler(ConfigFactory.createTypeHandler(ImageIcon.class));

            // Get connection list
            Vector allConnections = new Vector(0);
            Vector baseConnections = new Vector(0);

            // A missing count gives 0, so such a source restores an empty list.
            final int count = config.getInt("count",
                                                  0);

            for (int i = 1; i <= count; i++)
            {
                // Attempt retrieving information
                String type = (String) config.getObject(i +
                                                              ".type",
                                                              String.class,
                                                              "?");
                // A missing type, name or URL becomes "?"; the icon, stack trace and pool flag
                // default to null instead.
                String name = (String) config.getObject(i +
                                                              ".name",
                                                              String.class,
                                                              "?");
                String jdbcurl = (String) config.getObject(i +
                                                                 ".jdbcurl",
                                                                 String.class,
                                                                 "?");

                // Retrieve with presumed type
                ImageIcon icon = (ImageIcon) config.getObject(i +
                                                                    ".icon",
                                                                    ImageIcon.class,
                                                                    null);

                // Refill icon
                if (icon == null)
                {
                    // A missing icon is replaced by the default icon, so each restored snapshot
                    // carries one.
                    icon = IconLoader.loadIcon(String.valueOf(IconLoader.DEFAULT_ICON));
                }    // end if

                // State
                boolean open = config.getBoolean(i +
                                                       ".open",
                                                       false);

                // Stack trace
                String[] stackTrace = (String[]) config.getObject(
                                               i +
                                               ".stackTrace",
                                               String[].class,
                                               null);

                // Get connection state
                String str = (String) config.getObject(i +
                                                             ".poolregistered",
                                                             String.class,
                                                             null);
                Boolean poolRegistered = null;

                // Only the exact texts "true" and "false" set the flag; "null", an absent key or
                // any other text leave it null, which valueChanged labels as "(default)".
                if ((str != null) && str.equals("true"))
                {
                    poolRegistered = true;
                }
                else if ((str != null) && str.equals("false"))
                {
                    poolRegistered = false;
                }    // end if

                // Save connection
                ConnectionSnapshot cs = new ConnectionSnapshot(type,
                                                                     name,
                                                                     jdbcurl,
                                                                     icon,
                                                                     open,
                                                                     stackTrace,
                                                                     poolRegistered);
                // The same snapshot goes into two distinct vectors. update clears shownConnections
                // in place, so restoredConnections must be a separate Vector for a later update in
                // restored view to still find its data.
                baseConnections.addElement(cs);
                allConnections.addElement(cs);
            }    // end for

            // Set all retrieved connections as shown connections
            // -> shows all connections by default
            this.restoredConnections = baseConnections;
            // The restored list is shown unfiltered, in stored order, until update applies the
            // current combo filter.
            this.shownConnections = allConnections;

            // Show connection
            this.updateList();
        } catch (Exception e)
        {
            CommonsCore.logStackTrace(e);
            // The cause is logged and then replaced, so callers only ever see
            // IllegalArgumentException.
            throw new IllegalArgumentException("Data source is invalid");
        }
    }    // end method

    // Implementation of ConfigurableUnit
    public void configureUnit(final String ownPrefix,
                              final Configuration config)
    {
        // DIVIDER LOCATION: Retrieve divider location
        ConfigHelper.loadComponent(ownPrefix,
                                             config,
                                             this.splitPane,
                                             "splitPane");

        // Retrieve state fields
        ConfigHelper.loadComboBoxSelection(ownPrefix,
                                             config,
                                             this.comboBoxFilter_I18N,
                                             "comboBoxFilter");
    }    // end method

    /**
     * Writes the same two entries that configureUnit reads back, the split pane state and the
     * combo selection, under ownPrefix.
     */
    public void storeUnit(final String ownPrefix,
                          final Configuration config)
    {
        // DIVIDER LOCATION: Store divider location
        ConfigHelper.storeComponent(ownPrefix,
                                             config,
                                             this.splitPane,
                                             "splitPane");
        // Store state fields
        ConfigHelper.storeComboBoxSelection(ownPrefix,
                                             config,
                                             this.comboBoxFilter_I18N,
                                             "comboBoxFilter");
    }    // end method

    public void unitRegistered(
            final ConfigUnit unit,
            final String ownPrefix)
    {
        // Nothing to do here
    }    // end method

    public void unitUnregistered(
            final ConfigUnit unit,
            final String ownPrefix)
    {
        // Nothing to do here
    }    // end method

    /**
     * The dialog reference decides whether update uses live or restored data; a null dialog means
     * restored view.
     */
    public void setDialog(
            final StatusDialog dialog)
    {
        // Save reference to dialog
        this.dialog = dialog;
    }    // end method

    /**
     * Initializes component
     */
    private void initComponents()
    {
        //GEN-BEGIN:initComponents
        splitPane = new JSplitPane();
        JPanel panelList = new JPanel();
        JScrollPane scrollPaneList = new JScrollPane();
        listConnections = new JList<>();
        labelConnections_I18N = new JLabel();
        JPanel panelExtra = new JPanel();
        comboBoxFilter_I18N = new JComboBox<>();
        JPanel panelParams = new JPanel();
        JScrollPane scrollPaneData = new JScrollPane();
        textAreaData = new JTextArea();
        labelParams_I18N = new JLabel();

        setName("this");
        setLayout(new BorderLayout());

        // With weight 0.3, the list side receives 30% of any extra width when the pane is resized.
        splitPane.setResizeWeight(0.3);
        splitPane.setContinuousLayout(true);
        splitPane.setName("splitPane");
        panelList.setName("panel2");
        panelList.setLayout(new BorderLayout());

        scrollPaneList.setName("scrollPane1");
        // Single selection means valueChanged only ever reads one index.
        listConnections.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listConnections.setName("listConnections");
        scrollPaneList.setViewportView(listConnections);

        panelList.add(scrollPaneList, BorderLayout.CENTER);

        labelConnections_I18N.setText("Database Connections");
        labelConnections_I18N.setName("labelConnections_I18N");
        panelList.add(labelConnections_I18N, BorderLayout.NORTH);

        panelExtra.setBorder(new EmptyBorder(5, 5, 5, 0));
        panelExtra.setName("panel3");
        // A single filling cell holds the combo box; LEFT alignment keeps it at its preferred
        // width instead of stretching it.
        panelExtra.setLayout(new TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.FILL}}));
        comboBoxFilter_I18N.setName("comboBoxFilter_I18N");
        panelExtra.add(comboBoxFilter_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

        panelList.add(panelExtra, BorderLayout.SOUTH);

        splitPane.setLeftComponent(panelList);

        panelParams.setName("panel1");
        panelParams.setLayout(new BorderLayout());

        scrollPaneData.setName("scrollPane2");
        textAreaData.setFont(new Font("Monospaced", Font.PLAIN, 12));
        textAreaData.setEditable(false);
        textAreaData.setName("textAreaData");
        scrollPaneData.setViewportView(textAreaData);

        panelParams.add(scrollPaneData, BorderLayout.CENTER);

        labelParams_I18N.setText("Properties");
        labelParams_I18N.setName("labelParams_I18N");
        panelParams.add(labelParams_I18N, BorderLayout.NORTH);

        splitPane.setRightComponent(panelParams);

        add(splitPane, BorderLayout.CENTER);

    }//GEN-END:initComponents

    /**
     * shows the details of the selected connection
     *
     * @param e the selection event
     */
    public void valueChanged(final ListSelectionEvent e)
    {
        // Get selected index
        int selectedIndex = this.listConnections.getSelectedIndex();

        // The index is -1 when nothing is selected, for example after the list data is replaced,
        // and the details are then cleared.
        if (selectedIndex == -1)
        {
            this.textAreaData.setText("");
        }
        else
        {
            // Get registration
            ConnectionSnapshot cs = (ConnectionSnapshot) this.shownConnections
                                                              .elementAt(selectedIndex);
            // A snapshot without a stack trace still shows its state and URL, with no trace lines.
            String[] stackTrace = cs.getStackTrace2();
            if (stackTrace == null)
            {
                stackTrace = new String[0];
            }

            // The whole text
            StringBuilder sb = new StringBuilder(0);
            // The Boolean may be null, as for snapshots restored without a valid flag.
            Boolean poolRegistered = cs.getPoolRegistered();
            sb.append("open=")
              .append(cs.isOpen())
              .append('\n');
            // A null flag prints as "poolregistered=null (default)", while true prints as
            // "poolregistered=true".
            sb.append("poolregistered=" + poolRegistered +
                      ((poolRegistered == null) ? " (default)" : "") +
                      "\n");
            sb.append("jdbcurl=" + cs.getJdbcUrl() + "\n");

            // Load
            for (int i = 1; i < stackTrace.length; i++)
            {
                // End line
                if (sb.length() > 0)
                {
                    sb.append('\n');
                }    // end if

                // Append stack trace element
                sb.append(stackTrace[i]);
            }    // end for

            // Load stack trace into text area
            this.textAreaData.setText(sb.toString());
        }    // end if
    }    // end method

    /**
     * listens to filter level changes
     *
     * @param e the action event
     */
    public void actionPerformed(final ActionEvent e)
    {
        // Handle from event queue
        SwingUtilities.invokeLater(() -> {
            // invokeLater runs update on the event dispatch thread after the current event
            // finishes, and only events from the filter combo box lead to it.
            if (e.getSource() == this.comboBoxFilter_I18N)
            {
                this.update();
            }    // end if
        });
    }    // end method

    //~ Inner Classes --------------------------------------------------------------------------------------------------

    /**
     * renders connection list
     */
    static class ConnectionRenderer extends JLabel
                                implements ListCellRenderer
    {
        //~ Constructors -----------------------------------------------------------------------------------------------

        /**
         * Create default component
         */
        public ConnectionRenderer()
        {
            // The label is made opaque so the background colours set per cell are actually
            // painted.
            super.setOpaque(true);
        }

        //~ Methods ----------------------------------------------------------------------------------------------------

        public Component getListCellRendererComponent(
                final JList list,
                final Object value,
                final int index,
                final boolean isSelected,
                final boolean cellHasFocus)
        {
            // Set background for list selection
            if (isSelected)
            {
                // Selected cells take the list's own selection colours, and the other cells take
                // its normal colours.
                this.setBackground(list.getSelectionBackground());
                this.setForeground(list.getSelectionForeground());
            }
            else
            {
                this.setBackground(list.getBackground());
                this.setForeground(list.getForeground());
            }    // end if

            // Extract details
            ConnectionSnapshot cs = (ConnectionSnapshot) value;

            // Any exception while reading the snapshot is ignored and the label is still returned,
            // so such a cell keeps the text and icon set for the previously rendered cell.
            try
            {
                // Set label
                this.setText(cs.getDescription());

                // Set icon
                ImageIcon icon = cs.getIcon();
                // A snapshot without an icon is drawn with the default icon.
                this.setIcon((icon != null) ? icon : IconLoader.loadIcon(String.valueOf(IconLoader.DEFAULT_ICON)));

                // Get defined font
                this.setFont(list.getFont());
            }
            catch (Exception e)
            {
                ;
            }    // end try

            // One shared label instance serves every cell and is reconfigured on each call.
            return(this);
        }    // end method
    }    // end class
} // end class
