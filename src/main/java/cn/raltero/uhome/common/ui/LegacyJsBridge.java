/*
 * Gives script access to the signed-in user's details through UserSession and bumps a counter on
 * the activity for each read.
 */
package cn.raltero.uhome.common.ui;

import cn.raltero.uhome.db.UserSession;

/**
 * What the advert page may ask of the app (as "uhome"): the user's name, phone number and
 * community, each ask counted for the advert's statistics, and a photo to take.
 */
class LegacyJsBridge {
	final AdvertWebActivity activity;

	LegacyJsBridge(AdvertWebActivity activity) {
		this.activity = activity;
	}

	public String getName() {
		activity.name++;
		return UserSession.getInstance().getNickName();
	}

	public String getNumber() {
		activity.number++;
		return UserSession.getInstance().getTel();
	}

	public String getCommunityId() {
		activity.communityId++;
		return UserSession.getInstance().getCommunityId();
	}

	public void takePhoto() {
		// Posts to the handler because the popup must be shown on the main thread, not on the
		// bridge's thread.
		activity.handler.sendEmptyMessage(AdvertWebHandler.TAKE_PHOTO);
	}
}
