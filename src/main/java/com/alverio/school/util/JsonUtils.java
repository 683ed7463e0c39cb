/*
 * Parses JSON into the given class with one shared Gson. Null or empty input throws
 * IllegalArgumentException before Gson is reached.
 */
package com.alverio.school.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtils{
	private static final Gson gson = new GsonBuilder().create();

	public static <T> T fromJson(String json, Class<T> clazz) throws Exception {
		if(TextUtils.isEmpty(json))
			throw new IllegalArgumentException("srcValue should not be null");
		return gson.fromJson(json, clazz);
	}
	

}
