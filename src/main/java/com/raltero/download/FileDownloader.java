/*
 * Runs one HTTP GET on a new thread, streams the body into a .part file beside the target, checks
 * its length and then renames it to the name fileName takes from the URL. Every step reaches the
 * callback through a main-looper Handler, in order: onStart, then onProgress on each whole-percent
 * change when the size is known, then onSuccess or onFailure.
 */
package com.raltero.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL into a file of a folder on a thread of its own and tells the callback each step
 * on the main thread. The file is named after the URL's last path segment; it is written under a
 * temporary name and only takes its own name once it is complete, so a failed download leaves no
 * file behind.
 */
public class FileDownloader {

	/** The error code of a failure that has no HTTP status: no connection, a broken stream, a file. */
	public static final int ERROR_IO = -1;

	private final Context context;

	private final String url;

	private final String dir;

	private final DownloadCallback callback;

	/**
	 * Bound to the main looper, so the callbacks run on the UI thread whichever thread posts them.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public FileDownloader(Context context, String url, String dir, DownloadCallback callback) {
		this.context = context;
		this.url = url;
		this.dir = dir;
		this.callback = callback;
	}

	/**
	 * Returns at once; the work runs on a new thread named FileDownloader.
	 */
	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}, "FileDownloader").start();
	}

	/** The file's name: the URL's last path segment, without its query. */
	static String fileName(String url) {
		String path = url;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		return TextUtils.isEmpty(name) ? "download" : name;
	}

	private void download() {
		HttpURLConnection connection = null;
		File folder = new File(dir);
		File target = new File(folder, fileName(url));
		File part = new File(folder, target.getName() + ".part");
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);
			int status = connection.getResponseCode();
			// Any status other than 200 is reported as it stands, before anything is written.
			if (status != HttpURLConnection.HTTP_OK) {
				fail(status);
				return;
			}
			// -1 when the server sends no length; then no progress is told and the length check
			// below is skipped.
			final int total = connection.getContentLength();
			post(new Runnable() {
				@Override
				public void run() {
					callback.onStart(total);
				}
			});
			// The result of mkdirs is not checked; a folder that can't be made shows up as an
			// IOException from the FileOutputStream.
			folder.mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int lastProgress = -1;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					if (total > 0) {
						// long arithmetic keeps done * 100 from overflowing; e.g. 4,096,000 of
						// 8,192,000 bytes gives 50, and only changes are posted, so there are at
						// most 101 posts.
						final int progress = (int) (done * 100 / total);
						if (progress != lastProgress) {
							lastProgress = progress;
							post(new Runnable() {
								@Override
								public void run() {
									callback.onProgress(progress);
								}
							});
						}
					}
				}
			} finally {
				// Both streams close even when a read or write throws, before the catch deletes
				// the part file.
				out.close();
				in.close();
			}
			// A body whose length differs from Content-Length counts as an I/O failure.
			if (total > 0 && part.length() != total) {
				throw new IOException("the download ended early");
			}
			// renameTo may fail onto an existing file, so the old target is removed first.
			if (target.exists()) {
				target.delete();
			}
			if (!part.renameTo(target)) {
				throw new IOException("can't name the file " + target);
			}
			final String path = target.getAbsolutePath();
			post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(path);
				}
			});
		} catch (IOException e) {
			// Any IOException, the 10-second timeouts included, removes the partial file and
			// reports ERROR_IO.
			part.delete();
			fail(ERROR_IO);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void fail(final int errorCode) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(errorCode);
			}
		});
	}

	private void post(Runnable step) {
		// With no callback the download still runs, but nothing is posted.
		if (callback != null) {
			mainHandler.post(step);
		}
	}
}
