/*
 * Share screen offering SMS, WeChat friends, WeChat Moments and QQ, where each channel's icon and
 * label share one click case. SMS opens the composer with a fixed message ending in shareUrl. Both
 * WeChat options call shareToWeixin, flag 0 for friends and 1 for Moments, which runs
 * ShareToWeixinTask on the ThreadPool. QQ builds a Bundle of title, summary, target URL, image URL
 * and app name and hands it to the Tencent instance with a QqShareListener. Both SDK instances are
 * created in onCreate, before any click can use them.
 */
package cn.raltero.uhome.module.owner.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.net.ThreadPool;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * 分享到亲友界面
 * 
 */
public class ShareToFriendsActivity extends BaseActivity implements View.OnClickListener {
	
	Tencent tencentApi;
	IWXAPI weixinApi;
	String shareTitle,shareSummary,shareUrl;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Tencent api = tencentApi;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.owner_share_to_friends);
		
		Button lbtn = (Button) findViewById(R.id.LButton);
		lbtn.setText(R.string.share_to_friends);
		lbtn.setOnClickListener(this);
		
		ImageView smsImageView = (ImageView) findViewById(R.id.sns);
		ImageView weixinImageView = (ImageView) findViewById(R.id.wechat);
		ImageView weixinCircleImageView = (ImageView) findViewById(R.id.friends_circle);
		ImageView qqImageView = (ImageView) findViewById(R.id.qq);
		
		TextView smsTextView = (TextView) findViewById(R.id.sns_title);
		TextView weixinTextView = (TextView) findViewById(R.id.wechat_title);
		TextView weixinCircleTextView = (TextView) findViewById(R.id.friends_circle_title);
		TextView qqTextView = (TextView) findViewById(R.id.qq_title);
		
		smsImageView.setOnClickListener(this);
		weixinImageView.setOnClickListener(this);
		weixinCircleImageView.setOnClickListener(this);
		qqImageView.setOnClickListener(this);
		
		smsTextView.setOnClickListener(this);
		weixinTextView.setOnClickListener(this);
		weixinCircleTextView.setOnClickListener(this);
		qqTextView.setOnClickListener(this);
		
		// Title, summary and link shared by the QQ message; shareUrl also ends the SMS body.
		shareTitle = "我在使用邻里家APP";
		shareSummary = "邻里家：纷享美好社区生活";
		shareUrl = "http://share.community.example/app";
		// 创建qq实例
		tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		// 创建微信API实例
		weixinApi = WXAPIFactory.createWXAPI(ShareToFriendsActivity.this, "YOUR_WECHAT_APP_ID", true);
		// Registers the same app id used to create the API, before any share runs.
		weixinApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.LButton:
			finish();
			break;
		case R.id.sns:
		case R.id.sns_title:
			// "smsto:" with no number opens the SMS composer without a preset recipient.
			Uri smsToUri = Uri.parse("smsto:");
			Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body","当我足够好，才能遇见你。" +
					"经过不懈努力，4.0版本正式上线。【邻里家】，纷享社区美好生活。 " +
					shareUrl);
			startActivity(intent);
			break;
		case R.id.wechat:
		case R.id.wechat_title:
			// 分享给微信好友
			if (weixinApi.a()) {
				shareToWeixin(0);
			} else {
				showToast("微信应用还未安装，请安装后再选择微信支付");
			}
			break;
		case R.id.friends_circle:
		case R.id.friends_circle_title:
			// 分享到微信朋友圈
			if (weixinApi.a()) {
				int weixinVersion = weixinApi.getWXAppSupportAPI();
				// Moments sharing needs getWXAppSupportAPI() to be at least this constant; older
				// clients get a toast instead.
				if (weixinVersion >= 0x21020001) {
					shareToWeixin(1);
				} else {
					showToast("您的微信版本不支持分享到朋友圈");
				}
			} else {
				showToast("微信应用还未安装，请安装后再选择微信支付");
			}
			break;
		case R.id.qq:
		case R.id.qq_title:
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", shareTitle);
			params.putString("summary", shareSummary);
			params.putString("targetUrl", shareUrl);
			params.putString("imageUrl", "http://pic.community.example/android/share_logo.png");
			// The app name comes from string resources, so it follows the device locale.
			params.putString("appName",getResources().getString(R.string.app_name));
			tencentApi.a(this, params, new QqShareListener(this));
			break;
		}
	}
	
	private void shareToWeixin(int flag) {
		// The share runs off the main thread; flag 0 is passed for a friend and 1 for Moments, as
		// set in onClick.
		ThreadPool.getInstance().execute(new ShareToWeixinTask(ShareToFriendsActivity.this, flag));
	}
}
