/*
 * Starts a FileDownloader into the app's download folder, showing the progress dialog first when
 * asked and closing it on success or failure before it passes each step on to the listener. Static
 * helpers find that folder, open a URL in the browser and build the intent that installs a
 * downloaded package.
 */
package com.raltero.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.raltero.view.dialog.DownloadProgressView;

import java.io.File;

/**
 * Downloads a new version of the app into the app's download folder, showing the progress view
 * while it runs when showProgress is set, and hands the steps to the listener.
 */
public class DownloadHelper {

	/** The callbacks of a DownloadHelper's download. */
	public interface DownloadListener extends DownloadCallback {
	}

	private final Context context;

	private final String url;

	private final DownloadProgressView progressView;

	private final boolean showProgress;

	private final DownloadListener listener;

	public DownloadHelper(Context context, String url, DownloadProgressView progressView, boolean showProgress,
			DownloadListener listener) {
		this.context = context;
		this.url = url;
		this.progressView = progressView;
		this.showProgress = showProgress;
		this.listener = listener;
	}

	/** The folder downloads are stored in. */
	public static File getDownloadDir(Context context) {
		// getExternalFilesDir returns null when shared storage is unavailable, so the download
		// then goes to a Downloads folder under the app's internal files.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		return dir != null ? dir : new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
	}

	public void start() {
		// The view may be null; then nothing is shown or closed.
		if (showProgress && progressView != null) {
			progressView.show();
		}
		// FileDownloader posts every step to the main thread, so the dialog can be touched
		// directly in these methods; listener must not be null, as each step calls it.
		new FileDownloader(context, url, getDownloadDir(context).getAbsolutePath(), new DownloadCallback() {
			@Override
			public void onStart(int total) {
				listener.onStart(total);
			}

			@Override
			public void onProgress(int progress) {
				listener.onProgress(progress);
			}

			@Override
			public void onSuccess(String localPath) {
				// The dialog is closed before the listener hears that the download ended.
				closeProgress();
				listener.onSuccess(localPath);
			}

			@Override
			public void onFailure(int errorCode) {
				closeProgress();
				listener.onFailure(errorCode);
			}
		}).start();
	}

	private void closeProgress() {
		// The isShowing check lets this run on either ending even when the view was never shown.
		if (progressView != null && progressView.isShowing()) {
			progressView.dismiss();
		}
	}

	/** Opens the URL in the browser. */
	public static void openUrl(String url, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a context that is not an activity start the browser.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The intent that installs the package file at path. */
	public static Intent getInstallIntent(Context context, String path) {
		File file = new File(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = DownloadFileProvider.getUriForFile(context, context.getPackageName() + ".download", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		// The package archive MIME type lets the system installer take the file.
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		return intent;
	}
}
