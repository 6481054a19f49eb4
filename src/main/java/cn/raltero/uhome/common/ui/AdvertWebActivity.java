/*
 * Hosts a web page in a WebView and fills placeholder tokens in its URL with session and location
 * values before loading it. onCreate configures the WebView and its JavaScript bridge, then
 * replacePlaceholders substitutes session values. It either loads the page at once or, when
 * location tokens are present, leaves loading to onReceiveLocation. Images returned under request
 * codes 1001 or 1002 are cropped and handed to the page's JavaScript as Base64 through
 * afterTakePhoto, and upload results go through afterUploadPhoto. onDestroy tears the WebView down
 * and, when there is an advert id, reports the name, number and community counters.
 */
package cn.raltero.uhome.common.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.util.ImageUtil;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.view.alert.SelectPicPopupWindow;
import cn.raltero.uhome.R;
import cn.raltero.uhome.UHomeApp;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.advert.logic.AdvertManager;
import cn.raltero.uhome.util.StorageUtil;

import com.baidu.location.BDLocation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 广告Web项管理
 */
 
public class AdvertWebActivity extends LocationBaseActivity implements View.OnClickListener{
	String url;
	ProgressBar progressBar;
	private Button leftButton;
	WebView webView = null;
	private LinearLayout rootLayout = null;
	/**
	 * Holds Base64 image data from completed crops, keyed by photoKey, and is created on first
	 * use.
	 */
	private HashMap pendingPhotos = null;
	private int photoKey = 0;
	final Handler handler = new AdvertWebHandler(this);
	SelectPicPopupWindow picPopup;
	String pageTitle = "";
	/**
	 * These counters are reported in onDestroy, and a report is sent only when advertId is set and
	 * at least one of them is nonzero.
	 */
	int name = 0;
	int number = 0;
	int communityId = 0;
	/**
	 * Stays 0 when the Intent carries no advertId, which turns off the report in onDestroy.
	 */
	private int advertId = 0;
	private View.OnClickListener popupClickListener = new PopupClickListener(this);
	private static final String TAG = "AdvertWebActivity";
	
	/**
	 * The index of each entry matters: the code treats entry 0 as the session token, 1 to 5 as
	 * latitude, longitude, city, address and province, 6 as the phone number and 7 as the user id.
	 */
	private static final String[] PLACEHOLDER_KEYS = {
        "segi_token",
        "segi_lat", 
        "segi_lon", 
        "segi_cy",
        "segi_region",
        "segi_pr",
        "segi_tel",
        "segi_userid"
    };
	
	/**
	 * 替换URL占位符
	 */
	private void replacePlaceholders() {
	    // Session tokens are replaced here at once, while location tokens stay in the URL and only
	    // mark that loading must wait for a location fix. For example, "t=segi_token&c=segi_cy"
	    // gets its token replaced now, is not loaded yet, and gets its city in onReceiveLocation.
	    boolean needLocation = false;
        for (String key : PLACEHOLDER_KEYS) {
            int index = url.indexOf(key);
            if (index != -1) {
                if (PLACEHOLDER_KEYS[0].equals(key)) {
                    // String.replace swaps every occurrence of the key, not just the first.
                    url = url.replace(key, UserSession.getInstance().getToken());
                } else if (PLACEHOLDER_KEYS[1].equals(key) || PLACEHOLDER_KEYS[2].equals(key)
                        || PLACEHOLDER_KEYS[3].equals(key) || PLACEHOLDER_KEYS[4].equals(key) || PLACEHOLDER_KEYS[5].equals(key)) {
                    needLocation = true;
                } else if (PLACEHOLDER_KEYS[6].equals(key)) {
                    url = url.replace(key, UserSession.getInstance().getTel());
                } else if (PLACEHOLDER_KEYS[7].equals(key)) {
                    url = url.replace(key, UserSession.getInstance().getUserId());
                }
            }
        }
        if(needLocation == false){
            webView.loadUrl(url);
            Logger.log(TAG, "after handle's url:"+url);
        }
	}
	
	@Override
    public final void onPhotoUploaded(ApiRequest request, ApiResponse response) {
        super.onPhotoUploaded(request, response);
        // Only upload action 1001 with result code 0 is handled, and the server path is placed
        // inside a single-quoted JavaScript string.
        if (1001 == request.getActionId()) {
            if (response.getResultCode() == 0) {
                // 上传成功
                String serverPath = (String) response.getData();
                Logger.log(TAG, "服务器图片路径:" + serverPath);
                //通知js上传后的图片地址
                webView.loadUrl("javascript:afterUploadPhoto('" + serverPath + "')");
            }
        }
    }
	
    /**
     * 处理拍照事件
     * 
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回数据
     */
     @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Both request codes carry the chosen image's file path in the IMAGE_PATH extra. An
            // existing file is sent to the system crop activity, whose result comes back under
            // 1003.
            case 1001:
            case 1002:
                //检查SD卡
                if (!StorageUtil.isSdcardExist()) {
                    Toast.makeText(this, getResources().getString(R.string.sdcard_no_exit), Toast.LENGTH_SHORT).show();
                } else {
                    if (data != null) {
                    	String path = data.getStringExtra("cn.weldabex.lib.extra.IMAGE_PATH");
                    	
                    	//保证路径合法
                    	if(!StringUtil.isEmpty(path)){
	                    	File file = new File(path);
	                        if (file.exists()) {
	                            // 裁剪图片
	                            Uri uri = Uri.fromFile(file);
	                            Intent cropIntent = new Intent("com.android.camera.action.CROP");
	                            cropIntent.setDataAndType(uri, "image/*");
	                            cropIntent.putExtra("crop", "true");
	                            cropIntent.putExtra("aspectX", 1);
	                            cropIntent.putExtra("aspectY", 1);
	                            // The crop is a 1:1 square of 176 by 176 pixels, and the bitmap is
	                            // returned inline in the "data" extra rather than as a file.
	                            cropIntent.putExtra("outputX", 176);
	                            cropIntent.putExtra("outputY", 176);
	                            cropIntent.putExtra("return-data", true);
	                            startActivityForResult(cropIntent, 1003);
	                        }
                    	}
                    }
                }
                break;
            case 1003:
            	//裁剪完成
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        
                        //缓存图片数据
                        if(pendingPhotos == null){
		        			pendingPhotos = new HashMap();
		        		}
		        		// A later crop under the same photoKey replaces the earlier entry.
		        		pendingPhotos.put(photoKey,ImageUtil.bitmapToBase64(photo));
                        
                        // 图片压缩后转为Base64，去除其中的空白字符后传给js
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // JPEG quality 50 shrinks the data sent to the page, and the cached copy
                        // above is encoded separately by ImageUtil.
                        photo.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                        // Base64.DEFAULT inserts line breaks, which are stripped next so the
                        // string fits in the single-quoted JavaScript argument of loadUrl.
                        String base64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                        String cleanBase64 = !StringUtil.isEmpty(base64)
                                ? Pattern.compile("\\s*|\t|\r|\n").matcher(base64).replaceAll("") : "";
                        webView.loadUrl("javascript:afterTakePhoto('" + cleanBase64 + "')");
                    }
                }
                break;
            default:
                break;
        }
     }
    
	public void onClick(View v) {
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_html);
		
		//定义链接
		Bundle bundle = getIntent().getExtras();
		// getExtras() must be non-null and carry "url", while the title is optional and becomes
		// the back button's text.
		url = bundle.getString("url");
		String title = bundle.getString("title");
		
		// 广告主键，用于统计使用
		try {
		    // Any failure reading the id is ignored, which leaves it at 0.
		    advertId = bundle.getInt("advertId");
		} catch(Exception e) {
		}
				
		Logger.log(TAG, "before handle's url:"+url);
		
		//初始化
		picPopup = new SelectPicPopupWindow(AdvertWebActivity.this, popupClickListener);
		
		rootLayout = (LinearLayout) findViewById(R.id.layout);
		webView = (WebView) findViewById(R.id.html_content);
		leftButton = (Button) findViewById(R.id.LButton);
		progressBar = (ProgressBar)findViewById(R.id.pb);

		String titleLabel = "";
		if (title != null) {
			titleLabel = title;
		}
		
		leftButton.setText(titleLabel);
		leftButton.setOnClickListener(this);
		
		WebSettings ws = webView.getSettings();

		webView.clearCache(true);
		ws.setJavaScriptEnabled(true);  // 设置WebView属性,运行执行js脚本
		ws.setCacheMode(WebSettings.LOAD_DEFAULT); 
		ws.setDomStorageEnabled(true);
		//设置支持地理定位
		ws.setGeolocationEnabled(true);
		//设置网页加载优先级
		ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
		//设置滚动条效果,使滚动条位于View的外部
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(false);

		// 设置WebViewClient
		webView.setWebViewClient(new AdvertWebViewClient(this));

		// 设置WebChromeClient
		webView.setWebChromeClient(new AdvertWebChromeClient(this));
		
		// From API 17 on, a bridge's methods are exposed to JavaScript only if annotated with
		// @JavascriptInterface, so a separate class serves older versions. In both cases the page
		// sees the bridge as the global object uhome.
		if (Build.VERSION.SDK_INT >= 17) {
		     webView.addJavascriptInterface(new JsBridge(AdvertWebActivity.this), "uhome");
	    } else {
	         webView.addJavascriptInterface(new LegacyJsBridge(AdvertWebActivity.this), "uhome");
	    }
		
		webView.setOnKeyListener(new WebKeyListener(this));

		String mapParamedUrl = url;
        // This must run last because it may call loadUrl, which needs the WebView clients and
        // bridge already set.
        replacePlaceholders();
	}

	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			rootLayout.removeView(webView);
			webView.stopLoading();
			webView.removeAllViews();
			webView.destroy();
		}
		
		// 上报广告统计
        if(advertId != 0) {
            if(name != 0 || number != 0 || communityId != 0) {
                // For example, name 2, number 0 and community 1 send
                // "getName:2,getNumber:0,getCommunityId:1" along with the advert id as a string.
                String uHomeStatisticsInfo = "getName:" + name + ",getNumber:"
                        + number + ",getCommunityId:" + communityId;
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("apiNames", uHomeStatisticsInfo);
                params.put("advertisingId", advertId + "");
                sendRequest(AdvertManager.getInstance(), 2002, params);
            }
        }
	}

	public void onReceiveLocation(BDLocation location) {
		// super first stores the fix in longitude, latitude, city, address and province, and the
		// replacements below read those fields.
		super.onReceiveLocation(location);
		
		Logger.log(TAG, "mLongitude:" + longitude);
		Logger.log(TAG, "mLatitude:" + latitude);
		
		Logger.log(TAG, "mCityName:" + city);
		Logger.log(TAG, "mAddress:" + address);		
		Logger.log(TAG, "mProvince:" + province);
		
		for (String key : PLACEHOLDER_KEYS) {
            int index = url.indexOf(key);
            if (index != -1) {
                if (PLACEHOLDER_KEYS[1].equals(key)) {
                    url = url.replace(key, Double.toString(latitude));
                } else if (PLACEHOLDER_KEYS[2].equals(key)) {
                    url = url.replace(key, Double.toString(longitude));
                } else if (PLACEHOLDER_KEYS[3].equals(key)) {
                    url = url.replace(key, city);
                } else if (PLACEHOLDER_KEYS[4].equals(key)) {
                    url = url.replace(key, address);
                } else if (PLACEHOLDER_KEYS[5].equals(key)) {
                    url = url.replace(key, province);
                } 
            }
        }
		
        // This runs on every fix received while registered, whether or not the URL held location
        // tokens, and unregistering right after limits it to the first fix.
        webView.loadUrl(url);
        Logger.log(TAG, "after handle's url:"+url);
        UHomeApp.locationClient.unRegisterLocationListener(this);
	}
}
