package com.lf.commons.database.session;

import com.lf.commons.util.ReflectionUtils;

import java.beans.Beans;

/**
 * <p>Title: IndexDef bean</p>
 * <p>Description: IndexDef bean</p>
 */
public class IndexDef implements ParameterHolder
{
   private String name;
   private boolean unique;
   private DbCheck[] columns;
   private String[] dependencies;

   /**
    * Contructor - leeres Objekt
    * @throws java.lang.InstantiationException
    */
   public IndexDef() throws InstantiationException
   {
      // Outside design time this constructor always throws, so real instances must come from the
      // full constructor.
      if (!Beans.isDesignTime())
      {
         throw new InstantiationException("Do not use this constructor!");
      }
   }

   /**
    * Contructor - Objekt mit Inhalt
    * @param name
    * @param unique
    * @param columns
    * @param dependencies
    */
   public IndexDef(String name, boolean unique, DbCheck[] columns,
			String[] dependencies)
   {
		// columns is the only required argument; name and dependencies may be null. The array is
		// stored as given, not copied.
		if (columns == null )
		{
			throw new NullPointerException();
		}
      this.name = name;
      this.unique = unique;
      this.columns = columns;
      this.dependencies = dependencies;
   }

   /** @see java.lang.Object#toString() */
	@Override
	public String toString()
   {
      // Yields the index name, or "" when name is null.
      return (name != null ? name : "");
   }

   /**
    * Eigenen Vergleich <=> Objektinhalte
    * @param other IndexDef
    * @return true, wenn Inhalt identisch
    */
	public boolean isSameAs(IndexDef other)
	{
		return(ReflectionUtils.fieldsEqual(this, other));
	}

	/**
	 * Liefert Namen
	 * @return Name
	 */
	public String getName(){return name;}

	/**
	 * Liefert uniqueFlag
	 * @return true, wenn "unique"
	 */
	public boolean isUnique(){return unique;}

	/**
	 * Liefert DbCheck
	 * @return DbCheck
	 */
	public DbCheck[] getColumns() {return columns;}

	/**
	 * Liefert Objekt-Parameter
	 * @return String[]
	 */
	@Override
	public String[] getParameters(){return dependencies;}
}
