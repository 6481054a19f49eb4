/*
 * Stand-in for the X5 web view's DownloadListener (not to be had here): the stand-in web view is
 * android.webkit.WebView, which reports a download to it as to its own listener.
 */
package com.tencent.smtt.sdk;

public interface DownloadListener extends android.webkit.DownloadListener {
}
