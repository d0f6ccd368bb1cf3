/*
 * Holds one database specification. It carries an optional name, an enabled flag, a schema,
 * optional regular expressions for the database name and version, a version string, a required
 * application name and properties, and dependency names returned through getParameters. The
 * content constructor checks its arguments before it assigns any field. Fields are set only there,
 * and the class offers getters but no setters. isSameAs compares contents for callers that need
 * field equality rather than identity.
 */
package com.lf.commons.database.session;

import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.StringUtils;

import java.beans.Beans;
import java.util.Properties;

/**
 * <p>Title: DatabaseSpec bean</p>
 * <p> ein Datenbank Schema an die Applikation und Version anbinden</p>
 */
public class DatabaseSpec implements ParameterHolder
{
   private String name;
   private boolean enabled;
   private String schema;
   private String dbNameRegex;
   private String dbVersion;
   private String dbVersionRegex;
   private String appName;
   private Properties properties;
   private String[] dependencies;

   /**
    * Contructor leeres Objekt(nur im Designtime)
    * @throws java.lang.InstantiationException
    */
   public DatabaseSpec() throws InstantiationException
   {
      // Outside design time, as reported by Beans.isDesignTime, the empty constructor always
      // throws, so usable specs come only from the content constructor.
      if (!Beans.isDesignTime())
      {
         throw new InstantiationException("Do not use this constructor!");
      }
   }

   /**
    * Contructor mit Inhalt
    * @param name
    * @param enabled
    * @param schema
    * @param dbNameRegex
    * @param dbVersion
    * @param dbVersionRegex
    * @param appName
    * @param properties
    * @param dependencies
    */
   public DatabaseSpec(String name, boolean enabled, String schema,
         String dbNameRegex, String dbVersion, String dbVersionRegex,
                       String appName, Properties properties, String[] dependencies)
	{
      // A null regex is allowed and skips validation. A non-null one that StringUtils.isValidRegex
      // rejects makes the constructor throw IllegalArgumentException.
      if (dbNameRegex != null)
      {
         if (!StringUtils.isValidRegex(dbNameRegex))
         {
            throw new IllegalArgumentException("Parameter dbnameregex is not a valid regular expression");
         }
      }
		if (dbVersionRegex != null)
		{
			if (!StringUtils.isValidRegex(dbVersionRegex))
			{
				throw new IllegalArgumentException("Parameter dbversionregex is not a valid regular expression");
			}
		}
		// appName and properties are mandatory and throw NullPointerException when null; name,
		// schema, dbVersion and dependencies may be null.
		if (appName == null)
		{
			throw new NullPointerException();
		}
		if (properties == null)
		{
			throw new NullPointerException();
		}
		this.name = name;
		this.enabled = enabled;
      this.schema = schema;
      this.dbNameRegex = dbNameRegex;
      this.dbVersion = dbVersion;
      this.dbVersionRegex = dbVersionRegex;
		this.appName = appName;
		// The Properties object and the dependency array are kept as references, so later changes
		// by the caller show through getProperties and getParameters.
		this.properties = properties;
		this.dependencies = dependencies;
	}

   /** @see java.lang.Object#toString() */
	@Override
	public String toString() {
      return (String.valueOf(name != null ? name : ""));
   }

   /**
    * Eigenen Vergleich <=> Objektinhalte
    * @param other DatabaseSpec
    * @return true, wenn Inhalt identisch
    */
	public boolean isSameAs(DatabaseSpec other)
	{
		// Checks name, enabled, schema, dbNameRegex, dbVersion, dbVersionRegex and appName in that
		// order and stops at the first difference. Properties and dependencies are not compared. A
		// null other throws NullPointerException.
		if (!ArrayUtils.isEqual(this.name, other.name))
		{
			return(false);
		}
		if (this.enabled != other.enabled)
		{
			return(false);
		}
		if (!ArrayUtils.isEqual(this.schema, other.schema))
		{
			return(false);
		}
		if (!ArrayUtils.isEqual(this.dbNameRegex, other.dbNameRegex))
		{
			return(false);
		}
		if (!ArrayUtils.isEqual(this.dbVersion, other.dbVersion))
		{
			return(false);
		}
		if (!ArrayUtils.isEqual(this.dbVersionRegex, other.dbVersionRegex))
		{
			return(false);
		}
		if (!ArrayUtils.isEqual(this.appName, other.appName))
		{
			return(false);
		}
		return(true);
	}

   //Getter
   public String getName() {
      return (this.name);
   }
   public boolean isEnabled() {
      return (this.enabled);
   }
   public String getSchema() {
      return (this.schema);
   }

   public String getDbNameRegex() {
      return (this.dbNameRegex);
   }
   public String getDbVersion() {
      return (this.dbVersion);
   }
   public String getDbVersionRegex() {
      return (this.dbVersionRegex);
   }
	public String getAppName(){return(this.appName);}
	public Properties getProperties(){return(this.properties);}

	/** 
	 * @see com.lf.commons.database.session.ParameterHolder#getParameters()
	 */
	@Override
	public String[] getParameters(){return(this.dependencies);}
}
