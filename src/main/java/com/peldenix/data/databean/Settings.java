/*
 * Wraps one private SharedPreferences file, opened in the constructor, with typed get/put pairs
 * for String, int, boolean and long, plus an existence check and removal. Each write opens its own
 * editor and commits synchronously before returning.
 */
package com.peldenix.data.databean;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

	public static final String PREFS_NAME = "com.peldenix.DataSwitch_pref";
	private SharedPreferences settings = null;

	public Settings(Context context){
		settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean isExist(String sPref) {
		return settings.contains(sPref);
	}
	
	public void remove(String key) {
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		editor.commit(); // commit changes
	}
	
	/**
	 * Returns defValue when the key is absent; SharedPreferences throws ClassCastException if the
	 * key holds another type, such as an int read through this method.
	 */
	public String get(String key, String defValue) {
		return settings.getString(key, defValue);
	}

	/**
	 * Here defValue is the value actually stored, replacing any earlier value under key.
	 */
	public void put(String key, String defValue) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, defValue);
		editor.commit();
	}

	public int get(String key, int defValue) {
		return settings.getInt(key, defValue);
	}

	public void put(String key, int defValue) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, defValue);
		editor.commit();
	}

	public boolean get(String key, boolean defValue) {
		return settings.getBoolean(key, defValue);
	}

	public void put(String key, boolean defValue) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, defValue);
		editor.commit();
	}

	public long get(String key, long defValue) {
		return settings.getLong(key, defValue);
	}

	public void put(String key, long defValue) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, defValue);
		editor.commit();
	}

}
