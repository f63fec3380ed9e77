/*
 * Deserializes a JSON string into an object of the given Type using a new Gson instance.
 */
package com.ds.nationalsameday.model;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonDataParser {

	public static <T> T getInternalParser(final String json,
			final Type valueType) {
		return new Gson().fromJson(json, valueType);
	}

}
