/*
 * Shows the detail page of one user post (a shared article, a help post, a topic post or an
 * idle-goods listing, picked by the "ugc_type" extra), with the post as a list header above a
 * paged comment list, a bottom bar for commenting, praising and chatting, and a share and manage
 * menu. onCreate reads the extras, initViews builds the header and list, and loadDetail sends the
 * one detail request for the category. onRequestSuccess dispatches every reply by action id: a
 * detail reply is cached in pgcData, helpData or idleData, bound into the header by the matching
 * bind method, and then page 1 of the comments is requested. Later praise, comment, delete and
 * status requests share that dispatcher. The praiseOnMain and replyToMain flags, the reply fields
 * and lastClickedView must be set before a request is sent, so that its reply updates the post or
 * the right comment row.
 */
package com.welvaza.communitysocial.module.ugc.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.raltero.analysis.event.EventCode;
import com.raltero.view.imageview.CircleImageView;
import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshListView;
import com.welvaza.base.AppResource;
import com.welvaza.base.common.type.SexType;
import com.welvaza.base.common.model.ImageInfo;
import com.welvaza.base.common.model.PageInfo;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.common.model.UserLevel;
import cn.raltero.uhome.common.ui.ImageListViewerActivity;
import com.welvaza.base.common.view.CustomImageLayout;
import com.welvaza.base.common.view.TextViewFixTouchConsume;
import com.welvaza.base.common.view.TopicImageLayout;
import com.welvaza.base.common.view.input.InputPopup;
import com.welvaza.base.common.view.share.ShareChannel;
import com.welvaza.base.common.view.share.ShareChannelListener;
import com.welvaza.base.common.view.share.SharePopupWindow;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.helper.AnalysisHelper;
import com.welvaza.base.helper.ClickGuard;
import com.welvaza.base.helper.CountFormatter;
import com.welvaza.base.helper.DateUtils;
import com.welvaza.base.helper.DrawableUtils;
import com.welvaza.base.helper.ImageUtils;
import com.welvaza.base.helper.ShareHelpPictureHolder;
import com.welvaza.base.module.message.ui.TextConversationActivity;
import com.welvaza.base.span.DrawableSpan;
import com.welvaza.base.type.AdSlot;
import com.welvaza.base.type.FeedType;
import com.welvaza.base.type.PostCategory;
import com.welvaza.base.user.UserManager;
import com.welvaza.communitysocial.R;
import com.welvaza.communitysocial.api.CommunitySocialApi;
import com.welvaza.communitysocial.model.PageResult;
import com.welvaza.communitysocial.util.ShareUtils;
import com.welvaza.communitysocial.module.base.BBSBaseActivity;
import com.welvaza.communitysocial.module.bbs.activity.PictorialDetailActivity;
import com.welvaza.communitysocial.module.bbs.api.BbsCommentApi;
import com.welvaza.communitysocial.module.bbs.api.CommentApi;
import com.welvaza.communitysocial.module.bbs.api.PraiseApi;
import com.welvaza.communitysocial.module.bbs.model.BbsComment;
import com.welvaza.communitysocial.module.bbs.type.BbsActionType;
import com.welvaza.communitysocial.module.idle.api.IdleApi;
import com.welvaza.communitysocial.module.idle.model.IdleGoods;
import com.welvaza.communitysocial.module.idle.type.IdleType;
import com.welvaza.communitysocial.module.ugc.adapter.PostListAdapter;
import com.welvaza.communitysocial.module.ugc.api.UgcApi;
import com.welvaza.communitysocial.module.bbs.type.TopicType;
import com.welvaza.communitysocial.module.ugc.model.CommentEntry;
import com.welvaza.communitysocial.module.ugc.model.CommentInfo;
import com.welvaza.communitysocial.module.ugc.model.CommentWithUser;
import com.welvaza.communitysocial.module.ugc.model.UgcDetail;
import com.welvaza.communitysocial.module.ugc.model.UgcModel;
import com.welvaza.communitysocial.module.ugc.model.UgcReport;
import com.welvaza.communitysocial.module.ugc.view.CommentActionPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 图文详情
 */

public class UGCDetailActivity extends BBSBaseActivity implements OnClickListener {
	
	private CircleImageView userIcon;
	private ImageView sexIcon,levelIcon;
	private ImageView shareIcon;
	private TextView userName;
	private TextView priceText;
	private TextView communityName;
	private TextView timeText;
	private TextView praiseText;
	private TextView emptyText;
	
	private View topicItemView;
	private LinearLayout imageTopicLayout;
	private RelativeLayout textTopicLayout;
	private TopicImageLayout topicImageLayout;
	private TextViewFixTouchConsume contentText;
	private TextView textTopic,imageTopicContent;
	private CustomImageLayout picLayout;
	/**
	 * The header holds alternative bodies for each category; every bind method shows one of them
	 * and hides the rest, so only the loaded category's body is visible.
	 */
	private View normalView,pgcShareView,pgcView;
	private TextView shareChannel,shareContent,shareTitleText;

	private View idleShareView;
	private View idleItemView;
	private TextView idleTitle,idleContent;
	private CustomImageLayout idlePicLayout;
	
	private LinearLayout praiseLayout;
	private TextView topicTag;
	/**
	 * Comes from the "ugc_name" extra, falling back to "-" when the extra is absent, and is only
	 * sent as the name in analytics events.
	 */
	private String ugcName;
	
	private PullToRefreshListView commentList;
	private ListView listView;
	/**
	 * The praise button of the comment row tapped last; when praiseOnMain is false, the praise and
	 * cancel replies read its CommentWithUser tag to update that row.
	 */
	private View lastClickedView;
	private PostListAdapter adapter;
	/**
	 * The same list instance is handed to the adapter, so the page handler mutates it in place and
	 * then calls notifyDataSetChanged.
	 */
	private ArrayList<CommentWithUser> comments = new ArrayList<CommentWithUser>();
	private InputPopup commentInput;
	private CommentActionPopup replyPopup;
	private UserInfo currentUser;
	/**
	 * The three cached detail models stay null until their detail reply arrives; click and send
	 * handlers check all three to refuse actions before the post has loaded.
	 */
	private BbsComment helpData;
	private UgcDetail pgcData;
	private IdleGoods idleData;
	/**
	 * True when the pending praise or cancel came from the bottom bar and false when it came from
	 * a comment row; the reply handlers branch on it, so it is set before each request is sent.
	 */
	private boolean praiseOnMain = true;
	/**
	 * Marks whether the next comment targets the post (isParent "1") or a comment ("2"); on result
	 * -5 it also decides between closing the page and reloading the comments.
	 */
	private boolean replyToMain = true;
	
	private String objId;
	private String objType;
	private String ugcType;//判断是图文还是闲置
	/**
	 * The author's id, set by each bind method; the share menu uses it to choose channels and the
	 * report form uses it as the reported user.
	 */
	private String ownerUserId;
	private String entranceType;
	/**
	 * The share fields are filled by the bind methods; shareDesc holds the raw image list and
	 * becomes the images of a report.
	 */
	private String shareImageUrl;
	private String shareTitle;
	
	private String shareDesc;
	private SharePopupWindow shareDialog;
	
	/**
	 * The reply target of the next comment; an empty replyObjId makes sendComment post a top-level
	 * comment, while comment-row clicks fill these fields with the tapped comment.
	 */
	private String replyObjId;
	private String sourceCommentId;
	private String replyUserId;
	private String replyNick;
	private String replyTitle;
	
	/**
	 * showShareDialog appends objId, objType and operationType query parameters to this prefix to
	 * build the shared link.
	 */
	private String shareUrlPrefix = ApiConfig.HOST+"h5/home-page-remould/index.html?#/ugc?";
	
	
	/**
	 * Set by successful main-bar praise or cancel replies; leaving through the left button or back
	 * key returns 22357 when true and 22356 otherwise.
	 */
	private boolean praised = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ugc_detail_activity);
		
		// Any of these extras may be null; when ugcType matches no category, loadDetail sends
		// nothing and the header stays empty.
		ugcType = getIntent().getStringExtra("ugc_type");
		objId = getIntent().getStringExtra("obj_id");
		objType = getIntent().getStringExtra("obj_type");
		entranceType = getIntent().getStringExtra("entrance_type");
		// A missing "ugc_name" extra gives "-", while an empty string is kept as is.
		ugcName = getIntent().getStringExtra("ugc_name")==null?"-":getIntent().getStringExtra("ugc_name");
		
		// Runs after the extras are read because the adapter is built with ugcType and the detail
		// request uses objId and objType.
		initViews();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				showCommentInput();
			}
		};
	};
	
	//初始化界面
	private void initViews(){
		// The logged-in user is read once here; every request and the own-comment checks use this
		// snapshot.
		currentUser = UserManager.getInstance().getUserInfo();
		
		Button lButton = (Button) findViewById(R.id.LButton);
		lButton.setText(R.string.detail);
		lButton.setOnClickListener(this);
		
		Button rButton = (Button) findViewById(R.id.RButton);
		Drawable rightDrawable = this.getResources().getDrawable(R.drawable.icon_more02);
		// setCompoundDrawables does not size the drawable itself, so bounds are set from its
		// intrinsic minimum size first; the praise icons later follow the same rule.
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
		rButton.setCompoundDrawables(null, null, rightDrawable, null);
		rButton.setVisibility(View.VISIBLE);
		rButton.setOnClickListener(this);
		
		// 评论区头部视图
		View header = LayoutInflater.from(this).inflate(R.layout.ugc_detail_header, null);
		
		// The header's own praise and comment row is hidden because the bottom bar provides those
		// actions.
		header.findViewById(R.id.praise_comment).setVisibility(View.GONE);
		header.findViewById(R.id.ugc_normal).setPadding(0, 0 , 0, 0);
		
		userIcon = (CircleImageView) header.findViewById(R.id.join_user_icon);
		userIcon.setOnClickListener(this);
		sexIcon = (ImageView) header.findViewById(R.id.join_user_sex);
		levelIcon = (ImageView) header.findViewById(R.id.join_user_level);
		userName = (TextView) header.findViewById(R.id.join_user_name);
		priceText = (TextView) header.findViewById(R.id.price);
		communityName = (TextView) header.findViewById(R.id.community_name);
		timeText = (TextView) header.findViewById(R.id.time_tv);
		
		
		normalView = header.findViewById(R.id.ugc_normal);
		contentText = (TextViewFixTouchConsume) header.findViewById(R.id.ugc_content);
		picLayout = (CustomImageLayout) header.findViewById(R.id.ugc_pic);
		
		pgcShareView = header.findViewById(R.id.pgc_share);
		shareIcon = (ImageView) header.findViewById(R.id.pgc_share_pic);
		shareTitleText = (TextView) header.findViewById(R.id.pgc_share_title);
		shareContent = (TextView) header.findViewById(R.id.pgc_share_content);
		pgcView = header.findViewById(R.id.pgc_view);
		pgcView.setOnClickListener(this);
		shareChannel = (TextView) header.findViewById(R.id.pgc_share_channel);
		shareChannel.setOnClickListener(this);
		
		idleShareView = header.findViewById(R.id.idle_share);
		idleItemView = header.findViewById(R.id.ugc_idle_item);
		idleTitle = (TextView) header.findViewById(R.id.idle_title);
		idleContent = (TextView) header.findViewById(R.id.idle_content);
		idlePicLayout = (CustomImageLayout) header.findViewById(R.id.idle_pic);
		
		topicItemView = header.findViewById(R.id.ugc_topic_item);
		textTopicLayout = (RelativeLayout) header.findViewById(R.id.text_topic_lay);
		textTopic = (TextView) header.findViewById(R.id.text_topic_tv);
		imageTopicLayout = (LinearLayout) header.findViewById(R.id.image_topic_lay);
		imageTopicContent = (TextView) header.findViewById(R.id.image_topic_content);
		topicImageLayout = (TopicImageLayout) header.findViewById(R.id.image_topic_pic);
		topicTag = (TextView) header.findViewById(R.id.topic_tag);
		topicTag.setOnClickListener(this);
		
		
		// These header buttons are hidden; comment rows reuse the attion_btn id for their praise
		// button, which itemClickListener handles.
		header.findViewById(R.id.comment_btn).setVisibility(View.GONE);
		header.findViewById(R.id.attion_btn).setVisibility(View.GONE);
		
		emptyText = (TextView) header.findViewById(R.id.empty_txt);
		
		// 评论区列表
		commentList = (PullToRefreshListView) findViewById(R.id.ugc_comment_list);
		// Only pull-up loading is enabled, so the list pages forward; pull-down refresh and scroll
		// loading are off, and the pull-down callback is empty.
		commentList.setPullLoadEnabled(true);
		commentList.setScrollLoadEnabled(false);
		commentList.setPullRefreshEnabled(false);
		commentList.setOnRefreshListener(refreshListener);
		listView = (ListView) commentList.getRefreshableView();
		// The header is added before setAdapter, which older ListView versions require, and
		// passing false keeps the header from being selectable as a list item.
		listView.addHeaderView(header, null, false);
		// The adapter receives ugcType and itemClickListener; rows report clicks by view id, and
		// itemClickListener dispatches on that id.
		adapter = new PostListAdapter(this, comments,ugcType,
				R.layout.parent_comment_item, itemClickListener);
		listView.setAdapter(adapter);
		
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(getResources().getColor(
				R.color.transparent));
		listView.setDivider(getResources().getDrawable(
				R.color.divider_color_l));
		listView.setDividerHeight((int) getResources().getDimension(
				R.dimen.x1));
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		
		// 底部UI
		((LinearLayout) findViewById(R.id.comment_lay)).setOnClickListener(this);
		((TextView) findViewById(R.id.comment_btn_tv)).setOnClickListener(this);
		
		praiseLayout = (LinearLayout) findViewById(R.id.praise_lay);
		praiseLayout.setOnClickListener(this);
		praiseText = (TextView) findViewById(R.id.praise_btn_tv);
		((TextView) findViewById(R.id.chat_btn_tv)).setOnClickListener(this);
		
		// 回复菜单
		replyPopup = new CommentActionPopup(this, popupListener);
		
		// 评论输入
		commentInput = new InputPopup(this, commentSubmitListener,
				AdSlot.AD_ID_UGC_DETAIL_COMMENT, getResources().getString(R.string.act_comment_hint));
		
		// With "is_comment_btn" the input opens by itself; it is deferred one second through the
		// handler instead of being shown during onCreate, before the window can host a popup.
		if(getIntent().getBooleanExtra("is_comment_btn", false)){
			replyToMain =  true;
			handler.sendEmptyMessageDelayed(0, 1000L);//直接弹出评论框
		}
		
		this.loadDetail();
	}
	
	// 加载详情
	private void loadDetail(){
		// The dialog is only prepared here; each branch shows it, so when no category matches, no
		// request is sent and no dialog appears.
		createLoadingDialog(this, true, getResources().getString(R.string.loading));
		// Passes when any one of the three extras is non-empty, but the branches below test only
		// ugcType; for example, a null ugcType with objId "5" passes here and matches no branch.
		if((ugcType!=null&&!TextUtils.isEmpty(ugcType))||(objId!=null&&!TextUtils.isEmpty(objId))||(objType!=null&&!TextUtils.isEmpty(objType)) ){
			// Shared articles are fetched by objId and objType through request 46007.
			if(String.valueOf(PostCategory.PGCSHARE.getCode()).equals(ugcType)){
				showLoadingDialog();
	    		Map<String, String> map = new HashMap<String, String>();
				map.put("objId", objId);
				map.put("objType", objType);
	    		this.sendRequest(UgcApi.getInstance(), 46007, map);
	    	}else if(String.valueOf(PostCategory.HELP.getCode()).equals(ugcType)||String.valueOf(PostCategory.TOPIC.getCode()).equals(ugcType)){
	    		showLoadingDialog();
				Map<String, String> map = new HashMap<String, String>();
				map.put("quizId", objId);
				map.put("userId", UserManager.getInstance().getUserInfo().userId);
	    		this.sendRequest(BbsCommentApi.getInstance(), 10005, map);
	    	}else if(String.valueOf(PostCategory.IDLE.getCode()).equals(ugcType)){
	    		
	    		// Praise is hidden for idle goods before the request goes out, so the bottom bar
	    		// shows only comment and chat.
	    		findViewById(R.id.praise_lay).setVisibility(View.GONE);
	    		
	    		showLoadingDialog();
				Map<String, String> map = new HashMap<String, String>();
				map.put("goodsId", objId);
				map.put("userId", UserManager.getInstance().getUserInfo().userId);
	    		this.sendRequest(IdleApi.getInstance(this), 37003, map);
	    	}
		}
	}
	
	// 取消点赞
	private void cancelPraise(String objId,String type){
		// A null or empty id sends nothing; otherwise request 10026 goes out, and its reply is
		// routed by praiseOnMain.
		if(!TextUtils.isEmpty(objId)){
			Map<String ,String> map = new HashMap<String, String>();
			map.put("objId", objId);
			map.put("objType", type);
			map.put("type", String.valueOf(BbsActionType.PRAISE.getCode()));
			map.put("userId", currentUser.userId);
			this.sendRequest(PraiseApi.getInstance(), 10026, map);
		}
	}
	
	// 点赞
	private void praise(String objId,String type,String shareUrl,String shareTitle,String objSendUserId,String parentObjType,String parentObjId){
		// The guard checks the string form of objId, so only an empty id is skipped.
		if(!TextUtils.isEmpty(String.valueOf(objId))){
			String isParent;
			// isParent tells the server and analytics whether the praise targets the post ("1") or
			// a comment ("2").
			if(praiseOnMain){
				isParent = "1";
			}else{
				isParent = "2";
			}
			// 神策埋点
			if(String.valueOf(PostCategory.IDLE.getCode()).equals(ugcType)&&idleData!=null){
				AnalysisHelper.track(this, EventCode.LIKE_MKT, String.valueOf(idleData.goodsId), idleData.title+"，"+idleData.description, idleData.type,isParent);
			}
			if(String.valueOf(PostCategory.HELP.getCode()).equals(ugcType)&&helpData!=null){
				AnalysisHelper.track(this, EventCode.LIKE_HELP, String.valueOf(helpData.id), helpData.content, "1",isParent);
			}
			if(String.valueOf(PostCategory.TOPIC.getCode()).equals(ugcType)&&helpData!=null){
				AnalysisHelper.track(this, EventCode.LIKE_TITLE, String.valueOf(helpData.topicNo), helpData.topicName,isParent);
			}
			if(String.valueOf(PostCategory.PGCSHARE.getCode()).equals(ugcType)&&pgcData!=null){
				AnalysisHelper.track(this, EventCode.LIKE_HELP, pgcData.info.id, pgcData.info.summary, "2",isParent);
			}
			
			// This local string shadows the communityName TextView field within this method; it is
			// "来自", the city, a space and the community name.
			String communityName = "来自"+currentUser.cityName+" "+currentUser.communityName;
			
			// objId and objType name the praised object, while parentObjId and parentObjType
			// always name the post, even for comment praise.
			Map<String ,String> map = new HashMap<String, String>();
			map.put("objId", String.valueOf(objId));
			map.put("objType", type);
			map.put("type", String.valueOf(BbsActionType.PRAISE.getCode()));
			map.put("userId", currentUser.userId);
			map.put("objPicUrlForMsg", shareUrl);
			map.put("objTitleForMsg", shareTitle);
			map.put("byReviewUserId", objSendUserId);
			map.put("communityName", communityName);
			map.put("parentObjId", parentObjId);
			map.put("creator", currentUser.nickName);
			map.put("parentObjType", parentObjType);
			map.put("operationType", ugcType);
			map.put("isParent", isParent);
			this.sendRequest(PraiseApi.getInstance(), 10008, map);
		}
	}
	
	// 加载评论列表
	private void loadComments(String pageNo) {
		// Pages hold 10 comments; the 46003 reply replaces the list on page 1 and appends on later
		// pages.
		Map<String, String> map = new HashMap<String, String>();
		map.put("objType", objType);
		map.put("objId", objId);
		map.put("pageNo", "" + pageNo);
		map.put("pageLimit", "" + 10);
		sendRequest(CommunitySocialApi.getInstance(), 46003, map);
	}
	
	@Override
	protected void onRequestSuccess(Request request, Response response) {
		super.onRequestSuccess(request, response);
		// Every successful reply dismisses the loading dialog first, including comment pages and
		// praise replies that never showed one.
		dismissLoadingDialog();
		// Detail and level replies go through the if-chain; every other action id goes through the
		// switch below.
		int type = request.getActionId();
		if(type ==46007){//图文详情
			// A zero result with data caches and binds the article and then requests comment page
			// 1, so the comment list only loads after the header is bound; a non-zero result
			// closes the page.
			if(response.getResultCode()==0){
				Object obj = response.getResultData();
				if(obj != null){
					pgcData = (UgcDetail) obj;
					bindPgcData();
					// 加载评论
					loadComments("1");
				}
	    		
	    		// 神策埋点
				AnalysisHelper.track(this, EventCode.CLK_HELP, objId, ugcName, "2");
			}else{
				this.finish();
				showToast(response.getResultDesc());
			}
		}else if(type == 10005){//帖子话题
			if(response.getResultCode()==0){
				Object obj = response.getResultData();
				if(obj != null){
					helpData = (BbsComment) obj;
					bindBbsData();
					// 加载评论
					loadComments("1");
					
					// 神策埋点
					if(String.valueOf(PostCategory.HELP.getCode()).equals(ugcType)){
						AnalysisHelper.track(this, EventCode.CLK_HELP, objId, ugcName, "1");
					}else{
						AnalysisHelper.track(this, EventCode.CLK_HELP, objId, ugcName, "3");
					}
		    		
				}

			}else{
				this.finish();
				showToast(response.getResultDesc());
			}
		} else if(type == 37003){//闲置详情
			if(response.getResultCode()==0){
				Object obj = response.getResultData();
				if(obj != null){
					idleData = (IdleGoods) obj;
					bindIdleData();
					// 加载评论
					loadComments("1");
				}
				// 神策埋点
				String typeCode = "";
				if(String.valueOf(FeedType.IDLE_SECOND.getCode()).equals(objType)){
					typeCode = String.valueOf(IdleType.SECONDE_HAND.getCode());
				}else if(String.valueOf(FeedType.IDLE_LENT.getCode()).equals(objType)){
					typeCode = String.valueOf(IdleType.LEND.getCode());
				}else if(String.valueOf(FeedType.SMALBUS.getCode()).equals(objType)){
					typeCode = String.valueOf(IdleType.SMALLBUS.getCode());
				}else if(String.valueOf(FeedType.GIFT.getCode()).equals(objType)){
					typeCode = String.valueOf(IdleType.GIFT.getCode());
				}
				AnalysisHelper.track(this, EventCode.CLK_MKT, objId, ugcName, typeCode);
			}else{
				this.finish();
				showToast(response.getResultDesc());
			}
		}else if(type == 1003){//等级
			if(response.getResultCode()==0){
				Object obj = response.getResultData();
				if(obj != null){
					@SuppressWarnings("unchecked")
					Map<String, UserLevel> levelMap = (Map<String, UserLevel>) obj;
					UserLevel userLevel;
					// The level map is keyed by user id; each cached author present in it loads a
					// level icon into the same view.
					if(pgcData!=null&&levelMap.containsKey(pgcData.user.userId)){
						userLevel = levelMap.get(pgcData.user.userId);
						ImageLoader.load(this, levelIcon, "https://pic.portal.example" + userLevel.iconUrl,0);
					}
					if(helpData!=null&&levelMap.containsKey(helpData.userId)){
						userLevel = levelMap.get(helpData.userId);
						ImageLoader.load(this, levelIcon, "https://pic.portal.example" + userLevel.iconUrl,0);
					}
					if(idleData!=null&&levelMap.containsKey(String.valueOf(idleData.userId))){
						userLevel = levelMap.get(String.valueOf(idleData.userId));
						ImageLoader.load(this, levelIcon, "https://pic.portal.example" + userLevel.iconUrl,0);
					}
				}
			}
		}else{
			switch (type) {
			case 46003:
				if(response.getResultCode() == 0){
					Object data = response.getResultData();
					if(data != null && data instanceof PageResult){
						PageResult postRes = (PageResult)data;
 						if(commentList != null){
							// Paging state rides on the list's tag; for example, pageNo 2 of
							// totalPage 3 makes the next pull-up request "3", while 3 of 3 just
							// ends the pull.
							PageInfo pageInfo = new PageInfo();
							pageInfo.pageNo =  postRes.pageNo;
							pageInfo.totalPage = postRes.totalPage;
							commentList.setTag(pageInfo);

							// Clearing on page 1 lets every reload after posting, deleting or a -5
							// result replace the list instead of duplicating it.
							if(1 == postRes.pageNo)// 第一页时清空
								comments.clear();
							
							// Both indicators are completed so the footer stops spinning whichever
							// gesture started the load.
							commentList.onPullUpRefreshComplete();
							commentList.onPullDownRefreshComplete();
							
							comments.addAll(postRes.comments);
							adapter.notifyDataSetChanged();
 						}
					}else{
						commentList.onPullUpRefreshComplete();
						commentList.onPullDownRefreshComplete();
					}
					// The empty notice lives in the header and follows the merged list size after
					// every comment reply, including replies without page data.
					if(comments.size() == 0){
						emptyText.setVisibility(View.VISIBLE);
					}else{
						emptyText.setVisibility(View.GONE);
					}
				}else{
					showToast(response.getResultDesc());
					commentList.onPullUpRefreshComplete();
					commentList.onPullDownRefreshComplete();
				}
				break;
			case 10008:
				if(response.getResultCode() == 0){
					// The count shown comes from the tag stored on praiseText at tap time; for
					// example, tag 4 gives "5" with the filled icon. With no tag the label is left
					// unchanged, but praised still becomes true.
					if(praiseOnMain){
						praised = true;
						
						if(praiseText != null && praiseText.getTag() != null){
							
							int count = ((Integer) praiseText.getTag()).intValue()+1;
							
							Drawable drawable = getResources().getDrawable(R.drawable.btn_huati_zan_gray_pre);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							praiseText.setCompoundDrawables(drawable, null, null, null);
							
							praiseText.setText(getString(R.string.praise_num, String.valueOf(count)));
							
							// 同步缓存数据的点赞状态
							if(idleData != null && 1 != idleData.praiseStatus){
								idleData.praiseStatus = 1;
								idleData.praiseCount = count;
							}
							if(helpData != null && 1 != helpData.praiseStatus){
								helpData.praiseStatus = 1;
								helpData.praiseCount = count;
							}
							if(pgcData != null && !"1".equals(pgcData.info.praiseStatus)){
								pgcData.info.praiseStatus = "1";
								pgcData.info.praiseCount = String.valueOf(count);
							}
						}

					}else{// 评论列表点赞按钮
						// For a comment row, the count and status on the row's model are updated
						// and the adapter redraws; the status check stops a second increment on an
						// already-praised comment.
						if(lastClickedView != null && lastClickedView.getTag() != null && lastClickedView.getTag() instanceof CommentWithUser){
							CommentWithUser tag2 = (CommentWithUser)lastClickedView.getTag();
							if(!"1".equals(tag2.comment.praiseStatus)){
								tag2.comment.praiseCount++;
								tag2.comment.praiseStatus = "1";
								if(adapter!=null)
									adapter.notifyDataSetChanged();
							}
						}
					}
				}else{
					showToast(response.getResultDesc());
					// Result -5 closes the page for a post praise but only reloads comment page 1
					// for a comment praise.
					if(-5 == response.getResultCode()){
						if(this.praiseOnMain){
							this.finish();
						}else{
							loadComments("1");
						}
					}
				}
				break;
			case 10026:
				if(response.getResultCode() == 0){
					if(praiseOnMain){//主点赞按钮
						praised = false;
						
						if(praiseText != null && praiseText.getTag() != null){
							
							// Mirrors the praise branch with the tagged count minus one; for
							// example, tag 1 gives 0, which shows the plain praise label instead
							// of a number, matching updatePraiseView.
							int count = ((Integer) praiseText.getTag()).intValue()-1;
							
							Drawable drawable = getResources().getDrawable(R.drawable.btn_bottom_zan);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							praiseText.setCompoundDrawables(drawable, null, null, null);
							
							if(count == 0){
								praiseText.setText(R.string.praise);
							}else{
								praiseText.setText(getString(R.string.praise_num, String.valueOf(count)));
							}
							
							// 同步缓存数据的点赞状态
							if(idleData != null && 0 != idleData.praiseStatus){
								idleData.praiseStatus = 0;
								idleData.praiseCount = count;
							}
							if(helpData != null && 0 != helpData.praiseStatus){
								helpData.praiseStatus = 0;
								helpData.praiseCount = count;
							}
							if(pgcData != null && !"0".equals(pgcData.info.praiseStatus)){
								pgcData.info.praiseStatus = "0";
								pgcData.info.praiseCount = String.valueOf(count);
							}
						}
					}else{// 评论列表点赞按钮
						if(lastClickedView != null && lastClickedView.getTag() != null && lastClickedView.getTag() instanceof CommentWithUser){
							CommentWithUser tag2 = (CommentWithUser)lastClickedView.getTag();
							if(!"0".equals(tag2.comment.praiseStatus)){
								tag2.comment.praiseCount--;
								tag2.comment.praiseStatus = "0";
								if(adapter!=null)
									adapter.notifyDataSetChanged();
							}
						}
					}
				}else{
					// Falls back to the cancel_fail string when the server sends no description.
					showToast(TextUtils.isEmpty(response.getResultDesc()) ? getString(R.string.cancel_fail) : response.getResultDesc());
				}
				break;
			case 10009:
				// 帖子/话题/图文评论
				if(response.getResultCode() == 0){
					loadComments("1");
					
					dismissCommentInput();
				}else{
					showToast(response.getResultDesc());
					if(-5 == response.getResultCode()){
						if(this.replyToMain){
							this.finish();
						}else{
							loadComments("1");
						}
					}
				}
				break;
			// Idle comments use their own request id but get the same handling as post comments.
			case 10007:
				// 闲置评论
				if(response.getResultCode() == 0){
					loadComments("1");
					dismissCommentInput();
				}else{
					showToast(response.getResultDesc());
					if(-5 == response.getResultCode()){
						if(this.replyToMain){
							this.finish();
						}else{
							loadComments("1");
						}
					}
				}
				break;
			case 37005://闲置更改状态
				if(response.getResultCode() == 0){
					// The status is read back from the original request map because the reply
					// carries no status; status "3" suppresses the toast, and any other status
					// shows the server text or "成功". Every successful change then returns 22359
					// and closes the page.
					Object obj = request.getRequestData();
					if(obj!=null&&obj instanceof Map){
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) obj;
						String status = map.get("status");
						if(status!=null&&!TextUtils.isEmpty(status)){
							if(!"3".equals(status)){//非删除状态提示
								showToast(TextUtils.isEmpty(response.getResultDesc()) ? "成功" : response.getResultDesc());
							}
						}
					}
					setResult(22359);
					this.finish();
				}else{
					showToast(response.getResultDesc());
				}
				break;
			// A successful delete of a non-idle post returns the same 22359 result as an idle
			// status change.
			case 46008://删除分享
				if(response.getResultCode() == 0){
					setResult(22359);
					this.finish();
				}else{
					showToast(response.getResultDesc());
				}
				break;
			// A successful comment delete reloads page 1 so the removed comment disappears; the
			// dialog shown by onDelete was dismissed at the top of this method.
			case 46009://删除评论
				if(response.getResultCode() == 0){
					loadComments("1");
				}else{
					showToast(response.getResultDesc());
				}
				break;
			default:
				break;
			}
		}
	}
	
	// 绑定闲置数据
	private void bindIdleData(){
		// Shows only the idle body and fills the share fields: title "title，description" and the
		// raw image string as shareDesc.
		if(idleData != null){
			normalView.setVisibility(View.GONE);
			pgcShareView.setVisibility(View.GONE);
			idleShareView.setVisibility(View.GONE);
			idleItemView.setVisibility(View.VISIBLE);
			
			// 分享参数
			shareTitle = idleData.title+"，"+idleData.description;
			shareDesc = idleData.images;
			
			// The avatar path is appended to the small-image host prefix, with a default head
			// picture as placeholder.
			ImageLoader.loadWithPlaceholder(this, userIcon, "https://pic.portal.example/small" + idleData.avatar,
					R.drawable.headportrait_default_80x80);
			
			// 性别
			if(idleData.sex != null && !TextUtils.isEmpty(idleData.sex)){
				sexIcon.setVisibility(View.VISIBLE);
				if(SexType.SEX_MAN.getCode().equals(idleData.sex)){
					sexIcon.setImageResource(R.drawable.icon_man);
				}else if(SexType.SEX_WOMAN.getCode().equals(idleData.sex)){
					sexIcon.setImageResource(R.drawable.icon_woman);
				}else{
					sexIcon.setVisibility(View.GONE);
				}
			}else{
				sexIcon.setVisibility(View.GONE);
			}

			// 昵称
			userName.setText(idleData.nickName);
			
			// 小区
			communityName.setText(idleData.areaName+idleData.communityName);
			// 时间
			if(!TextUtils.isEmpty(idleData.createTime)){
				timeText.setVisibility(View.VISIBLE);
				timeText.setText(DateUtils.getTimeAgo(Long.valueOf(Long.parseLong(idleData.createTime))));
			}else{
				timeText.setVisibility(View.GONE);
			}
			
			// Chat is hidden on the viewer's own listing, and the chat click handler returns early
			// while the layout is hidden.
			if(String.valueOf(idleData.userId).equals(currentUser.userId)){// 自己不给自己聊天
				findViewById(R.id.chat_lay).setVisibility(View.GONE);
			}else{
				findViewById(R.id.chat_lay).setVisibility(View.VISIBLE);
			}
			
			// 图片
			if(!TextUtils.isEmpty(idleData.images)){
				idlePicLayout.setVisibility(View.VISIBLE);
				shareImageUrl = "https://pic.portal.example"+idleData.images.split(",")[0];
				idlePicLayout.setImages(this, idleData.images.split(","), 3,
						imageClickListener,getResources().getDimensionPixelSize(R.dimen.x488));
			}else{
				shareImageUrl = "https://pic.portal.example/android/share_logo.png";//默认分享的图标
				idlePicLayout.setVisibility(View.GONE);
			}
			
			// 价格
			
			if(String.valueOf(IdleType.LEND.getCode()).equals(idleData.type)){//出租: 每天金额+如果可以押金,则显示可押金
				priceText.setText(String.valueOf(idleData.rentPrice+idleData.depositText));
			}else if(String.valueOf(IdleType.GIFT.getCode()).equals(idleData.type)){//赠送: 不显示金额
				priceText.setVisibility(View.GONE);
			}else{//二手/小商,显示金额
				priceText.setText(getString(R.string.payment_record_count, idleData.price));
			}
			
			idleTitle.setText(idleData.title);
			
			// When exchangeFlag is "1", the description is prefixed with "1 " and that first
			// character is drawn as the exchange icon; for example, "Bike" becomes "1 Bike",
			// displayed as the icon, a space and "Bike".
			String des = idleData.description;
			Drawable idleText = getResources().getDrawable(R.drawable.icon_exchange);
			idleText.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.x82),
					getResources().getDimensionPixelSize(R.dimen.x30));
			DrawableSpan span = new DrawableSpan(idleText);
			if("1".equals(idleData.exchangeFlag)){	
				des = idleData.exchangeFlag+" "+des;
				SpannableString tag = new SpannableString(des);
				tag.setSpan(span, 0, idleData.exchangeFlag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				idleContent.setText(tag);
				// The link movement method lets the text view deliver touches to the span.
				idleContent.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
			}else{
				idleContent.setText(des);
			}
			
			// The tag type tells the praise click handler which cached model to read.
			praiseLayout.setTag(idleData);
			ownerUserId = String.valueOf(idleData.userId);
			
			// An idle page opened without objType derives it from the goods type here, before
			// loadComments runs, so comment, share and delete requests use the derived value.
			if(objType==null||TextUtils.isEmpty(objType)){
				objType = String.valueOf(ShareUtils.getIdleCategoryCode(idleData.type));
			}
		}
	}
	
	// 绑定帖子/话题数据
	private void bindBbsData(){
		// Binds help and topic posts into the normal body, switching to the topic body below for
		// topics.
		if(helpData != null){
			pgcShareView.setVisibility(View.GONE);
			idleShareView.setVisibility(View.GONE);
			idleItemView.setVisibility(View.GONE);
			normalView.setVisibility(View.VISIBLE);
			
			// 分享参数
			shareTitle = helpData.content;
			shareDesc = helpData.images;
			
			ImageLoader.loadWithPlaceholder(this, userIcon, "https://pic.portal.example/small" + helpData.avatar,
					R.drawable.headportrait_default_80x80);
			
			// 性别
			if(helpData.sex != null && !TextUtils.isEmpty(helpData.sex)){
				sexIcon.setVisibility(View.VISIBLE);
				if(SexType.SEX_MAN.getCode().equals(helpData.sex)){
					sexIcon.setImageResource(R.drawable.icon_man);
				}else if(SexType.SEX_WOMAN.getCode().equals(helpData.sex)){
					sexIcon.setImageResource(R.drawable.icon_woman);
				}else{
					sexIcon.setVisibility(View.GONE);
				}
			}else{
				sexIcon.setVisibility(View.GONE);
			}

			// 昵称
			userName.setText(helpData.nickName);
			// 内容
			contentText.setText(helpData.content);
			// 浏览量
			communityName.setText(CountFormatter.format(helpData.viewCount));
			// 发布时间
			if(!TextUtils.isEmpty(helpData.createTime)){
				timeText.setVisibility(View.VISIBLE);
				timeText.setText(DateUtils.getTimeAgo(Long.valueOf(Long.parseLong(helpData.createTime))));
			}else{
				timeText.setVisibility(View.GONE);
			}
			
			// 点赞相关
			updatePraiseView(helpData.praiseStatus, String.valueOf(helpData.praiseCount));
			
			findViewById(R.id.chat_lay).setVisibility(View.GONE);
			
			// 图片
			if(!TextUtils.isEmpty(helpData.images)){
				picLayout.setVisibility(View.VISIBLE);
				shareImageUrl = "https://pic.portal.example"+helpData.images.split(",")[0];
				picLayout.setImages(this, helpData.images.split(","), 3,
						imageClickListener,getResources().getDimensionPixelSize(R.dimen.x488));
			}else{
				shareImageUrl = "https://pic.portal.example/android/share_logo.png";
				picLayout.setVisibility(View.GONE);
			}
			
			// Topics hide the normal body; an image topic shows its text and the first image with
			// the image count, and a text topic shows only the content.
			if(String.valueOf(PostCategory.TOPIC.getCode()).equals(ugcType)){
				normalView.setVisibility(View.GONE);
				topicItemView.setVisibility(View.VISIBLE);
				if(TopicType.TOPIC_IMAGE.getCode()==helpData.topicType){
					textTopicLayout.setVisibility(View.GONE);
					imageTopicLayout.setVisibility(View.VISIBLE);
					if(helpData.content!=null&&!TextUtils.isEmpty(helpData.content)){
						imageTopicContent.setVisibility(View.VISIBLE);
						imageTopicContent.setText(helpData.content);
					}else{
						imageTopicContent.setVisibility(View.GONE);
					}
					if(!TextUtils.isEmpty(helpData.images)){
						topicImageLayout.setVisibility(View.VISIBLE);
						String[] urls = helpData.images.split(",");
						topicImageLayout.setImage("https://pic.portal.example" + urls[0], urls.length);
						// The URL array is stored on the view so its click handler can open every
						// image.
						topicImageLayout.setTag(urls);
						topicImageLayout.setOnClickListener(this);
					}else{
						topicImageLayout.setVisibility(View.GONE);
					}
				}else{
					textTopicLayout.setVisibility(View.VISIBLE);
					imageTopicLayout.setVisibility(View.GONE);
					textTopic.setText(helpData.content);
				}
				topicTag.setVisibility(View.VISIBLE);
				topicTag.setText(String.valueOf(helpData.topicName));
				// The tag holds the post so a click on the topic tag can open the topic page by
				// topicId and topicName.
				topicTag.setTag(helpData);
			}else if (helpData.helpType > 0) {
				String linkman = "";
				String linkType = "";
				if(helpData.linkman!=null&&!TextUtils.isEmpty(helpData.linkman)&&!"null".equals(helpData.linkman)){
					linkman = "\n联系人："+helpData.linkman;
				}
				if(helpData.contact!=null&&!TextUtils.isEmpty(helpData.contact)&&!"null".equals(helpData.contact)){
					linkType = "\n联系方式："+helpData.contact;
				}
				String content = helpData.content + linkman + linkType;
				// A tag name is put in front of the text and covered by a span drawn from a styled
				// label view turned into a bitmap; for example, a 6-character tag covers positions
				// 0 to 6 of the text.
				if(helpData.tagName!=null&&!TextUtils.isEmpty(helpData.tagName)){
					content = helpData.tagName+" "+content;
					
					SpannableString name = new SpannableString(content);
					TextView text = new TextView(this);
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					text.setLayoutParams(params);
					text.setBackgroundResource(R.drawable.btn_default_filling_g);
					text.setTextAppearance(this, AppResource.Style.Txt_1_R_26);
					int px  = getResources().getDimensionPixelSize(R.dimen.x8);
					text.setPadding(px, 0, px, 0);
					text.setGravity(Gravity.CENTER);
					text.setText(helpData.tagName);
					Drawable idleText = DrawableUtils.toDrawable(ImageUtils.viewToBitmap(text));
					// The width comes from the label's measured size and is read after
					// viewToBitmap, while the height is the fixed x36 dimension.
					idleText.setBounds(0, 0, text.getMeasuredWidth(),getResources().getDimensionPixelSize(R.dimen.x36));
					// 前缀标签
					DrawableSpan span = new DrawableSpan(idleText);
					
					name.setSpan(span, 0, helpData.tagName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					contentText.setText(name);
				}else{
					// 无标签时直接显示文字
					contentText.setText(content);
				}
			}
			
			// Both fields feed the praise click and the share menu; in the other paths contentText
			// keeps the plain content set above.
			praiseLayout.setTag(helpData);
			ownerUserId = helpData.userId;
		}
	}

	// 绑定图文分享数据
	private void bindPgcData(){
		// Binds a shared article: the share card with title, summary and image, plus author, view
		// count, time and praise state.
		if(pgcData != null){
			normalView.setVisibility(View.GONE);
			
			idleShareView.setVisibility(View.GONE);
			idleItemView.setVisibility(View.GONE);
			pgcShareView.setVisibility(View.VISIBLE);
			
			// 分享参数
			shareImageUrl = "https://pic.portal.example/android/share_logo.png";
			shareTitle = pgcData.info.summary;
			shareDesc = "";
			
			UserInfo topicInfo = pgcData.user;
			UgcModel model = pgcData.info;
			ImageLoader.loadWithPlaceholder(this, userIcon, "https://pic.portal.example/small" + topicInfo.avatar,
					R.drawable.headportrait_default_80x80);
			
			// 性别
			if(topicInfo.sex != null && !TextUtils.isEmpty(topicInfo.sex)){
				sexIcon.setVisibility(View.VISIBLE);
				if(SexType.SEX_MAN.getCode().equals(topicInfo.sex)){
					sexIcon.setImageResource(R.drawable.icon_man);
				}else if(SexType.SEX_WOMAN.getCode().equals(topicInfo.sex)){
					sexIcon.setImageResource(R.drawable.icon_woman);
				}else{
					sexIcon.setVisibility(View.GONE);
				}
			}else{
				sexIcon.setVisibility(View.GONE);
			}

			// 昵称
			userName.setText(topicInfo.nickName);
			// 浏览量
			communityName.setText(CountFormatter.format(model.viewCount));
			// 发布时间
			if(!TextUtils.isEmpty(model.createTime)){
				timeText.setVisibility(View.VISIBLE);
				// The article's createTime is in seconds and is scaled to milliseconds before
				// formatting.
				timeText.setText(DateUtils.getTimeAgo(Long.valueOf(Long.parseLong(model.createTime)*1000L)));
			}else{
				timeText.setVisibility(View.GONE);
			}
			
			// 点赞相关
			updatePraiseView(Integer.parseInt(model.praiseStatus), model.praiseCount);
			// 隐藏聊天图标
			findViewById(R.id.chat_lay).setVisibility(View.GONE);
			
			// 分享内容
			shareContent.setText(model.summary);
			// 分享标题
			shareTitleText.setText(model.title);
			
			if(model.image != null && !TextUtils.isEmpty(model.image)){
				// 图片
				shareIcon.setVisibility(View.VISIBLE);
				ImageLoader.load(this, shareIcon, "https://pic.portal.example"+model.image, R.drawable.pic_default_150x110);
			}else{
				shareIcon.setVisibility(View.GONE);
			}

			// 跳转画报ID
			pgcView.setTag(model.pictorialId);
			
			praiseLayout.setTag(pgcData);
			ownerUserId = pgcData.user.userId;
			// The channel link is shown only when a channel name exists, with channelId as the tag
			// that the click handler sends in the channel intent.
			if(model.channelName != null && !TextUtils.isEmpty(model.channelName)){
				// 有频道名才显示
				shareChannel.setVisibility(View.VISIBLE);
				shareChannel.setText(getString(R.string.pgc_channel_name, model.channelName));
				shareChannel.setTag(model.channelId);
			}else{
				shareChannel.setVisibility(View.GONE);
			}
		}
	}
	
	// 更新点赞UI
	private void updatePraiseView(int praise,String praiseCount){
		// 点赞数为0时只显示文字
		if(!praiseCount.equals("0")){
			praiseText.setText(getString(R.string.praise_num, praiseCount));
		}else{
			praiseText.setText(R.string.praise);
		}
		
		Drawable drawable;
		if(praise>0){
			drawable = getResources().getDrawable(R.drawable.btn_huati_zan_gray_pre);
		}else{
			drawable = getResources().getDrawable(R.drawable.btn_bottom_zan);
		}
		
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		praiseText.setCompoundDrawables(drawable, null, null, null);
	}
	
	// 发表评论/回复
	private void sendComment(String content,String replyObjId,String sourceCommentId,String nick,String cord,String objCreatorName){
		// isParent follows replyToMain, which the tap that opened the input has already set.
		String isParent;//1=主评论/2=子评论
		if(replyToMain){
			isParent = "1";
		}else{
			isParent = "2";
		}
		// 神策埋点
		if(String.valueOf(PostCategory.IDLE.getCode()).equals(ugcType)&&idleData!=null){
			AnalysisHelper.track(this, EventCode.REPLY_MKT, String.valueOf(idleData.goodsId), idleData.title+"，"+idleData.description, idleData.type,isParent);
		}
		if(String.valueOf(PostCategory.HELP.getCode()).equals(ugcType)&&helpData!=null){
			AnalysisHelper.track(this, EventCode.REPLY_HELP, String.valueOf(helpData.id), helpData.content, "1",isParent);
		}
		if(String.valueOf(PostCategory.TOPIC.getCode()).equals(ugcType)&&helpData!=null){
			AnalysisHelper.track(this, EventCode.REPLY_TITLE, String.valueOf(helpData.topicNo), helpData.topicName,isParent);
		}
		if(String.valueOf(PostCategory.PGCSHARE.getCode()).equals(ugcType)&&pgcData!=null){
			AnalysisHelper.track(this, EventCode.REPLY_HELP, pgcData.info.id, pgcData.info.summary, "2",isParent);
		}
		
		// The creating dialog is not cancelable, and it is dismissed by whichever reply handler
		// runs next.
		createLoadingDialog(this, false, R.string.creating);
		showLoadingDialog();
		
		String communityName = "来自"+currentUser.cityName+" "+currentUser.communityName;
		
		// The display name falls back to the account name when the nickname is empty.
		String userNick = "";
		if(TextUtils.isEmpty(currentUser.nickName)){
			userNick = currentUser.accountName;
		}else{
			userNick = currentUser.nickName;
		}
		
		// Post categories use request 10009 with the post id as quizId; idle goods use request
		// 10007 with objId.
		if(String.valueOf(PostCategory.PGCSHARE.getCode()).equals(ugcType)||String.valueOf(PostCategory.HELP.getCode()).equals(ugcType)||String.valueOf(PostCategory.TOPIC.getCode()).equals(ugcType)){
			Map<String, String> map = new HashMap<String, String>();
			map.put("quizId", objId);
			map.put("answContent", content);
			map.put("userId", currentUser.userId);
			map.put("creator", userNick);
			map.put("communityName", communityName);//来自：**+我的小区
			map.put("communityId", currentUser.communityId);
			
			// With no reply id the comment is top-level, and message title, picture and recipient
			// come from the cached post; otherwise they come from the tapped comment, with cord as
			// byReviewUserId.
			if(TextUtils.isEmpty(replyObjId)){
				if(helpData!=null){
					map.put("objTitleForMsg", helpData.content);//这个是消息显示的标题
					map.put("objPicUrlForMsg", helpData.images);
					map.put("byReviewUserId", helpData.userId);
				}
				if(pgcData!=null){
					map.put("objTitleForMsg", pgcData.info.summary);//这个是消息显示的标题
					map.put("objPicUrlForMsg", "");
					map.put("byReviewUserId", pgcData.user.userId);
				}
			}else{
				map.put("sourceCommentId", sourceCommentId);
				map.put("byReviewId", replyObjId);
				map.put("byReviewNick", nick);
				map.put("byReviewUserId", cord);
				map.put("objTitleForMsg", objCreatorName);//评论对象的标题
			}
			
			// The parent fields always name the post, even for replies to a comment.
			map.put("objType", objType);
			map.put("parentObjId", objId);
			map.put("parentObjType", objType);
			map.put("operationType", ugcType);
			map.put("isParent", isParent);
			this.sendRequest(BbsCommentApi.getInstance(), 10009, map);
		}else if(String.valueOf(PostCategory.IDLE.getCode()).equals(ugcType)){
			Map<String, String> map = new HashMap<String, String>();
			map.put("objId", objId);
			map.put("objType", objType);
			map.put("commentContent", content);
			map.put("userId", currentUser.userId);
			map.put("creator", userNick);
			map.put("communityName", communityName);//来自：**+我的小区
			map.put("communityId", currentUser.communityId);
			// objSendUserId is filled with the commenting user's own id.
			map.put("objSendUserId", String.valueOf(currentUser.userId));
			
			if(TextUtils.isEmpty(replyObjId)){
				if(idleData!=null){
					//对话框图片
					map.put("objPicUrlForMsg", idleData.images);
					//对话框消息
					map.put("objTitleForMsg", idleData.title);
					//评论对象
					map.put("byReviewUserId", String.valueOf(idleData.userId));
				}
			}else{
				map.put("sourceCommentId", sourceCommentId);//之前一级评论ID
				map.put("byReviewId", replyObjId);//二级评论ID
				map.put("byReviewNick", nick);//评论对象名字
				map.put("byReviewUserId", cord);//评论对象ID
				map.put("objTitleForMsg", objCreatorName);//二级评论的内容
			}
			map.put("parentObjId", objId);
			map.put("parentObjType", objType);
			map.put("operationType", ugcType);
			map.put("isParent", isParent);
			this.sendRequest(CommentApi.getInstance(), 10007, map);
		}else{
			// For an unmatched category no request goes out, so the dialog shown above is
			// dismissed here.
			dismissLoadingDialog();
		}
	}
	
	@Override
	protected void onRequestFailure(Request request, Response response) {
		super.onRequestFailure(request, response);
		// Any failed request ends both list indicators, whichever request it was.
		dismissLoadingDialog();
		
		// 失败结束刷新
		commentList.onPullUpRefreshComplete();
		commentList.onPullDownRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The left button returns the same result as the back key, based on praised.
		if(id == R.id.LButton){
			if(praised){
				setResult(22357);// 点赞，一级界面点赞状态更新
			}else{
				setResult(22356);// 不点赞
			}
			this.finish();
		}else if(id == R.id.RButton){
			showShareDialog();
		}else if(id == R.id.pgc_view){
			if(v.getTag() != null){
				String pictorialId = (String)v.getTag();
				Intent intent = new Intent(this, PictorialDetailActivity.class);
	            intent.putExtra("pictorial_id", pictorialId);
	            this.startActivity(intent);
			}
		}else if(id == R.id.comment_lay || id == R.id.comment_btn_tv){// 发表评论  一级评论
			if(pgcData!=null||helpData!=null||idleData!=null){
				replyToMain = true;
				// 全是一级评论
				if(pgcData != null){
					sourceCommentId = "";
					replyObjId = "";
					replyNick = pgcData.user.nickName;
					replyUserId = pgcData.user.userId;
					replyTitle = pgcData.info.summary;
				}
				if(helpData != null){
					sourceCommentId = "";
					replyObjId = "";
					replyNick = helpData.nickName;
					replyUserId = helpData.userId;
					replyTitle = helpData.content;
				}
				if(idleData != null){
					sourceCommentId = "";
					replyObjId = "";
					replyNick = idleData.nickName;
					replyUserId = String.valueOf(idleData.userId);
					replyTitle = idleData.title+"，"+idleData.description;
				}
				showCommentInput(); // 弹出评论框
			}
		
		}else if(id == R.id.praise_lay){
			// Praise is ignored until a detail reply has been cached.
			if(pgcData==null&&helpData==null&&idleData==null){//必须返回了结果才能操作
				return;
			}
			praiseOnMain = true;
			
			// 详情界面点赞按钮 点赞、取消点赞
			if(v.getTag() != null){
	
				String shareUrl = "";
				String shareTitle = "";
				String objSendUserId = "";
				int praise = 0;
				int praiseCount = 0;
				if(v.getTag() instanceof IdleGoods && idleData != null){
					praise = idleData.praiseStatus;
					praiseCount = idleData.praiseCount;
					shareUrl = idleData.images;
					shareTitle = idleData.title;
					objSendUserId = String.valueOf(idleData.userId);
				}else if(v.getTag() instanceof BbsComment && helpData != null){
					praise = helpData.praiseStatus;
					praiseCount = helpData.praiseCount;
					shareUrl = helpData.images;
					shareTitle = helpData.content;
					objSendUserId = helpData.userId;
				}else if(v.getTag() instanceof UgcDetail && pgcData != null){
					praise = Integer.parseInt(pgcData.info.praiseStatus);
					praiseCount = Integer.parseInt(pgcData.info.praiseCount);
					shareTitle = pgcData.info.summary;
					objSendUserId = pgcData.user.userId;
				}
				
				// 当前点赞数量存在按钮tag上，点赞/取消点赞后再更新按钮UI
				praiseText.setTag(praiseCount);
				
				// 话题按问答类型点赞
				String currentType = objType;
				if(objType.equals(String.valueOf(PostCategory.TOPIC.getCode()))){
					currentType = String.valueOf(FeedType.QUESTION.getCode());
				}
				
				// Any positive status sends a cancel; zero sends a praise.
				if(praise > 0){
					cancelPraise(objId,currentType);
				}else{
					praise(objId,currentType,shareUrl,shareTitle,objSendUserId,objType,objId);
				}
			}
		}else if(id == R.id.chat_btn_tv){// 跳转聊天界面
			if(idleData!=null){
				if(findViewById(R.id.chat_lay).getVisibility() != View.VISIBLE){
					return;
				}
				// The two user ids are ordered so both participants build the same key
				// "smaller|larger|100320-goodsId"; for example, viewer 7 and owner 3 give
				// "3|7|100320-" followed by the goods id.
				int loginId = Integer.valueOf(UserManager.getInstance().getUserInfo().userId);
				int objSendId = idleData.userId;
				
				Intent intent = new Intent(this, TextConversationActivity.class);
				
				if(loginId == objSendId)//自己和自己聊天
					return;
				else if(loginId < objSendId){
					intent.putExtra("extra_data1", loginId+"|"+objSendId+"|100320-"+idleData.goodsId);
				}else{
					intent.putExtra("extra_data1", objSendId+"|"+loginId+"|100320-"+idleData.goodsId);
				}
				intent.putExtra("common_title", idleData.nickName);
				this.startActivity(intent);
			}
		}else if(id == R.id.join_user_icon){	//跳转到用户个人首页
			// Opens the author's home page, passing "" when nothing has loaded yet.
			String userId = "";
			if(idleData!=null){
				userId = String.valueOf(idleData.userId);
			}
			if(helpData!=null){
				userId = helpData.userId;
			}
			if(pgcData!=null){
				userId = pgcData.user.userId;
			}
			openPersonalHome(userId);
		}else if(id == R.id.topic_tag){
			if(v.getTag()!=null&&v.getTag() instanceof BbsComment){
				BbsComment data = (BbsComment) v.getTag();
				Intent intent = new Intent(this, TopicDetailActivity.class);
				intent.putExtra("topic_id", data.topicId);
				intent.putExtra("topic_name", data.topicName);
				this.startActivity(intent);
			}
		}else if(id == R.id.image_topic_pic){// 话题图片列表
			// Builds a comma-joined list of full URLs with a trailing comma and opens the viewer
			// at index 0; for example, ["/a.jpg","/b.jpg"] gives "<host>/a.jpg,<host>/b.jpg,".
			Object o = v.getTag();
			if(o == null || !(o instanceof String[]))
				return;
			
			String[] urls = (String[]) o;
			
			StringBuffer sbPath = new StringBuffer();
			for (String url : urls) {
				sbPath.append("https://pic.portal.example"+url);
				sbPath.append(",");
			}
			
			Intent intent = new Intent(this, ImageListViewerActivity.class);
			intent.putExtra("image_from_server", true);
			intent.putExtra("image_current_index", 0);
			intent.putExtra("image_string_path", sbPath.toString());
			this.startActivity(intent);
		}else if(id == R.id.pgc_share_channel){
			Object o = v.getTag();
			if(o != null){
				String cid = (String)o;
				// The channel page is opened through an implicit intent action carrying the
				// channel id.
				Intent intent = new Intent("cn.raltero.uhome.action.CHANNEL_DETAIL");
				intent.putExtra("extra_data1", cid);
				startActivity(intent);
			}
		}
	}
	
	private void openPersonalHome(String userId){
        Intent intent = new Intent(this, PersonalHomePageActivity.class);
        intent.putExtra("extra_data1", userId);
        this.startActivity(intent);
	}
	
	// 展示分享信息
	private void showShareDialog(){
		// A category id is only sent for idle goods.
		String cateId = "";
		if(String.valueOf(PostCategory.IDLE.getCode()).equals(ugcType)&&idleData!=null){
			cateId = String.valueOf(idleData.categoryId);
		}
		
		// Channels depend on the owner id, the category and the category id, and they are computed
		// before the loaded check below.
		ShareChannel[] channels = ShareUtils.getShareChannels(ownerUserId,ugcType,cateId,true);
		
		if(idleData==null&&pgcData==null&&helpData==null){
			return;
		}
		//分享图文
		if(helpData!=null&&helpData.helpType>0){
			Map<String, String> params = new HashMap<String, String>();
			// An empty image string splits to a single empty element, so no image URL is passed in
			// that case.
			if(helpData.images!=null && !TextUtils.isEmpty(helpData.images.split(",")[0])){
				params.put("imageUrl", "https://pic.portal.example" + helpData.images.split(",")[0]);
			}
			ShareHelpPictureHolder.HelpPictureData data = new ShareHelpPictureHolder.HelpPictureData(helpData.tagName, helpData.content,
					helpData.linkman, helpData.contact,"http://www.portal.example/app_download.html",params);
			new ShareBitmapTask(this,data,channels).execute();
		}else{//分享其他
			
			
			// The title quotes the author name currently shown in the header, so it depends on a
			// bind method having run.
			String title = "“"+userName.getText().toString()+"”"+getString(R.string.ugc_share_title);
			shareDialog = new SharePopupWindow(this, title, shareTitle,
					shareImageUrl,shareUrlPrefix+"objId="+objId+"&objType="+objType+"&operationType="+ugcType, "",channels,
					new ShareChannelListener() {
						@Override
						public void onChannelSelected(ShareChannel channel) {
							
							// The analytics source is "1", "2" or "3" for help, article or topic
							// posts and the goods type for idle goods; eventCode stays null when
							// nothing matches.
							String track2 = "";
							EventCode eventCode = null;
							if(String.valueOf(PostCategory.HELP.getCode()).equals(ugcType)){
								track2 = "1";
								eventCode = EventCode.SHARE_HELP;
							}else if(String.valueOf(PostCategory.PGCSHARE.getCode()).equals(ugcType)){
								track2 = "2";//来源
								eventCode = EventCode.SHARE_HELP;
							}else if(String.valueOf(PostCategory.TOPIC.getCode()).equals(ugcType)){
								track2 = "3";
								eventCode = EventCode.SHARE_HELP;
							}else if(String.valueOf(PostCategory.IDLE.getCode()).equals(ugcType)){
								if(idleData!=null){
									track2 = idleData.type;//来源（mkt==>二手,小商,,出租）
									eventCode = EventCode.SHARE_MKT;
								}
							}
							// Delete, shelve, edit and sell-out are management actions; sell-out
							// sends status "2", returns 22358 and closes at once, without waiting
							// for the reply.
							if(ShareChannel.SHARE_CHANEL_DELETE == channel){
								deleteShare();
							}else if(ShareChannel.SHARE_CHANEL_SHELVES == channel){
								ShareUtils.openIdleEditor(UGCDetailActivity.this,idleData,entranceType);
							}else if(ShareChannel.SHARE_CHANEL_EDIT == channel){
								ShareUtils.openIdleEditor(UGCDetailActivity.this,idleData,entranceType);
							}else if(ShareChannel.SHARE_CHANEL_SELLOUT == channel){
								updateIdleStatus(objId,"2");
								setResult(22358);// 更新父界面状态
								finish();
							}else if(ShareChannel.SHARE_CHANEL_WEICHAT == channel){
								// The share channels are tracked with platform codes "1", "2" and
								// "4".
								AnalysisHelper.track(UGCDetailActivity.this, eventCode, objId, shareTitle, track2,"1");
							}else if(ShareChannel.SHARE_CHANEL_PYQ == channel){
								AnalysisHelper.track(UGCDetailActivity.this, eventCode, objId, shareTitle, track2,"2");
							}else if(ShareChannel.SHARE_CHANEL_QQ == channel){
								AnalysisHelper.track(UGCDetailActivity.this, eventCode, objId, shareTitle, track2,"4");
							}else if(ShareChannel.SHARE_CHANEL_REPORT == channel){
								// A report carries the viewer, the author, the object, and the
								// share title and images, defaulting nulls to "", and is started
								// for result 22360.
								UgcReport data = new UgcReport();
								data.userId = currentUser.userId;
								data.userName = currentUser.nickName;
								data.reportedUserId = ownerUserId;
								data.reportedUserName = userName.getText().toString();
								data.objId = objId;
								data.objType = objType;
								data.title = shareTitle == null ? "" : shareTitle;
								data.images = shareDesc == null ? "" : shareDesc;
								
								Intent it = new Intent(UGCDetailActivity.this, UGCReportActivity.class);
								it.putExtra("extra_data1", data);
								startActivityForResult(it, 22360);
							}
						}
						@Override
						public String resolveTargetUrl(String url,ShareChannel channel) {
							 // Returns the link unchanged for every channel.
							 String result = url;
							return result;
						}
					});
			
			// Shows the popup only when it is not already shown and the activity is not finishing.
			if(!shareDialog.isShowing() && !isFinishing())
				shareDialog.showAtLocation(findViewById(R.id.ugc_detail_layout), Gravity.BOTTOM, 0, 0);
		}
	}
	
	/**
	 * Bridges the picture share: onPrepare shows a wait dialog, and onBitmapReady replaces it with
	 * a popup built around the generated bitmap. Its channel handling matches the link share,
	 * except that analytics always use the help event with source "1".
	 */
	private class ShareBitmapTask extends ShareHelpPictureHolder {
		
		private ShareChannel[] channels;
		
		private ShareBitmapTask(Context context,ShareHelpPictureHolder.HelpPictureData data,ShareChannel[] channels) {
			super(context, data);
			this.channels = channels;
		}
		
		@Override
		protected void onPrepare() {
			UGCDetailActivity.this.createLoadingDialog(UGCDetailActivity.this,true, R.string.please_wait);
			UGCDetailActivity.this.showLoadingDialog();
		}

		@Override
		protected void onBitmapReady(Bitmap bitmap) {
			UGCDetailActivity.this.dismissLoadingDialog();
			shareDialog = new SharePopupWindow(UGCDetailActivity.this, bitmap,channels, new ShareChannelListener() {
				@Override
				public void onChannelSelected(ShareChannel channel) {
					if(ShareChannel.SHARE_CHANEL_DELETE == channel){
						deleteShare();
					}else if(ShareChannel.SHARE_CHANEL_SHELVES == channel){
						ShareUtils.openIdleEditor(UGCDetailActivity.this,idleData,entranceType);
					}else if(ShareChannel.SHARE_CHANEL_EDIT == channel){
						ShareUtils.openIdleEditor(UGCDetailActivity.this,idleData,entranceType);
					}else if(ShareChannel.SHARE_CHANEL_SELLOUT == channel){
						updateIdleStatus(objId,"2");
						UGCDetailActivity.this.setResult(22358);// 更新父界面状态
						UGCDetailActivity.this.finish();
					}else if(ShareChannel.SHARE_CHANEL_WEICHAT == channel){
						AnalysisHelper.track(UGCDetailActivity.this, EventCode.SHARE_HELP, objId, shareTitle, "1","1");
					}else if(ShareChannel.SHARE_CHANEL_PYQ == channel){
						AnalysisHelper.track(UGCDetailActivity.this, EventCode.SHARE_HELP, objId, shareTitle, "1","2");
					}else if(ShareChannel.SHARE_CHANEL_QQ == channel){
						AnalysisHelper.track(UGCDetailActivity.this, EventCode.SHARE_HELP, objId, shareTitle, "1","4");
					}else if(ShareChannel.SHARE_CHANEL_REPORT == channel){
						UgcReport data = new UgcReport();
						data.userId = currentUser.userId;
						data.userName = currentUser.nickName;
						data.reportedUserId = ownerUserId;
						data.reportedUserName = userName.getText().toString();
						data.objId = objId;
						data.objType = objType;
						data.title = shareTitle == null ? "" : shareTitle;
						data.images = shareDesc == null ? "" : shareDesc;
						
						Intent it = new Intent(UGCDetailActivity.this, UGCReportActivity.class);
						it.putExtra("extra_data1", data);
						UGCDetailActivity.this.startActivityForResult(it, 22360);
					}
				}
				
				@Override
				public String resolveTargetUrl(String url,ShareChannel channel) {
					 String result = url;
					return result;
				}
			});
			
			// The bitmap arrives asynchronously, so the finishing check guards against showing the
			// popup on a closing page.
			if(!shareDialog.isShowing() && !UGCDetailActivity.this.isFinishing())
				shareDialog.showAtLocation(UGCDetailActivity.this.findViewById(R.id.ugc_detail_layout), Gravity.BOTTOM, 0, 0);
		}
	}
	
	// 删除分享
	private void deleteShare(){		
		//帖子/话题 图文  闲置
		if(ugcType!=null&&!TextUtils.isEmpty(ugcType)){
			if(String.valueOf(PostCategory.IDLE.getCode()).equals(ugcType)){
				updateIdleStatus(objId, "3");
			}else if(String.valueOf(PostCategory.HELP.getCode()).equals(ugcType)
					||String.valueOf(PostCategory.TOPIC.getCode()).equals(ugcType)
					||String.valueOf(PostCategory.PGCSHARE.getCode()).equals(ugcType)
					){
				Map<String, String> map = new HashMap<String, String>();
				map.put("objId", objId);
				map.put("objType", objType);
				this.sendRequest(UgcApi.getInstance(), 46008, map);
			}
		}
	}
	
	// 更改闲置状态(3 删除, 2 售罄)
	private void updateIdleStatus(String goodsId , String status){
		// The response handler reads the status back from this map, so the "status" key must stay.
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodsId", goodsId);
		map.put("status", status);
		this.sendRequest(IdleApi.getInstance(this), 37005, map);
	}
	
	private void showCommentInput(){
		// 评论框
		if(!commentInput.isShowing() && !isFinishing()){
			commentInput.showAtLocation(findViewById(R.id.ugc_detail_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		commentList.resetLoadState();
	}
	
	private void dismissCommentInput(){
		if(commentInput !=null &&commentInput.isShowing()){
			commentInput.dismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 22355 from the report form is acted on: this page then returns 22354 and
		// closes.
		if(requestCode == 22360 && resultCode == 22355){
			setResult(22354);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Drops a pending auto-open message and dismisses every open popup so none outlives the
		// destroyed window.
		handler.removeCallbacksAndMessages(null);
		{
			if(replyPopup != null && replyPopup.isShowing())
				replyPopup.dismiss();
		}
		{
			if(shareDialog != null && shareDialog.isShowing())
				shareDialog.dismiss();
		}
		{
			if(commentInput != null && commentInput.isShowing())
				commentInput.dismiss();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled; the result is set and the event consumed, so the
		// default handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(praised){
				setResult(22357);// 点赞，一级界面点赞状态更新
			}else{
				setResult(22356);// 不点赞
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	/**
	 * 评论列表点击事件
	 */
	private OnClickListener itemClickListener = new OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.user_lay){// 跳转个人主页
				if(v.getTag() != null && v.getTag() instanceof UserInfo){
					UserInfo userInfo = (UserInfo) v.getTag();
					openPersonalHome(userInfo.userId);
				}
			}else if(id == R.id.attion_btn){
				// Comment praise flips praiseOnMain and records the tapped view before the
				// request, so the reply updates that row; any status other than "0" sends a
				// cancel, using the answer feed type and the post as parent.
				praiseOnMain = false;
				lastClickedView = v;
				if(v.getTag() != null && v.getTag() instanceof CommentWithUser){
					CommentWithUser item = (CommentWithUser) v.getTag();
					CommentInfo comment = item.comment;
					UserInfo user = item.user;
					if(!comment.praiseStatus.equals("0")){
						// 已赞
						cancelPraise(comment.commentId,String.valueOf(FeedType.QUEST_ANSWER.getCode()));
					}else{
						// 没赞
						praise(comment.commentId,String.valueOf(FeedType.QUEST_ANSWER.getCode()),"",comment.content,user.userId,UGCDetailActivity.this.objType,UGCDetailActivity.this.objId);
					}
				}
			}else if(id == R.id.content){
				// A tap on a top-level comment uses its id as both the thread and the target; the
				// user's own comments open the reply and delete popup, and others open the input
				// directly.
				if(v.getTag() != null && v.getTag() instanceof CommentWithUser){
					replyToMain = false;
					CommentWithUser item = (CommentWithUser) v.getTag();
					sourceCommentId = item.comment.commentId;
					replyObjId = item.comment.commentId;
					replyNick = item.user.nickName;
					replyUserId = item.user.userId;
					replyTitle = item.comment.content;
					
					if(currentUser.userId.equals(item.user.userId)){
						if(replyPopup != null && !replyPopup.isShowing())
							replyPopup.showAtLocation(findViewById(R.id.ugc_detail_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}else
						showCommentInput(); // 弹出评论框
				}
			}else if(id == R.id.open_more_comment_tv){
				if(v.getTag() != null && v.getTag() instanceof CommentWithUser){
					CommentWithUser item = (CommentWithUser) v.getTag();
					// Sets the comment's status to "1" and redraws the list.
					item.comment.status = "1";
					adapter.notifyDataSetChanged();
				}
			}else if(id == R.id.child_comment_list){
				// A child comment stores its entry under the list's id key; the thread is the
				// child's sourceCommentId, and the target is the child itself.
				Object o = v.getTag(R.id.child_comment_list);
				if(o != null && o instanceof CommentEntry){
					CommentEntry entry = (CommentEntry) o;
					
					replyToMain = false;
					sourceCommentId = entry.comment.sourceCommentId;
					replyObjId = entry.comment.id;
					replyNick = entry.user.nickName;
					replyUserId = entry.user.userId;
					
					replyTitle = entry.comment.content;
					
					if(currentUser.userId.equals(entry.user.userId)){
						if(replyPopup != null && !replyPopup.isShowing())
							replyPopup.showAtLocation(findViewById(R.id.ugc_detail_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}else
						showCommentInput(); // 弹出评论框
				}
			}
		}
	};
	
	/**
	 * 操作弹出框监听
	 */
	private CommentActionPopup.CommentActionListener popupListener = new CommentActionPopup.CommentActionListener(){
		@Override
		public void onReply() {
			// Replies to the comment stored in the reply fields by the row click.
			showCommentInput();
		}
		@Override
		public void onDelete() {
			
			createLoadingDialog(UGCDetailActivity.this, true, R.string.creating);
    		showLoadingDialog();
			
			// 删除评论时，指定删除单条
			Map<String, String> map = new HashMap<String, String>();
			// Deletes only the comment held in replyObjId, the one whose tap opened the popup.
			map.put("objId", replyObjId);
			map.put("objType", objType);
			sendRequest(UgcApi.getInstance(), 46009, map);
		}
	};
	
	/**
	 * 评论图片点击事件
	 */
	private OnClickListener imageClickListener = new OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			// The tapped image's tag holds every path and its index, so the viewer opens at the
			// tapped image with the whole set.
			if(id == CustomImageLayout.ITEM_ID){
				Object data = v.getTag(CustomImageLayout.ITEM_ID);
				if(data == null || !(data instanceof ImageInfo))
					return;
				
				ImageInfo imageInfo = (ImageInfo) data;
				
				StringBuffer sbPath = new StringBuffer();
				for (String url : imageInfo.paths) {
					sbPath.append("https://pic.portal.example"+url);
					sbPath.append(",");
				}
				
				Intent intent = new Intent(UGCDetailActivity.this, ImageListViewerActivity.class);
				intent.putExtra("image_from_server", true);
				intent.putExtra("image_current_index", imageInfo.index);
				intent.putExtra("image_string_path", sbPath.toString());
				UGCDetailActivity.this.startActivity(intent);
			}
		}
	};

	/**
	 * 上拉加载监听
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Reads the PageInfo stored by the page handler; with no tag yet, no request is sent.
			Object tag = commentList.getTag();
			if(tag != null){
				PageInfo pageInfo = (PageInfo) tag;
				if(pageInfo.pageNo < pageInfo.totalPage){
					int cur = pageInfo.pageNo + 1;
					loadComments(String.valueOf(cur));
				}else{
					commentList.onPullUpRefreshComplete();
				}
			}
			// 关闭列表自动滚动到底部
			listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
		}   
	};
	
	/**
	 * 评论发表监听
	 */
	private InputPopup.InputListener commentSubmitListener = new InputPopup.InputListener(){
		@Override
		public void onSend(String content) {
			// A fast repeat tap is dropped, and nothing is sent before a detail has loaded.
			if (ClickGuard.isFastClick())
				return;
			
			if(pgcData==null&&helpData==null&&idleData==null){
				return;
			}
			if (TextUtils.isEmpty(content)) {
				showToastRes(R.string.please_input_comment_content);
				return;
			}
			// Length limits apply to the trimmed text, 2 to 140 characters inclusive; for example,
			// "  a " trims to "a" and is rejected, while accepted text is sent untrimmed.
			if(content.trim().length() < 2){
	        	showToast(getString(R.string.add_tips_short,"2"));
	        	return;
	        }
			if(content.trim().length() > 140){
	        	showToast(getString(R.string.input_tip,"140"));
	        	return;
	        }
			
			sendComment(content,replyObjId,sourceCommentId,replyNick,replyUserId,replyTitle);
			
		}
	};
	
}
