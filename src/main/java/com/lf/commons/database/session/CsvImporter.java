/*
 * Imports rows from a delimited text resource into one database table through an updatable JDBC
 * result set, and leaves the creation of the audit listeners to subclasses. run reads every
 * setting from the Properties argument, resolves the resource through the LOCATOR class, skips
 * blank lines and lines starting with # until the first remaining line, which supplies the column
 * names, and then hands the open reader to insertRows. insertRows optionally deletes every
 * existing row first, then inserts one row per remaining data line and calls the listeners after
 * each change. splitCsvLine turns a line of double-quoted fields into values, and runSplitDemo
 * prints its output for one sample line.
 */
package com.lf.commons.database.session;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.DbUtils;
import com.lf.commons.database.RowData;
import com.lf.commons.database.SqlStatement;
import com.lf.commons.database.SqlStatements;
import com.lf.commons.database.audit.AuditLog;
import com.lf.commons.database.audit.DeleteAuditor;
import com.lf.commons.database.audit.InsertAuditor;
import com.lf.commons.i18n.EncodingSupport;
import com.lf.commons.util.StringUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

/**
 * CSV-Datenimport; Unterklassen liefern die Listener für Einfügen und Löschen.
 *
 */
@SqlStatements(value = {
    @SqlStatement(name = "SELECT", sql = "select %table%.* from %table%", concurrency = "CONCUR_UPDATABLE", placeholder = "%table%", replacement = "%BATTMANDATA%.MYBATTERY", testable = true),
    @SqlStatement(name = "SELECT_FOR_DELETE", sql = "select %table%.* from %table%", concurrency = "CONCUR_UPDATABLE", placeholder = "%table%", replacement = "%BATTMANDATA%.MYBATTERY", testable = true)})
public abstract class CsvImporter implements SchemaTask {
 
  /**
   * Ersetze alle vorhandenen Zeilen durch CSV.
   * 
   */
  public static final String REPLACE = "REPLACE";

  /**
   * Füge alle CSV-Zeilen der Tabelle hinzu.
   * 
   */
  public static final String ADD_ALL = "ADD_ALL";

  /**
   * Class used to locate the resource.
   */
  public static final String LOCATOR = "LOCATOR";

  /**
   * Resource name relative to the locator class.
   */
  public static final String RESOURCE = "RESOURCE";

  /**
   * Zeichenkodierung
   */
  public static final String ENCODING = "ENCODING";

  /**
   * Datenbankschema ohne Trennzeichen.
   */
  public static final String SCHEMA = "SCHEMA";

  /**
   * Datenbanktabelle ohne Trennzeichen.
   */
  public static final String TABLE = "TABLE";

  /**
   * Spaltenname des Primärschlüssels (bei Nichtbenutzung Leerstring oder Parameter weglassen).
   */
  public static final String GENERATED_KEY = "GENERATED_KEY";

  /**
   * Import-Modus
   */
  public static final String MODE = "MODE";
  // Dependency list stored by setDependencies and returned unchanged by getParameters; run and
  // insertRows do not read it.
  private String[] parameters;
  
  /**
   * Erzeuge Listener für insert-Ereignis.
   * 
   * @param connector .
   * @return .
   */
  public abstract DeleteAuditor createInsertListener(DatabaseConnector connector);

  /**
   * Erzeuge Listener für Löschen-Ereignis.
   * 
   * @param connector .
   * @return .
   */
  public abstract InsertAuditor createDeleteListener(DatabaseConnector connector);

  /**
   * {@inheritDoc}
   * 
   * @param aList .
   */
  @Override
  public void setDependencies(String[] aList) {
    this.parameters = aList;
  }

  /**
   * {@inheritDoc}
   * 
   * @return .
   */
  @Override
  public String[] getParameters() {
    return parameters;
  }

  /**
   * Importiere die CSV-Ressource in die Tabelle.
   * 
   * @param aConnector .
   * @param connection .
   * @param params .
   * @return .
   */
  @Override
  public boolean run(DatabaseConnector aConnector, Connection connection, Properties params) {   
    boolean ok = false;
    // Counts lines read so far and carries on into insertRows, so reported error line numbers
    // count the whole resource, comments and header included.
    int ln = 0;
    String[] cols = null;
    // LOCATOR and RESOURCE default to empty strings; the other settings stay null when absent, and
    // a missing TABLE or MODE is rejected below.
    String locator = params.getProperty(LOCATOR, "");
    String resource = params.getProperty(RESOURCE, "");
    String encoding = params.getProperty(ENCODING);
    String table = params.getProperty(TABLE);
    String schema = params.getProperty(SCHEMA);
    String generatedKey = params.getProperty(GENERATED_KEY);
    String mode= params.getProperty(MODE);

    if (!EncodingSupport.isSupportedEncoding(encoding)) {
      throw new IllegalArgumentException("Encoding "+encoding+" is not supported");
    }

    // A blank GENERATED_KEY is turned into null so that no header column can match it and every
    // column takes its CSV value.
    if (generatedKey != null && generatedKey.trim().isEmpty()) {
      generatedKey = null;
    }
    InputStream inputStream = null;
    LineNumberReader lineReader = null;
    try {
      // A class that cannot be loaded or a resource that is not found (requireNonNull) lands in
      // the catch below, which only logs, so the failure surfaces as the IllegalArgumentException
      // after it.
      String path = Objects.requireNonNull(Class.forName(locator).getResource(resource)).toString();
      inputStream = CommonsCore.getInstance().resolveFile(path).getContent().getInputStream();
      String line;
      lineReader = new LineNumberReader(new InputStreamReader(inputStream, encoding));
      // Kopfzeile mit den Spaltennamen suchen
      while (true) {
        line = lineReader.readLine();
        ln++;

        if (line == null) {
          break;
        }

        if (!line.trim().isEmpty() && !line.startsWith("#")) {
          cols = splitCsvLine(line);
          break;
        }
      }
    }
    catch (Exception e) {
      CommonsCore.logStackTrace(e);
    }
    // lineReader is null only when opening failed; inputStream may then be null too, and the
    // exception from close is swallowed like any other close error.
    if (lineReader == null) {
      try {
        inputStream.close();
      }
      catch (Exception e2) {
        //ignore error
      }
      throw new IllegalArgumentException("CSV resource "+resource+" cannot be accessed");
    }
    if (table == null || table.trim().isEmpty()) {
      try {
        inputStream.close();
      }
      catch (Exception e2) {
        //ignore error
      }

      throw new IllegalArgumentException("Table is required");
    }


    // Only the exact strings ADD_ALL and REPLACE are accepted; this check runs after the resource
    // is opened, so each rejection closes the stream before throwing.
    if (mode == null || !(mode.equals(CsvImporter.ADD_ALL) || mode.equals(CsvImporter.REPLACE))) {
      try {
        inputStream.close();
      }
      catch (Exception e2) {
        //ignore error
      }

      throw new IllegalArgumentException("Mode is invalid: "+mode);
    }

    if (mode.equals(CsvImporter.ADD_ALL)) {
      int rv = insertRows(cols, aConnector, ln, connection, lineReader, schema, table, generatedKey, false, createInsertListener(aConnector), createDeleteListener(aConnector));
      ok = rv >= 0;

      if (rv < 0) {
        CommonsCore.log(Level.WARNING, "CSV error detected in line "+Math.abs(rv));
      }
    }
    else if (mode.equals(CsvImporter.REPLACE)) {
      int rv = insertRows(cols, aConnector, ln, connection, lineReader, schema, table, generatedKey, true, createInsertListener(aConnector), createDeleteListener(aConnector));
      ok = rv >= 0;

      if (rv < 0) {
        CommonsCore.log(Level.WARNING, "CSV error detected in line "+Math.abs(rv));
      }
    }

    try {
      inputStream.close();
    }
    catch (Exception e2) {
      //ignore error
    }

    return ok;
  }
  
  /**
   * Füge die CSV-Zeilen ein; liefert die zuletzt gelesene Zeilennummer, negativ bei einem Fehler.
   * 
   * @param cols .
   * @param aConnector .
   * @param ln .
   * @param connection .
   * @param lineReader .
   * @param schema .
   * @param table .
   * @param generatedKey .
   * @param deleteAll .
   * @param insertAuditor .
   * @param deleteAuditor .
   * @return .
   */
  private static int insertRows(String[] cols, DatabaseConnector aConnector, int ln, Connection connection, LineNumberReader lineReader, String schema, String table, String generatedKey, boolean deleteAll, DeleteAuditor insertAuditor, InsertAuditor deleteAuditor) {   
    ResultSet rs = null;
    // ok becomes 1 only when the optional delete pass and the whole insert loop both finish
    // without an exception; any exception leaves it 0 and makes the result negative.
    int ok = 0;

    int insertedRows = 0;
    int generatedKeyValue = -1;

    try {
      // One-element arrays for StringUtils.replace: %table% in the named statement is replaced by
      // the table name quoted by the connector. The schema is not part of this SQL and is only
      // passed to nextSequenceValue.
      String[] table_template = new String[1];
      String[] table_values = new String[1];

      table_template[0] = "(%table%)";
      table_values[0] = aConnector.quoteTableName(table);

      if (deleteAll) {
        rs = DbUtils.executeQueryWithResultType(connection, StringUtils.replace(CommonsCore.getSqlClassMessage(CsvImporter.class, "SELECT_FOR_DELETE", aConnector), table_template, table_values), ResultSet.CONCUR_UPDATABLE);

        // Each row is read for the audit before deleteRow, because once deleted its values can no
        // longer be read through the cursor.
        while (rs.next()) {
          RowData preChange = deleteAuditor != null ? AuditLog.readRow(rs, aConnector, null) : null;

          rs.deleteRow();

          if (deleteAuditor != null) {
            deleteAuditor.audit(aConnector, table, preChange, null);
          }
        }

        // Closed here because rs is reused for the insert query and the finally block only closes
        // the last result set.
        DbUtils.closeResultSetAndStatement(rs);
      }

      rs = DbUtils.executeQueryWithResultType(connection, StringUtils.replace(CommonsCore.getSqlClassMessage(CsvImporter.class, "SELECT", aConnector), table_template, table_values), ResultSet.CONCUR_UPDATABLE);

      String line;

      while ((line = lineReader.readLine()) != null) {
        ln++;

        if (!line.trim().isEmpty() && !line.startsWith("#")) {
          String[] vals = splitCsvLine(line);

          // Values are set column by column following the header, so a line with fewer values than
          // header columns throws an index error, caught below, and the import reports failure at
          // that line; extra values are ignored.
          rs.moveToInsertRow();

          ArrayList<Object> values = new ArrayList<Object>();
          for (int i = 0; i < cols.length; i++) {
            // The CSV value of the key column is ignored. If nextSequenceValue returns -1, that
            // column is left unset.
            if (cols[i].equals(generatedKey)) {
              generatedKeyValue = aConnector.nextSequenceValue(schema, table);

              if (generatedKeyValue != -1) {
                aConnector.setColumnValue(rs, cols[i], String.valueOf(generatedKeyValue), values);
              }
            }
            else {
              aConnector.setColumnValue(rs, cols[i], vals[i], values);
            }
          }

          // The audit row is read from the insert buffer before insertRow, using the values
          // collected by setColumnValue; the audit call gets the generated key, or null when no
          // key was set for this row.
          RowData postChange = insertAuditor != null ? AuditLog.readRow(rs, aConnector, values) : null;

          aConnector.insertRow(rs);

          if (insertAuditor != null) {
            insertAuditor.audit(aConnector, table, postChange, generatedKeyValue != -1 ? generatedKeyValue : null);
          }

          insertedRows++;
        }
      }

      ok = 1;
      CommonsCore.log(Level.INFO, "Inserted " + insertedRows +" rows");
    }
    catch (Exception e) {
      CommonsCore.logStackTrace(e);
    }

    finally {
      DbUtils.closeResultSetAndStatement(rs);
    }

    return ok == 1 ? ln : ln * -1; }

  /**
   * Extrahiere alle Einträge.
   * 
   * @param line .
   * @return .
   */
  public static String[] splitCsvLine(String line) {
    // Backslash-quote pairs are masked with a placeholder so the quoted-field pattern does not
    // treat them as field ends; a literal occurrence of the placeholder text in the input also
    // turns into a double quote at the end.
    String replacer = "%INTERNAL_QUOTATION%";

    line = line.replaceAll("([\\\\][\"])", replacer);

    // Each piece returned for the pattern has all remaining double quotes removed and the masked
    // quotes restored, so an empty field written as two quotes becomes an empty string.
    Vector v = StringUtils.splitByPattern(line, "([\"][^\"]*[\"])");

    int l = v.size();

    String[] s = new String[l];
    for (int i = 0; i < l; i++) {
      s[i] = ((String) v.elementAt(i)).replaceAll("([\"])", "");
      s[i] = s[i].replaceAll("("+replacer+")", "\"");
    }
    v.removeAllElements();

    return s;
  }

  /**
   * Nur zu Demonstrationszwecken.
   * 
   * @param args Demoparameter
   */
  public static void runSplitDemo(String[] args) {
    // Sample line whose fifth field holds an escaped quote followed by a semicolon, so masking
    // keeps that field as one quoted run, and whose last field is empty.
    String line = "\"LVID\";\"LVTYPE\";\"LVKEY\";\"LVVALUE\";\"LVCO\\\";MMENT\";\"\"";

    String[] items = splitCsvLine(line);

    System.out.println("line="+line);

    for (int i=0; i<items.length; i++) {
      System.out.println(i+": "+items[i]);
    }

    System.out.println();
  } 
  
}
