/*
 * Stores maps as JSON strings in one private preferences file and reads them back entry by entry.
 * A map saved by putHashMapData is read by getHashMapData under the same key. Keys always come
 * back as strings, and each value is parsed as the given class.
 */
package org.bratano.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.bratano.app.MyApplication;

/**
 * 以JSON保存Map，存放在 "calendar" 文件中（开四停四页面的重置会清空该文件）
 */
public class SharedPreferencesUtil {

	private static final String FILE_NAME = "calendar";

	/**
	 * 保存Map
	 */
	public static <K, V> boolean putHashMapData(String key, Map<K, V> map) {
		SharedPreferences sp = MyApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, new Gson().toJson(map));
		// commit writes synchronously and returns whether the write succeeded, which the caller
		// receives.
		return editor.commit();
	}

	/**
	 * 读取Map，每个值按 cls 解析（Integer.class 得到 Integer）；没有保存过时返回空Map
	 */
	public static <V> HashMap<String, V> getHashMapData(String key, Class<V> cls) {
		HashMap<String, V> map = new HashMap<>();
		SharedPreferences sp = MyApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		String json = sp.getString(key, "");
		if (json.length() > 0) {
			Gson gson = new Gson();
			JsonObject obj = gson.fromJson(json, JsonObject.class);
			for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
				// Each value is parsed on its own as cls. Without that, Gson would turn a stored
				// number such as 3 into a Double.
				map.put(entry.getKey(), gson.fromJson(entry.getValue(), cls));
			}
		}
		return map;
	}
}
