package com.raltero.download;

/**
 * Told the steps of a download, on the main thread.
 */
public interface DownloadCallback {

	/** The download has begun; total is its size in bytes, -1 when the server doesn't say. */
	void onStart(int total);

	/** The share downloaded so far, 0 to 100; told each time it grows. */
	void onProgress(int progress);

	/** The file is stored in full at localPath. */
	void onSuccess(String localPath);

	/** The download failed: errorCode is the HTTP status, or FileDownloader.ERROR_IO. */
	void onFailure(int errorCode);
}
