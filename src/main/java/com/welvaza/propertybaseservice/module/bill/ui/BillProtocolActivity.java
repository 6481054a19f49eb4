/*
 * Shows the server's billing agreement page in a web view and sends the user's choice about
 * electronic invoices. loadAgreement sets up the page listener, syncs cookies and loads BASE_URL
 * plus the agreement path; onPageFinished makes the agree and decline buttons visible. Either
 * button sends action 7002 for the house id passed in extra_data1, and a successful reply returns
 * that id with RESULT_OK. A page from the base host can ask for user data through a uhomeoc URL;
 * the answer is passed back by calling a named JavaScript function.
 */
package com.welvaza.propertybaseservice.module.bill.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.raltero.framework.cookie.CookieHelper;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.StringUtils;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;
import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.config.ApiConfig;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.view.CustomWebView;
import com.welvaza.base.user.UserManager;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.bill.api.BillApi;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillProtocolActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Accepts a dotted chain of identifiers such as "c1kg" or "app.cb" and rejects text such as
	 * "cb()" or "a;b", so only a bare function name goes into the javascript: URL.
	 */
	private static final Pattern JS_FUNCTION_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
	private ProgressBar progressBar;
    private CustomWebView webView = null;
    private LinearLayout layoutContainer = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.layout.bill_protocol);
		
		initViews();
		
		loadAgreement();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The web view is detached from its container and stopped before it is destroyed.
		if (webView != null) {
			layoutContainer.removeView(webView);
			webView.stopLoading();
			webView.removeAllViews();
			webView.destroy();
		}
	}
	
	private void initViews() {
	    layoutContainer = (LinearLayout) findViewById(AppResources.id.layout);
		webView = (CustomWebView) findViewById(AppResources.id.html_content);
		Button btn = (Button)findViewById(AppResources.id.LButton);
		progressBar = (ProgressBar) findViewById(AppResources.id.pb);
		btn.setText(AppResources.string.bill_protocol_title);
		btn.setOnClickListener(this);
		btn.setVisibility(View.VISIBLE);
		
		createProgressDialog(this, true, AppResources.string.creating);
		findViewById(AppResources.id.web_close).setOnClickListener(this);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void loadAgreement(){
		// The buttons get their listeners here, and onPageFinished makes them visible.
		findViewById(AppResources.id.agree).setOnClickListener(this);
		findViewById(AppResources.id.noAgree).setOnClickListener(this);
		webView.setWebViewHandlerListener(new CustomWebView.WebViewHandlerListener() {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// 页面加载完成后更新按钮状态
				findViewById(AppResources.id.agree).setVisibility(View.VISIBLE);
				findViewById(AppResources.id.noAgree).setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				// Any load error replaces the page with a bundled asset error page.
				webView.loadUrl("file:///android_asset/error_web.html");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Phone, mail and map links open in an outside app; if no app can handle one, the
				// error is only logged.
				if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:")) {

            		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        			
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else if (url.startsWith("uhomeoc://userInfo.get")) {// 用户信息获取
					// uhomeoc://userInfo.get?para=[%22communityId%22,%22accountId%22,%22tokenId%22]&fn=c1kg#
					if (isBaseUrlPage(view.getUrl())) {
						handleUserInfoRequest(url);
					}
				} else {
					// Any other link loads in this same web view, with the progress bar shown.
					progressBar.setVisibility(View.VISIBLE);
					view.loadUrl(url);
				}
				// Returning true on every path means this code decides how every URL is handled.
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar hides at 100 percent and is shown again for the next intercepted link.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return false;
			}
		});
		Map<String, String> cookies = CookieHelper.getCookies();
		// Cookies are synced for BASE_URL before the first load, so the agreement request carries
		// them.
		webView.syncCookies(cookies, ApiConfig.BASE_URL);
		webView.loadUrl(ApiConfig.BASE_URL + "h5/agreement/index.html");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both the title button and the close button leave without setting a result.
		if (AppResources.id.LButton == id || AppResources.id.web_close == id) {
			finish();
		} else if (AppResources.id.noAgree == id) {
			// Without extras there is no house id, so the tap does nothing.
			if (getIntent().getExtras() != null) {
				showProgress();
				int nHouseId = getIntent().getExtras().getInt("extra_data1");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("organId", UserManager.getInstance().getUserInfo().communityId);
				map.put("houseIds", Integer.toString(nHouseId));
				map.put("noPaperFlag", "2"); //标识是否电子发票 1：使用 2：不使用
				sendRequest(BillApi.getInstance(), 7002, map);
			}
		} else if (AppResources.id.agree == id) {
			if (getIntent().getExtras() != null) {
				showProgress();
				int nHouseId = getIntent().getExtras().getInt("extra_data1");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("organId", UserManager.getInstance().getUserInfo().communityId);
				map.put("houseIds", Integer.toString(nHouseId));
				map.put("noPaperFlag", "1"); //标识是否电子发票 1：使用 2：不使用
				sendRequest(BillApi.getInstance(), 7002, map);
			}
		}
	}
	
	// --------数据处理
	@Override
	protected void onRequestResult(Request request, Response response) {
		super.onRequestResult(request, response);
		dismissLoadingDialog();
		// 请求成功
		if (response.getCode() == 0 && request.getActionId() == 7002) {
			int nHouseId = getIntent().getExtras().getInt("extra_data1");
			Intent intent = getIntent();
			intent.putExtra("extra_data1", nHouseId);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 获取用户信息
	 */
	private void handleUserInfoRequest(String url) {
		// 获取url中的参数
		Map<String, String> params = StringUtils.parseUrlParams(url);
		if (params != null) {
			String para = params.get("para");
			if (!TextUtils.isEmpty(para)) {
				try {
					// para is a JSON array of requested key names, as in the URL example above.
					JSONArray jsonArray = new JSONArray(para);
					if (jsonArray != null && jsonArray.length() != 0) {
						// 查询用户信息
						String userInfo = UserManager.getInstance().getUserJson();
						JSONObject json = new JSONObject(userInfo);
						JSONObject jsonOutput = new JSONObject();
						for (int i = 0; i < jsonArray.length(); i++) {
							if (jsonArray.get(i) instanceof String) {
								String key = (String) jsonArray.get(i);
								// Keys found in the user JSON are copied as strings, but password
								// is never copied. deviceId and communityId are filled from the
								// app when the user JSON lacks them, and other missing keys and
								// non-string entries are dropped.
								if (json != null && json.has(key) && !"password".equals(key)) {
									jsonOutput.put(key, json.optString(key));
								} else if ("deviceId".equals(key)) {
									jsonOutput.put("deviceId", UHomeApp.deviceId);
								}else if ("communityId".equals(key)) {
									jsonOutput.put("communityId", UserManager.getInstance().getUserInfo().communityId);
								}
							}
						}
						// 加入来源
						jsonOutput.put("source", UHomeApp.getSource());
						// 加入版本号
						jsonOutput.put("versionCode", UHomeApp.versionCode);
						// 调用js
						callJavascript(params.get("fn"), jsonOutput);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only scheme and host are compared, ignoring case. A page on the same host with another path
	 * or port matches, but the same host over another scheme does not. An empty page URL, or a
	 * BASE_URL with no host or scheme, gives false.
	 */
	private boolean isBaseUrlPage(String pageUrl) {
		if (TextUtils.isEmpty(pageUrl)) {
			return false;
		}
		Uri page = Uri.parse(pageUrl);
		Uri base = Uri.parse(ApiConfig.BASE_URL);
		return base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
				&& base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme());
	}

	private void callJavascript(String fn, JSONObject data) {
		if (fn == null || !JS_FUNCTION_NAME.matcher(fn).matches()) {
			return;
		}
		if (webView != null) {
			// StringUtils turns the data into a parameter string, which is wrapped in braces and
			// passed as the only argument, as in fn({...}).
			webView.loadUrl("javascript:" + fn + "({" + StringUtils.toParamString(data) + "})");
		}
	}
}
