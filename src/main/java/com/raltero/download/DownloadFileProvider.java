package com.raltero.download;

import android.support.v4.content.FileProvider;

/**
 * Lends a downloaded file to the installer by a content URI (res/xml/rv_download_paths.xml names
 * the folder); a class of its own, so that it doesn't clash with another FileProvider of the app.
 */
public class DownloadFileProvider extends FileProvider {
}
