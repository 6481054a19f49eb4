/*
 * A singleton over the "red_dots" SharedPreferences holding three counts under the keys message,
 * appointment and news. A setter overwrites its count with apply, and a getter returns 0 for a
 * count never stored, so a dot shows nothing until it is set.
 */
package cn.raltero.uhome.db;

import android.content.Context;
import android.content.SharedPreferences;

import cn.raltero.uhome.UHomeApp;

/** The red dots on the tabs and services: how many new messages, appointments and news wait unseen. */
public class RedDotStore {
	private static RedDotStore instance;

	public static synchronized RedDotStore getInstance() {
		if (instance == null) {
			instance = new RedDotStore();
		}
		return instance;
	}

	private static SharedPreferences prefs() {
		return UHomeApp.getAppContext().getSharedPreferences("red_dots", Context.MODE_PRIVATE);
	}

	public void setMessageDot(int count) {
		// Replaces the stored count rather than adding to it, so a caller adding one must read the
		// count first.
		prefs().edit().putInt("message", count).apply();
	}

	public int getMessageDot() {
		return prefs().getInt("message", 0);
	}

	public void setAppointmentDot(int count) {
		prefs().edit().putInt("appointment", count).apply();
	}

	public int getAppointmentDot() {
		return prefs().getInt("appointment", 0);
	}

	public void setNewDot(int count) {
		// Stored under the key news.
		prefs().edit().putInt("news", count).apply();
	}

	public int getNewDot() {
		return prefs().getInt("news", 0);
	}
}
