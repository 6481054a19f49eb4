/*
 * Stand-in for the Alipay SDK's download callback (the SDK can't be had here), with the members
 * its DownloadTask calls: whether the download resumes a partial file, and each chunk written.
 */
package com.alipay.android.app.util;

public interface DownloadCallback {
	/** True where the task resumes from the bytes already saved, up to a known total. */
	boolean isResumable();

	/** Called after each chunk is written to the file. */
	void onProgress();
}
