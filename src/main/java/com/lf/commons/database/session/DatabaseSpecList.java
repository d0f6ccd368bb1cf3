package com.lf.commons.database.session;

import com.lf.commons.util.ArrayUtils;

import java.beans.Beans;

/**
 * <p>Title: DatabaseSpecList bean => speichert Liste von DatenbankDefintionen</p>
 * <p>Description: DatabaseSpecList bean</p>
 */
public class DatabaseSpecList implements ParameterHolder
{
   private String name;
   private boolean enabled;
   private DatabaseSpec[] specs;
   private String[] dependencies;

   /**
    * Contructor - leeres Objekt(nur im Designtime)
    * @throws java.lang.InstantiationException
    */
   public DatabaseSpecList() throws InstantiationException
   {
      // Outside design time this constructor always throws; use the full constructor.
      if (!Beans.isDesignTime())
      {
         throw new InstantiationException("Do not use this constructor!");
      }
   }

   /**
    * Contructor - Objekt mit Inhalt
    * @param name
    * @param enabled
    * @param specs
    * @param dependencies
    */
   public DatabaseSpecList(String name, boolean enabled,
                           DatabaseSpec[] specs, String[] dependencies)
	{
		// specs is required and stored by reference; name and dependencies may be null.
		if (specs == null )
		{
			throw new NullPointerException();
		}
		this.name = name;
		this.enabled = enabled;
		this.specs = specs;
		this.dependencies = dependencies;
	}

   /** @see java.lang.Object#toString() */
	@Override
	public String toString(){return(this.name != null ? this.name : "");}

	/**
	 * Eigener Vergleich der Objektinhalte
    * @param other DatabaseSpecList
	 * @return true, wenn gleich
	 */
	public boolean isSameAs(DatabaseSpecList other)
	{
		// Only name and enabled are compared. Lists holding different specs or dependencies still
		// count as the same, and other must not be null.
		if (!ArrayUtils.isEqual(this.name, other.name))
		{
			return(false);
		}
		if (this.enabled != other.enabled)
		{
			return(false);
		}
		return(true);
	}

	public String getName(){return(this.name);}
   public boolean isEnabled() {
      return (this.enabled);
   }
   public DatabaseSpec[] getSpecs() {
      return (this.specs);
   }
	@Override
	public String[] getParameters()
	{
		return(this.dependencies);
	}
}
