/*
 * A single callback that an advert view calls on its host screen.
 */
package com.welvaza.base.module.advert.view;

/**
 * Implemented by a screen that shows adverts: an advert the user may not open asks the screen to
 * tell the user so.
 */
public interface AdvertListener {
	void showPermissionDialog();
}
