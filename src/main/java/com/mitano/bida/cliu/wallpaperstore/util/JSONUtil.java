/*
 * Parses JSON into the given class with one shared Gson instance; malformed JSON makes Gson throw.
 */
package com.mitano.bida.cliu.wallpaperstore.util;

import com.google.gson.Gson;

/**
 * JSON转实体（Gson）
 */
public class JSONUtil
{
	private static final Gson GSON = new Gson();

	public static <T> T json2Object(String json, Class<T> classOfT)
	{
		return GSON.fromJson(json, classOfT);
	}
}
