/*
 * Converts between JSON and objects with Gson, reading a single object or a list from a stream or
 * string and writing an object back to JSON.
 */
package com.brivofen.core.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Json2Bean {

	public static <T> T getT(InputStream is, Class<T> clazz) {
		Gson gson = new Gson();
		InputStreamReader reader = new InputStreamReader(is);
		return gson.fromJson(reader, clazz);
	}

	public static <T> List<T> getList(InputStream is, Class<T> clazz) {
		Gson gson = new Gson();
		InputStreamReader reader = new InputStreamReader(is);
		// Builds the runtime type List<clazz>, since a class literal alone cannot carry the
		// element type through erasure.
		TypeToken<?> typeToken = TypeToken.getParameterized(List.class, clazz);
		List<T> list = gson.fromJson(reader, typeToken.getType());
		return list;
	}

	public static <T> List<T> getList(String json, Class<T> clz) {
		List<T> list = new ArrayList<T>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element is re-serialized by org.json and decoded on its own; a
				// JSONException stops the loop and the list built so far is returned.
				String obj = jsonArray.get(i).toString();
				T t = getT(obj, clz);
				list.add(t);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	public static <T> T getT(String json, Class<T> clz) {
		Gson gson = new GsonBuilder().serializeNulls().create();
		return gson.fromJson(json, clz);
	}

	// 把实体类转换为Json字符串
	public static <T> String toJsonFromBean(T clz) {
		Gson gson = new Gson();
		String s = gson.toJson(clz);
		return s;
	}

}
