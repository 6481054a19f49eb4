/*
 * onCreate hands its intent and itself to c_2.a and then finishes at once. onResp turns the
 * answer's code into a message resource, stores it in PayUtils.errCode and shows it.
 */
package cn.raltero.uhome.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import cn.raltero.uhome.R;

import com.tencent.mm.sdk.f.c_2;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.welvaza.base.common.pay.PayUtils;

/**
 * 微信支付结果: WeChat opens this screen with its pay answer. The answer's message (errcode_success
 * when paid) is kept in PayUtils.errCode, which the screen that asked reads when it shows again.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		c_2.a(this, "YOUR_WECHAT_APP_ID", true).a(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// 0 means paid and -2 means cancelled by the user; any other code, -1 for instance, maps
		// to hs_pay_fail.
		if (resp.errCode == 0) {
			PayUtils.errCode = R.string.errcode_success;
		} else if (resp.errCode == -2) {
			PayUtils.errCode = R.string.errcode_cancel;
		} else {
			PayUtils.errCode = R.string.hs_pay_fail;
		}
		// The toast shows the resource id just stored, so it and the screen that reads
		// PayUtils.errCode show the same text.
		Toast.makeText(this, PayUtils.errCode, Toast.LENGTH_SHORT).show();
	}
}
