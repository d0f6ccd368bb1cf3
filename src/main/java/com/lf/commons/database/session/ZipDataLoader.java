/*
 * Loads table data described by a configuration resource, given either as plain configuration or
 * as a ZIP archive whose first entry holds it, and imports it through an ImportTask. run first
 * calls loadConfiguration, which fills the configParser and tableDataElement fields, and only then
 * creates and runs the task with them, so these two steps must stay in that order. Success
 * requires the table data element to be present and the task to finish with result code 2.
 */
package com.lf.commons.database.session;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.schema.DatabaseConfigParser;
import com.lf.commons.task.ImportTask;
import com.lf.commons.task.TaskFactory;
import com.lf.commons.xml.XmlWriter;

import java.io.InputStream;
import java.sql.Connection;
import java.util.Objects;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.vfs2.FileObject;
import org.jdom.Element;

/**
 * Datenimport über eine (optional gezippte) Konfigurationsressource.
 *
 */
public class ZipDataLoader implements SchemaTask {
 

  public static final String LOCATOR = "LOCATOR";
  public static final String RESOURCE = "RESOURCE";

  private DatabaseConfigParser configParser = null;
  private Element tableDataElement = null;
  /**
   * Stored by setDependencies and returned by getParameters; run does not read it.
   */
  private String[] parameters; 
  
  @Override
  public void setDependencies(String[] dependencies) {
    this.parameters = dependencies;
  }

  @Override
  public String[] getParameters() {
    return parameters;
  }
  
  @Override
  public boolean run(DatabaseConnector connector, Connection connection, Properties properties) {
    boolean ok = true;

    
    String locator = properties.getProperty(LOCATOR, "");
    String resource = properties.getProperty(RESOURCE, "");


    ok = loadConfiguration(connector, locator, resource);

    if (ok) {

      // The task's runnable runs on the calling thread, and its messages are logged only after it
      // finishes.
      ImportTask task = TaskFactory.create(null, null, null, resource, connector, configParser, tableDataElement, true);

      if (task != null && task.getRunnable() != null) {
        task.getRunnable().run();
        ok = task.getResultCode() == 2;

        try {

          @SuppressWarnings({"unchecked"})
          Vector<String []> messages = task.getResults();
          if (messages != null) {
            for (String [] message : messages) {
              // Each message array holds the text at index 0 and its kind at index 1; kind err is
              // logged as a warning, any other kind as info.
              CommonsCore.log(message[1].equals("err")?Level.WARNING:Level.INFO, message[0]);
            }
          }
        }
        catch (Exception e) {
          CommonsCore.logStackTrace(e);
        }
      }
      else {
        ok = false;
      }
    }

    return ok;
  }

  /**
   * Lies die Konfiguration des Importziels
   *
   * @param connector .
   * @param locator .
   * @param resource .
   * @return .
   */
  private boolean loadConfiguration(DatabaseConnector connector, String locator, String resource) {
    boolean ok = false;

    // is is the stream the configuration is read from; is_to_be_closed tracks the outermost stream
    // opened on the resource so it can be closed when the content turns out not to be ZIP.
    InputStream is = null, is_to_be_closed = null;

    try {

      ConnectionManager cm = connector.getConnectionManager();
      Vector vectorDatabaseVendors = cm.getAliases();
      String[] databases = cm.getNames();

      configParser = new DatabaseConfigParser(connector, vectorDatabaseVendors, null, databases, null, null, true, true, true, null);
      String path = Objects.requireNonNull(Class.forName(locator).getResource(resource)).toString();

      FileObject fo = CommonsCore.getInstance().resolveFile(path);

      is = fo.getContent().getInputStream();
      is_to_be_closed = is;

      // Set once the first ZIP entry is found and read.
      boolean zipEntryFound = false;

      // Die Ressource ist entweder ein ZIP-Archiv oder die Konfiguration selbst
      try {
        // A resource with no ZIP entry, or one that cannot be read as ZIP, leaves zipEntryFound
        // false; when an entry is found, only that first entry is read.
        ZipInputStream zis = new ZipInputStream(is);
        is_to_be_closed = zis;
        ZipEntry zipEntry = zis.getNextEntry();

        if (zipEntry != null) {
          is = zis;
          zipEntryFound = true;
        }
      }
      catch (Exception e) {

      }

      // The probe has already consumed bytes of the stream, so it is closed and the content
      // reopened from the start before parsing it as plain configuration.
      if (!zipEntryFound) {
        try {
          is_to_be_closed.close();
        }
        catch (Exception e) {

        }

        try {
          is.close();
        }
        catch (Exception e) {

        }

        is = fo.getContent().getInputStream();
      }

      Properties import_overrides = new Properties();
      
      // Parsing runs with PARAM_ENCODING overridden to UTF-8; the three elements below are only
      // logged at CONFIG level.
      import_overrides.setProperty("PARAM_ENCODING", "UTF-8");
      
      configParser.load(is, import_overrides);

      Element root = configParser.getApplicationElement();
      CommonsCore.log(Level.CONFIG, "elem_application=\n" + XmlWriter.toXmlString(root, "ISO-8859-1", null));

      root = configParser.getDatabaseElement();
      CommonsCore.log(Level.CONFIG, "elem_database=\n" + XmlWriter.toXmlString(root, "ISO-8859-1", null));

      tableDataElement = configParser.getTableDataElement();
      CommonsCore.log(Level.CONFIG, "elem_tabledata=\n" + XmlWriter.toXmlString(tableDataElement, "ISO-8859-1", null));
      
      // Loading fails only when the table data element is missing or something is thrown; the
      // stream in use is closed in every case, and close errors, including a null stream, are
      // ignored.
      ok = tableDataElement != null;
    }
    catch (Throwable t) {
      CommonsCore.logStackTrace(t);
    }
    finally {
      try {
        is.close();
      }
      catch (Exception e) {

      }
    }

    return ok;
  }

}
