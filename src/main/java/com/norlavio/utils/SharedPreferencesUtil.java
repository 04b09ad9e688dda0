/*
 * Static helpers that read and write single values in an Android SharedPreferences file named by
 * the caller. Each public method reopens that file through newSharedPreferences. Each write is
 * applied with commit. Each read falls back to a fixed default when the key is absent: an empty
 * string, 0 or false.
 */
package com.norlavio.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
	/**
	 * MODE_PRIVATE keeps the file readable only by this app. The platform caches one instance per
	 * name, so repeated lookups share it.
	 */
	private static SharedPreferences newSharedPreferences(Context context,String sharedName){
		return context.getSharedPreferences(
				sharedName, Context.MODE_PRIVATE);
	}
	
	public static void removeDataSharedPreferences(Context context,String sharedName, String key){
		// commit blocks the calling thread until the change is written, unlike apply.
		newSharedPreferences(context,sharedName).edit().remove(key).commit();
	}

	public static void putString(Context context, String sharedName, String key, String value) {
		SharedPreferences.Editor mEditor = newSharedPreferences(context, sharedName).edit();
		mEditor.putString(key, value);
		mEditor.commit();
	}

	public static String getString(Context context, String sharedName, String key) {
		// An absent key and a stored empty string both come back as "", so callers cannot tell
		// them apart.
		return newSharedPreferences(context, sharedName).getString(key, "");
	}
	
	public static void putInt(Context context, String sharedName, String key, int value) {
		SharedPreferences.Editor mEditor = newSharedPreferences(context, sharedName).edit();
		mEditor.putInt(key, value);
		mEditor.commit();
	}
	
	public static int getInt(Context context, String sharedName, String key) {
		// Reading a key that was stored with another type throws ClassCastException rather than
		// returning 0.
		return newSharedPreferences(context, sharedName).getInt(key, 0);
	}
	
	public static void putBoolean(Context context, String sharedName, String key, boolean value) {
		SharedPreferences.Editor mEditor = newSharedPreferences(context, sharedName).edit();
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}
	
	public static boolean getBoolean(Context context, String sharedName, String key) {
		return newSharedPreferences(context, sharedName).getBoolean(key, false);
	}
	
	public static void putFloat(Context context, String sharedName, String key, float value) {
		SharedPreferences.Editor mEditor = newSharedPreferences(context, sharedName).edit();
		mEditor.putFloat(key, value);
		mEditor.commit();
	}
	
	public static float getFloat(Context context, String sharedName, String key) {
		return newSharedPreferences(context, sharedName).getFloat(key, 0);
	}

	public static void putLong(Context context, String sharedName, String key, long value) {
		SharedPreferences.Editor mEditor = newSharedPreferences(context, sharedName).edit();
		mEditor.putLong(key, value);
		mEditor.commit();
	}

	public static long getLong(Context context, String sharedName, String key) {
		return newSharedPreferences(context, sharedName).getLong(key, 0);
	}
}
