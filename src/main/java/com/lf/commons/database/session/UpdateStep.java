package com.lf.commons.database.session;

import com.lf.commons.util.ReflectionUtils;

import java.beans.Beans;

/**
 * <p>Title: UpdateStep - bean -> Speichert Objekt/Daten für Update</p>
 * <p>Description: UpdateStep</p>
 */
public class UpdateStep
{
	/**
	 * Marks actionNo or groupNo as absent; writeLog stores such values as NULL.
	 */
	public static final int UNSET = -1;

	/**
	 * The values rise with severity because UpdateLog keeps the maximum step status. A new status
	 * must fit into this order to be reported correctly.
	 */
	public static final int  STATUS_INITIAL = 0;
	public static final int  STATUS_APPLIED = 1;
	public static final int  STATUS_SKIPPED = 2;
	public static final int  STATUS_FAILED = 3;

   public static final String PHASE_PRE = "pre";
   public static final String PHASE_UPDATE = "update";
   public static final String PHASE_POST = "post";
   public static final String PHASE_SQL = "sql";
   public static final String PHASE_TASK = "task";

	private int actionNo;
	private String actionType;
	private String actionVersionId;
	private int groupNo;
	private String stepType;
	private String stepDesc;
	/**
	 * Defaults to STATUS_INITIAL. The constructor does not check the range, so any int is accepted
	 * and takes part in UpdateLog's maximum.
	 */
	private int status = STATUS_INITIAL;

	/**
	 * Contructor - leeres Objekt (nur im Designtime) <=> Bean
	 * @throws java.lang.InstantiationException
	 */
	public UpdateStep() throws InstantiationException
	{
      // Outside design time this constructor always throws; use the full constructor.
      if (!Beans.isDesignTime())
		{
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * Contructor - Objekt mit Inhalt
	 * @param actionNo
	 * @param actionType
	 * @param actionVersionId
	 * @param groupNo
	 * @param stepType
	 * @param stepDesc
	 * @param status
	 */
	public UpdateStep(int actionNo, String actionType,
			String actionVersionId, int groupNo,
			String stepType, String stepDesc, int status)
	{
		this.actionNo = actionNo;
		this.actionType = actionType;
		this.actionVersionId = actionVersionId;
		this.groupNo = groupNo;
		this.stepType = stepType;
		this.stepDesc = stepDesc;
		this.status = status;
	}

	/**@see java.lang.Object#toString() */
	@Override
	public String toString()
	{
		// Yields "" instead of "null" when there is no description.
		return((this.stepDesc == null ? "" : this.stepDesc));
	}

	/**
	 * Abgleich des echten Inhalts
	 * @param other
	 * @return true, wenn Inhalt identisch
	 */
	public boolean isSameAs(UpdateStep other)
	{
		return(ReflectionUtils.fieldsEqual(this, other));
	}

	// Getter
	public int getActionNo(){return(this.actionNo);}
	public String getActionType(){return(this.actionType);}
	public String getActionVersionId(){return(this.actionVersionId);}
	public int getGroupNo(){return(this.groupNo);}
	public String getStepType(){return(this.stepType);}
	public String getStepDesc(){return(this.stepDesc);}
	public int getStatus(){return(this.status);}
}
