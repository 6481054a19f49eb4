/*
 * Serves both as an entry of a lottery's prizes and as a draw's result. It gives the wheel its
 * value, picture, fallback picture and text.
 */
package com.welvaza.communitysocial.module.actmanage.model;

import com.welvaza.base.common.view.rotatepanview.RotatePan;
import com.welvaza.communitysocial.CommunitySocialR;

/**
 * A prize of a lottery, and a draw's result (44011): the prize won (prizeId, prizeName,
 * prizeImage) or why none was (failTip), and the user's free draws and all draws left after it.
 * On the wheel a prize is a sector.
 */
public class LotteryStatus implements RotatePan.WheelItem {
	public int prizeId;
	public String prizeName;
	public String prizeImage;
	public String failTip;
	public int freeNum;
	public int totalNum;

	@Override
	public Object getValue() {
		// Returns prizeId boxed as an Integer.
		return prizeId;
	}

	@Override
	public String getImageUrl() {
		return prizeImage;
	}

	@Override
	public int getImageRes() {
		// Every prize returns the same drawable, the one the result dialog also passes to
		// ImageLoader with a prize picture.
		return CommunitySocialR.DrawableRes.img_activity01_default_prize;
	}

	@Override
	public String getText() {
		return prizeName;
	}
}
