/*
 * Converts between JSON text and Java objects with Gson, creating a new Gson for every call.
 */
package com.syvora.adq.utils;

import com.google.gson.Gson;

public class JsonUtils
{

	// 将json字符串转化成java对象
	public static <T> T JsonToObj(String jsonData, Class<T> clazz)
	{
		Gson gson = new Gson();
		return gson.fromJson(jsonData, clazz);
	}

	// 将java对象转化成json字符串，便于传递
	public static String JsonToString(Object obj)
	{
		Gson gson = new Gson();
		return gson.toJson(obj);

	}
}
