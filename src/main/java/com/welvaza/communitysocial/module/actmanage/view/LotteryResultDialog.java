/*
 * Shows one draw's result once created. A win, meaning an empty failTip, shows the prize name and
 * its loaded picture. Otherwise the dialog shows the fail text with a fixed picture chosen by the
 * lottery kind. Its only button dismisses it.
 */
package com.welvaza.communitysocial.module.actmanage.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;

import com.welvaza.base.config.ApiConfig;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.actmanage.model.LotteryStatus;

/**
 * 抽奖结果: the prize won with its picture, or why none was (failTip); lotteryType "1" after the
 * eggs, "2" after the wheel; a tap outside closes it when cancelable.
 */
public class LotteryResultDialog extends Dialog implements View.OnClickListener {
	private final LotteryStatus status;
	private final String lotteryType;

	public LotteryResultDialog(Context context, LotteryStatus status, String lotteryType, boolean cancelable) {
		super(context);
		this.status = status;
		this.lotteryType = lotteryType;
		// cancelable sets only whether a touch outside the dialog closes it.
		setCanceledOnTouchOutside(cancelable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CommunitySocialR.LayoutRes.lottery_result_dialog);
		TextView title = (TextView) findViewById(CommunitySocialR.IdRes.lottery_result_title);
		ImageView image = (ImageView) findViewById(CommunitySocialR.IdRes.lottery_result_img);
		// optString leaves failTip empty rather than null when the answer has none, so an empty
		// failTip means a prize was won.
		boolean won = TextUtils.isEmpty(status.failTip);
		if (won) {
			title.setText(getContext().getString(CommunitySocialR.StringRes.lottery_result_win, status.prizeName));
			// The prize picture path is appended to ApiConfig.picUrl.
			ImageLoader.load(getContext(), image, ApiConfig.picUrl + status.prizeImage, CommunitySocialR.DrawableRes.img_activity01_default_prize);
		} else {
			title.setText(status.failTip);
			// Any kind other than "1", including null, gets the default prize picture.
			image.setImageResource("1".equals(lotteryType) ? CommunitySocialR.DrawableRes.img_activity03_egg02
					: CommunitySocialR.DrawableRes.img_activity01_default_prize);
		}
		findViewById(CommunitySocialR.IdRes.lottery_result_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
