/*
 * Shows one news item in a CustomWebView and lets the user share it. loadPage builds pageUrl from
 * the detail path, the value in extra_data1, a source parameter and two platform-code parameters,
 * syncs cookies for ApiConfig.baseUrl and loads it. Link clicks are intercepted: tel, mailto and
 * geo go to other apps, and a userInfo.get request from a page on the API host gets user fields
 * sent back through callJs. Every other link loads in the same view. After each page finishes, a
 * script makes each img call the "uhome" bridge, whose openImage opens the image viewer and whose
 * refresh reloads pageUrl on the main thread.
 */
package com.welvaza.propertybaseservice.module.news.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.raltero.framework.cookie.CookieHelper;
import cn.raltero.framework.util.StringUtils;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;
import cn.raltero.uhome.UHomeApp;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.view.CustomWebView;
import com.welvaza.base.common.view.share.ShareChannel;
import com.welvaza.base.common.view.share.SharePopupWindow;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.helper.IntentRouter;
import com.welvaza.base.user.UserManager;
import com.welvaza.propertybaseservice.AppResources;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情页
 */
public class NewDetailActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * X5内核WebView控件
     */
    private CustomWebView webView = null;

    /**
     * 容器view
     */
    private LinearLayout layoutContainer = null;

    /**
     * 进度条
     */
    private ProgressBar progressBar;

    /**
     * 外链地址
     */
    private String pageUrl = "";

    /**
     * 分享描述
     */
    private String shareDesc = "";

    /**
     * 基路径
     */
    private final String baseUrl = ApiConfig.baseUrl + "h5/community-news-h5/?#/news/newsDetail?isHideHeader=1&infoId=";

    /**
     * 分享窗口对象
     */
    private SharePopupWindow shareDialog;

    /**
     * H5回调函数名格式
     */
    private static final Pattern JS_FUNCTION_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(AppResources.layout.webx5_html);

        loadPage();
    }

    /**
     * Created with the activity on the main thread, so Runnables posted from JsBridge, whose
     * methods the WebView calls on its own thread, run where the WebView may be used.
     */
    final Handler handler = new Handler();

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (webView != null)
        {
            // The WebView is detached from its container and emptied before destroy(), so it is
            // not destroyed while still in the view tree.
            layoutContainer.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage()
    {

        Intent intent = getIntent();
        String url = intent.getStringExtra("extra_data1");

        // Whatever extra_data1 holds is placed right after infoId= in the detail path.
        pageUrl = baseUrl + url;

        //新闻描述
        shareDesc = intent.getStringExtra("extra_data2");
        if (!TextUtils.isEmpty(pageUrl))
        {
            // The detail path already has a '?', so the source value is joined with '&'.
            pageUrl +=  "&source="+ UHomeApp.getSource();
        }

        layoutContainer = (LinearLayout) findViewById(AppResources.id.layout);
        webView = (CustomWebView) findViewById(AppResources.id.html_content);
        Button titleButton = (Button) findViewById(AppResources.id.LButton);
        Button rButton = (Button) findViewById(AppResources.id.RButton);
        RelativeLayout head = (RelativeLayout) findViewById(AppResources.id.head);
        progressBar = (ProgressBar) findViewById(AppResources.id.pb);
        findViewById(AppResources.id.line).setVisibility(View.VISIBLE);
        findViewById(AppResources.id.web_close).setOnClickListener(this);

        head.setBackgroundColor(getResources().getColor(AppResources.color.white));

        Drawable drawable = getResources().getDrawable(AppResources.drawable.toolbar_btn_share);

        // setCompoundDrawables draws using the drawable's own bounds, so these are set to its
        // minimum size first; without bounds the share icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rButton.setCompoundDrawables(drawable, null, null, null);
        titleButton.setTextColor(getResources().getColor(AppResources.color.gray1));

        titleButton.setText(AppResources.string.news_detial_title);

        rButton.setVisibility(View.VISIBLE);

        titleButton.setOnClickListener(this);
        rButton.setOnClickListener(this);

        //WebView设置回调接口
        webView.setWebViewHandlerListener(new CustomWebView.WebViewHandlerListener()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // tel, mailto and geo links are handed to other apps; any other link is checked
                // for the userInfo.get scheme and otherwise loaded in this view with the progress
                // bar shown.
                if (!url.startsWith("tel:") && !url.startsWith("mailto:") && !url.startsWith("geo:"))
                {
                    if (url.startsWith("uhomeoc://userInfo.get"))
                    {
                        // The request is answered only when the page currently shown has the same
                        // scheme, host and port as ApiConfig.baseUrl; otherwise it is dropped and
                        // nothing is loaded.
                        if (isAppPage(view.getUrl()))
                        {
                            handleUserInfoRequest(url);
                        }
                    }
                    else
                    {
                        progressBar.setVisibility(View.VISIBLE);
                        view.loadUrl(url);
                    }
                }
                else
                {
                    // 针对网页中的电话、邮箱、地址协议做特殊处理
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try
                    {
                        startActivity(intent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // When no app handles the link, the exception is only printed and the page
                        // stays as it is.
                        e.printStackTrace();
                    }
                }
                //  处理完了就别让webview自己处理了
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url)
            {

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {

            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Runs after every finished load, the error page included, so the img click
                // handlers are set again on each page.
                injectImageClickScript();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // The bar is hidden at 100 and shown at any other value; for example, 40 shows it
                // filled to 40.
                if (newProgress == 100)
                {
                    progressBar.setVisibility(View.GONE);
                }
                else
                {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result)
            {
                // Returning false leaves alerts to the view's default handling.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                if (webView != null)
                {
                    // Any load error swaps in the bundled error page; the bridge's refresh can
                    // later load pageUrl again.
                    webView.loadUrl("file:///android_asset/error_web.html");
                }
            }
        });

        // From API 17 on, bridge methods need @JavascriptInterface. Below that, no bridge is
        // added, so refresh and openImage are unavailable there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            // Exposed to page scripts as window.uhome, the name that the injected image script
            // calls.
            webView.addJavascriptInterface(new JsBridge(), "uhome");
        }

        //如果是没有信息的链接，那么，更新标识码
        if (!TextUtils.isEmpty(pageUrl))
        {
            // Each platform parameter is added only if it is missing, using '&' or '?' depending
            // on whether the url already has a '?'. Since the detail path has one, '&' is used
            // here.
            if (!pageUrl.contains("app_platform_code=SEGI"))
            {
                if (pageUrl.contains("?"))
                {
                    pageUrl += "&app_platform_code=SEGI";
                }
                else
                {
                    pageUrl += "?app_platform_code=SEGI";
                }
            }

            if (!pageUrl.contains("company_platform_code=SEGI"))
            {
                if (pageUrl.contains("?"))
                {
                    pageUrl += "&company_platform_code=SEGI";
                }
                else
                {
                    pageUrl += "?company_platform_code=SEGI";
                }
            }
        }

        //加载cookies
        Map<String, String> map = CookieHelper.getCookies();
        // Cookies are synced before loadUrl, so the first request for the page already carries
        // them.
        webView.syncCookies(map, ApiConfig.baseUrl);

        webView.loadUrl(pageUrl);
    }

    private boolean isAppPage(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(ApiConfig.baseUrl);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getPort() == page.getPort();
    }

    /**
     * Reads "para" as a JSON array of key names and "fn" as the callback. Each string key that the
     * profile has, except password, is copied as a string. Otherwise deviceId, communityId and
     * userId come from app state, and other keys and non-string entries are skipped. For
     * ["nickName","password","x"], only nickName is sent, if the profile has it. Nothing is sent
     * when para is missing or empty, or when JSON parsing fails.
     */
    private void handleUserInfoRequest(String url)
    {
        Map<String, String> params = StringUtils.parseUrlParams(url);

        if (params != null)
        {
            String para = params.get("para");
            if (!TextUtils.isEmpty(para))
            {
                try
                {
                    JSONArray keysArray = new JSONArray(para);
                    // An empty key array returns without calling the page.
                    if (keysArray == null || keysArray.length() == 0)
                    {
                        return;
                    }

                    String profileString = UserManager.getInstance().getUserInfoJson();

                    // If the stored user info is not valid JSON, the JSONException is caught below
                    // and no callback is made.
                    JSONObject profile = new JSONObject(profileString);
                    JSONObject jsResult = new JSONObject();

                    for (int i = 0; i < keysArray.length(); i++)
                    {
                        if (keysArray.get(i) instanceof String)
                        {
                            String key = (String) keysArray.get(i);

                            if (profile != null && profile.has(key) && !"password".equals(key))
                            {
                                jsResult.put(key, profile.optString(key));
                            }
                            else if ("deviceId".equals(key))
                            {
                                jsResult.put("deviceId", UHomeApp.deviceId);
                            }
                            else if ("communityId".equals(key))
                            {
                                jsResult.put("communityId", UserManager.getInstance().getUserInfo().communityId);
                            }
                            else if ("userId".equals(key))
                            {
                                jsResult.put("userId", UserManager.getInstance().getUserInfo().userId);
                            }
                        }
                    }
                    // source and versionCode are added on every reply, even when no requested key
                    // matched.
                    jsResult.put("source", UHomeApp.getSource());
                    jsResult.put("versionCode", UHomeApp.versionCode);

                    // The callback name comes from the page's fn parameter, and callJs drops it
                    // unless it passes the name check.
                    callJs(params.get("fn"), jsResult);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 调用H5接口
     *
     * @param fnName
     * @param data
     */
    private void callJs(String fnName, JSONObject data)
    {
        if (webView != null)
        {
            // fnName must be a plain JavaScript name or a dotted chain such as app.onUser; a name
            // with spaces, quotes or parentheses sends nothing, so page-supplied text cannot
            // become extra script.
            if (fnName == null || !JS_FUNCTION_NAME.matcher(fnName).matches())
            {
                return;
            }
            // The output of StringUtils.toJsonContent is wrapped in braces and passed as the
            // single argument; fn=app.cb gives "javascript:app.cb({...})".
            String jsString = "javascript:" + fnName + "({" + StringUtils.toJsonContent(data) + "})";
            webView.loadUrl(jsString);
        }
    }

    final class JsBridge
    {

        /**
         * 刷新
         */
        @JavascriptInterface
        public void refresh()
        {
            // Posted to the main-thread handler because bridge calls arrive on the WebView's own
            // thread.
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    webView.loadUrl(pageUrl);
                }
            });
        }

        @JavascriptInterface
        public void openImage(String src)
        {
            // The viewer gets a one-image list and opens at index 0.
            ArrayList<String> imageItems = new ArrayList<>();
            imageItems.add(src);
            IntentRouter.showImageViewer(imageItems, 0);
        }
    }

    final class LegacyJsBridge
    {

    }

    /**
     * 注入js事件监听img标签的点击方法
     */
    private void injectImageClickScript()
    {
        // Sets onclick on each img present when the script runs; images added to the page later
        // get no handler.
        String js = "javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++) " +
                " {" +
                "    objs[i].onclick=function() " +
                "     { " +
                "         window.uhome.openImage(this.src); " +
                "     } " +
                " }" +
                "})()";
        webView.loadUrl(js);
    }

    @Override
    public void onClick(View view) {
        // The title button and the close button both leave the screen; the only other view given
        // this listener is the right button, which opens sharing.
        if (view.getId() == AppResources.id.LButton || view.getId() == AppResources.id.web_close) {
            finish();
        } else {// 右键分享
            // The share window is built on the first tap with the current pageUrl and shareDesc,
            // then reused.
            if (shareDialog == null) {
                shareDialog = new SharePopupWindow(
                        this,
                        getResources().getString(AppResources.string.news_title),
                        shareDesc,
                        "https://pic.cdn.example/android/share_logo.png",
                        pageUrl,
                        "",
                        new ShareChannel[]{ShareChannel.SHARE_CHANEL_WEICHAT, ShareChannel.SHARE_CHANEL_PYQ, ShareChannel.SHARE_CHANEL_QQ}, null);
            }
            // Not shown again while it is already open, or once the activity is finishing.
            if (!shareDialog.isShowing() && !isFinishing()) {
                shareDialog.showAtLocation((View) findViewById(AppResources.id.layout), Gravity.BOTTOM, 0, 0);
            }
        }
    }
}
