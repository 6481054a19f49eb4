/*
 * Keeps a downloaded plugin bundle under external storage up to date. checkUpdate asks the server
 * for the latest versionCode and an encrypted download URL. When the version differs from the
 * local one or the plugin directory is missing, downloadPlugin runs on a new thread: it deletes
 * the directory, downloads the zip into it, unzips it in place, reports the server version and
 * copies the Android subfolder to base. UpdateCallback receives state codes 1 to 4 plus
 * percentages from the download and then from the unzip. Most of these calls come from the worker
 * thread.
 */
package com.branoro.msmartsdk.h5;

import com.branoro.msmartsdk.access.AppConfig;
import com.branoro.msmartsdk.access.RequestBuilder;
import com.branoro.msmartsdk.access.wan.EmptyResultType;
import com.branoro.msmartsdk.common.utils.Logger;
import com.branoro.msmartsdk.openapi.common.MSmartDataCallback;
import com.branoro.msmartsdk.openapi.common.MSmartErrorMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class H5PluginUpdater {
	private final String PLUGIN_NAME = "MeizhiH5";
	private final String ZIP_NAME = "MeizhiH5.zip";
	private final String CONFIG_NAME = "config.txt";

	/**
	 * Compared with the server versionCode by string equality, so any difference triggers a
	 * download, including an older server version.
	 */
	String localVersion;

	/**
	 * Set by the check response and later read by the worker thread when it reports success.
	 */
	String serverVersion;

	private final UpdateCallback callback;

	/**
	 * Holds the last download percentage forwarded to the callback, so repeated values are
	 * skipped.
	 */
	private int progress = 0;

	private final String pluginDir;

	private String downloadUrl;

	private final String zipPath;

	public H5PluginUpdater(UpdateCallback callback, String currentVersion) {
		// The zip is stored inside pluginDir, so deleting pluginDir also removes an earlier zip.
		pluginDir = FileDownloader.getSdCardPath() + File.separator + PLUGIN_NAME;
		localVersion = currentVersion;
		zipPath = pluginDir + File.separator + ZIP_NAME;
		this.callback = callback;
	}

	public void checkUpdate() {
		Logger.debug("check");
		Map<String, String> variables = new HashMap<>();
		// The request body carries a single clientType value taken from AppConfig.getVersion().
		variables.put("clientType", AppConfig.getInstance().getVersion());
		RequestBuilder requestBuilder = new RequestBuilder("iot.appliance.example", 10050, "v1", "app/main/update/check/stateless");
		requestBuilder.setEncryptType((byte) 1).setIncludeSessionId(false).setIncludeAppId(true).setBody(variables)
				.build().executeAsync(new MSmartDataCallback() {
			@Override
			public void onComplete(Object result) {
				String data = (String) result;
				handleResponse(data);
			}

			@Override
			public void onError(MSmartErrorMessage errMsg) {
				H5PluginUpdater.this.callback.onFailed(errMsg.getErrorMessage());
			}

			public void handleResponse(String data) {
				Logger.debug("data:" + data.toString());
				EmptyResultType<H5PluginBean> resultType = new EmptyResultType<H5PluginBean>(H5PluginBean.class);
				try {
					H5PluginBean h5PluginBean = resultType.parse(data.toString());
					if(resultType.isSuccess() && h5PluginBean != null) {
						// The URL is decrypted with the first 16 characters of the app key. A key
						// shorter than 16 characters makes substring throw, and the catch below
						// turns that into onFailed.
						String url = DecryptUtil.decrypt(h5PluginBean.url, AppConfig.getInstance().getAppKey().substring(0, 16));
						serverVersion = h5PluginBean.versionCode;
						Logger.debug(" serverVer:" + serverVersion + " localVer:" + localVersion);
						downloadUrl = url;
						Logger.debug("url:" + url);

						File file = new File(pluginDir);

						// Download when the versions differ, or when they match but the directory
						// is missing. Otherwise only report the current version.
						if (!serverVersion.equals(localVersion)) {
							downloadPlugin();
							// State 1 is reported after the worker thread has started, so it may
							// arrive after that thread's own states 2 and later.
							callback.onStateChanged(1);
						} else if (!file.exists()) {
							downloadPlugin();
							callback.onStateChanged(1);
						} else {
							callback.onVersion(serverVersion);
						}
					} else {
						H5PluginUpdater.this.callback.onFailed("check update failed");
					}
				} catch(Exception e) {
					e.printStackTrace();
					H5PluginUpdater.this.callback.onFailed(e.toString());
				}

			}

		});


	}

	
	private void downloadPlugin() {
		Logger.debug("downloadPlugin");
		new Thread(new Runnable() {

			@Override
			public void run() {
				File file = new File(pluginDir);

				// The worker reports state 2 before deleting, state 3 before downloading and state
				// 4 once the download has succeeded.
				callback.onStateChanged(2);
				Logger.debug("delete file");
				// The whole plugin directory is removed first, so no files from the previous
				// bundle survive the unzip.
				if(file.exists()) {
					if(!deleteRecursive(file)){
						Logger.warn("delete file error");
						callback.onFailed("delete file error");
						return;
					}
				}

				callback.onStateChanged(3);
				Logger.debug("download file");
				// downloadFile recreates the parent directory that was just deleted, because the
				// target file no longer exists.
				boolean isSucceed = FileDownloader.downloadFile(downloadUrl, zipPath, new FileDownloader.ProgressListener() {

					@Override
					public void onProgress(int progress) {
						if (progress != H5PluginUpdater.this.progress) {
							H5PluginUpdater.this.progress = progress;
							callback.onProgress(H5PluginUpdater.this.progress);
						}

					}
				});
				if (!isSucceed) {
					Logger.warn("downloadFromCould file error");
					callback.onFailed("downloadFromCould file error");
					return;
				} else {
					callback.onStateChanged(4);
				}
				File zipFile = new File(zipPath);
				Logger.debug("unzip mFilePath:" + zipPath + " exist:" + file.exists());
				if (zipFile.exists()) {
					if (unzip(zipPath, pluginDir)) {
						Logger.debug("downloadPlugin onSucceed");
						// The version is reported before the copy, and the copy's return value is
						// not checked.
						callback.onVersion(serverVersion);
						// Copies the Android subtree into base and overwrites files with the same
						// name.
						copyDirectory(pluginDir + File.separator + "Android", pluginDir + File.separator + "base");
						return;
					}
				}
				callback.onFailed("error UnZipFolder");
			}

		}).start();
	}

	/**
	 * Returns false at the first child that fails to delete. An empty directory is skipped because
	 * its listing has length 0, yet the method still returns true.
	 */
	private boolean deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.exists()) {
			if(fileOrDirectory.isFile()) {

				return fileOrDirectory.delete();
			}
			if (fileOrDirectory.isDirectory()) {
				File[] files = fileOrDirectory.listFiles();
				if(files != null && files.length > 0) {
					for (int i = 0; i < files.length; i++) {
						if(!deleteRecursive(files[i])) {
							return false;
						}
					}
					fileOrDirectory.delete();
				}
			}

		} else {
			Logger.debug("所删除的文件不存在");
		}
		return true;

	}

	public interface UpdateCallback {
		void onVersion(String serverVersion);

		void onStateChanged(int state);

		void onProgress(int progress);

		void onFailed(String errMsg);
	}


	public void start2() {
		checkUpdate();
	}


	/**
	 * Adds up the declared uncompressed size of every entry; the result is the divisor for the
	 * unzip progress.
	 */
	public int getZipUncompressedSize(String zipFilePath) {
		int totalSize = 0;
		try {
			ZipFile zipFile = new ZipFile(zipFilePath);

			// 枚举Zip压缩包中的条目
			for(Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
				ZipEntry entry = (ZipEntry)entries.nextElement();
				totalSize += entry.getSize();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return totalSize;
	}

	/**
	 * Unzip progress is reported for every chunk with no deduplication. For example, a
	 * 5242880-byte total after the first 10240 bytes gives 1024000 / 5242880 = 0.
	 */
	private boolean unzip(String zipFilePath, String destPath) {
		int extractedSize = 0;
		int sumSize = getZipUncompressedSize(zipFilePath);
		try {
			// entries resolving outside destPath are skipped
			String destCanonicalPath = new File(destPath).getCanonicalPath() + File.separator;
			ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFilePath));
			ZipEntry zipEntry;
			String name;
			while((zipEntry = zis.getNextEntry()) != null) {
				name = zipEntry.getName();
				if(zipEntry.isDirectory()) {
					// Directory entry names end with '/', so only that last character is removed.
					name = name.substring(0, name.length() - 1);
					File folder = new File(destPath + File.separator + name);
					if (!folder.getCanonicalPath().startsWith(destCanonicalPath)) {
						continue;
					}
					folder.mkdirs();
				} else {
					File file = new File(destPath + File.separator + name);
					if (!file.getCanonicalPath().startsWith(destCanonicalPath)) {
						continue;
					}
					// Parent directories are created here because a file entry may come before its
					// directory entry or have none at all.
					if(!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					file.createNewFile();

					FileOutputStream fos = new FileOutputStream(file);
					int len;
					byte[] buf = new byte[1024 * 10];
					// read returns -1 at the end of the current entry, not at the end of the whole
					// archive.
					while((len = zis.read(buf)) != -1) {
						fos.write(buf, 0, len);
						fos.flush();
						extractedSize += len;
						if(callback != null) {
							callback.onProgress(extractedSize * 100 / sumSize);
						}
					}
					fos.close();
				}
			}

			zis.close();
			return true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns -1 only when the source is missing; otherwise it returns 0 even if some copies fail.
	 * Subdirectories are handled recursively with "/"-joined paths.
	 */
	public int copyDirectory(String inputPath, String outputPath) {
		File needCopy = new File(inputPath);
		if (!needCopy.exists()) {
			return -1;
		}
		File[] allFiles = needCopy.listFiles();
		File outputFile = new File(outputPath);
		if (!outputFile.exists()) {
			outputFile.mkdirs();
		}
		for (int j = 0; j < allFiles.length; j++) {
			if (allFiles[j].isDirectory()) {
				copyDirectory(allFiles[j].getPath() + "/", outputPath + "/" + allFiles[j].getName() + "/");
			} else {
				copyFile(allFiles[j].getPath(), outputPath + "/" + allFiles[j].getName());
			}
		}
		return 0;
	}

	/**
	 * Returns -1 on any exception and 0 otherwise. An existing target file is overwritten.
	 */
	public int copyFile(String inputPath, String outputPath) {
		InputStream in;
		try {
			in = new FileInputStream(inputPath);
			OutputStream out = new FileOutputStream(outputPath);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}

}
