/*
 * One process-wide instance wraps a private SharedPreferences file and a few file helpers. The
 * session code and the last active and upload times are plain getters and setters. The page keys
 * form a two-slot history: setCurrentPage moves the current page and its start time into the
 * last-page slot before recording the new page, and markAppStart restarts the current page's
 * clock. The file methods are synchronized on the instance, so appends, reads and deletes never
 * interleave.
 */
package com.raltero.analysis.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The tracker's state between calls and runs: the session, the pages and times it measures by,
 * kept in preferences, and the log files it appends events to until they are uploaded.
 */
public final class LocalStore {

	private static final String PREFS = "raltero_analysis";
	private static final String KEY_SESSION = "session_code";
	private static final String KEY_LAST_ACTIVE = "last_active_time";
	private static final String KEY_LAST_UPLOAD = "last_upload_time";
	private static final String KEY_CURRENT_PAGE = "current_page";
	private static final String KEY_CURRENT_PAGE_TIME = "current_page_time";
	private static final String KEY_LAST_PAGE = "last_page";
	private static final String KEY_LAST_PAGE_TIME = "last_page_time";

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built object to
	 * other threads.
	 */
	private static volatile LocalStore instance;

	private final SharedPreferences prefs;

	private LocalStore(Context context) {
		// The application context is used, so the singleton never holds an Activity; later
		// getInstance calls ignore the context they are given.
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static LocalStore getInstance(Context context) {
		if (instance == null) {
			synchronized (LocalStore.class) {
				if (instance == null) {
					instance = new LocalStore(context);
				}
			}
		}
		return instance;
	}

	public String getSessionCode() {
		return prefs.getString(KEY_SESSION, "");
	}

	public void setSessionCode(String code) {
		prefs.edit().putString(KEY_SESSION, code).apply();
	}

	public long getLastActiveTime() {
		return prefs.getLong(KEY_LAST_ACTIVE, 0L);
	}

	public void setLastActiveTime(Long time) {
		prefs.edit().putLong(KEY_LAST_ACTIVE, time).apply();
	}

	public long getLastUploadTime() {
		return prefs.getLong(KEY_LAST_UPLOAD, 0L);
	}

	public void setLastUploadTime(Long time) {
		prefs.edit().putLong(KEY_LAST_UPLOAD, time).apply();
	}

	/** The app has come to the front: the time on the next page counts from now. */
	public void markAppStart() {
		prefs.edit().putLong(KEY_CURRENT_PAGE_TIME, System.currentTimeMillis()).apply();
	}

	/** A page is entered or left: the page before it, with its time, becomes the last page. */
	public void setCurrentPage(String page) {
		// The reads and writes go through one editor, so the shift is a single apply. For example,
		// with current page A since 100, setCurrentPage(B) at 160 leaves last page A at 100 and
		// current page B at 160. When no current-page time is stored yet, the last-page time falls
		// back to now.
		prefs.edit()
				.putString(KEY_LAST_PAGE, prefs.getString(KEY_CURRENT_PAGE, ""))
				.putLong(KEY_LAST_PAGE_TIME, prefs.getLong(KEY_CURRENT_PAGE_TIME, System.currentTimeMillis()))
				.putString(KEY_CURRENT_PAGE, page)
				.putLong(KEY_CURRENT_PAGE_TIME, System.currentTimeMillis())
				.apply();
	}

	public String getLastPage() {
		return prefs.getString(KEY_LAST_PAGE, "");
	}

	public Long getLastPageTime() {
		// With nothing stored, this returns the current time, so a duration measured from it comes
		// out near 0.
		return prefs.getLong(KEY_LAST_PAGE_TIME, System.currentTimeMillis());
	}

	/** Adds the text as a line at the end of the file, making the file and its folders. */
	public synchronized void appendToFile(String path, String text) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file, true);
			// Writing UTF-8 bytes plus a newline on each call makes each text one line, provided
			// the text has no newline of its own.
			out.write((text + "\n").getBytes("UTF-8"));
		} catch (IOException e) {
			// Failures are only printed, so the caller cannot tell that the line was lost.
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/** The whole file as text; "" when it is missing or can't be read. */
	public synchronized String readFile(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			// All the bytes are decoded at once, so a multi-byte character split across two
			// 4096-byte reads is not broken.
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			close(in);
		}
	}

	public synchronized void deleteFile(String path) {
		// The boolean result is dropped, so a missing or undeletable file passes without notice.
		new File(path).delete();
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
