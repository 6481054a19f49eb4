/*
 * Stand-in for the X5 web view's JsResult (not to be had here): the answer to a page's JavaScript
 * dialog; the stand-in web view hands it on to android.webkit.JsResult.
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void cancel();

    void confirm();
}
