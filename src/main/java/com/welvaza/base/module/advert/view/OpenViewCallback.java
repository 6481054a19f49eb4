/*
 * A single no-argument callback that the caller answers with its fallback.
 */
package com.welvaza.base.module.advert.view;

/**
 * 打开界面的回调: hears that the screen an advert or entry asked for was not opened (the user may
 * not see it), so that the caller falls back.
 */
public interface OpenViewCallback {
    void onFallback();
}
