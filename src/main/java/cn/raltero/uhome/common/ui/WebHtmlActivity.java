/*
 * Shows one web page in the app. The launching intent must carry "url", the page to load, and
 * "title", shown on the back button, whose click finishes the activity. onCreate clears the
 * WebView's cache, turns on JavaScript, DOM storage and geolocation, and hands page and browser
 * events to WebHtmlViewClient and WebHtmlChromeClient, each built with this activity. onDestroy
 * tears the WebView down.
 */
package cn.raltero.uhome.common.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;

/**
 * 通用网页显示
 * 
 */
public class WebHtmlActivity extends BaseActivity implements View.OnClickListener {
    private String pageUrl;
    WebView webView = null;
    private LinearLayout layout = null;
    /**
     * Created along with the activity, so it posts to the main thread.
     */
    final Handler handler = new Handler();
    ProgressBar progressBar;
    
    @Override
    public void onClick(View view) {
        finish();
    }
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.web_html);
        // 取出Intent存放的数据
        Bundle bnds = this.getIntent().getExtras();
        pageUrl = bnds.getString("url");
        String title = bnds.getString("title");
        layout = (LinearLayout) findViewById(R.id.layout);
        webView = (WebView) findViewById(R.id.html_content);
        Button button = (Button) findViewById(R.id.LButton);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        // 设置监听器
        button.setText(title);
        button.setOnClickListener(this);
        button.setVisibility(Button.VISIBLE);
        
        Logger.debug("webhtmlactivity", pageUrl);

        // true also removes the cached files on disk, so the page is fetched again instead of
        // served from an earlier visit.
        webView.clearCache(true);
        
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // HTML5本地存储支持
        webView.getSettings().setDomStorageEnabled(true);
        
        // 启用地理定位
        webView.getSettings().setGeolocationEnabled(true);

        // 设置渲染优先级
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条在WebView外层覆盖
        webView.setHorizontalScrollBarEnabled(false); // 水平方向的滚动条设置不显示
        webView.setWebViewClient(new WebHtmlViewClient(this));
        webView.setWebChromeClient(new WebHtmlChromeClient(this));
        webView.loadUrl(pageUrl);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // The WebView is detached from its parent and stopped before destroy(), which expects it
        // to be out of the view tree.
        if (webView != null) {
            layout.removeView(webView);
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
