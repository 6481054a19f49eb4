package com.welvaza.base.common.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raltero.framework.cookie.CookieHelper;
import cn.weldabex.lib.log.Logger;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.AppVersionUtils;
import cn.raltero.framework.util.FileUtils;
import cn.raltero.framework.util.StorageUtils;
import cn.raltero.framework.util.StringUtils;

import com.raltero.download.DownloadCallback;
import com.raltero.download.FileDownloader;
import com.raltero.permission.permission.Permission;
import com.raltero.permission.permission.PermissionConstants;
import com.raltero.view.dialog.ConfirmCallback;
import com.raltero.view.dialog.ConfirmDialog;
import com.raltero.view.dialog.DownloadProgressView;
import com.raltero.view.popup.PhotoPickerPopup;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebView;
import com.welvaza.base.AppResource;
import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.config.ApiConfig;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.constant.ActionType;
import com.welvaza.base.common.api.UploadApi;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.common.pay.PayUtils;
import com.welvaza.base.common.view.CommonTabLinearLayout;
import com.welvaza.base.common.view.CustomWebView;
import com.welvaza.base.common.view.share.SharePopupWindow;
import com.welvaza.base.common.view.share.ShareChannel;
import com.welvaza.base.helper.IntentRouter;
import com.welvaza.base.helper.MessageUtils;
import com.welvaza.base.module.numeric.model.HouseInfo;
import com.welvaza.base.module.numeric.ui.AuthenticateManageActivity;
import com.welvaza.base.module.pay.api.PayApi;
import com.welvaza.base.module.pay.model.PayDetail;
import com.welvaza.base.notice.NoticeManager;
import com.welvaza.base.user.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于展示H5页面
 */
public class WebH5Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * 可自动填入的参数占位符
	 */
	private static final String[] urlPlaceholders = {"segi_token", "segi_lat", "segi_lon", "segi_cy", "segi_region",
                                                "segi_pr","segi_tel","segi_userid","segi_deviceid","segi_version","segi_address",
                                                "segi_cid", "segi_sign", "segi_carno", "segi_userType", "segi_badge", "segi_houseId",
                                                "segi_nickname"
    };
	
	/**
	 * Owned by this activity: onDestroy detaches it from rootLayout and destroys it, so it must
	 * not be used after that.
	 */
	private CustomWebView webView = null;
	/**
	 * Replaced on every download; the download callbacks and onDestroy dismiss whichever instance
	 * is current.
	 */
	private DownloadProgressView loadingDialog;
	private RelativeLayout rootLayout = null;
	/**
	 * The start URL after placeholder substitution and the appended platform parameters.
	 * goBackOrFinish looks for this exact string in the history, and JsBridge.refresh reloads it,
	 * so it must stay equal to the URL passed to loadUrl.
	 */
	private String pageUrl = null;
	private final String homeServiceUrl = ApiConfig.HOST + "h5/homeService/index.html";
	/**
	 * The segi_cid, segi_userType and segi_badge tokens in this URL are placeholders that
	 * loadPageWithParams replaces before loading.
	 */
	private final String digitalCommunityUrl = ApiConfig.HOST + "h5/home-page-remould/index.html#/digitalCommunity?communityId=segi_cid&user_type=segi_userType&badge=segi_badge";
	private TextView titleView;
	private ProgressBar progressBar;
	private CommonTabLinearLayout tabsLayout;
	private SharePopupWindow sharePopup;
	/**
	 * Set only by setSharePara. The share button opens a popup only when both the icon and the
	 * title are non-empty.
	 */
	private String shareIcon;
	private String shareTitle;
	/**
	 * Set by goPayList or startPay. onResume loads it once PayUtils reports a successful payment.
	 */
	private String payCallbackUrl = null;
	/**
	 * Created with no explicit looper during construction, so it posts to the main thread. The
	 * JsBridge methods post their view and WebView work through it.
	 */
	private Handler handler = new Handler() {};
	
	/**
	 * Maps each protocol URL that carried an "fn" to that JS function name. Insertion order lets
	 * callJs serve the oldest pending entry for a tag first. The map is created lazily, so it
	 * stays null until a page registers a callback.
	 */
	private LinkedHashMap<String, String> pendingCallbacks;
	/**
	 * The "orderID" saved by goPayList, sent later in the 12020 request once a pay method has been
	 * chosen.
	 */
	private String orderIdValue = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// bindViews must run before setupWebView and loadPageWithParams, because both dereference
		// the webView field it assigns.
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(AppResource.Layout.web_h5_activity);
		bindViews();
		setupWebView();
		
		// The two fixed actions override any "params_url" extra. Any other action falls back to
		// that extra, which may be null.
		String action = getIntent().getAction();
		if ("cn.raltero.uhome.action.DIGITAL_COMMUNITY".equals(action)) {//数字化社区跳转
			pageUrl = digitalCommunityUrl;
		} else if ("cn.raltero.uhome.action.HOME_SERVICE".equals(action)) {//居家生活服务
			pageUrl = homeServiceUrl;
		} else {
			pageUrl = getIntent().getStringExtra("params_url");
		}
		String title = getIntent().getStringExtra("params_title");
		
		// Reassigns titleView from the same LButton view that bindViews already wired to
		// goBackOrFinish.
		titleView = (TextView) findViewById(AppResource.Id.LButton);
		// With no URL the home service page is shown as a full-bleed page: the floating back
		// button is visible, and the header and tabs are hidden.
		if(TextUtils.isEmpty(pageUrl)) {
			pageUrl = homeServiceUrl;
			findViewById(AppResource.Id.back_btn).setVisibility(View.VISIBLE);
			findViewById(AppResource.Id.home_service_header).setAlpha(0);
			findViewById(AppResource.Id.home_service_header).setVisibility(View.GONE);
			if (tabsLayout != null) {
				tabsLayout.setVisibility(View.GONE);
			}
		} else {
			// 特殊处理的界面
			if (pageUrl.contains("h5/bonuses-h5-v2/index.html#/commodityDetail/")
                || pageUrl.contains("h5/home-page-remould/index.html#/digitalCommunity?")) {//详情和标题行和返回按钮共存进行处理
				// Commodity detail and digital community pages keep the floating back button and
				// hide the header bar, so the page draws its own title row.
				findViewById(AppResource.Id.back_btn).setVisibility(View.VISIBLE);
				findViewById(AppResource.Id.home_service_header).setAlpha(0);
				findViewById(AppResource.Id.home_service_header).setVisibility(View.GONE);
			} else {
				//判断是否设置了顶部隐藏
				if (pageUrl.contains("isHideHeader=1")) {
					// "isHideHeader=1" anywhere in the URL hides the header, the back button and
					// the share button together.
					findViewById(AppResource.Id.home_service_header).setVisibility(View.GONE);
					findViewById(AppResource.Id.back_btn).setVisibility(View.GONE);
					findViewById(AppResource.Id.share_btn).setVisibility(View.GONE);
				} else {
					// Default case: the header is shown with the title from "params_title", and
					// the floating back button is hidden so only one back control exists.
					findViewById(AppResource.Id.back_btn).setVisibility(View.GONE);
					findViewById(AppResource.Id.home_service_header).setAlpha(1);
					findViewById(AppResource.Id.home_service_header).setVisibility(View.VISIBLE);
					titleView.setText(title);
				}
			}
			if (tabsLayout != null) {
				tabsLayout.setVisibility(View.VISIBLE);
			}
		}
		
		// Runs last so that pageUrl, the views and the WebView listeners are all in place before
		// the first load.
		loadPageWithParams();
	}

	/**
	 * 加载针对SEGI的页面，需要自动填入参数
	 */
	private void loadPageWithParams() {
		//替换占位符
		if(!TextUtils.isEmpty(pageUrl)) {
			// Each placeholder found in pageUrl is swapped for a user or app value. String.replace
			// replaces every occurrence, so a token repeated in the URL gets the same value each
			// time.
			UserInfo userInfo = UserManager.getInstance().getUserInfo();
			for (String placeholder : urlPlaceholders) {
				if (pageUrl.indexOf(placeholder) != -1) {
					// Branches are picked by array index, so the order of urlPlaceholders and this
					// chain must change together.
					if (urlPlaceholders[0].equals(placeholder)) {
						pageUrl = pageUrl.replace(placeholder, userInfo.token);
					} else if (urlPlaceholders[1].equals(placeholder)) {
						// The latitude and longitude placeholders are always replaced with empty
						// strings.
						pageUrl = pageUrl.replace(placeholder, "");
					} else if (urlPlaceholders[2].equals(placeholder)) {
						pageUrl = pageUrl.replace(placeholder, "");
					} else if (urlPlaceholders[3].equals(placeholder)) {
						pageUrl = pageUrl.replace(placeholder, userInfo.city);
					} else if (urlPlaceholders[4].equals(placeholder)) {
						pageUrl = pageUrl.replace(placeholder, userInfo.region);
					} else if (urlPlaceholders[5].equals(placeholder)) {
						pageUrl = pageUrl.replace(placeholder, userInfo.province);
					} else if (urlPlaceholders[6].equals(placeholder)) {
						pageUrl = pageUrl.replace(placeholder, userInfo.tel);
					} else if (urlPlaceholders[7].equals(placeholder)) {
						pageUrl = pageUrl.replace(placeholder, userInfo.userId);
					} else if (urlPlaceholders[8].equals(placeholder)) {
						pageUrl = pageUrl.replace(placeholder, UHomeApp.deviceId);
					} else if (urlPlaceholders[9].equals(placeholder)) {
						pageUrl = pageUrl.replace(placeholder, UHomeApp.version);
					} else if (urlPlaceholders[10].equals(placeholder)) {
						pageUrl = pageUrl.replace(placeholder, userInfo.address);
					} else if (urlPlaceholders[11].equals(placeholder)) {
						pageUrl = pageUrl.replace(placeholder, userInfo.communityId);
					} else if (urlPlaceholders[12].equals(placeholder)) {
						// 签名：手机号加盐后取MD5
						pageUrl = pageUrl.replace(placeholder, md5(userInfo.tel + "|YOUR_SIGN_SALT"));
					} else if (urlPlaceholders[13].equals(placeholder)) {
						pageUrl = pageUrl.replace(placeholder, "");
					} else if (urlPlaceholders[14].equals(placeholder)) {
						pageUrl = pageUrl.replace(placeholder, userInfo.userType + "");
					} else if (urlPlaceholders[15].equals(placeholder)) {
						// "1" only for userType 5 with a badgeFlag other than "1". For example,
						// userType 5 with badgeFlag "0" gives "1", while userType 5 with badgeFlag
						// "1", or userType 3, gives "0".
						pageUrl = pageUrl.replace(placeholder, (5 == userInfo.userType
								&& !"1".equals(userInfo.badgeFlag) ? "1" : "0"));
					} else if (urlPlaceholders[16].equals(placeholder)) {
						pageUrl = pageUrl.replace(placeholder, "" + userInfo.houseId);
					} else if (urlPlaceholders[17].equals(placeholder)) {
						pageUrl = pageUrl.replace(placeholder, userInfo.nickName);
					}
				}
			}
		}
		// 拥有参数的URL
		if (!TextUtils.isEmpty(pageUrl)) {
			// 拼接项目区分参数
			if (!pageUrl.contains("app_platform_code=SEGI")) {
				// A URL without "?" gets "?", and a URL with one gets "&". For example,
				// ".../index.html" becomes ".../index.html?app_platform_code=SEGI", and the
				// company parameter is then appended with "&". The contains checks keep a reload
				// from adding the parameters twice.
				if (pageUrl.contains("?"))
					pageUrl += "&app_platform_code=SEGI";
				else
					pageUrl += "?app_platform_code=SEGI";
			}
			// 拼接公司区分参数
			if (!pageUrl.contains("company_platform_code=SEGI")) {
				if (pageUrl.contains("?"))
					pageUrl += "&company_platform_code=SEGI";
				else
					pageUrl += "?company_platform_code=SEGI";
			}
		}
		//注入cookie，加载页面
		Map<String,String> cookieMap = CookieHelper.getCookies(); 
		// Cookies are written for ApiConfig.HOST before loadUrl, so the first request already
		// carries the session.
		webView.syncCookies(cookieMap, ApiConfig.HOST);
		webView.loadUrl(pageUrl);
	}
	
	/**
	 * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, or an
	 * empty string if MD5 is unavailable.
	 */
	private String md5(String sourceStr){
    	String result = "";
    	try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(sourceStr.getBytes());
			byte b[] = md.digest();
			result = bytesToHex(b);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
    	return result;
    }
    /**
     * Emits exactly two hex characters per byte, so a 16-byte MD5 always becomes 32 characters.
     */
    private String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            // Java bytes are signed. Adding 256 maps, for example, -1 to 255, which is written as
            // "ff".
            if (digital < 0) {
                digital += 256;
            }
            // Pads single-digit values, for example 10 becomes "0a" and not "a", which keeps the
            // two-characters-per-byte width.
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    private void bindViews() {
		// LButton and back_btn both lead to goBackOrFinish in onClick.
		findViewById(AppResource.Id.LButton).setOnClickListener(this);
		rootLayout = (RelativeLayout) findViewById(AppResource.Id.layout);
		tabsLayout = (CommonTabLinearLayout) findViewById(AppResource.Id.tabs_view);
		webView = (CustomWebView) findViewById(AppResource.Id.html_content);
		progressBar = (ProgressBar) findViewById(AppResource.Id.pb);
		findViewById(AppResource.Id.back_btn).setOnClickListener(this);
		findViewById(AppResource.Id.share_btn).setOnClickListener(this);
		findViewById(AppResource.Id.web_close).setOnClickListener(this);
	}
	
	/**
	 * 配置WebView的JavaScript接口，客户端接口在提示框中弹出
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void setupWebView() {
		// The bridge is registered only on API 17 and above, where only @JavascriptInterface
		// methods are exposed to the page.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// "uhome" is the window property that injectImageClickScript calls as
			// window.uhome.openImage.
			webView.addJavascriptInterface(new JsBridge(), "uhome");
		}
		// 跳转页面
		webView.setWebViewHandlerListener(new CustomWebView.WebViewHandlerListener() {
			
			// Always returns true, so the WebView never navigates by itself. Protocol URLs go to a
			// handler, and any other URL is loaded explicitly below. The checks are prefix matches
			// tried in order.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 判断是否进一步处理
				if(url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:")){ 
					//拨打电话，发送邮件，地图跳转
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(i);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
		        }else if (url.startsWith("uhomeoc://business.openActDetail")) {//打开社区商圈和团购的详情
					openBusinessDetail(url);
				} else if (url.startsWith("uhomeoc://homeservice.counseling")) {//打开会话
					openCounseling(url);
				} else if (url.startsWith("uhomeoc://userInfo.get")) {//获取用户信息
					getUserInfo(url);
				} else if (url.startsWith("uhomeoc://system.openImgViewer")) {//查看图片
					openImageViewer(url);
				} else if (url.startsWith("uhomeoc://homeservice.setHeadTitle")) {//配置标题等信息
					// The page's "fn" is called at once with no arguments, and only then are the
					// same parameters applied as header and tab configuration.
					Map<String, String> hearherMap = StringUtils.parseUrlParams(url);
					if(hearherMap != null){
						webView.loadUrl("javascript:"+hearherMap.get("fn")+"();");
					}
					showHeaderConfig(hearherMap);
                } else if (url.startsWith("uhomeoc://homeservice.confirmOrder")) {//预下单
                	confirmOrder(url);
                } else if (url.startsWith("uhomeoc://thirdparty.goPayList")) {//支付列表
                	goPayList(url);
                } else if (url.startsWith("uhomeoc://homeservice.setSharePara")) {//分享参数
                	setSharePara(url);
                } else if (url.startsWith("uhomeoc://system.addToClipboard")) {//复制到剪切版
                	addToClipboard(url);
                } else if(url.startsWith("uhomeoc://system.jumpToNative")){//跳转到原生页面
                	jumpToNative(url);
                } else if (url.startsWith("uhomeoc://system.uploadFiles")) {//上传文件
					uploadFiles(url);
				} else if (url.startsWith("uhomeoc://system.signature")) {//电子签名
					startSignature(url);
				} else if (url.startsWith("uhomeoc://thirdparty.openDialog")) {//打开对话框
					openDialog(url);
				} else if (url.startsWith("uhomeoc://thirdparty.goBack")) {//返回
					goBack();
				} else if (url.startsWith("uhomeoc://thirdparty.scanQrCode")) {//扫描二维码
					scanQrCode(url);
				} else if (url.startsWith("uhomeoc://system.camera")) {//打开多功能相机
					openCamera(url);
				} else if (url.startsWith("uhomeoc://thirdparty.takePhoto")) {//拍照
					takePhoto(url);
				} else if (url.startsWith("uhomeoc://system.hideHeader")) {//隐藏头部
					hideHeader();
				} else if(url.startsWith("uhomeoc://thirdparty.pay")){//支付
					// Pay data is parsed from the URL query as plain key-value pairs, unlike the
					// JSON parameters that parseJsParams reads.
					Map<String, String> payData = StringUtils.parseUrlQuery(url);
					pay(payData);
				} else if(url.startsWith("uhomeoc://system.socialShare")){//分享
					showShareDialog(url);
				} else {// 非协议跳转的页面
					// The progress bar is shown before the load and hidden by onProgressChanged
					// when progress reaches 100.
					progressBar.setVisibility(View.VISIBLE);
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				// Any load error replaces the page with the bundled error page. goBackOrFinish
				// recognizes this URL and closes the activity.
				webView.loadUrl("file:///android_asset/error_web.html");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
                if(newProgress == 100){
                	progressBar.setVisibility(View.GONE);
                }
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Each finished load replaces the DOM, so the image click handlers are injected
				// again every time.
				injectImageClickScript();
			}
			
			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, JsResult result) {
				// JS alerts become toasts. cancel() lets the page's alert call return, and
				// returning true stops the WebView from showing its own dialog.
				showToast(message);
				result.cancel();
				return true;
			}
		});
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Every download the page starts goes through downloadFile, which saves the file
				// and then tries to open it.
				downloadFile(url);
			}
		});
	}
	
	/**
     * 分享功能
     * @param url
     */
    private void showShareDialog(String url) {
		// Only the "url", "title", "icon" and "content" query values are used, and each has a
		// fallback when it is missing.
		Map<String, String> infoParams = StringUtils.parseUrlQuery(url);
		if(infoParams != null){
			String realUrl = infoParams.get("url");
			// The literal "undefined", which a JS page sends when a variable was never set, is
			// treated like a missing URL, and the current page URL is shared instead.
			if(TextUtils.isEmpty(realUrl)||realUrl.equals("undefined")){
				realUrl = webView.getUrl();
			}
			
			String title = !TextUtils.isEmpty(infoParams.get("title"))?infoParams.get("title"):getResources().getString(AppResource.Str.app_name);
			
			String image_url = "";
			if(!TextUtils.isEmpty(infoParams.get("icon"))){
				// A given icon is treated as a path on a fixed image host. Without one, a default
				// share logo on the same host is used.
				image_url ="https://pic.media.example"+infoParams.get("icon");
			}else{
				image_url = "https://pic.media.example/android/share_logo.png";
			}
			
			String content = !TextUtils.isEmpty(infoParams.get("content"))?infoParams.get("content"):getResources().getString(AppResource.Str.app_name);
			sharePopup = new SharePopupWindow(this, title, content, image_url, realUrl, "", new ShareChannel[]{ShareChannel.SHARE_CHANEL_WEICHAT,ShareChannel.SHARE_CHANEL_PYQ,ShareChannel.SHARE_CHANEL_QQ}, null);
			// The popup is not shown while the activity is finishing, because it would have no
			// window to attach to.
			if (!sharePopup.isShowing() && !isFinishing())
				sharePopup.showAtLocation((View) findViewById(AppResource.Id.layout), Gravity.BOTTOM, 0, 0);
		}
	}
	// 下载文件
	protected void downloadFile(String url) {
		// A new progress dialog is created for each download and replaces the field, which the
		// callbacks below read.
		loadingDialog = new DownloadProgressView(this);
		loadingDialog.show();
		new FileDownloader(this, url, StorageUtils.getDownloadDir(), new DownloadCallback() {
			@Override
			public void onStart(int progress) {}

			@Override
			public void onProgress(int progress) {
				if (loadingDialog != null)
					loadingDialog.setProgress(progress);
			}

			@Override
			public void onSuccess(String localPath) {
				if (loadingDialog != null)
					loadingDialog.dismiss();
				// After a successful download the file is handed to openFile, which picks a viewer
				// from the file suffix.
				openFile(localPath);
			}

			@Override
			public void onFailure(int errorCode) {
				if (loadingDialog != null)
					loadingDialog.dismiss();
				showToast(AppResource.Str.download_fail);
			}
		}).start();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The title-area button and the floating back button behave like the hardware back key.
		if (id == AppResource.Id.back_btn || id == AppResource.Id.LButton) {
			goBackOrFinish();
		} else if (id == AppResource.Id.home_service_recomend_title) {
			// 加载新的页面
	        Object tag = v.getTag();
	        if(tag != null){
	        	String url = String.valueOf(tag);
	        	webView.loadUrl(url);
	        }
	        // 切换页面选中
	        if(tabsLayout != null){
	        	int childCount = tabsLayout.getChildCount();
	        	TextView child = (TextView)v;
	        	
	        	// The clicked tab gets the selected text style and every other TextView tab gets
	        	// the normal style. setSelectIndex is only called when there is more than one tab.
	        	for (int i = 0; i < childCount; i++) {
					View tab = tabsLayout.getChildAt(i);
					// 判断当前点击的操作
					if(v == tab){
						if(childCount > 1) {
							tabsLayout.setSelectIndex(i);
						}
						child.setTextAppearance(this, AppResource.Style.Txt_1_R_30);
					}else if (tab instanceof TextView) {
						((TextView) tab).setTextAppearance(this, AppResource.Style.Txt_2_R_30);
					}
				}
	        	tabsLayout.invalidate();
	        }
		} else if (id == AppResource.Id.share_btn) { // 点击分享
			// 分享弹窗
			if (!TextUtils.isEmpty(shareIcon) && !TextUtils.isEmpty(shareTitle)) {
				sharePopup = new SharePopupWindow(this, shareTitle,
						getString(AppResource.Str.points_share_content),
						"https://pic.media.example" + shareIcon,
						webView.getUrl(), "", new ShareChannel[]{ShareChannel.SHARE_CHANEL_WEICHAT,ShareChannel.SHARE_CHANEL_PYQ,ShareChannel.SHARE_CHANEL_QQ}, null);
				if (!sharePopup.isShowing() && !isFinishing())
					sharePopup.showAtLocation((View) findViewById(AppResource.Id.layout), Gravity.BOTTOM, 0, 0);
			}
		} else if (id == AppResource.Id.web_close) {
			finish();
		}

	}
	
	/**
	 * 跳转商圈和团购详情
	 * @param url
	 */
	private void openBusinessDetail(String url) {
		// Both "id" and "type" are required, and the id must parse as an int. Type "1" opens the
		// business circle detail, type "2" opens the group buy detail, and any other type is
		// ignored.
		Map<String, String> hearherMap = StringUtils.parseUrlParams(url);
		if (hearherMap.containsKey("id") && hearherMap.containsKey("type")) {
			String businessId = hearherMap.get("id");
			String type = hearherMap.get("type");
			int id = Integer.parseInt(businessId);
			Intent intent = null;
			if ("1".equals(type)) {// 打开社区商圈
				intent = new Intent();
				intent.setAction("cn.raltero.uhome.action.COMMUNITYBUSS_CONVENIENCE_DETAIL");
				intent.putExtra("ID", id);
				startActivity(intent);
			} else if ("2".equals(type)) {// 打开团购
				intent = new Intent("cn.raltero.uhome.action.GROUPBUY_DETAIL");
				intent.putExtra("extra_data1", id);
				startActivity(intent);
			}
        }
	}
	
	/**
	 * 提交订单
	 * @param url
	 */
	private void confirmOrder(String url) {
		// The three query values are forwarded as extra_data1 to extra_data3. A missing key is
		// sent as a null extra.
		Map<String, String> hearherMap = StringUtils.parseUrlQuery(url);
		Intent intent = new Intent();
		intent.setAction("cn.raltero.uhome.action.COMMUNITYBUSS_HOMESERVICE_FIRM_ORDER");
		intent.putExtra("extra_data1", hearherMap.get("providerSid"));
		intent.putExtra("extra_data2", hearherMap.get("serviceSid"));
		intent.putExtra("extra_data3", hearherMap.get("type"));
		startActivity(intent);
	}
	/**
	 * 会话
	 * @param url
	 */
	private void openCounseling(String url) {
		// Builds a "|"-separated session key. For example, providerSid 5, serviceSid 9, type 1 and
		// user 42 give "100888|5|9|1|42". A missing key is written as the text "null".
		Map<String, String> map = StringUtils.parseUrlParams(url);
        if(map != null){
        	StringBuffer stringBuffer = new StringBuffer();
        	stringBuffer.append("100888|")
            .append(map.get("providerSid")+"|").append(map.get("serviceSid")+"|").append(map.get("type")+"|").append(UserManager.getInstance().getUserInfo().userId);
        	Intent intent = new Intent("cn.raltero.uhome.action.COMMUNITYBUSS_HOMESERVICE_CONVERSATION");
            intent.putExtra("extra_data1", stringBuffer.toString());
            startActivity(intent);
        }
	}
	
	/**
	 * 获取用户信息
	 * @param url
	 */
	private void getUserInfo(String url) {
		Map<String, String> hearherMap = StringUtils.parseUrlParams(url);
		if (hearherMap != null) {
			String fnName = hearherMap.get("fn");
			if (!TextUtils.isEmpty(fnName)) {
				if(pendingCallbacks == null){
					pendingCallbacks = new LinkedHashMap<String, String>();
				}
				pendingCallbacks.put(url, fnName);
			}
			// "para" is a JSON array of field names. For example, ["tel","deviceId"] gives
			// {"tel":...,"deviceId":...}. If the array is empty the method returns early and the
			// registered callback stays pending.
			String paras = hearherMap.get("para");
			if(!TextUtils.isEmpty(paras)){
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(paras);
					if (jsonArray == null || jsonArray.length() == 0)
						return;
					String strSession = UserManager.getInstance().getUserJson();
					JSONObject session = new JSONObject(strSession);
					JSONObject json = new JSONObject();
					for (int i = 0; i < jsonArray.length(); i++) {
						// Entries that are not strings are skipped without an error.
						if (jsonArray.get(i) instanceof String) {
							String key = (String) jsonArray.get(i);
							// Values in the stored user JSON come first, except "password", which
							// is never copied. A key that is neither in the session nor in the
							// list of device and user fields below is left out.
							if (session != null && session.has(key)
									&& !"password".equals(key)) {
								json.put(key, session.optString(key));

							} else if ("deviceId".equals(key)) {
								json.put(key, UHomeApp.deviceId);
							} else if ("communityId".equals(key)) {
								json.put(key, UserManager.getInstance().getUserInfo().communityId);
							} else if ("phoneModel".equals(key)) {
								json.put(key, Build.MODEL);
							} else if ("systemVersionCode".equals(key)) {
								json.put(key, Build.VERSION.SDK_INT);
							} else if ("userId".equals(key)) {
								json.put(key, UserManager.getInstance().getUserInfo().userId);
							} else if ("source".equals(key)) {
								json.put(key, UHomeApp.getSource());
							} else if ("versionCode".equals(key)) {
								json.put(key, UHomeApp.version);
							} else if ("systemName".equals(key)) {
								json.put(key, "android");
							} else if ("phoneModel".equals(key)) {
								json.put(key, Build.MODEL);
							}
						}
					}
					// call js
					callJs("uhomeoc://userInfo.get", true, "", json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void openImageViewer(String url) {
		// "urls" must be a JSON array string, and "index" defaults to 0. A non-numeric index is
		// swallowed, and then the viewer is not opened.
		Map<String, String> params = StringUtils.parseUrlQuery(url);
		String imgsStr = params.get("urls");
		String indexStr = TextUtils.isEmpty(params.get("index")) ? "0" : params
				.get("index");
		if (!TextUtils.isEmpty(imgsStr)) {
			try {
				JSONArray imgArr = new JSONArray(imgsStr);
				ArrayList<String> imgsList = new ArrayList<String>();
				for (int i = 0; i < imgArr.length(); i++) {
					imgsList.add(imgArr.optString(i));
				}
				IntentRouter.showImageViewer(imgsList, Integer.parseInt(indexStr));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
			}
		}
	}
	
	// 按下手机上物理返回键、按钮时返回上层界面
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Consumes the back key so the activity's default finish does not run; goBackOrFinish
		// decides between web history and closing.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCoder == KeyEvent.KEYCODE_BACK) {
		    goBackOrFinish();
			return true;
		}
		return false;
	}
	
	/**
	 * Decides in order: no WebView or the error page closes the activity; in tab mode the history
	 * jumps back to the start page; a survey page closes; otherwise the WebView goes back one
	 * page, and with no history the activity closes.
	 */
	private void goBackOrFinish() {
	    if(webView == null){
            finish();
        } else {
            // 错误页直接关闭
            String url = webView.getUrl();
            if("file:///android_asset/error_web.html".equals(url)){
                finish();
            }            
    		// 存在多个页面
    		if(webView.canGoBack()){
    			// 有多个tab时，返回到初始页面
    			if(tabsLayout != null && tabsLayout.getVisibility() == View.VISIBLE && tabsLayout.getChildCount() > 1){
    				// Searches the history from newest to oldest for pageUrl and falls back to
    				// index 0. For example, with the current index 4 and pageUrl at index 1,
    				// goBackOrForward(-3) is called.
    				WebBackForwardList history = webView.copyBackForwardList();
    				//从历史记录中，寻找初始加载的页面进行跳转
    				int k = 0;
    				for (int i = history.getSize() - 1; i >= 0;i--) {
    					String h_url = history.getItemAtIndex(i).getUrl();
    					if(pageUrl.equals(h_url)){
    						k = i;
    						break;
    					}
    				}
    				webView.goBackOrForward(k - history.getCurrentIndex());
    			} else if(!TextUtils.isEmpty(pageUrl) && pageUrl.contains("h5/community-survey-h5/?#/surveyDetail?isHideHeader=1&wjId=")){ //问卷调查，返回时直接关闭
    				finish();
                } else {
    				webView.goBack();
    			}
    		} else {
    			finish();
    		}
        }
    }
	
	/**
	 * 通过JS控制顶部的显示
	 * @param hearherMap
	 */
	private void showHeaderConfig(Map<String, String> hearherMap) {
		if(hearherMap != null){
			LinearLayout view = (LinearLayout) findViewById(AppResource.Id.home_service_view);
			if (hearherMap.containsKey("isTransparent")
					&& "1".equals(hearherMap.get("isTransparent"))) {
				findViewById(AppResource.Id.back_btn)
						.setVisibility(View.VISIBLE);
				findViewById(AppResource.Id.home_service_header).setAlpha(0);
				findViewById(AppResource.Id.home_service_header).setVisibility(
						View.GONE);
				if (tabsLayout != null) {
					tabsLayout.setVisibility(View.GONE);
				}
			} else {
				findViewById(AppResource.Id.back_btn).setVisibility(View.GONE);
				findViewById(AppResource.Id.home_service_header).setAlpha(1);
				findViewById(AppResource.Id.home_service_header).setVisibility(
						View.VISIBLE);
				if (tabsLayout != null) {
					tabsLayout.setVisibility(View.VISIBLE);
				}
			}

			if (hearherMap.containsKey("hasShare")) {
				if ("0".equals(hearherMap.get("hasShare"))) {
					findViewById(AppResource.Id.share_btn).setVisibility(
							View.GONE);
				}
			}
			// The tabs are made visible here after either branch, and then rebuilt from the same
			// map.
			tabsLayout.setVisibility(View.VISIBLE); //显示tab
			setupTabs(hearherMap);
			findViewById(AppResource.Id.home_service_header).invalidate();
		}
	}
	
	/**
	 * 配置tab
	 * @param hearherMap
	 */
	@SuppressLint("NewApi")
	private void setupTabs(Map<String, String> hearherMap) {
		if (tabsLayout != null) {
			tabsLayout.removeAllViews();
			if (hearherMap != null) {
				String titleStr = hearherMap.get("title");
				String urlStr = hearherMap.get("urls");
				String selectStr = hearherMap.get("selected");
				if (TextUtils.isEmpty(selectStr))
					selectStr = "1";
				if (!TextUtils.isEmpty(titleStr)) {
					// The single title text is cleared whenever tabs are shown, because the tab
					// labels take its place.
					titleView.setText("");
					String[] tiles = titleStr.split(",");
					String[] urls = null;
					if (!TextUtils.isEmpty(urlStr))
						urls = urlStr.split(",");
					if (tiles.length > 1) {
						tabsLayout.setSelectIndex(Integer.parseInt(selectStr) - 1);
					}
					for (int i = 0; i < tiles.length; i++) {
						TextView text = new TextView(this);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						text.setLayoutParams(params);
						text.setText(tiles[i]);
						// Every tab shares this id, so onClick handles them all in the tab branch
						// and tells them apart by view identity.
						text.setId(AppResource.Id.home_service_recomend_title);
						text.setOnClickListener(this);
						text.setGravity(Gravity.CENTER_VERTICAL);
						
						// 选中项使用选中样式
						if (Integer.parseInt(selectStr) - 1 == i) {
							text.setTextAppearance(this, AppResource.Style.Txt_1_R_30);
						} else {
							text.setTextAppearance(this, AppResource.Style.Txt_2_R_30);
						}
						
						// don't forget to set tag.
						if (urls != null && i < urls.length)
							text.setTag(ApiConfig.HOST+ "/h5/homeService/" + urls[i]);
						
						// add params
						LinearLayout.LayoutParams subParams = (LinearLayout.LayoutParams) text.getLayoutParams();
						subParams.gravity = Gravity.CENTER;
						subParams.rightMargin = 40;
						tabsLayout.addView(text);
					}
					
					tabsLayout.invalidate();
				}
			}
		}
	}
	
	/**
	 * 支付列表
	 * @param url
	 */
	private void goPayList(String url) {
		// Saves the order id and the callback URL, then asks for the pay methods with request
		// 12019. onRequestFinished carries the flow on to request 12020.
		Map<String, String> hearherMap = StringUtils.parseUrlQuery(url);
		orderIdValue = hearherMap.get("orderID");
		payCallbackUrl = hearherMap.get("cbUrl");
		request(PayApi.getInstance(), 12019, null);
	}
	
	/**
	 * 设置分享参数
	 * @param url
	 */
	private void setSharePara(String url) {
		// When parsing yields a map, the share button is shown and the icon and title are stored
		// for the share branch of onClick.
		Map<String, String> hearherMap = StringUtils.parseUrlQuery(url);
		if(hearherMap != null){
			if(! TextUtils.isEmpty(hearherMap.toString())){
				findViewById(AppResource.Id.share_btn).setVisibility(View.VISIBLE);
				shareIcon = hearherMap.get("icon");
				shareTitle = hearherMap.get("title");
			}
		}
	}
	
	@SuppressLint("NewApi")
	private void addToClipboard(String url) {
		// Copies the "string" query value as plain text with no label and confirms with a toast.
		Map<String, String> hearherMap = StringUtils.parseUrlQuery(url);
		String string = hearherMap.get("string");
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		if(cmb != null){
			ClipData data = ClipData.newPlainText(null, string);
			cmb.setPrimaryClip(data);
			showToast(AppResource.Str.copy_success);
		}
	}

	private void jumpToNative(String url) {
		// "page" chooses the native screen, and "para" must be a JSON object string that holds its
		// arguments. An unknown page does nothing, and invalid JSON is only logged.
		Map<String, String> params = StringUtils.parseUrlQuery(url);
		String page = params.get("page");
		String paraStr = params.get("para");

        try {
            JSONObject paraJson = new JSONObject(paraStr);
            if ("MY_POINT".equals(page)) {    //积分
                String type = paraJson.optString("balanceType", "");
                Intent intent = new Intent();
                intent.setAction("cn.raltero.uhome.action.MEMBERPOINTS_WALLET_MAIN");
                intent.putExtra("balancetype", type);
                startActivity(intent);
            } else if ("BONUSES_ORDER_CONFIRM".equals(page)) { // 积分商城兑换物品
                String id = paraJson.optString("id", "");
                Intent intent = new Intent();
                intent.setAction("cn.raltero.uhome.action.MEMBERPOINTS_EXCHANGE_CONFIRM");
                intent.putExtra("goodsId", id);
                startActivity(intent);
            } else if ("ADVERTISEMENT".equals(page)) {
				int advertisingId = paraJson.optInt("advertisingId");
	            String adData = paraJson.optString("typeId", "");
	            String href  = paraJson.optString("href", "");
	            String title = paraJson.optString("title", "");
	            // Advertisement targets are opened through IntentRouter.openByCode with the id,
	            // type id, link and title from para.
	            IntentRouter.openByCode(this, advertisingId, adData, href, title, null);
            } else if ("CONVENIENCE_SERVICE".equals(page)) { //便民服务
                Intent intent = new Intent();
                intent.setAction("cn.raltero.uhome.action.PAGE");
                startActivity(intent);
            } else if ("BUSINESS_SERVICE".equals(page)) { //商圈
                Intent intent = new Intent();
                intent.setAction("cn.raltero.uhome.action.BUSINESS_CIRCLE");
                startActivity(intent);
            } else if ("ASSETS_AUTHENTICATION".equals(page)) { //资产认证
                Intent intent = new Intent(this, AuthenticateManageActivity.class); //资产认证管理
                startActivity(intent);
            } else if ("GOOD_STAFF".equals(page)) {    //优秀员工
                Intent intent = new Intent();
                String introId = paraJson.optString("introId");
                intent.setAction("cn.raltero.uhome.action.EXCELLENT_EMPLOYEE");
                intent.putExtra("introId",introId);
                startActivity(intent);
            } else if ("FIVE_STAR_RATING".equals(page)) {    //五星好评
                Intent intent = new Intent();
                intent.setAction("cn.raltero.uhome.action.GOOD_PRAISE");
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * 上传文件
	 * @param url
	 */
	private void uploadFiles(String url) {
		// Expects {"para":{"uri":[...]}}. For example, ["/a.jpg","/b.jpg"] gives
		// {paramName:"file", file0:"/a.jpg", file1:"/b.jpg"}. Only the first path's type chooses
		// between upload 1005 (picture) and 1006 (any other file).
		JSONObject jsonObject = parseJsParams(url);
		if (jsonObject != null) {
			JSONObject parasJson = jsonObject.optJSONObject("para");
			if (parasJson != null) {
				JSONArray localUrlArray = parasJson.optJSONArray("uri");
				if (localUrlArray != null && localUrlArray.length() > 0) {
					// 判断文件类型
					String localPath = localUrlArray.optString(0);
					String fileType = FileUtils.getFileType(localPath);
					Map<String, Object> params = new HashMap<String, Object>();
					for (int i = 0; i < localUrlArray.length(); i++) {
						if(i == 0){
							params.put("paramName", "file");
						}
						params.put("file" + i, localUrlArray.optString(i));
					}
					if ("picture".equals(fileType)) {
						request(UploadApi.getInstance(), 1005, params);
					} else {
						request(UploadApi.getInstance(), 1006, params);
					}
				}
			}
		}
	}
	
	/**
	 * 电子签名
	 * 
	 * @param url
	 */
	private void startSignature(String url) {
		// The signature screen starts with request code 3333. onActivityResult returns its file as
		// a uri plus base64 to the "fn" registered here.
		JSONObject jsonObject = parseJsParams(url);
		if (jsonObject != null) {
			String title = null, uri = null;
			JSONObject parasJson = jsonObject.optJSONObject("para");
			if (parasJson != null) {
				title = parasJson.optString("title");
				uri = parasJson.optString("uri");
			}
			Intent signatureIntent = new Intent(this, SignatureViewActivity.class);
			signatureIntent.putExtra("extra_data1", title);
			signatureIntent.putExtra("extra_data2", uri);
			startActivityForResult(signatureIntent, 3333);
		}
	}
	
	/**
	 * 显示弹窗，JS回调接口
	 * @param url
	 */
	protected void openDialog(String url) {
		// Unlike the other JSON handlers, content, title, fn and type are read from the top level.
		// Type 0 shows both buttons, 1 only OK, and 2 only Cancel. The dialog appears only when
		// content and fn are both present.
		JSONObject jsonObject = parseJsParams(url);
		if (jsonObject != null) {
			String content = jsonObject.optString("content");
			String title = jsonObject.optString("title");
			final String fn = jsonObject.optString("fn");
			int type = jsonObject.optInt("type");
			
			if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(fn)) {
                ConfirmDialog confirmDialog = new ConfirmDialog(this, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Confirm answers "1" and cancel answers "0", through the callback that
                        // parseJsParams registered for this URL.
                        callJs("uhomeoc://thirdparty.openDialog", true, "", "1");
                    }
                    
                    @Override
                    public void onCancel() {
                        callJs("uhomeoc://thirdparty.openDialog", true, "", "0");
                    }
                }, TextUtils.isEmpty(title) ? null : title, content,
                        (type == 0 || 2 == type) ? getString(AppResource.Str.cancel) : null,
                        (type == 0 || 1 == type) ? getString(AppResource.Str.ok) : null, true);
				confirmDialog.show();
			}
		}
	}
	
	/**
	 * 返回
	 */
	protected void goBack() {
		// Closes the whole activity instead of stepping back in the web history.
		finish();
	}
	
	/**
	 * 扫描二维码
	 * 
	 * @param url
	 */
	protected void scanQrCode(String url) {
		// parseJsParams registers the callback. Granting request 105 starts the scanner with code
		// 21012, and the result is returned in onActivityResult.
		JSONObject jsonObject = parseJsParams(url);
		if (jsonObject != null) {
			requestPermission(105, new String[]{"android.permission.CAMERA"});
		}
	}
	
	/**
     * 处理多功能相机的操作
     */
	private void openCamera(String url) {
		// Reads para.type and para.number. A missing or zero number becomes 100, and the results
		// come back under request code 7777.
		JSONObject jsonObject = parseJsParams(url);
		if (jsonObject != null) {
			JSONObject paraJsonObject = jsonObject.optJSONObject("para");
			if (paraJsonObject != null) {
				int type = paraJsonObject.optInt("type");// 0=弹出拍照/相册选择框，1=拍照，2=多选相册
				int num = paraJsonObject.optInt("number");// 可选数量
				requestPhoto(type, num == 0 ? 100 : num, 7777);
			}
		}
	}
	
	/**
	 * 拍照
	 * 
	 * @param url
	 */
	protected void takePhoto(String url) {
		// Always goes straight to the camera with code 8888. The number argument is 0 because the
		// camera path does not use it.
		JSONObject jsonObject = parseJsParams(url);
		if (jsonObject != null) {
			requestPhoto(1, 0, 8888);
		}
	}
	
	/**
	 * Type 0 shows the picker popup and uses the same request code for camera and album. Types 1
	 * and 2 start the camera or the multi-select screen directly. Any other type does nothing.
	 */
	protected void requestPhoto(int type, int num, int requestCode) {
		if (type == 0) {// 弹出拍照/相册选择框
			showPhotoPopup(requestCode, requestCode, num);
		} else if (1 == type) {// 拍照
			Intent intent = new Intent("cn.raltero.uhome.action.SETTING_IMG");
			intent.putExtra("PICK_IMAGE_MODE", 1002);
			startActivityForResult(intent, requestCode);
		} else if (2 == type) {// 多选界面
			Intent intent = new Intent(this, SelectMorePhotoActivity.class);
			intent.putExtra("max_select_iv", num);
			startActivityForResult(intent, requestCode);
		}
	}
	
	/**
	 * 支付
	 * @param payData
	 */
	private void pay(Map<String, String> payData){
		// Reads "payInfo", "payCode" and "cbUrl" from the query and hands them to startPay.
		if(payData != null){
			String payInfo = payData.get("payInfo");// 支付信息
			String payCode = payData.get("payCode");// 支付类型（WEIXIN=微信支付，ALI_APP=支付宝支付）
			String cbUrl = payData.get("cbUrl");// 支付成功后回调地址

			startPay(payInfo, payCode, cbUrl);
		}
	}
	
	/**
	 * Pay codes compared with the "payCode" query value in startPay.
	 */
	private String wechatPayType = "WEIXIN";
    private String aliPayType = "ALI_APP";
	/**
     * 唤醒支付
     * @param payInfo
     * @param payCode
     * @param cbUrl
     */
	private void startPay(String payInfo, String payCode, String cbUrl) {
		// The callback URL is stored before the pay app opens, so onResume can load it when the
		// user returns.
		payCallbackUrl = cbUrl;
		Logger.debug("TAG", "回调地址：" + cbUrl);
		// Only the WEIXIN code sends a request here. payInfo must be a JSON object, and its appid,
		// noncestr, package, partnerid, prepayid, sign and timestamp values are copied into the
		// request for PayUtils.sendPayReq. If parsing fails, the error is logged and nothing is
		// sent.
		if(wechatPayType.equals(payCode)){//微信支付
			try {
				JSONObject json = new JSONObject(payInfo);
				
				com.tencent.mm.sdk.e.a_2 req = new com.tencent.mm.sdk.e.a_2();
				req.c = json.optString("appid");
				req.f = json.optString("noncestr");
				req.h = json.optString("package");
				req.d = json.optString("partnerid");
				req.e = json.optString("prepayid");
				req.i = json.optString("sign");
				req.g = json.optString("timestamp");
	
				PayUtils.sendPayReq(this, req);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{// 支付宝
			if(aliPayType.equals(payCode)){
				
			}
		}
		
	}
	
	/**
     * 隐藏顶部
     */
	private void hideHeader() {
		// Hides the header, back and share controls without touching the tabs.
		findViewById(AppResource.Id.home_service_header).setVisibility(View.GONE);
		findViewById(AppResource.Id.back_btn).setVisibility(View.GONE);
		findViewById(AppResource.Id.share_btn).setVisibility(View.GONE);
	}
	
	@Override
	protected void onRequestFinished(Request request, Response response) {
		super.onRequestFinished(request, response);
		
		int requestId = request.getActionId();
		// Response to the 12020 request that goPayList's flow sends. Its data is cast to the pay
		// request type and sent on directly, and a null result shows the pay failure text.
		if (requestId == 12020) { //唤起微信支付
			if (response.getResultCode() == 0) {
				if (response.getData() != null) {
					PayUtils.sendPayReq(this, (com.tencent.mm.sdk.e.a_2) response.getData());
                } else {
                    showToast(getResources().getString(AppResource.Str.hs_pay_fail));
                }
            } else {
            	if (response.getResultDesc() != null) {
				   showToast(response.getResultDesc());
				}
            }
		} else if (requestId == 12019) { //获取支付列表
			String msg = response.getResultDesc();
            if (response.getResultCode() == 0) {
                if (response.getData() != null) {
                    ArrayList<PayDetail> data = (ArrayList<PayDetail>) response.getData();
                    if (data != null && data.size() > 0) {
                    	String payMethod = "";
                    	for (PayDetail detail : data) {
                    		if ("3".equals(detail.payMethod)) {//微信支付
                    			payMethod = detail.payMethod;
                    			break;
                    		}
                    	}
                    	if(TextUtils.isEmpty(payMethod)){
                    		//提示非微信支付方式
                    		showToast("暂未开通支付方式");
                    	}else{
                    		Map<String, Object> params = new HashMap<String, Object>();
                        	params.put("orderId", orderIdValue);
                        	params.put("payMethod", payMethod);
                    		request(PayApi.getInstance(), 12020, params);
                    	}
                    } else {
                        showToast(TextUtils.isEmpty(msg) ? "暂未开通支付方式" : msg);
                    }
                }
            } else {
            	showToast(TextUtils.isEmpty(msg) ? "获取支付方式失败" : msg);
            }
		} else if(1005 == request.getActionId() || 1006 == request.getActionId()){//上传图片或文件
			if (response.getResultCode() == 0) {
				if (response.getData() != null) {
					// The upload result is a comma-separated URL string. For example, "u1,u2" is
					// sent as {"urls":["u1","u2"]}. A failed upload calls back with code "0" and
					// the server message.
					String[] localPaths = ((String)response.getData()).split(",");
					JSONObject outJson = new JSONObject();
					JSONArray array = new JSONArray();
					for (String path : localPaths) {
						array.put(path);
					}
					try {
						outJson.put("urls", array);
						callJs("uhomeoc://system.uploadFiles", true, response.getResultDesc(), outJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}
                }
            } else {
            	callJs("uhomeoc://system.uploadFiles", false, response.getResultDesc(), "");
            }
		}
	}

	/*
	 * 回调H5注册的JS方法，调用后移除该回调
	 */
   protected void callJs(String tag, boolean isSuccess, String message,
			Object data) {
		if (pendingCallbacks != null && pendingCallbacks.size() > 0) {
			Set<String> keys = pendingCallbacks.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String key = it.next();
				if (key.contains(tag)) {
					JSONObject json = new JSONObject();
					try {
						json.put("code", isSuccess ? "1" : "0");
						json.put("message", message);
						// org.json drops a key that is put with a null value, so a null data
						// arrives without a "data" field.
						json.put("data", data);
						if (webView != null) {
							webView.loadUrl("javascript:" + pendingCallbacks.get(key) + "("
									+ json.toString() + ")");
						}
						// The entry is removed only after the JSON was built. If put throws, the
						// callback stays pending.
						it.remove();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is reset to 0 before the URL loads, so the success handling runs once per
		// payment even across later resumes.
		if(PayUtils.errCode == AppResource.Str.errcode_success){
			PayUtils.errCode = 0;
			if(webView != null && !TextUtils.isEmpty(payCallbackUrl)){
				MessageUtils.sendCode(ActionType.PURCHANCEPRODUCT.value(), this);
				webView.loadUrl(payCallbackUrl);
			}
		}
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        if(webView != null){
			// Detaches the WebView and stops loading before destroy(). The dialog and popup are
			// dismissed so no window outlives the activity.
			rootLayout.removeView(webView);
			webView.stopLoading();
			webView.removeAllViews();
			webView.destroy();
		}
        if (loadingDialog != null)
			loadingDialog.dismiss();
		if(photoPopup != null){
			photoPopup.dismiss();
		}
    }
	
	/**
	 * Set by showPhotoPopup and read in onPermissionResult, so the popup's choice starts the
	 * picker with the caller's request codes and limit.
	 */
	private int takePhotoRequestCode;
	private int albumRequestCode;
	private int maxPhotoCount;
	private View.OnClickListener popupClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			photoPopup.dismiss();
			int vId = v.getId();
			if (vId == AppResource.Id.btn_take_photo) {
				Intent intent = new Intent("cn.raltero.uhome.action.SETTING_IMG");
				intent.putExtra("PICK_IMAGE_MODE", 1002);
				startActivityForResult(intent, 1002);
			} else if(vId == AppResource.Id.btn_album){
					Intent intent = new Intent("cn.raltero.uhome.action.SETTING_IMG");
					intent.putExtra("PICK_IMAGE_MODE", 1001);
					startActivityForResult(intent, 1001);
			} else if (vId == AppResource.Id.btn_cancel) {
			}
		}

	};

    @SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch below reads extras, so a result without data, such as a cancelled picker,
		// is ignored.
		if(data == null){
		    return;
		}
		// Camera (1002) and album (1001) results from the JsBridge flow are cropped first. The
		// cropper answers with code 1003.
		if(requestCode == 1001 || requestCode == 1002) {
			if (!AppVersionUtils.isSdcardAvailable()) {
				showToast(getResources().getString(AppResource.Str.sdcard_no_exit));
				return;
			}
			String path = data.getStringExtra("PICK_IMAGE_PATH");
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				if (file.exists()) {
					openCropper(Uri.fromFile(file));
				}
			}
		} else if (requestCode == 1003) {
			// 把裁剪后的bitmap传给H5页面
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// The crop is returned in the "data" extra because openCropper asks for
				// return-data. Base64.DEFAULT inserts line breaks, which would break the
				// single-quoted JS literal, so whitespace is removed first.
				Bitmap bitmap = bundle.getParcelable("data");
				String bitmapStr = bitmapToBase64(bitmap);
				webView.loadUrl("javascript:afterTakePhoto('" + stripWhitespace(bitmapStr) + "')");
			}
		} else if (requestCode == 3) {
			// Codes 3 and 4 are passed on to the WebView's file chooser handlers, one for each API
			// path.
			if (webView != null) {
				webView.onFileChooserResultAboveL(data, resultCode);
			}
		} else if (requestCode == 4) {
			if (webView != null) {
				webView.onFileChooserResult(data, resultCode);
			}
		} else if(3333 == requestCode) {//电子签名
			// The signature screen returns its file path in extra_data1. The callback gets the
			// path together with the file contents as base64.
			String signatureUri = data.getStringExtra("extra_data1");
			
			JSONObject json = new JSONObject();
			try {
				
				json.put("uri", signatureUri);
				json.put("base64", fileToBase64(signatureUri));
				callJs("uhomeoc://system.signature", true, "", json);
				
			} catch (JSONException e) {
				e.printStackTrace();
				callJs("uhomeoc://system.signature", false, "签名失败", null);
			}
		} else if(21012 == requestCode){//扫描二维码
			// An empty scan result calls back with code "0" and an error message instead of an
			// empty success.
			String str = data.getStringExtra("result_code");
			if(!TextUtils.isEmpty(str)){
				callJs("uhomeoc://thirdparty.scanQrCode", true, "", str);
			} else {
                callJs("uhomeoc://thirdparty.scanQrCode", false, "扫描结果为空", "");
			}
		} else if(7777 == requestCode || 8888 == requestCode){//多功能相机
		    // A multi-select result comes in "select_iv_list" and a single capture in
		    // "PICK_IMAGE_PATH". Each path is sent as {"uri","base64"}, and the tag is chosen by
		    // the request code so the right pending callback is answered.
		    Bundle bundle = data.getExtras();
		    if (bundle != null) {
    	        List<String> localPathList = new ArrayList<String>();
    	        if (bundle.containsKey("select_iv_list")) {
    	            List<String> tempList = data.getStringArrayListExtra("select_iv_list");
    	            if (tempList != null && tempList.size() > 0) {
    	                localPathList.addAll(tempList);
    	            }
    	        } else if (bundle.containsKey("PICK_IMAGE_PATH")) {
    	            localPathList.add(data.getExtras().getString("PICK_IMAGE_PATH"));
    	        }
    	        if(localPathList.size() > 0){
    	            JSONArray outJson = new JSONArray();
    	            for (String localPath : localPathList) {
    	                JSONObject json = new JSONObject();
    	                try {
    	                    json.put("uri", localPath);
    	                    json.put("base64", fileToBase64(localPath));
    	                    outJson.put(json);
    	                } catch (JSONException e) {
    	                    e.printStackTrace();
    	                }
                    }
    	            callJs(7777 == requestCode ? "uhomeoc://system.camera" : "uhomeoc://thirdparty.takePhoto", true, "", outJson);
    	        } else {
    	            callJs(7777 == requestCode ? "uhomeoc://system.camera" : "uhomeoc://thirdparty.takePhoto", false, "获取照片失败", null);
    	        }
    	    }
		}
	}
	
	/**
	 * Reads the whole file in 1000-byte chunks into memory and returns base64 with line breaks
	 * removed. On any IOException, including a missing file, it returns null.
	 */
	private String fileToBase64(String path) {
		File file = new File(path);
		FileInputStream inputFile;
		try {
			inputFile = new FileInputStream(file);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(
					1000);
			byte[] buffer = new byte[1000];
			int n;
			while ((n = inputFile.read(buffer)) != -1) {
				byteArrayOutputStream.write(buffer, 0, n);
			}
			inputFile.close();
			byteArrayOutputStream.close();
			return android.util.Base64.encodeToString(byteArrayOutputStream.toByteArray(), android.util.Base64.DEFAULT).replace("\n", "");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Asks for a 1:1 crop scaled to 176 by 176 and returned inline as a bitmap, which the 1003
	 * branch of onActivityResult reads.
	 */
	private void openCropper(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX，aspectY是裁剪框宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 176);
		intent.putExtra("outputY", 176);
		intent.putExtra("return-data", true);
		
		startActivityForResult(intent, 1003);
	}
	
	/**
	 * Encodes as JPEG at quality 50. The result still contains the line breaks that Base64.DEFAULT
	 * adds.
	 */
	private String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}
	
    /**
     * 去除字符串中的空格、回车、换行符、制表符
     */
    public String stripWhitespace(String str) {
        if (!TextUtils.isEmpty(str)) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            String strNoWhite = m.replaceAll("");
            return strNoWhite;
        } else {
            return "";
        }
    }
	
    /**
     * 检查包名
     * @param packageName
     */
	private void checkPackageInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		boolean flag = false;
		// 获取系统中安装的所有软件信息
		List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
		if (installedPackages != null) {
			for (int i = 0; i < installedPackages.size(); i++) {
				if (packageName.equals(installedPackages.get(i).packageName)) {
					// 存在
					flag = true;
					break;
				}
			}
		}
		webView.loadUrl("javascript:getCheckPackage('" + (flag ? 1 : 0) + "')");
	}
	
	/**
     * 为图片设置点击事件
     */
    private void injectImageClickScript() {
        // Gives every element with class "native-viewer" a click handler that passes its src to
        // the bridge's openImage. It only works when the "uhome" bridge was registered at setup.
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByClassName(\"native-viewer\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{    " +
                "    objs[i].onclick=function()      " +
                "    {          " +
                "        window.uhome.openImage(this.src);      " +
                "    }  " +
                "}" +
                "})()");

    }

	/**
	 * 解析协议URL中的JSON参数，并记录其中的JS回调方法
	 * @param url
	 */
	private JSONObject parseJsParams(String url) {
		if (!TextUtils.isEmpty(url)) {
			String decodedUrl = URLDecoder.decode(url);
			if (decodedUrl.contains("=")) {
				String paraStr = decodedUrl.substring(decodedUrl.indexOf("=") + 1);
				try {
					JSONObject jsonObject = new JSONObject(paraStr);
					String fnName = jsonObject.optString("fn");
					if (!TextUtils.isEmpty(fnName)) {
						if (pendingCallbacks == null) {
							pendingCallbacks = new LinkedHashMap<String, String>();
						}
						pendingCallbacks.put(decodedUrl, fnName);
					}
					return jsonObject;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * 打开下载的文件
	 * @param path
	 */
	public void openFile(String path) {
		try {
			String mimeType = FileUtils.getMimeType(FileUtils.getSuffix(path));
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			showToast("打开文件失败");
		}
	}
	
	/**
	 * Methods the page calls as window.uhome.*. Those that touch views or the WebView post to
	 * handler, so the work runs on the main thread.
	 */
	final class JsBridge {

		/**
		 * 从WebView将图片的位置传过来
		 * @param imageSrc 图片的路径
		 */
		@JavascriptInterface
		public void openImage(String imageSrc) {
		    // Opens the image viewer with a single image at index 0.
		    ArrayList<String> imgsList = new ArrayList<String>();
            imgsList.add(imageSrc);
            IntentRouter.showImageViewer(imgsList, 0);
		}
		
		@JavascriptInterface
		public void uploadPhoto() {

		}

		@JavascriptInterface
		public void clickTakePhoto(int type) {
			// Shows the picker popup with camera code 1002, album code 1001 and a limit of 1, so
			// the chosen image goes through the crop flow in onActivityResult.
			handler.post(new Runnable() {
				@Override
				public void run() {
					//提示拍照
					showPhotoPopup(1002, 1001, 1);
				}
			});
		}

		@JavascriptInterface
		public void cancelPhoto(String path) {

		}

		@JavascriptInterface
		public void getHouseList() {
			// Sends {"data":[{"houseId","name"}...]} to afterGetHouseList as a quoted JSON string
			// that the page must parse. A null or empty house list sends nothing.
			handler.post(new Runnable() {

				@Override
				public void run() {
					// 1.Get HouseList
					List<HouseInfo> data = UserManager.getInstance().getHouseList();
					if (data != null && data.size() > 0) {
						JSONArray jsonArray = new JSONArray();
						JSONObject jsonObject = new JSONObject();
						if (data != null && data.size() > 0) {
							for (HouseInfo houseInfo : data) {
								try {
									JSONObject house = new JSONObject();
									house.put("houseId", houseInfo.houseId);
									house.put("name", houseInfo.houseName);
									jsonArray.put(house);
								} catch (JSONException e) {
								}
							}
							try {
								jsonObject.put("data", jsonArray);
								webView.loadUrl("javascript:afterGetHouseList("
										+ JSONObject.quote(jsonObject.toString()) + ")");
								Logger.info("HomeServiceMainActivity", jsonObject.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							webView.loadUrl("javascript:afterGetHouseList('null')");
						}
					}
				}

			});
		}

		@JavascriptInterface
		public void showToast(final String message) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					WebH5Activity.this.showToast(message);
				}

			});

		}

		@JavascriptInterface
		public void showProgressDialog(final String message) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// After the progress dialog is shown, onProgressShown is called so the base
					// class hook runs.
					showProgress(WebH5Activity.this, true, message);
					onProgressShown();
				}

			});
		}

		@JavascriptInterface
		public void closeProgressDialog() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					closeProgress();
				}

			});

		}

		@JavascriptInterface
		public void finishPage() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					finish();
				}

			});
		}

		@JavascriptInterface
		public void loginFailture(String reason) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Resets the notice state, then opens the login screen with extra_from 14 from
					// the application context, which is why FLAG_ACTIVITY_NEW_TASK is set.
					NoticeManager.reset();

					// 回到登录界面
					Intent intentGoin = new Intent("cn.raltero.uhome.action.GOIN");
					intentGoin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentGoin.putExtra("extra_from", 14);
					UHomeApp.getContext().startActivity(intentGoin);
				}

			});
		}

		@JavascriptInterface
		public void refresh() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Reloads the substituted start URL, so the filled-in parameters stay in
					// place.
					webView.loadUrl(pageUrl);
				}

			});
		}

		@JavascriptInterface
		public void updateTitle(final String title) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					TextUtils.isEmpty(title);
				}
			});
		}

		@JavascriptInterface
		public void getName() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// JSONObject.quote escapes the nickname into a JS string literal. A null
					// nickname reaches the page as the text "null".
					webView.loadUrl("javascript:getNameCB("
							+ JSONObject.quote(String.valueOf(UserManager.getInstance().getUserInfo().nickName)) + ")");
				}
			});
		}

		@JavascriptInterface
		public void getNumber() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Passes the phone number to getNumberCB as a single-quoted JS literal.
					webView.loadUrl("javascript:getNumberCB('"
							+ UserManager.getInstance().getUserInfo().tel + "')");
				}
			});
		}

		@JavascriptInterface
		public void getCommunityId() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Passes the community id to getCommunityIdCB as a single-quoted JS literal.
					webView.loadUrl("javascript:getCommunityIdCB('"
							+ UserManager.getInstance().getUserInfo().communityId + "')");
				}
			});
		}
		@JavascriptInterface
        public void checkPackageName(final String packageName) {
            // Posted to the main thread because checkPackageInstalled calls loadUrl on the
            // WebView.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    checkPackageInstalled(packageName);
                }
            });
        }
	}
	
	/**
     * 拍照弹框
     */
	private PhotoPickerPopup photoPopup;
    /**
     * Stores the request codes and the limit for onPermissionResult, then shows the popup. The
     * camera choice asks for storage and camera permission (106), the album choice asks for
     * storage (107), and the popup closes after any click.
     */
    private void showPhotoPopup(int photoRequestCode, int photoAblum, int photoCount) {
		takePhotoRequestCode = photoRequestCode;
		albumRequestCode = photoAblum;
		maxPhotoCount = photoCount;
		photoPopup = new PhotoPickerPopup(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int vId = v.getId();
				if (vId == AppResource.Id.btn_take_photo) {
					requestPermission(106,
							new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
							"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"});
				} else if (vId == AppResource.Id.btn_album) {
					requestPermission(107,
							PermissionConstants.Group.STORAGE);
				}
				photoPopup.dismiss();
			}

		});
		// 显示窗口
		if (!photoPopup.isShowing()) {
			photoPopup.showAtLocation((View) findViewById(AppResource.Id.layout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	
    @Override
	protected void onPermissionResult(Permission permission) {
		super.onPermissionResult(permission);
		if (permission == null) {
			return;
		}
		if (105 == permission.requestCode) {//扫一扫
			Intent intent = new Intent(this, CommonScanActivity.class);
			intent.putExtra("sacn_title", getString(AppResource.Str.web_scan));
			startActivityForResult(intent, 21012);
		}else if(106 == permission.requestCode){//拍照
			Intent intent = new Intent("cn.raltero.uhome.action.SETTING_IMG");
			intent.putExtra("PICK_IMAGE_MODE", 1002);
			// Uses the camera request code saved by showPhotoPopup, so the result reaches
			// whichever branch the caller expects, such as the crop flow or the 7777 callback.
			startActivityForResult(intent, takePhotoRequestCode);
		}else if(107 == permission.requestCode){//从相册选择
			Intent intent = new Intent(this, SelectMorePhotoActivity.class);
			intent.putExtra("max_select_iv", maxPhotoCount);
			startActivityForResult(intent, albumRequestCode);
		}
	}

}
