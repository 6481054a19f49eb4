/*
 * One no-argument callback, named initViews, that an advert bar calls when a tap on an advert is
 * refused.
 */
package com.welvaza.base.module.advert.view;

/**
 * Told by an advert bar when the user taps an advert the user may not open, so that the screen
 * tells the user how to get leave (the screen's own permission dialog).
 */
public interface AdvertClickListener {
	void initViews();
}
