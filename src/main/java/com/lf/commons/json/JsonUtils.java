package com.lf.commons.json;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;

/**
 * JSON helpers.
 */
public final class JsonUtils {

	private JsonUtils() {
	}

	/**
	 * Writes an object as JSON with the given type adapter.
	 * 
	 * @param obj
	 *            the object
	 * @param type
	 *            the type the adapter is registered for
	 * @param adapter
	 *            the type adapter
	 * @return the JSON text
	 */
	public static String toJson(Object obj, Class type, TypeAdapter adapter) {
		return new GsonBuilder().registerTypeAdapter(type, adapter).create().toJson(obj, type);
	}
}
