package com.lf.commons.config;

import com.lf.commons.util.ReflectionUtils;

import java.beans.Beans;
import java.lang.reflect.Field;

/**
 * This class contains the information of a class field. A field defintion
 * contains a name, a type and the reflection {@link Field} object.
 */
public class FieldDef {

	// ---------------------------------------------------------------
	// Object variables
	// Business objects
	/** The name of the field. */
	public String variable;
	/** The type of the field. */
	public String type;
	/** The internal {@link Field} value as got by reflection. */
	public Field field;

	/**
	 * Default constructor to get a new field definition declaration. This
	 * constructor is declared only for the display as visual bean and cannot be
	 * invoked by normal methods.
	 */
	public FieldDef() throws InstantiationException {
		// Only a bean builder at design time may create an empty definition; at run time this
		// constructor always throws, so callers must use the three-argument form.
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * Initializes a new field object with its name, type and optionally the
	 * internal field.
	 * 
	 * @param variable
	 *            the field name to set
	 * @param type
	 *            the field type to set
	 * @param field
	 *            the field value to set
	 */
	public FieldDef(final String variable, final String type, final Field field) {
		this.variable = variable;
		this.type = type;
		this.field = field;
	}

	/**
	 * Gets the displayable form of this field. This string representation
	 * contains the field name and type.
	 * 
	 * @return the string representation of the field definition
	 */
	@Override
	public String toString() {
		// The name and type are joined by a pipe, for example "count|int"; a null part prints as
		// "null".
		return variable + "|" + type;
	}

	/**
	 * Compares this field with another one. This method is a redirection to
	 * method {@link ReflectionUtils#fieldsEqual}.
	 * 
	 * @param field
	 *            the field definition to compare with
	 * @return whether both field definitions are the same
	 */
	public boolean equals(final FieldDef field) {
		// Taking a FieldDef parameter, this method overloads equals rather than overriding it, so
		// calls through an Object reference use Object.equals.
		return ReflectionUtils.fieldsEqual(this, field);
	}
}
