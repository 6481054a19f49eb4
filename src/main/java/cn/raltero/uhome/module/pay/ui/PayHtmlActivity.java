/*
 * Hosts a WebView that loads the payment page passed in the intent extra "url", lets the page call
 * native code through a bridge named "uhome", and closes on the back button. Whenever the activity
 * restarts and targetPackage is non-empty, it checks whether that package is installed and reports
 * the result to the page's JavaScript. onDestroy detaches and destroys the WebView.
 */
package cn.raltero.uhome.module.pay.ui;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.StringUtil;
import cn.raltero.uhome.R;

import java.util.List;

public class PayHtmlActivity extends BaseActivity implements View.OnClickListener{

    /** WEB容器 */
    private WebView webView = null;
    /**
     * Parent layout of webView; onDestroy removes the WebView from it before destroying it.
     */
    private LinearLayout webContainer = null;
    TextView titleView;
    /**
     * Not assigned in this class; onRestart runs the install check only while this holds a
     * non-empty package name.
     */
    String targetPackage;
    final Handler handler = new Handler();
    ProgressBar progressBar;

    /**
     * (非 Javadoc) 
     * <p>Title: onClick</p> 
     * <p>Description: </p> 
     * @param v 
     * @see android.view.View.OnClickListener#onClick(android.view.View) 
     */
    @Override
    public void onClick(View v) {
        
        // Only the back button registers this listener, so any click here closes the page.
        finish();
    }

    /**
     * (非 Javadoc) 
     * <p>Title: onCreate</p> 
     * <p>Description: </p> 
     * @param savedInstanceState 
     * @see cn.weldabex.lib.ui.BaseActivity#onCreate(android.os.Bundle) 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_html);
        webContainer = (LinearLayout) this.findViewById(R.id.layout);
        webView = (WebView) this.findViewById(R.id.html_content);
        titleView = (TextView)this.findViewById(R.id.title);
        
        //返回
        Button backBtn = (Button)this.findViewById(R.id.LButton);
        progressBar = (ProgressBar) this.findViewById(R.id.pb);
        backBtn.setOnClickListener(this);
        backBtn.setVisibility(View.VISIBLE);
        //清除缓存
        webView.clearCache(true);
        
        // JavaScript is required both for PayJsBridge and for the javascript: URL that onRestart
        // loads.
        webView.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
  
        // 默认缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); 
        // 开启DOM storage API 功能  
        webView.getSettings().setDomStorageEnabled(true);
        // 启用地理定位
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebChromeClient(new PayWebChromeClient(this));
        // Page scripts reach PayJsBridge as the global object uhome.
        webView.addJavascriptInterface(new PayJsBridge(this), "uhome");
        this.webView.loadUrl(this.getIntent().getExtras().getString("url"));
        
        // 日志中不输出查询参数（含token）
        String url = this.getIntent().getExtras().getString("url");
        Logger.debug("PayHtmlActivity", "url"+(url == null ? null : url.split("\\?")[0]));
    }

    /**
     * (非 Javadoc) 
     * <p>Title: onDestroy</p> 
     * <p>Description: </p>  
     * @see cn.weldabex.lib.ui.BaseActivity#onDestroy() 
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Detaching the view first keeps the layout from holding a destroyed WebView.
            webContainer.removeView(webView);
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        }
        
    }

    /**
     * (非 Javadoc) 
     * <p>Title: onRestart</p> 
     * <p>Description: </p>  
     * @see android.app.Activity#onRestart() 
     */
    @Override
    protected void onRestart() {
        
        super.onRestart();
        // onRestart runs when the user comes back to this stopped activity, for example after
        // switching to another app.
        if (!StringUtil.isEmpty(targetPackage)) {
            List<PackageInfo> list = this.getPackageManager().getInstalledPackages(0);
            boolean isInstall = false;
            if (list != null) {
                // Linear scan that stops at the first matching package name.
                for (int i=0;i<list.size();i++) {
                    if (targetPackage.equals(list.get(i).packageName)) {
                        isInstall = true;
                        break;
                    }
                }
            }
            
            // Passes the result as a quoted string, so an installed package calls
            // getCheckPackage('1') and a missing one calls getCheckPackage('0').
            webView.loadUrl("javascript:getCheckPackage('"+(isInstall?1:0)+"')");
        }
    }
}
