/*
 * Reads and writes SharedPreferences values, and each call opens the named preferences file in
 * private mode. The short-named getters and puts delegate to numbered variants that differ only in
 * whether the caller supplies the default. Maps and lists of maps are stored as one JSON array
 * string and parsed back. String lists are spread over separate keys in the "str_list_data" file.
 * Every write calls commit, so the change is written synchronously before the method returns.
 */
package com.alverio.school.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrefsUtil {

	/**
	 * A missing key yields "" through getString3.
	 */
	public static String getString(Context context, String key, String prefsName) {
		return getString3(context, key, prefsName);
	}

	public static String getString(Context context, String key, String defValues, String prefsName) {
		return getString2(context, key, defValues, prefsName);
	}

	public static String getStringOrDefault(Context context, String key, String defValues, String prefsName) {
		return getString2(context, key, defValues, prefsName);
	}

	public static int getInt(Context context, String key, int defValues, String prefsName) {
		return getInt3(context, key, defValues, prefsName);
	}

	/**
	 * A missing key yields 0 through getLong2, so a stored 0 and an absent key look the same.
	 */
	public static long getLong(Context context, String key, String prefsName) {
		return getLong2(context, key, prefsName);
	}

	/**
	 * Stores an int through putInt; this overload takes only int values.
	 */
	public static void putValue(Context context, String key, int value, String prefsName) {
		putInt(context, key, value, prefsName);
	}

	public static String getString3(Context context, String key, String prefsName) {

		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return preferences.getString(key, "");
	}

	public static String getString2(Context context, String key, String defValues, String prefsName) {

		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return preferences.getString(key, defValues);
	}

	/**
	 * Defaults to 0, so a stored 0 and a missing key cannot be told apart.
	 */
	public static int getInt2(Context context, String key, String prefsName) {

		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return preferences.getInt(key, 0);
	}

	public static int getInt3(Context context, String key, int defValues, String prefsName) {

		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return preferences.getInt(key, defValues);
	}

	public static boolean getBoolean2(Context context, String key, boolean defValues, String prefsName) {

		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return preferences.getBoolean(key, defValues);
	}

	public static long getLong2(Context context, String key, String prefsName) {

		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return preferences.getLong(key, 0);
	}

	public static void putString(Context context, String key, String value, String prefsName) {

		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns a success flag, which this method and the other
		// writers discard.
		editor.commit();

	}

	public static void putInt(Context context, String key, int value, String prefsName) {

		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();

	}

	public static void putBoolean(Context context, String key, boolean value, String prefsName) {

		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();

	}

	public static void putLong(Context context, String key, long value, String prefsName) {

		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();

	}

	/**
	 * Each map becomes one JSON object in an array, in list order, and the whole array is stored
	 * as a single string under key. An entry whose put throws JSONException is dropped silently.
	 * Example: [{a=1},{b=2}] is stored as [{"a":1},{"b":2}].
	 */
	public static void putLongMapList(Context context, String key, List<Map<String, Long>> list, String prefsName) {
		JSONArray jsonarray = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			Map<String, Long> map = list.get(i);
			Iterator<Map.Entry<String, Long>> it = map.entrySet().iterator();
			JSONObject obj = new JSONObject();

			while (it.hasNext()) {
				Map.Entry<String, Long> entry = it.next();
				try {
					obj.put(entry.getKey(), entry.getValue());
				} catch (JSONException ex) {

				}
			}
			jsonarray.put(obj);

		}

		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, jsonarray.toString());
		editor.commit();

	}

	public static void putStringMapList(Context context, String key, List<Map<String, String>> list, String prefsName) {
		JSONArray jsonarray = new JSONArray();

		Map<String, String> map;
		for (int i = 0; i < list.size(); i++) {
			map = list.get(i);
			Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
			JSONObject obj = new JSONObject();

			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				try {
					obj.put(entry.getKey(), entry.getValue());
				} catch (JSONException ex) {
					// The failure is only logged; the entry is skipped and the rest of the map is
					// still written.
					Log.i("JSONException ", "JSONException == " + ex.getMessage());
				}
			}
			jsonarray.put(obj);

		}

		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, jsonarray.toString());
		editor.commit();

	}

	/**
	 * Wrapped in a one-element array so getStringMap can read element 0.
	 */
	public static void putStringMap(Context context, String key, Map<String, String> map, String prefsName) {
		JSONArray jsonarray = new JSONArray();

		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		JSONObject obj = new JSONObject();

		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			try {
				obj.put(entry.getKey(), entry.getValue());
			} catch (JSONException ex) {

			}
		}
		jsonarray.put(obj);

		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, jsonarray.toString());
		editor.commit();

	}

	public static List<Map<String, Long>> getLongMapList(Context context, String key, String prefsName) {
		List<Map<String, Long>> list = new ArrayList<Map<String, Long>>();
		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// A missing key gives "", which JSONArray rejects, so the method returns an empty list.
		String value = preferences.getString(key, "");
		JSONArray jsonarray;

		try {
			// A parse failure partway through, such as a non-numeric value hitting getLong, stops
			// the loop and returns the maps read so far.
			jsonarray = new JSONArray(value);
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject object = jsonarray.getJSONObject(i);
				Map<String, Long> map = new HashMap<String, Long>();
				JSONArray array = object.names();
				// names() returns null for an empty object, which still adds an empty map to the
				// list.
				if (array != null) {
					for (int j = 0; j < array.length(); j++) {
						String key1 = array.getString(j);
						map.put(key1, object.getLong(key1));
					}
				}
				list.add(map);

			}
		} catch (JSONException e) {

		}

		return list;

	}

	public static List<Map<String, String>> getStringMapList(Context context, String key, String prefsName) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String value = preferences.getString(key, "");
		JSONArray jsonarray;

		try {
			jsonarray = new JSONArray(value);
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject object = jsonarray.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				JSONArray array = object.names();
				if (array != null) {
					for (int j = 0; j < array.length(); j++) {
						String key1 = array.getString(j);
						// getString returns non-string values as their text form.
						map.put(key1, object.getString(key1));
					}
				}
				list.add(map);

			}
		} catch (JSONException e) {

		}

		return list;

	}

	/**
	 * Example: key "tags" with [x, y] stores "tagssize"=2, "tags0"=x and "tags1"=y in
	 * "str_list_data". A null list leaves stored data unchanged. The old list is removed first so
	 * a shorter new list leaves no stale items, and each value is committed separately.
	 */
	public static void putStringList(Context context, String key, List<String> list) {
		if (list == null)
			return;
		removeStringList(context, key);
		int size = list.size();
		PrefsUtil.putInt(context, key + "size", size, "str_list_data");
		for (int i = 0; i < size; i++) {
			PrefsUtil.putString(context, key + i, list.get(i), "str_list_data");
		}
	}

	/**
	 * Kept in "star_prefsname" under "wechat_auth_openid"; getWechatOpenId reads it back with ""
	 * as the default.
	 */
	public static void putWechatOpenId(Context context, String openid) {
		putString(context, "wechat_auth_openid", openid, "star_prefsname");
	}

	public static String getWechatOpenId(Context context) {
		return getString2(context, "wechat_auth_openid", "", "star_prefsname");
	}

	public static void removeWechatOpenId(Context context) {
		SharedPreferences share = context.getSharedPreferences("star_prefsname", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.remove("wechat_auth_openid");
		editor.commit();
	}

	public static Map<String, String> getStringMap(Context context, String key, String prefsName) {
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String value = preferences.getString(key, "");
		JSONArray jsonarray;
		try {
			jsonarray = new JSONArray(value);
			// Only element 0 is read, matching putStringMap; an empty or missing value yields an
			// empty map.
			JSONObject object = jsonarray.getJSONObject(0);
			JSONArray array = object.names();
			if (array != null) {
				for (int j = 0; j < array.length(); j++) {
					String key1 = array.getString(j);
					map.put(key1, object.getString(key1));
				}
			}

		} catch (JSONException e) {

		}

		return map;

	}

	public static List<String> getStringList(Context context, String key) {
		List<String> list = new ArrayList<String>();
		// A missing size gives 0 and an empty list, and an absent item key gives null in its slot.
		int size = PrefsUtil.getInt3(context, key + "size", 0, "str_list_data");
		for (int i = 0; i < size; i++) {
			list.add(PrefsUtil.getString2(context, key + i, null, "str_list_data"));
		}
		return list;
	}

	public static void removeStringList(Context context, String key) {
		int size = PrefsUtil.getInt3(context, key + "size", 0, "str_list_data");
		// With no size entry nothing is removed, even if item keys exist.
		if (size == 0)
			return;
		PrefsUtil.removeStringListItem(context, key + "size");
		for (int i = 0; i < size; i++) {
			PrefsUtil.removeStringListItem(context, key + i);
		}
	}

	/**
	 * Always acts on "str_list_data", unlike remove, which takes the file name.
	 */
	public static void removeStringListItem(Context context, String key) {
		SharedPreferences share = context.getSharedPreferences("str_list_data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.remove(key);
		editor.commit();
	}

	public static void remove(Context context, String key, String filename) {
		SharedPreferences share = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.remove(key);
		editor.commit();
	}
}
