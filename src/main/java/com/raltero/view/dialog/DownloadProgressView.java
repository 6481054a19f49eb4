/*
 * Shows a progress bar and a percent label that setProgress keeps in step; the back key can't
 * close it, only dismiss does.
 */
package com.raltero.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltero.view.R;

/**
 * The progress of a download, in percent, while it runs. It can't be cancelled: the download ends
 * it.
 */
public class DownloadProgressView extends Dialog {

	private final ProgressBar progressBar;

	private final TextView percentView;

	public DownloadProgressView(Context context) {
		super(context, R.style.RvDialog);
		setContentView(R.layout.rv_download_progress);
		setCancelable(false);
		progressBar = (ProgressBar) findViewById(R.id.rv_download_progress_bar);
		percentView = (TextView) findViewById(R.id.rv_download_percent);
		setProgress(0);
	}

	/** progress is in percent, 0 to 100. */
	public void setProgress(int progress) {
		// No clamping here: the bar limits the value to its own range, while the label shows the
		// number as given.
		progressBar.setProgress(progress);
		percentView.setText(progress + "%");
	}

	public int getProgress() {
		return progressBar.getProgress();
	}
}
