package com.lf.commons.database.session;

import com.lf.commons.util.ArrayUtils;

import java.beans.Beans;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>Title: UpdateKey - bean - Schlüssel (Name_Datum)</p>
 * <p>Description: UpdateKey - bean</p>
 */
public class UpdateKey
{
	private String name;
	private Date date;
	private String suffix;
	private Object[] args;

	/**
	 * Contructor - Objekt ohne Inhalt (nur im Designtime)
	 * @throws java.lang.InstantiationException
	 */
	public UpdateKey() throws InstantiationException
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
	 * @param date Datum
	 * @param suffix
	 * @param args Array
	 */
	public UpdateKey(String name, Date date, String suffix, Object[] args)
	{
		// name, date and args are required; suffix may be null.
		if (name == null)
		{
			throw new NullPointerException();
		}
		if (date == null)
		{
			throw new NullPointerException();
		}
		if (args == null)
		{
			throw new NullPointerException();
		}
		this.name = name;
		this.date = date;
		this.suffix = suffix;
		this.args = args;
	}

	/** @see java.lang.Object#toString() */
	@Override
	public String toString()
	{
		// Renders name, then "_", then the day in yyyy-MM-dd. Time of day and suffix are dropped,
		// so two keys with the same name on the same day print alike.
		StringBuffer sb = new StringBuffer();
		sb.append(this.name);
		sb.append("_");
		sb.append(new SimpleDateFormat("yyyy-MM-dd").format(this.date));
		return(sb.toString());
	}

	/**
	 * Eigener Vergleich
	 * @param other
	 * @return true, wenn Inhalt identisch
	 */
	public boolean isSameAs(UpdateKey other)
	{
		// date is compared in full, including the time, not just the printed day. args is not
		// compared.
		if (!ArrayUtils.isEqual(this.name, other.name))
		{
			return(false);
		}
		if (!ArrayUtils.isEqual(this.date, other.date))
		{
			return(false);
		}
		if (!ArrayUtils.isEqual(this.suffix, other.suffix))
		{
			return(false);
		}
		return(true);
	}

	/**
	 * Liefert Name
	 * @return Name
	 */
	public String getName(){return(this.name);}

	/**
	 * Liefert Datum
	 * @return Datum
	 */
	public Date getDate(){return(this.date);}

	/**
	 * Liefert Suffix
	 * @return Suffix
	 */
	public String getSuffix(){return(this.suffix);}

	/**
	 * Liefert Array
	 * @return Array
	 */
	public Object[] getArgs(){return(this.args);}
}
