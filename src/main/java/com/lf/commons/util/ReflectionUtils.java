package com.lf.commons.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Objects;

/**
 * Reflection helpers.
 */
public final class ReflectionUtils {

	private ReflectionUtils() {
	}

	/**
	 * Compares two objects field by field: both must be of the same class and
	 * all their instance fields, those of superclasses included, must be equal
	 * (arrays by content).
	 * 
	 * @param a
	 *            the first object
	 * @param b
	 *            the second object, may be null
	 * @return whether the objects have equal fields
	 */
	public static boolean fieldsEqual(Object a, Object b) {
		if (a == b) {
			return true;
		}
		if (a == null || b == null || a.getClass() != b.getClass()) {
			return false;
		}
		try {
			for (Class c = a.getClass(); c != null; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (!Modifier.isStatic(f.getModifiers())) {
						f.setAccessible(true);
						if (!Objects.deepEquals(f.get(a), f.get(b))) {
							return false;
						}
					}
				}
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Reads a field of an object, private ones and those of superclasses
	 * included.
	 * 
	 * @param target
	 *            the object
	 * @param fieldName
	 *            the field name
	 * @return the field value
	 * @throws NoSuchFieldException
	 *             if the class has no such field
	 * @throws IllegalAccessException
	 *             if the field cannot be read
	 */
	public static Object getFieldValue(Object target, String fieldName)
			throws NoSuchFieldException, IllegalAccessException {
		for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(fieldName);
				f.setAccessible(true);
				return f.get(target);
			} catch (NoSuchFieldException ex) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(fieldName);
	}

	/**
	 * Reads a static field of a class, private ones included.
	 * 
	 * @param className
	 *            the class name
	 * @param fieldName
	 *            the field name
	 * @return the field value
	 * @throws ReflectiveOperationException
	 *             if the class or field cannot be read
	 */
	public static Object getStaticFieldValue(String className, String fieldName)
			throws ReflectiveOperationException {
		Field f = Class.forName(className).getDeclaredField(fieldName);
		f.setAccessible(true);
		return f.get(null);
	}
}
