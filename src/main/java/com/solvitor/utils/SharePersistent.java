/*
 * A singleton wrapper over SharedPreferences opened in private mode. Methods without a file name
 * use the fixed file "Meet_System_Config", while the ToFile/FromFile variants use a file the
 * caller names. Every write goes through commit, which runs synchronously and returns whether it
 * succeeded. Reads fall back to "", 0, or a default the caller passes. Reading a key with a
 * different type than it was written with makes SharedPreferences throw ClassCastException.
 */
package com.solvitor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePersistent {

	private static final String FILE_NAME ="Meet_System_Config";
	/**
	 * Created on the first getInstance call. The object holds no fields of its own, so every call
	 * works the same on whichever instance it gets.
	 */
	private static SharePersistent instance;
	public final static String SEPARATOR = "@@";
	
	private SharePersistent() {
		
	}
	
	public static SharePersistent getInstance() {
		if(instance == null) {
			instance = new SharePersistent();
		}
		return instance;
	}
	
	/**
	 * commit returns false if the write could not be stored, and callers such as
	 * SystemConfig.setAlias pass that result on.
	 */
	public boolean put(Context context,String key,String value){
		SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		return editor.commit();
			
	}
	
	public boolean put(Context context, String key,long value) {
		SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, value);
		return editor.commit();
	}

	/**
	 * A missing key and a stored empty string both come back as "", so callers cannot tell them
	 * apart.
	 */
	public String get(Context context,String key){
		final SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return settings.getString(key, "");
	}
	
	public boolean put(Context context,String key,boolean value){
		final SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return settings.edit().putBoolean(key, value).commit();
		
	}
	/**
	 * The caller chooses the default; MeetUtils.getNewInstall passes true.
	 */
	public boolean get(Context context,String key,boolean defaultValue){
		final SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(key, defaultValue);
		
	}
	
	/**
	 * Returns 0 for a missing key, which is indistinguishable from a stored 0.
	 */
	public long getLong(Context context ,String key){
		SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return settings.getLong(key, 0);
	}
	
	public boolean remove(Context context,String key){
		final SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return settings.edit().remove(key).commit();
	}
	
	/**
	 * Writes to the file named by fileName, not FILE_NAME, so reads must go through getFromFile
	 * with the same name.
	 */
	public boolean putToFile(Context context,String key,String value,String fileName){
		final SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		return editor.commit();
			
	}
	public boolean putToFile(Context context,String key,int value,String fileName){
		final SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		return editor.commit();
	}
	/**
	 * Uses the same "" fallback as get, but reads from the caller's named file.
	 */
	public String getFromFile(Context context,String key,String fileName){
		final SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return settings.getString(key, "");
	}
	public String getFromFile(Context context,String key,String fileName,String defValue) {
		final SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return settings.getString(key, defValue);
	}
	/**
	 * Returns 0 when the key is absent from the named file.
	 */
	public int getIntFromFile(Context context,String key,String fileName) {
		final SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return settings.getInt(key, 0);
	}
	/**
	 * Removes every key in the named file. Passing "Meet_System_Config" would also wipe the keys
	 * kept by the non-file methods.
	 */
	public boolean clearFile(Context context,String fileName) {
		final SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return settings.edit().clear().commit();
	}
}
