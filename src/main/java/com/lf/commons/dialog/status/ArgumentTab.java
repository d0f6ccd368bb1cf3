package com.lf.commons.dialog.status;

import com.lf.commons.config.Configuration;
import com.lf.commons.core.CommonsCore;
import com.lf.commons.dialog.StatusDialog;
import com.lf.commons.dialog.StatusTab;
import com.lf.commons.gui.ComponentContentProvider;
import com.lf.commons.gui.ImageUtils;
import com.lf.commons.i18n.LocalizedString;
import com.lf.commons.i18n.LocalizedStrings;
import com.lf.commons.io.DataSource;
import com.lf.commons.io.ds.ConfigurationDataSource;
import com.lf.commons.unit.ConfigUnit;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.beans.Beans;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.text.DefaultCaret;

/**
 * ArgumentTab shows the program's arguments. Implements <code>StatusTab</code>
 * interface for integration with <code>StatusDialog</code> as a tab unit.
 */
public class ArgumentTab extends JPanel implements StatusTab
{
    /**
     * Set to false in the constructor and never changed here, so the dialog is told this tab has
     * nothing to refresh; update() does nothing.
     */
    private boolean updatable;
    /**
     * Kept only for getStatus. It is null until setArguments runs, and a null array is stored as
     * null.
     */
    private String[] args = null;
    //~ Instance variables ---------------------------------------------------------------------------------------------
    // Layout components
    private JTextArea textArea;
    private JLabel    labelArguments_I18N;
    JLabel            labelArgs;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    /**
     * creates an argument tab
     */
    @LocalizedStrings(
        value = {
            @LocalizedString(
                text = "Arguments",
                key = "TITLE"),
            @LocalizedString(
                text = "(none)",
                key = "NONE")
        })
    public ArgumentTab()
    {
        // Layout
        this.initComponents();

        // Register and configure
        if (Beans.isDesignTime())
        {
            // At design time the tab is only laid out. It is not stored with CommonsCore, and the
            // caret keeps its default policy.
            return;
        }

        // Instrument
        CommonsCore.storeObject(this,
                                ArgumentTab.class);

        // Static
        this.updatable = false;

        // General settings
        ((DefaultCaret) this.textArea.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    /**
     * sets the arguments supplied to the program at start
     *
     * @param usage String
     * @param args String[]
     */
    public void setArguments(final String usage,
                             final String[] args)
    {
        // Show usage
        this.textArea.setText(usage);

        // Save arguments
        this.args = args;

        // Prepare arguments
        StringBuilder sb = new StringBuilder(0);

        // A null array is treated like an empty one and ends up showing the NONE text.
        if (args != null)
        {
            for (String arg : args)
            {
                // Every argument gets a leading space, so {"-a", "b"} becomes " -a b". A single
                // empty argument still gives a one-character string, so it shows as a blank rather
                // than as NONE.
                sb.append(' ');
                sb.append(arg);
            }    // end for
        }    // end if

        final String none = CommonsCore.getClassMessage(ArgumentTab.class,
                                                  "NONE");

        this.labelArgs.setText(sb.length() > 0 ? sb.toString() : none);
        // The tooltip copies the label after its text is chosen, so it always matches what is
        // displayed, the NONE text included.
        this.labelArgs.setToolTipText(this.labelArgs.getText());
        // The provider reads the label when asked instead of capturing the text now, so it
        // reflects later setArguments calls.
        ImageUtils.attachContentProvider(this.labelArgs,
                                           new ComponentContentProvider()
                {
                    public String getContent(
                            final Component c)
                    {
                        return(labelArgs.getText());
                    }
                });
    } // end method

    // Implementation of StatusTab
    public String getTitle()
    {
        return(CommonsCore.getClassMessage(ArgumentTab.class,
                                             "TITLE"));
    }    // end method

    /**
     * returns the tab's <code>Component</code>
     *
     * @return A <code>ArgumentTab</code> instance
     */
    public Component getComponent()
    {
        return(this);
    }    // end method

    public boolean isUpdatable()
    {
        return(this.updatable);
    }    // end method

    public void setUpdatable(final boolean updatable)
    {
        this.updatable = updatable;
    }    // end method

    /**
     * updates the state of the component (called by dialog)
     */
    public void update()
    {
        // Nothing to do here
    }    // end method

    /**
     * resets the state of the component (called by dialog)
     */
    public void reset()
    {
        // Nothing to do here
    }    // end method

    /**
     * retrieves the component current status (called by dialog)
     *
     * @return A <code>DataSource</code> instance
     */
    public DataSource getStatus()
    {
        // Usage comes back from the read-only text area, which holds whatever setArguments last
        // put there. Before any call, usage is the empty text and args is null.
        return(ArgumentTab.getStatusStatic(this.textArea.getText(),
                                                    this.args));
    }    // end method

    /**
     * creates a data source instance representing the arguments
     *
     * @param usage String
     * @param args String[]
     */
    public static DataSource getStatusStatic(
            final String usage,
            final String[] args)
    {
        // Stays null if anything below throws, so callers get null rather than an exception.
        DataSource stat = null;

        try
        {
            // Create data source
            final String title = CommonsCore
                                  .getDefaultClassMessage(
                                                  ArgumentTab.class,
                                                  "TITLE");

            Configuration config = new Configuration();
            config.setComment(CommonsCore.getClassMessage(
                                                    ConfigUnit.class,
                                                    "CONFIG_COMMENT"));
            config.setCompression("UNCOMPRESSED");
            config.setEncoding(String.valueOf(
                                                    StandardCharsets.UTF_8));
            config.setSorting(true);
            // The keys "usage" and "args" must match the keys read in setStatus.
            config.setObject("usage",
                             usage);
            config.setObject("args",
                             args);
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
     * sets the component status (called by dialog)
     *
     * @param status A <code>DataSource</code> instance
     */
    public void setStatus(final DataSource status)
    {
        // A null status fails before the try block, so it surfaces as NullPointerException and is
        // not logged or wrapped.
        if (status == null)
            throw new NullPointerException();

        try
        {
            Configuration config = ((ConfigurationDataSource) status).getConfiguration();

            // Attempt retrieving arguments
            String usage = (String) config.getObject(
                                   "usage",
                                   String.class);

            // Retrieve typed value
            String[] args = (String[]) config.getObject("args",
                                                              String[].class);

            // Set arguments
            this.setArguments(usage,
                              args);
        } catch (Exception e)
        {
            CommonsCore.logStackTrace(e);
            // Any other failure, including a status that is not a ConfigurationDataSource, is
            // logged and turned into IllegalArgumentException. If the failure comes before
            // setArguments, the tab keeps its previous content.
            throw new IllegalArgumentException("Data source is invalid");
        }
    }    // end method

    /**
     * sets the dialog to which the tab has been registered (called by dialog)
     *
     * @param dialog the owning dialog
     */
    public void setDialog(
            final StatusDialog dialog)
    {
        // Nothing needs to be done here
    }    // end method

    /**
     * Initializes component
     */
    private void initComponents()
    {
        //GEN-BEGIN:initComponents
        JScrollPane scrollPane = new JScrollPane();
        textArea = new JTextArea();
        JPanel panelArgs = new JPanel();
        labelArguments_I18N = new JLabel();
        labelArgs = new JLabel();

        setName("this");
        setLayout(new BorderLayout());

        scrollPane.setName("scrollPane");

        textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        textArea.setEditable(false);
        textArea.setName("textArea");
        scrollPane.setViewportView(textArea);

        add(scrollPane, BorderLayout.CENTER);

        panelArgs.setBorder(new EmptyBorder(5, 10, 5, 0));
        panelArgs.setName("panel1");
        // Columns are the caption at preferred width, a fixed 10-pixel gap, and the remaining
        // width for the arguments. There is one row of preferred height.
        panelArgs.setLayout(new TableLayout(new double[][]{{TableLayout.PREFERRED, 10.0, TableLayout.FILL}, {TableLayout.PREFERRED}}));
        labelArguments_I18N.setText("Arguments:");
        labelArguments_I18N.setName("labelArguments_I18N");
        panelArgs.add(labelArguments_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

        // Shown only until setArguments replaces it.
        labelArgs.setText("-loglevel CONFIG");
        labelArgs.setName("labelArgs");
        panelArgs.add(labelArgs, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

        add(panelArgs, BorderLayout.SOUTH);

    }//GEN-END:initComponents

} // end class
