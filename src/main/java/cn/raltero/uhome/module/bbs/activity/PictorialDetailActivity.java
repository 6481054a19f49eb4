/*
 * Shows one pictorial in a WebView and lets a logged-in user comment on it, ask a question about
 * it, collect it or share it. The page address is detailUrlPrefix plus the pictorial id taken from
 * the Intent. onCreate sets up the views and the JS bridge, then sends a detail request (10017)
 * and, for non-visitors, a browse record (10012). Every server answer comes back through
 * onRequestResult and is handled by its request id. Comment and question share one input panel,
 * and commentMode, set by whichever button opened it, decides which API send_content calls. The
 * comment count lives only as "N条评论" button text and is kept in step with other screens through
 * BbsApi's observer list, which this activity joins in onCreate and leaves in onDestroy.
 */
package cn.raltero.uhome.module.bbs.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.view.ShareDialog;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.bbs.api.BbsApi;
import cn.raltero.uhome.module.bbs.api.CollectApi;
import cn.raltero.uhome.module.bbs.api.CommentApi;
import cn.raltero.uhome.module.bbs.api.PictorialApi;
import cn.raltero.uhome.module.bbs.constant.ActionType;
import cn.raltero.uhome.module.bbs.constant.ObjectType;
import cn.raltero.uhome.module.bbs.listener.EventObserver;
import cn.raltero.uhome.module.bbs.model.PictorialItem;
import cn.raltero.uhome.notice.Notice;
import cn.weldabex.lib.util.StringUtil;

import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该类用于画报详情
 */
public class PictorialDetailActivity extends BaseActivity implements View.OnClickListener, EventObserver {
	
	/** 显示Html的组件 */
	WebView webView = null;
	
	private String pictorialId; // 画报id
	/**
	 * Taken from the Intent extra and used only to fill the comment button before the detail
	 * response arrives.
	 */
	private String commentCount;
	
	String pictorialName; // 画报名称
	String shareDescription; // 画报分享描述
	private RelativeLayout detailView = null;

	/**
	 * The pictorial id is appended to this prefix both to load the WebView and to build the share
	 * link, so the two always point at the same page.
	 */
	private String detailUrlPrefix = "http://www.portal.example/cbs/bbs/detail.html?" + "id=";
	
	private Button commentTotalButton; // 评论总数
	private View inputView; // 留言输入框
    private EditText contentEdit; // 留言输入框
    private TextView sendButton;
    
    /**
     * Set by the comment or question button just before the input panel opens, and read when
     * send_content is pressed.
     */
    private boolean commentMode; // true-评论模式；false-提问模式
    
	private InputMethodManager inputMethodManager = null;
	
	Handler handler = new Handler();
	
	// QQ分享接口
	com.tencent.tauth.b tencentAuth;
	
	/**
	 * Created in onCreate; shareToWeixin reaches it through its activity argument, so that method
	 * only works on an activity that has already run onCreate.
	 */
	com.tencent.mm.sdk.f.a_2 wxApi;
	
	ProgressBar progressBar;
	
	/**
	 * 分享网页到微信
	 */
	static void shareToWeixin(PictorialDetailActivity activity, String webpageUrl, String title, String description,
			int scene) {
		// Builds a webpage message with the given link, title and description, and uses the app's
		// share_logo drawable as its thumbnail.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage message = new WXMediaMessage(webpage);
		message.title = title;
		message.description = description;
		message.setThumbImage(BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_logo));
		com.tencent.mm.sdk.modelmsg.h req = new com.tencent.mm.sdk.modelmsg.h();
		req.a = "webpage" + System.currentTimeMillis();
		req.c = message;
		req.d = scene;
		activity.wxApi.a(req);
	}
	
	/**
     * 显示输入框
     */
    private void showInputView() {
        // The input panel and menu_view are never shown together: showing one hides the other, and
        // hideInputView reverses this.
        inputView.setVisibility(View.VISIBLE);
        findViewById(R.id.menu_view).setVisibility(View.GONE);
    }
    
    /**
     * 隐藏留言框
     */
    private void hideInputView() {
    	inputView.setVisibility(View.GONE);
    	findViewById(R.id.menu_view).setVisibility(View.VISIBLE);
    }

    /**
     * 评论总数加1
     */
	private void increaseCommentCount() {
		// The count is parsed back out of the button text, e.g. "12条评论" gives "12", which is
		// written back as "13条评论". Nothing happens while the text is still empty.
		if (commentTotalButton != null && !StringUtil.isEmpty(commentTotalButton.getText().toString())) {
            String comment = commentTotalButton.getText().toString();
            String count = comment.substring(0, comment.indexOf("条评论"));
            if (!StringUtil.isEmpty(count)) {
                int c = Integer.parseInt(count);
                commentTotalButton.setText((c + 1) + "条评论");
            }
        }
	}

	@Override
	public final void onNotice(Object notice) {
        // Objects that are not Notice, and Notice ids other than 30352, are ignored.
        if (notice == null || !(notice instanceof Notice)) {
            return;
        }
        Notice n = (Notice) notice;
        switch (n.id) {
        // The notice data is not compared with pictorialId, so any 30352 notice that reaches this
        // screen raises its count by one.
        case 30352: // 画报发表评论的通知
        	increaseCommentCount();
        	break;
        default:
            break;
        }
    }
	
	@Override
    protected final void onRequestResult(ApiRequest request, ApiResponse response) {
		// The base class sees every response before the per-request handling below.
		super.onRequestResult(request, response);
    	switch (request.getRequestId()) {
    	// Comment and question results share one path: result code 0 plus an Integer result above
    	// 0 counts as success, and anything else shows a failure message.
    	case 10007: // 发表评论
    	case 10015: // 发表提问
    		// A non-zero result code shows the server's description when there is one, and
    		// otherwise the generic send_fail text.
    		if (response.getResultCode() != 0) {
    			String errMsg = response.getResultDesc();
                showMessage(StringUtil.isEmpty(errMsg) ? getString(R.string.send_fail) : errMsg);
            } else {
            	Object result = response.getResultData();
            	if (result == null) {
            		showToast(R.string.send_fail);
            	} else {
            		int resCode = (Integer)result;
            		if (resCode > 0) {
            			// The text is cleared and the panel hidden only on success, so a failed
            			// send leaves the user's text in place.
            			contentEdit.setText(""); // 清空留言输入框
            			hideInputView(); // 隐藏留言框
                        showToast(R.string.send_ok);
                        
                        // Only a comment (10007) changes the count; a successful question (10015)
                        // leaves it alone.
                        if (request.getRequestId() == 10007) {
                        	// 更新评论总条数
                        	increaseCommentCount();
                        	
                        	/** 通过通知中心更新评论总条数 */
        		        	String articleId = pictorialId;
    		        		// Each other observer gets its own Notice carrying the pictorial id.
    		        		// Every PictorialDetailActivity, this one included, is skipped,
    		        		// because this screen has already raised its own count just above.
    		        		List<EventObserver> list = BbsApi.getInstance().getObservers();
        		    		for (EventObserver observer : list) {
        		    			Notice notice = new Notice();
        			            notice.id = 30352;
        			            notice.data = articleId;
        			            
        			            if (observer instanceof PictorialDetailActivity) {
        			            	continue;
        			            }
        			            
        		    			observer.onNotice(notice);
        		    		}
                        }
            		} else {
            			showToast(R.string.send_fail);
            		}
            	}
            }
    		break;
    	// For a failed collect, an empty server description gives a short toast and a non-empty
    	// one is shown as a message.
    	case 10016: // 收藏画报
    		if (response.getResultCode() != 0) {
    			String errMsg = response.getResultDesc();
                if (StringUtil.isEmpty(errMsg)) {
                	showToast(R.string.collect_fail);
                } else {
                	showMessage(errMsg);
                }
            } else {
            	Object result = response.getResultData();
            	if (result == null) {
            		showToast(R.string.collect_fail);
            	} else {
            		int resCode = (Integer)result;
            		if (resCode > 0) {
                        showToast(R.string.collect_ok);
            		} else {
            			showToast(R.string.collect_fail);
            		}
            	}
            }
    		break;
    	// The detail response overrides the count and name that came from the Intent.
    	case 10017: // 画报详情
    		if (response.getResultCode() == 0) {
    			Object result = response.getResultData();
            	if (result != null && result instanceof PictorialItem) {
            		PictorialItem item = (PictorialItem)result;
                    commentTotalButton.setText(item.commentCount + "条评论"); // 评论总条数
                    pictorialName = item.name; // 画报名称
                    int quizTypeId = item.quizTypeId; // 提问类型
                    
                    // The question type is stored as the quiz button's tag and read back through
                    // String.valueOf when a question is sent.
                    findViewById(R.id.pictorial_quiz).setTag(quizTypeId);
            	}
    		}
    		break;
        default:
            break;
        }
    }
	
	@Override
	public void onBackPressed(){
		// 如果输入框展开时，点击回退键，将其收起
		if (inputView != null && inputView.getVisibility() == View.VISIBLE) {
			hideInputView();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			return;
		case R.id.pictorial_comment: // 点击画报评论
			// A user type of -1 is treated as a visitor: the same login prompt guards comment,
			// question, collect and share.
			if (UserSession.getInstance().getUserType() == -1) {
    			showToast(R.string.visitor_please_login);
    			return;
    		}
			commentMode = true;
			if (inputView != null) {
				contentEdit.setHint(R.string.comment_for_pictorial);// 设置提示语
				contentEdit.setHintTextColor(getResources().getColor(R.color.gray2));// 设置提示语的颜色
				
				showInputView();
				// 获取焦点并显示输入法
                contentEdit.requestFocus();
                // The focus request must come before the keyboard toggle so that the forced
                // keyboard is attached to the input field.
                inputMethodManager.toggleSoftInputFromWindow(contentEdit.getWindowToken(), InputMethodManager.SHOW_FORCED | InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			return;
		case R.id.pictorial_quiz: // 点击画报提问
			if (UserSession.getInstance().getUserType() == -1) {
    			showToast(R.string.visitor_please_login);
    			return;
    		}
			// Question mode uses its own hint text and a red hint colour, so the user can tell
			// which mode the shared panel is in.
			commentMode = false;
			if (inputView != null) {
				contentEdit.setHint(R.string.quiz_for_pictorial);// 设置提示语
				contentEdit.setHintTextColor(getResources().getColor(R.color.red));// 设置提示语的颜色
				
				showInputView();
				// 获取焦点并显示输入法
                contentEdit.requestFocus();
                inputMethodManager.toggleSoftInputFromWindow(contentEdit.getWindowToken(), InputMethodManager.SHOW_FORCED | InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			return;
		case R.id.pictorial_collect: { // 点击画报收藏
			if (UserSession.getInstance().getUserType() == -1) {
    			showToast(R.string.visitor_please_login);
    			return;
    		}
			// The local copy shadows the field. When the id is empty the click does nothing at
			// all, with no message.
			String pictorialId = this.pictorialId;
    		if (!StringUtil.isEmpty(pictorialId)) {
	    		Map<String, String> params = new HashMap<String, String>();
	    		params.put("objId", pictorialId);
	    		params.put("objType", String.valueOf(ObjectType.PICTORIAL.value()));// 画报
	    		params.put("type", String.valueOf(ActionType.COLLECT.value()));// 收藏
	    		params.put("userId", UserSession.getInstance().getUserId());
	    		sendRequest(CollectApi.getInstance(), 10016, params);
    		}
			return;
		}
		case R.id.pictorial_share: // 点击画报分享
			if (UserSession.getInstance().getUserType() == -1) {
    			showToast(R.string.visitor_please_login);
    			return;
    		}
			// The link is the same URL the WebView loaded. The title is pictorialName, which the
			// detail response may already have replaced.
			ShareDialog dialog = new ShareDialog(this, detailUrlPrefix + this.pictorialId, pictorialName, shareDescription);
			dialog.show();
			return;
		case R.id.send_content: // 点击评论、提问按钮
			// The hint and commentMode show the mode, but the text is read from the same field in
			// both branches.
			String content = contentEdit.getText().toString();
            if (commentMode) {
            	String articleId = pictorialId;
        		if (StringUtil.isEmpty(articleId)) {
        			showMessage("画报id不能为空");
        		} else if (StringUtil.isEmpty(content)) {
        			showToast(R.string.please_input_comment_content);
        		} else {
	        		// The nickname is preferred as creator, and the account user name is used when
	        		// the nickname is empty.
	        		String creator = UserSession.getInstance().getNickName(); // 评论或提问者昵称
	    			if (StringUtil.isEmpty(creator)) {
	    				creator = UserSession.getInstance().getUserName(); // 评论或提问者姓名
	    			}
	    			Map<String, String> params = new HashMap<String, String>();
	    			params.put("objId", articleId);
	    			params.put("objType", String.valueOf(ObjectType.PICTORIAL.value()));// 画报
	    			params.put("commentContent", content); // 评论内容
	    			params.put("userId", UserSession.getInstance().getUserId()); // 用户id
	    			params.put("creator", creator); // 评论或提问者姓名
	        		sendRequest(CommentApi.getInstance(), 10007, params);
        		}
            } else {
            	// The question type comes from the tag set by the detail response.
            	String quizTypeId = String.valueOf(findViewById(R.id.pictorial_quiz).getTag());
            	String articleId = pictorialId;
        		if (StringUtil.isEmpty(articleId)) {
        			showMessage("画报id不能为空");
        		} else if (StringUtil.isEmpty(content)) {
        			showToast(R.string.please_input_quiz_content);
        		} else {
	    			Map<String, String> params = new HashMap<String, String>();
	    			params.put("objId", pictorialId); // 画报id
	    			params.put("objType", String.valueOf(ObjectType.PICTORIAL.value()));// 画报
	    			params.put("quizContent", content);// 提问内容
	    			params.put("userId", UserSession.getInstance().getUserId()); // 用户id
	    			params.put("quizTypeId", quizTypeId); // 提问类型
	    			params.put("quizRangeId", "2"); // 提问范围
	    			params.put("linkTitle", pictorialName); // 画报名称
	    			// linkUrl carries the bare pictorial id, not the detail URL.
	    			params.put("linkUrl", pictorialId); // 画报id
	    			params.put("regionId", UserSession.getInstance().getRegionId()); // 发帖人区划id
	    			params.put("organId", UserSession.getInstance().getOrganId()); // 发帖人机构id
	    			sendRequest(BbsApi.getInstance(), 10015, params);
        		}
            }
            
			// The keyboard is hidden after every send press, including presses that fail
			// validation.
			inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
			return;
		case R.id.comment_total_btn: // 查看评论、提问列表
			// Opens the comment and question list with the same id and the current name, which may
			// have been updated by the detail response.
			Intent intent = new Intent(this, PictorialCommentQuizActivity.class);
			intent.putExtra("pictorial_id", pictorialId);// 画报id
			intent.putExtra("pictorial_name", pictorialName);// 画报名称
			startActivity(intent);
			return;
		// LButton and back_btn both close the screen directly, without the panel check that
		// onBackPressed makes.
		case R.id.LButton:
			finish();
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pictorial_detail);
		
		// Every request and the page URL are built from this extra.
		pictorialId = getIntent().getStringExtra("pictorial_id");
		pictorialName = getIntent().getStringExtra("pictorial_name");
		shareDescription = "优家园生活画报·给生活加点料";
		commentCount = getIntent().getStringExtra("pictorial_comment"); // 评论总条数
		
		webView = (WebView) findViewById(R.id.pictorial_html_content);
		commentTotalButton = (Button) findViewById(R.id.comment_total_btn);
		
		/** 画报边上的评论、提问、收藏和分享 */
		findViewById(R.id.pictorial_comment).setOnClickListener(this);
		findViewById(R.id.pictorial_quiz).setOnClickListener(this);
		findViewById(R.id.pictorial_collect).setOnClickListener(this);
		findViewById(R.id.pictorial_share).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		
		/** 查看评论、提问列表按钮 */
		commentTotalButton.setOnClickListener(this);
		
		// Filling the text here gives increaseCommentCount a number to parse even before the
		// detail response arrives.
		if (!StringUtil.isEmpty(commentCount)) {
			commentTotalButton.setText(commentCount + "条评论");
		}
		
		progressBar = (ProgressBar) findViewById(R.id.pictorial_pb);
		detailView = (RelativeLayout) findViewById(R.id.pictorial_detail_view);
		
		// The cache is cleared on every open, so the pictorial page is fetched again each time.
		webView.clearCache(true);
        // 运行JS代码
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);

        // 设置webview的渲染优先级
        webView. getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置不出现滚动条
        webView.setHorizontalScrollBarEnabled(false);
        
        // 设置User-Agent
        webView.getSettings().setUserAgentString("uhome_Android");
        
        // Device models whose name contains "MI" get the narrow-columns layout; every other device
        // gets overview mode with a wide viewport.
        if (Build.MODEL.contains("MI")) {
        	webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        } else {
        	// 设置webview缩放适应屏幕大小
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
        }
        
        webView.setWebViewClient(new PictorialWebViewClient(this));
        webView.setWebChromeClient(new PictorialWebChromeClient(this));
        // From API 17 the WebView exposes only annotated methods to JavaScript, so the bridge
        // class is chosen by SDK level. Both classes are registered under the same name,
        // "UhomeJSApi", so the page script calls them the same way.
        if (Build.VERSION.SDK_INT >= 17) { // 开放给JS调用的接口
        	webView.addJavascriptInterface(new PictorialJsApi(this), "UhomeJSApi"); // 提供给画报js调用
        } else {
        	webView.addJavascriptInterface(new PictorialJsApiLegacy(this), "UhomeJSApi"); // 提供给画报js调用
        }
        
        // 显示画报
        webView.loadUrl(detailUrlPrefix + pictorialId);
        
        // 初始化评论、提问输入框
        inputView = findViewById(R.id.pictorial_detail_input);
        // The input field and the send button are looked up inside the input panel, not in the
        // whole layout.
        contentEdit = (EditText)inputView.findViewById(R.id.content_et);
        sendButton = (TextView) inputView.findViewById(R.id.send_content);
        sendButton.setOnClickListener(this);
        
        // 创建QQ分享接口
        tencentAuth = com.tencent.tauth.b.a("YOUR_QQ_APP_ID", this);
        // 创建微信分享接口
        wxApi = com.tencent.mm.sdk.f.c.a(this, "YOUR_WX_APP_ID", true);
		// 将该app注册到微信
		wxApi.a("YOUR_WX_APP_ID");
		
		/** 查询画报详情 */
        String articleId = pictorialId;
		// The detail query fills in the count, the name and the question type through the 10017
		// branch of onRequestResult.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pictorialId", articleId);
		sendRequest(PictorialApi.getInstance(), 10017, params);
		
		/** 新增流量信息 */
		if (UserSession.getInstance().getUserType() != -1) {
			// A browse is recorded only for non-visitors. It goes to CollectApi with the BROWSE
			// action type instead of COLLECT.
			String objectId = pictorialId;
    		Map<String, String> p = new HashMap<String, String>();
    		p.put("objId", objectId);
    		p.put("objType", String.valueOf(ObjectType.PICTORIAL.value()));
    		p.put("type", String.valueOf(ActionType.BROWSE.value()));
    		p.put("userId", UserSession.getInstance().getUserId());
    		sendRequest(CollectApi.getInstance(), 10012, p);
		}
		
		// Obtained only after the requests are sent, but before any click can reach onClick.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Registering lets this screen receive 30352 notices, and lets other screens find it in
		// the observer list.
		BbsApi.getInstance().addObserver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is removed from its parent, stopped, emptied and destroyed in that order.
		// The field is then nulled so this block runs only once.
		if (webView != null) {
        	// 移除该webView
            detailView.removeView(webView);
        	// 停止加载
            webView.stopLoading();
            // 释放资源
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
		// Unregistering stops BbsApi's list from keeping a reference to the destroyed activity.
		BbsApi.getInstance().removeObserver(this);
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        
        // 通知画报浏览量增加
        String articleId = pictorialId;
    	// Sent on every pause, so each time this screen loses the foreground, every observer gets
    	// a 30345 notice with this pictorial's id. This activity is not skipped here, but its
    	// onNotice ignores 30345.
    	List<EventObserver> list = BbsApi.getInstance().getObservers();
		for (EventObserver observer : list) {
			Notice notice = new Notice();
            notice.id = 30345;
            notice.data = articleId;
			observer.onNotice(notice);
		}
    }
}
