/*
 * Opens one news page in a WebView. The full address is built from the relative path passed as
 * "extra_data1", and the session token and a network source flag are appended. The WebView is set
 * up with JavaScript on, no cache, this activity's client objects and a script bridge named
 * "uhome"; only after that is the page loaded. addImageClickListener injects script that sends
 * image taps to that bridge. The share button passes the same address on to ShareDialog, and
 * onDestroy detaches and destroys the WebView.
 */
package cn.raltero.uhome.module.news.ui;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.UHomeApp;
import cn.raltero.uhome.common.view.ShareDialog;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.util.NetUtil;

public class NewDetailActivity extends BaseActivity implements OnClickListener {

	WebView webView = null; // 显示h5
	private LinearLayout contentLayout = null; // 布局
	ProgressBar progressBar;
	private String url = "";
	final Handler handler = new Handler();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_html);
		// getExtras() must not be null; without extras this line throws. Since the host prefix is
		// never empty, the parameters below are always appended.
		url = "https://www.news-host.example/" + getIntent().getExtras().getString("extra_data1");
		// 拼接参数
		if (!StringUtil.isEmpty(url)) {
			String token = UserSession.getInstance().getToken();
			// Source is "5" on Wi-Fi and "4" otherwise. For example, the path
			// "infoAdmin/infoHtml.do?infoId=7" ends with "infoId=7&token=<token>&source=5"; the
			// "&" works because the path already has a "?".
			String source = NetUtil.isWifi(UHomeApp.getInstance()) ? "5" : "4";
			url += "&token=" + token + "&source=" + source;
		}

		contentLayout = (LinearLayout) findViewById(R.id.layout);
		webView = (WebView) findViewById(R.id.html_content);
		Button backTxt = (Button) findViewById(R.id.LButton);
		Button rightTxt = (Button) findViewById(R.id.RButton);
		RelativeLayout head = (RelativeLayout) findViewById(R.id.head);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		findViewById(R.id.line).setVisibility(View.VISIBLE);
		head.setBackgroundColor(getResources().getColor(R.color.white));
		Drawable drawableL = getResources().getDrawable(R.drawable.navbar_btn_back_green);
		// setCompoundDrawables draws a drawable at its current bounds. Without this setBounds the
		// icon would have empty bounds and would not appear; the same holds for the share icon
		// below.
		drawableL.setBounds(0, 0, drawableL.getMinimumWidth(), drawableL.getMinimumHeight());
		backTxt.setCompoundDrawables(drawableL, null, null, null);
		Drawable drawableR = getResources().getDrawable(R.drawable.nav_btn_share);
		drawableR.setBounds(0, 0, drawableR.getMinimumWidth(), drawableR.getMinimumHeight());
		rightTxt.setCompoundDrawables(drawableR, null, null, null);

		backTxt.setTextColor(getResources().getColor(R.color.black));
		backTxt.setText(R.string.news_detial_title);
		rightTxt.setVisibility(View.VISIBLE);
		backTxt.setOnClickListener(this);
		rightTxt.setOnClickListener(this);

		// Clearing the cache and loading with LOAD_NO_CACHE makes every opening fetch the page
		// fresh from the network.
		webView.clearCache(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// 水平不显示
		webView.setHorizontalScrollBarEnabled(false);
		// 日志中隐藏token
		Logger.debug("NewDetailActivity", url.replaceFirst("token=[^&]*", "token=***"));
		webView.setWebViewClient(new NewsWebViewClient(this));
		webView.setWebChromeClient(new NewsWebChromeClient(this));
		// From API 17 on, the WebView exposes only methods annotated with @JavascriptInterface, so
		// a different bridge class is registered on older levels. Page script reaches either one
		// as window.uhome.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(new NewsJsInterface(this), "uhome");
		} else {
			webView.addJavascriptInterface(new LegacyNewsJsInterface(this), "uhome");
		}
		// The load comes last so the clients and the bridge are in place before the first page
		// event.
		webView.loadUrl(url);
	}

	// 给页面中的图片加点击事件，点击时通过 uhome 接口打开图片
	void addImageClickListener() {
		// Sets onclick on every img element that exists when the script runs, calling
		// window.uhome.openImage with the image's src. Images added later get no handler, so this
		// must run after the page has loaded.
		webView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {          window.uhome.openImage(this.src);      }  }})()");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.LButton) {
			finish();
		} else {
		    // The shared link is the full url, including the appended token and source parameters.
		    ShareDialog sharedialog=new ShareDialog(this, url,getResources().getString(R.string.news_title),"");
			sharedialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// webView加载gif图片本地缓存，必须主动销毁
			contentLayout.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
	}
}
