/*
 * Stand-in for the X5 web view's WebBackForwardList (not to be had here): the history of the
 * stand-in web view, handing on to android.webkit.WebBackForwardList.
 */
package com.tencent.smtt.sdk;

import android.webkit.WebHistoryItem;

public class WebBackForwardList extends android.webkit.WebBackForwardList {
    private final android.webkit.WebBackForwardList list;

    WebBackForwardList(android.webkit.WebBackForwardList list) {
        this.list = list;
    }

    @Override
    public WebHistoryItem getCurrentItem() {
        return list.getCurrentItem();
    }

    @Override
    public int getCurrentIndex() {
        return list.getCurrentIndex();
    }

    @Override
    public WebHistoryItem getItemAtIndex(int index) {
        return list.getItemAtIndex(index);
    }

    @Override
    public int getSize() {
        return list.getSize();
    }

    @Override
    protected WebBackForwardList clone() {
        return new WebBackForwardList(list);
    }
}
