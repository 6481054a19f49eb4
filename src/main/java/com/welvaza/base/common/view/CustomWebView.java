/*
 * init turns on scripts and DOM storage and installs two clients that forward each page event to
 * the single listener, passing this view. With no listener set, each event falls back to the
 * default handling. A page's file request is parked in filePathCallback while the activity is
 * asked to pick. The activity answers later through onFileChooserResultAboveL, which hands the
 * files over and forgets the callback. syncCookies stands apart: it writes cookies for a URL
 * before the page loads them.
 */
package com.welvaza.base.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

/**
 * 通用网页视图: a web view with scripts and storage on that tells its screen, through one
 * listener, what the page does (links, loading, progress, errors, alerts, title), lends the
 * server's cookies to the page, and lets the page pick files (the screen hands the pick back
 * through onFileChooserResultAboveL, request code 3).
 */
public class CustomWebView extends WebView {
    /**
     * Null until setWebViewHandlerListener is called; every forward checks it first.
     */
    private WebViewHandlerListener listener;
    /**
     * The callback of the file pick in progress, held between onShowFileChooser and the activity's
     * result; null when no pick is waiting.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public CustomWebView(Context context) {
        super(context);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                // With no listener, false lets the view load the URL itself.
                return listener != null && listener.shouldOverrideUrlLoading(CustomWebView.this, url);
            }

            @Override
            public void onLoadResource(android.webkit.WebView view, String url) {
                if (listener != null) {
                    listener.onLoadResource(CustomWebView.this, url);
                }
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
                    String failingUrl) {
                if (listener != null) {
                    listener.onReceivedError(CustomWebView.this, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                if (listener != null) {
                    listener.onPageStarted(CustomWebView.this, url, favicon);
                }
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                if (listener != null) {
                    listener.onPageFinished(CustomWebView.this, url);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                if (listener != null) {
                    listener.onProgressChanged(CustomWebView.this, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                if (listener != null) {
                    listener.onReceivedTitle(CustomWebView.this, title);
                }
            }

            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message,
                    final android.webkit.JsResult result) {
                // The platform result is wrapped in the JsResult type the listener takes, so
                // confirm and cancel reach the page's alert; returning false with no listener
                // leaves the default alert.
                return listener != null && listener.onJsAlert(CustomWebView.this, url, message, new JsResult() {
                    @Override
                    public void cancel() {
                        result.cancel();
                    }

                    @Override
                    public void confirm() {
                        result.confirm();
                    }
                });
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, ValueCallback<Uri[]> callback,
                    FileChooserParams params) {
                // Launching for a result needs an activity; otherwise false tells the page that no
                // chooser was shown.
                if (!(getContext() instanceof Activity)) {
                    return false;
                }
                // Saved before the chooser starts, since its answer arrives later through the
                // activity and onFileChooserResultAboveL.
                filePathCallback = callback;
                ((Activity) getContext()).startActivityForResult(params.createIntent(), 3);
                return true;
            }
        });
    }

    public void setWebViewHandlerListener(WebViewHandlerListener listener) {
        this.listener = listener;
    }

    /** Lends the cookies (name to value) to the pages of url. */
    public void syncCookies(Map<String, String> cookies, String url) {
        CookieManager manager = CookieManager.getInstance();
        // Turns on cookies for the web view before writing them.
        manager.setAcceptCookie(true);
        if (cookies != null) {
            for (Map.Entry<String, String> cookie : cookies.entrySet()) {
                // Each pair is written as "name=value" for that URL; a null map writes nothing but
                // still flushes.
                manager.setCookie(url, cookie.getKey() + "=" + cookie.getValue());
            }
        }
        // flush writes the cookies to storage so that pages loaded next can read them.
        manager.flush();
    }

    /** Hands the files picked for the page (request code 3) back to it; none where it was canceled. */
    public void onFileChooserResultAboveL(Intent data, int resultCode) {
        if (filePathCallback != null) {
            // parseResult gives null on a cancel or a missing intent, which tells the page nothing
            // was picked. Clearing the field afterwards answers each pick once and ignores stray
            // calls.
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }

    /** The same for a pick asked under request code 4. */
    public void onFileChooserResult(Intent data, int resultCode) {
        // Both request codes end the same way, through the one stored callback.
        onFileChooserResultAboveL(data, resultCode);
    }

    /** Hears what the page does; each call has the default of a plain web view. */
    public interface WebViewHandlerListener {
        /**
         * Each default matches a plain web view: false leaves URL loading and alerts to the view,
         * and the others do nothing.
         */
        default boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        default void onLoadResource(WebView view, String url) {
        }

        default void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        default void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        default void onPageFinished(WebView view, String url) {
        }

        default void onProgressChanged(WebView view, int newProgress) {
        }

        default void onReceivedTitle(WebView view, String title) {
        }

        default boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return false;
        }
    }
}
