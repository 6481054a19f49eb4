/*
 * Streams an HTTP GET into a file opened for appending, adding each chunk's length to downloaded
 * and calling onProgress after every write. For a resumable callback the request asks for the
 * range from downloaded to total. Callers therefore set total, and downloaded for a restart,
 * before run. The loop ends when finished is set by an error, a status outside 200–207, stream
 * end, a completed range, or markFinished.
 */
package com.alipay.android.app.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Appends the body of url to filePath and reports each chunk to the callback. A read timeout after
 * a response triggers another request when the task is resumable.
 */
final class DownloadTask implements Runnable {
	/**
	 * Bytes written so far; for a resumable task it is also the start of the next Range.
	 */
	private long downloaded;
	private long total;

	private boolean finished = false;
	private String url;
	private String filePath;
	private DownloadCallback callback;

	public DownloadTask(String url, String filePath,
			DownloadCallback downloadCallback) {
		this.url = url;
		this.filePath = filePath;
		this.callback = downloadCallback;
	}

	@Override
	public void run() {
		// With total 0 the task ends at once without opening the file; with total 1000 and
		// downloaded 1000 it is already complete.
		if (callback.isResumable() && (total <= 0 || downloaded >= total)) {
			finished = true;
			return;
		}

		FileSink fileSink = new FileSink();

		while (!finished) {
			InputStream is = null;
			int statusCode = 0;
			try {
				HttpGet request = new HttpGet(url);
				HttpClient httpClient = new DefaultHttpClient();

				if (callback.isResumable()) {
					// For example, downloaded 400 and total 1000 give "bytes=400-1000".
					request.addHeader("Range", "bytes=" + downloaded + "-"
							+ total);
				}

				HttpResponse response = httpClient.execute(request);
				statusCode = response.getStatusLine().getStatusCode();

				switch (statusCode) {
				case HttpStatus.SC_OK:
				case HttpStatus.SC_CREATED:
				case HttpStatus.SC_ACCEPTED:
				case HttpStatus.SC_NON_AUTHORITATIVE_INFORMATION:
				case HttpStatus.SC_NO_CONTENT:
				case HttpStatus.SC_RESET_CONTENT:
				case HttpStatus.SC_PARTIAL_CONTENT:
				case HttpStatus.SC_MULTI_STATUS:
					HttpEntity entity = response.getEntity();
					is = entity.getContent();
					break;
				// Any other status ends the task with nothing written.
				default:
					this.finished = true;
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
				this.finished = true;
			} catch (Exception e) {
				this.finished = true;
			}

			if (finished) {
				close(is);
				break;
			}

			if (is == null) {
				continue;
			}

			try {
				byte[] buffer = new byte[1024];
				int readCount;
				boolean keepReading;

				do {
					readCount = is.read(buffer, 0, buffer.length);
					if (readCount != -1) {
						// Counts only bytes actually written to the file.
						downloaded += fileSink.write(buffer, 0, readCount);
						callback.onProgress();
					}

					// a resumed download stops once the requested range is complete
					keepReading = !(callback.isResumable() && downloaded >= total);
				} while (readCount > -1 && !finished && keepReading);

				// Stream end, an external finish or a completed range all end the task here.
				finished = true;
			} catch (SocketTimeoutException e) {
				// a timeout after a response was received is retried only when the task can resume
				if (statusCode == 0 || !callback.isResumable()) {
					this.finished = true;
				}
			} catch (IOException e) {
				this.finished = true;
			} catch (Exception e) {
				this.finished = true;
			} finally {
				close(is);
			}
		}

		// The file stays open across retries, so every request appends to the same stream.
		fileSink.close();
	}

	private void close(InputStream is) {
		try {
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
		}
	}

	public final long getDownloaded() {
		return downloaded;
	}

	public final void setDownloaded(long downloaded) {
		this.downloaded = downloaded;
	}

	public final long getTotal() {
		return total;
	}

	public final void setTotal(long total) {
		this.total = total;
	}

	public final boolean isFinished() {
		return finished;
	}

	public final void markFinished() {
		finished = true;
	}

	/**
	 * Opens filePath in append mode; if that fails, fos stays null and the first write throws,
	 * which run handles by finishing.
	 */
	final class FileSink {
		private FileOutputStream fos;

		public FileSink() {
			try {
				fos = new FileOutputStream(filePath, true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		public synchronized int write(byte[] bytes, int offset, int length)
				throws IOException {
			fos.write(bytes, offset, length);

			// FileOutputStream.write either writes every byte or throws, so the requested length
			// is the count written.
			return length;
		}

		public void close() {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}
}
