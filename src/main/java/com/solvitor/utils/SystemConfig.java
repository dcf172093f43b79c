/*
 * Saves and reads an alias string under KEY_SET_ALIAS in SharePersistent's default file. getAlias
 * returns "" until setAlias has committed a value.
 */
package com.solvitor.utils;

import android.content.Context;

public class SystemConfig {

	public static final String KEY_SET_ALIAS = "key_set_alias";
	public static final String KEY_SET_TAGS = "key_set_tags";
	
	public static boolean setAlias(Context context, String alias ) {
		SharePersistent share = SharePersistent.getInstance();
		return share.put(context, KEY_SET_ALIAS, alias);
	}
	
	public static String getAlias(Context context) {
		SharePersistent share = SharePersistent.getInstance();
		return share.get(context, KEY_SET_ALIAS);
	}
}
