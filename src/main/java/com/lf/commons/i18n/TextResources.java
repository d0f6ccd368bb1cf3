package com.lf.commons.i18n;

import com.lf.commons.config.Configuration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * The texts of one locale, read from a texts.conf resource whose keys are
 * <b>class:key</b>. The objects stored under an identity have the texts of
 * their <code>*_I18N</code> components applied.
 */
public class TextResources extends Configuration {

	// The number of objects stored per identity and mode
	private final Hashtable<String, Integer> objectCounts = new Hashtable<>();

	/**
	 * Gets the text stored under the given key.
	 * 
	 * @param key
	 *            the text key
	 * @param type
	 *            the type of the value
	 * @return the value
	 * @throws IllegalArgumentException
	 *             if no text is stored under the key
	 */
	@Override
	public Object getObject(String key, Class type) {
		if (!contains(key)) {
			throw new IllegalArgumentException("No text for " + key);
		}
		return super.getObject(key, type);
	}

	/**
	 * Counts the given object under the given identity and mode, and applies
	 * the texts <b>identity class:field name</b> to the object's fields named
	 * <code>*_I18N</code> that have a <code>setText(String)</code> method.
	 * 
	 * @param obj
	 *            the object to store
	 * @param id
	 *            the identity, whose name prefixes the text keys
	 * @param mode
	 *            the storage mode
	 */
	public void storeObject(Object obj, Class id, int mode) {
		objectCounts.merge(id.getName() + "/" + mode, 1, Integer::sum);
		for (Class c = obj.getClass(); c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				String key = id.getName() + ":" + field.getName();
				if (field.getName().endsWith("_I18N") && contains(key)) {
					try {
						field.setAccessible(true);
						Object component = field.get(obj);
						Method setText = component.getClass().getMethod("setText", String.class);
						setText.invoke(component, getObject(key, String.class));
					} catch (Exception ex) {
						// the component keeps its text
					}
				}
			}
		}
	}

	/**
	 * Gets the number of objects stored under the given identity and mode.
	 * 
	 * @param id
	 *            the identity
	 * @param mode
	 *            the storage mode
	 * @return the object count
	 */
	public int getObjectCount(Object id, int mode) {
		String name = id instanceof Class ? ((Class) id).getName() : String.valueOf(id);
		return objectCounts.getOrDefault(name + "/" + mode, 0);
	}
}
