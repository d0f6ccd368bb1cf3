package com.lf.commons.database.session;

/**
 * <p>Title: SpecMatcher - Interface</p>
 * <p>Description: Vergleichsobjekt</p>
 */
public interface SpecMatcher
{
	/**
	 * Prüft die Spezifikation gegen den Kontext
	 * @param spec {@link ParameterHolder}
	 * @param context {@link SchemaContext}
	 * @return true, wenn passend
	 */
  public boolean matches(ParameterHolder spec, SchemaContext context);
}
