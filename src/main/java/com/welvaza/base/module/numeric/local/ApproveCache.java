/*
 * Holds approval address values in the private preferences file "approve_address", behind one
 * process-wide instance. Each save writes synchronously with commit, and reads return "" or 0 for
 * absent keys.
 */
package com.welvaza.base.module.numeric.local;

import android.content.Context;
import android.content.SharedPreferences;

public class ApproveCache {

	private static ApproveCache instance = null;
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	private ApproveCache(Context context) {
		prefs = context.getSharedPreferences("approve_address", Context.MODE_PRIVATE);
		// A single editor is reused for every write and clear.
		editor = prefs.edit();
	}
	
	/**
	 * Only the context from the first call builds the instance; contexts passed on later calls are
	 * ignored.
	 */
	public static ApproveCache getInstance(Context context) {
		if (instance == null) {
			synchronized (ApproveCache.class) {
				if (instance == null) {
					instance = new ApproveCache(context);
				}
			}
		}
		return instance;
	}
	
	public void saveString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}
	
	public String getString(String key) {
		return prefs.getString(key, "");
	}
	
	public void saveInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}
	
	public int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	/**
	 * Removes every key in this preferences file, not just the ones written by this class.
	 */
	public void clear() {
		editor.clear();
		editor.commit();
	}
}
