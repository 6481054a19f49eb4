/*
 * Shows a pull-to-refresh feed of neighbourhood posts and lets the user like, comment on, reply
 * to, share, report, delete or hide them. Every server call goes through sendRequest with a
 * numeric request code, and handleResponse dispatches on that code to change the posts list and
 * then refresh the adapter. Two pieces of shared state link a user action to its later response.
 * The list view's tag holds the posts index of the item being acted on. selectedItem and the reply
 * fields record which post and comment a typed comment answers. The comment input popup is only
 * created by the pull-down refresh handler, so comment actions depend on a refresh having run
 * first.
 */
package com.welvaza.communitysocial.module.ugc.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.raltero.analysis.event.EventCode;
import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshBase.OnRefreshListener;
import com.raltero.view.refresh.PullToRefreshListView;
import com.welvaza.base.common.model.ImageInfo;
import com.welvaza.base.common.model.PageInfo;
import com.welvaza.base.common.model.UserInfo;
import cn.raltero.uhome.common.ui.ImageListViewerActivity;
import com.welvaza.base.common.ui.WebH5Activity;
import com.welvaza.base.common.view.CustomImageLayout;
import com.welvaza.base.common.view.input.InputPopup;
import com.welvaza.base.common.view.input.InputPopup.InputListener;
import com.welvaza.base.common.view.share.ShareChannel;
import com.welvaza.base.common.view.share.ShareChannelListener;
import com.welvaza.base.common.view.share.SharePopupWindow;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.helper.AnalysisHelper;
import com.welvaza.base.helper.BitmapUtils;
import com.welvaza.base.helper.ClickGuard;
import com.welvaza.base.helper.ShareHelpPictureHolder;
import com.welvaza.base.helper.ShareHelpPictureHolder.HelpPictureData;
import com.welvaza.base.type.AdSlot;
import com.welvaza.base.type.FeedType;
import com.welvaza.base.type.PostCategory;
import com.welvaza.base.user.BlockedItemManager;
import com.welvaza.base.user.UhomePreferences;
import com.welvaza.base.user.UserManager;
import com.welvaza.communitysocial.R;
import com.welvaza.communitysocial.module.base.BBSBaseActivity;
import com.welvaza.communitysocial.module.bbs.activity.AddQuizActivity;
import com.welvaza.communitysocial.module.bbs.activity.PictorialDetailActivity;
import com.welvaza.communitysocial.module.bbs.api.BbsCommentApi;
import com.welvaza.communitysocial.module.bbs.api.PraiseApi;
import com.welvaza.communitysocial.module.bbs.model.HelpCardInfo;
import com.welvaza.communitysocial.module.bbs.model.QuizInfo;
import com.welvaza.communitysocial.module.bbs.type.BbsActionType;
import com.welvaza.communitysocial.module.bbs.type.BbsTab;
import com.welvaza.communitysocial.module.bbs.view.HelpCardSharePopup;
import com.welvaza.communitysocial.module.idle.activity.AddGiftActivity;
import com.welvaza.communitysocial.module.idle.activity.AddRentActivity;
import com.welvaza.communitysocial.module.idle.activity.AddSecondHandActivity;
import com.welvaza.communitysocial.module.idle.activity.AddSmallBusActivity;
import com.welvaza.communitysocial.module.idle.activity.IdleListActivity;
import com.welvaza.communitysocial.module.idle.api.IdleApi;
import com.welvaza.communitysocial.module.ugc.adapter.UgcListAdapter;
import com.welvaza.communitysocial.module.ugc.api.UgcApi;
import com.welvaza.communitysocial.module.ugc.category.UgcType;
import com.welvaza.communitysocial.module.ugc.model.CommentEntry;
import com.welvaza.communitysocial.module.ugc.model.NeighborhoodEntry;
import com.welvaza.communitysocial.module.ugc.model.NeighborhoodPage;
import com.welvaza.communitysocial.module.ugc.model.UgcItem;
import com.welvaza.communitysocial.module.ugc.model.UgcReport;
import com.welvaza.communitysocial.module.ugc.view.CommentActionPopup;
import com.welvaza.communitysocial.module.ugc.view.CommentActionPopup.CommentActionListener;
import com.welvaza.communitysocial.module.ugc.view.DeleteConfirmDialog;
import com.welvaza.communitysocial.popup.AddUgcPopupWindow;
import com.welvaza.communitysocial.util.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the title bar, the add buttons and the header shortcuts;
 * clicks inside list rows go to clickListener instead.
 */
public class UGCListActivity extends BBSBaseActivity implements OnClickListener {
	protected ListView listView;
	private View headerView;
	private UgcListAdapter adapter;
	private View attentionView;
	private PullToRefreshListView refreshList;
	/**
	 * Backing list shared by reference with the adapter. It is indexed by post position with
	 * header rows excluded. Every append or removal here must be followed by notifyDataSetChanged,
	 * or the list shows stale rows.
	 */
	private ArrayList<NeighborhoodEntry> posts = new ArrayList<NeighborhoodEntry>();
	
	/**
	 * Confirmation dialog opened by a long press. It is dismissed after a successful delete
	 * response or when an item is removed locally.
	 */
	private DeleteConfirmDialog itemMenu;
	/**
	 * Category chooser built from the category-list response (37013); it is rebuilt on every click
	 * of an add button.
	 */
	private AddUgcPopupWindow categoryPopup;
	private Button addButton;
	/**
	 * Banner shown briefly after page 1 loads, and hidden when the list request fails.
	 */
	private TextView tipText;
	
	//回复自哪个评论
	private String sourceCommentId;
	/**
	 * Target of the next comment, filled either by the post's comment button (reply to the post)
	 * or by a tap on a child comment (reply to that comment). sendComment reads all of them, and
	 * popupListener.onDelete uses replyId as the id of the comment to delete.
	 */
	private String replyUserId, replyNick, replyTitle, replyId;
	//是评论还是回复
	private boolean isReplyToPost = false;
	/**
	 * Post whose comment thread is being written to. After a comment is sent or deleted, its objId
	 * and objType are used to reload that thread.
	 */
	private NeighborhoodEntry selectedItem;
    private UserInfo currentUser;
    
    //图文评论输入界面
    private InputPopup commentInputDialog;
	private CommentActionPopup childCommentPopup;
	private SharePopupWindow shareDialog;
	/**
	 * Default scope. initView overwrites it with the "scope_id" extra, which is null when the
	 * extra is absent; loadUgcList puts "3" back whenever it is null or empty.
	 */
	private String scopeId = "3";
	
	//列表进入、tab进入
	protected String entranceType = "ugc_list";

    /**
     * Actions of the popup that opens when the current user taps one of their own child comments.
     */
    private CommentActionListener popupListener = new CommentActionListener() {
        @Override
        public void onReply() {
            // 显示评论弹窗
            showCommentInput();
        }

        @Override
        public void onDelete() {
            // Without a selected post there is no objType to send, so the delete request is
            // skipped.
            if (selectedItem != null) {
                Map<String, String> params = new HashMap<String, String>();
                // replyId was set to the tapped comment's id in clickListener, so it identifies
                // the comment to delete. The 46009 response then reloads the thread.
                params.put("objId", replyId);
                params.put("objType", selectedItem.model.objType);
                sendRequest(UgcApi.getInstance(), 46009,
                        params);
            }

        }
    };
    /**
     * Checks the typed comment before sending. Length is measured after trimming, so "  a  "
     * counts as 1 and is rejected as too short, and 141 characters are rejected as too long.
     */
    private InputListener commentSubmitListener = new InputListener() {

        @Override
        public void onSend(String text) {
            // Drops a repeated tap that comes too soon, so the same comment is not posted twice.
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (TextUtils.isEmpty(text)) {
                showToast(R.string.please_input_comment_content);
                return;
            }
            if (text.trim().length() < 2) {
                String tip = getString(R.string.add_tips_short,
                        "2");
                showToast(tip);
                return;
            }

            if (text.trim().length() > 140) {
                String tip = getString(R.string.input_tip,
                        "140");
                showToast(tip);
                return;
            }

            // replyId is passed as the commentId argument. An empty replyId, set by the post's
            // comment button, means the comment is on the post itself.
            sendComment(text, replyId, sourceCommentId, replyNick, replyUserId,
                    replyTitle);
        }
    };
	
	/**
	 * Restores the add button when the finger lifts. It returns false so the list still receives
	 * the touch and keeps scrolling normally.
	 */
	private OnTouchListener touchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_UP){
				setAddButtonVisible(View.VISIBLE);
			}
			return false;
		}
	};
	
	/** 监听滚动状态 */
	private OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Hides the add button while the list is dragged or flinging and shows it again once
			// scrolling stops.
			switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:
					//正在滚动
					setAddButtonVisible(View.GONE);
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:
					//滚动停止
					setAddButtonVisible(View.VISIBLE);
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					//手指滚动
					setAddButtonVisible(View.GONE);
					break;
				default:
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};
	
	/**
	 * Changes visibility only when it differs from the current one and the screen was entered as
	 * "tab_ugc_list". The equality check keeps the slide animation from restarting on every
	 * scroll-state callback.
	 */
	private void setAddButtonVisible(int visible){
		if (addButton != null) {
			if(addButton.getVisibility() != visible && entranceType.equals("tab_ugc_list")){
				addButton.setVisibility(visible);
				if(View.GONE==visible){
					Animation outAnimation  = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
					addButton.setAnimation(outAnimation);
				}else{
					Animation inAnimation  = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
					addButton.setAnimation(inAnimation);
				}
			}
		}
	}

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.ugc_list_activity);
        Button leftButton = (Button) findViewById(R.id.LButton);
        // The back button is labelled with the user's community name; tapping it finishes the
        // activity.
        leftButton.setText(UserManager.getInstance().getUserInfo().communityName);
        leftButton.setOnClickListener(this);

        currentUser = UserManager.getInstance().getUserInfo();
        refreshList = (PullToRefreshListView) findViewById(R.id.ugc_content_list);
        refreshList.setPullRefreshEnabled(true);
		refreshList.setPullLoadEnabled(false);
		refreshList.setScrollLoadFooter(false);
        refreshList.setScrollLoadEnabled(true);
        refreshList.setOnRefreshListener(refreshListener);
        refreshList.setOnScrollListener(scrollListener);
        refreshList.setOnTouchListener(touchListener);
        //此处修改顶部背景色
        refreshList.getHeaderLoadingLayout().setBackgroundColor(getResources().getColor(R.color.more_light_gray));
        
        // The header is added before setAdapter, which older platform versions require for header
        // views to show.
        listView = refreshList.getRefreshableView();
        
        headerView = LayoutInflater.from(this).inflate(R.layout.ugc_list_activity_header, null);
        listView.addHeaderView(headerView);
        
        headerView.findViewById(R.id.ugc_local).setOnClickListener(this);
        headerView.findViewById(R.id.ugc_market).setOnClickListener(this);
        headerView.findViewById(R.id.ugc_strategy).setOnClickListener(this);
        
		// The adapter reads posts directly and routes taps inside each row to clickListener.
		adapter = new UgcListAdapter(this, posts, R.layout.ugc_list_item, clickListener);
		listView.setAdapter(adapter);
        listView.setCacheColorHint(getResources().getColor(R.color.transparent));
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemLongClickListener(longClickListener);

        //去除overscroll 背景
        {
            listView.setCacheColorHint(getResources().getColor(R.color.transparent));
            listView.setDivider(getResources().getDrawable(R.color.more_light_gray));
            listView.setDividerHeight((int) getResources().getDimension(R.dimen.x10));
            listView.setHeaderDividersEnabled(false);
            listView.setFooterDividersEnabled(false);
			listView.setOverscrollHeader(getResources().getDrawable(R.color.transparent));
		}
        adapter.notifyDataSetChanged();
        
        // Created once and reused for every own-comment tap.
        childCommentPopup = new CommentActionPopup(this, popupListener);

		addButton = (Button) findViewById(R.id.add_ugc);
		addButton.setOnClickListener(this);
		findViewById(R.id.add).setOnClickListener(this);
		if (getIntent() != null) {
			// getStringExtra returns null when the extra is missing; loadUgcList handles that
			// case.
			scopeId = getIntent().getStringExtra("scope_id");
		}
		tipText = (TextView) findViewById(R.id.refresh_num_tip);

		findViewById(R.id.ugc_common_title).setVisibility(View.VISIBLE);
		findViewById(R.id.ugc_home_title).setVisibility(View.GONE);
		// The add button starts hidden. It appears once the first page loads, on scroll idle or on
		// touch release, but only in tab mode.
		addButton.setVisibility(View.GONE);

		// Starts the first load by scrolling to the top and running a pull refresh.
		scrollToTop();
    }

	

	/**
	 * Posts a comment or reply on selectedItem. It only sends for HELP, PGCSHARE and TOPIC posts.
	 * For any other type it just dismisses the loading indicator it showed, and nothing is sent.
	 */
	private void sendComment(String text, String commentId, String sourceId,
			String replyNick, String replyUserId, String replyTitle) {
		if (selectedItem == null) {
			return;
		}

		UgcItem entry = selectedItem.model;
		String operationType = entry.ugcType;
		String objId = entry.objId, objType = entry.objType;

		Map<String, String> params = new HashMap<String, String>();
		// 1 marks a comment on the post itself and 2 marks a reply to another comment. The value
		// is sent to the server and reused in the analytics events.
		int isParent = isReplyToPost ? 1 : 2;

		//HELP、TOPIC、PGCSHARE的回复统计
		if (String.valueOf(PostCategory.HELP.getCode()).equals(operationType)) {
			AnalysisHelper.trackEvent(this, EventCode.REPLY_HELP, String.valueOf(objId),
					entry.content, "1", isParent + "");
		}

		if (String.valueOf(PostCategory.TOPIC.getCode()).equals(operationType)) {
			AnalysisHelper.trackEvent(this, EventCode.REPLY_TITLE, entry.subjectId, entry.subject, isParent + "");
		}

		if (String.valueOf(PostCategory.PGCSHARE.getCode()).equals(operationType)) {
			AnalysisHelper.trackEvent(this, EventCode.REPLY_HELP, objId,
					entry.content, "2", isParent + "");

		}

		// The loading indicator is dismissed by handleResponse or handleFailure, or below when the
		// type is not sent.
		showLoading(this, false, R.string.creating);
		prepareRequest();
		String communityName = "来自" + currentUser.cityName + " " + currentUser.communityName;
		// Falls back to the user name when the nickname is empty.
		String creator = !TextUtils.isEmpty(currentUser.nickName) ? currentUser.nickName : currentUser.userName;

		if (String.valueOf(PostCategory.PGCSHARE.getCode()).equals(operationType) ||
				String.valueOf(PostCategory.HELP.getCode()).equals(operationType) ||
				String.valueOf(PostCategory.TOPIC.getCode()).equals(operationType)) {
		    params.put("quizId", objId);
			params.put("answContent", text);
			params.put("userId", currentUser.userId);
			params.put("creator", creator);
			params.put("communityName", communityName);
			params.put("communityId", currentUser.communityId);
			// An empty commentId means the comment targets the post. In that case message fields
			// pointing at the post's author are added only when isReplyToPost is true.
			if (TextUtils.isEmpty(commentId)) {
				if (isReplyToPost) {
					params.put("objTitleForMsg", entry.content);
					// The first picture is used as the message thumbnail; an empty string is sent
					// when the post has no pictures.
					if(entry.pictures.size() > 0){
						params.put("objPicUrlForMsg", entry.pictures.get(0));
					}else{
						params.put("objPicUrlForMsg", "");
					}
					params.put("byReviewUserId", selectedItem.user.userId);
				}
			} else {
                // Reply to a comment: sourceCommentId is the root of the thread and byReviewId is
                // the comment being answered, both set in clickListener.
                params.put("sourceCommentId", sourceId);
                params.put("byReviewId", commentId);
                params.put("byReviewNick", replyNick);
                params.put("byReviewUserId", replyUserId);
                params.put("objTitleForMsg", replyTitle);
			}
			params.put("objType", objType);
			// The parent object is the post itself, so a reply is filed under the post whichever
			// comment it answers.
			params.put("parentObjId", objId);
			params.put("parentObjType", objType);
			params.put("operationType", operationType);
			params.put("isParent", String.valueOf(isParent));
			
			sendRequest(BbsCommentApi.getInstance(), 10009, params);
		} else {
			dismissLoading();
		}
	}

    /**
     * Requests one page of 10 posts. page is a 1-based number in text form; "1" replaces the list
     * and higher pages append to it in handleResponse.
     */
    private void loadUgcList(String page) {
		if(scopeId == null || TextUtils.isEmpty(scopeId)){
			scopeId = "3";
		}
		// An object id and type stored in preferences are sent with the request once and cleared
		// after the next successful list response.
		String topObjId = UhomePreferences.getInstance().getUgcTopLineObjId();
		String topObjType = UhomePreferences.getInstance().getUgcTopLineObjType();

		Map<String, String> params = new HashMap<String, String>();
		params.put("scopeId", scopeId);
		params.put("cityId", UserManager.getInstance().getUserInfo().cityId);
		params.put("pageNo", page);
		params.put("pageLimit", String.valueOf(10));
		//顶一下的文章
		if(topObjId != null && !TextUtils.isEmpty(topObjId)){
			params.put("objId", topObjId);
		}

		if(topObjType != null && !TextUtils.isEmpty(topObjType)){
			params.put("objType", topObjType);
		}

		sendRequest(UgcApi.getInstance(), 46002, params);
    }

	@Override
	protected void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		dismissLoading();

        // List page response: fills posts, stores paging state and switches between the list and
        // the empty state.
        if (46002 == request.getCode()) {
            if (response.getCode() == 0) {
				
				findViewById(R.id.ugc_list_lay).setBackgroundColor(getResources().getColor(R.color.white));

					// Clearing the stored object id and type means later refreshes and pages no
					// longer carry it.
					UhomePreferences.getInstance().setUgcTopLineObjId("");
					UhomePreferences.getInstance().setUgcTopLineObjType("");
                Object data = response.getData();
                if (refreshList != null) {
                    if (data != null && data instanceof NeighborhoodPage) {
                        NeighborhoodPage page = (NeighborhoodPage) data;
                        // The page number and total are kept on the refresh list's tag;
                        // onPullUpToRefresh reads them to decide the next page.
                        PageInfo pageInfo = new PageInfo();
                        pageInfo.pageNo = page.pageNo;
                        pageInfo.pageCount = page.totalPage;
                        refreshList.setTag(pageInfo);
                        // Page 1 comes from a pull-down refresh, so the old rows are cleared and
                        // the refresh banner and add button are shown. Later pages only end the
                        // load-more state.
                        if (1 == page.pageNo) {
                            refreshList.onPullDownRefreshComplete();
                            posts.clear();
                            showRefreshTip();
                            setAddButtonVisible(View.VISIBLE);
                        } else {
                            refreshList.onPullUpRefreshComplete();
                        }

                        // Appends in server order. For example, after page 1 with 10 items, page 2
                        // with 4 items makes posts hold 14.
                        posts.addAll(page.items);
						// The empty layout replaces the list only when no post exists after the
						// append. An empty later page keeps the existing rows.
						if (posts.size() == 0) {
							findViewById(R.id.empty_lay).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.emptytxt)).setText(R.string.ugc_list_empty);
							((ImageView) findViewById(R.id.empty_img)).setImageResource(R.drawable.pic_default_nodynamic);
							findViewById(R.id.ugc_list_lay).setVisibility(View.GONE);
						} else {
							findViewById(R.id.empty_lay).setVisibility(View.GONE);
							findViewById(R.id.ugc_list_lay).setVisibility(View.VISIBLE);
						}
                        adapter.notifyDataSetChanged();

                    } else {
                        // A successful response without a page object still has to end both
                        // refresh states, or the indicators keep spinning.
                        refreshList.onPullUpRefreshComplete();
						refreshList.onPullDownRefreshComplete();
                    }
                }
				
				// Tab mode keeps and shows the header shortcuts. Other modes remove the header,
				// and longClickListener's header-count offset then becomes zero.
				if (entranceType.equals("tab_ugc_list")) {
					if (headerView.findViewById(R.id.ugc_list_header_layout).getVisibility() == View.GONE) {
						headerView.findViewById(R.id.ugc_list_header_layout).setVisibility(View.VISIBLE);
					}
				} else {
					if (listView.getHeaderViewsCount() != 0) {
						listView.removeHeaderView(headerView);
					}
				}
            } else {
				if (tipText != null) {
					tipText.setVisibility(View.GONE);
                }
                showToast(response.getMessage());
                refreshList.onPullUpRefreshComplete();
                refreshList.onPullDownRefreshComplete();
            }
        } else if (37013 == request.getCode()) {
            // Category list for new posts: opens a chooser over a screen capture taken now, before
            // the popup covers the screen.
            if (response.getCode() == 0) {
                Object data = response.getData();
                if (data != null && data instanceof List<?>) {
					Bitmap bitmap = getShareBitmap();
                    final List<com.welvaza.communitysocial.module.entity.UgcType> categories = (List<com.welvaza.communitysocial.module.entity.UgcType>) data;
                    categoryPopup = new AddUgcPopupWindow(categories, this, bitmap, new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // typeId must be numeric text, or Integer.valueOf throws. Each known
                            // code picks the matching compose screen.
                            int code = Integer.valueOf(categories.get(position).typeId);
                            Intent intent = new Intent();
                            if(UgcType.SECONDE_HAND.getCode() == code){
                                intent.setClass(UGCListActivity.this, AddSecondHandActivity.class);
                                intent.putExtra("entrance_type", entranceType);
                            } else if(UgcType.LEND.getCode() == code){
                                intent.setClass(UGCListActivity.this, AddRentActivity.class);
                                intent.putExtra("entrance_type", entranceType);
                            } else if(UgcType.SMALLBUS.getCode() == code){
                                intent.setClass(UGCListActivity.this, AddSmallBusActivity.class);
                                intent.putExtra("entrance_type", entranceType);
                            }else if(UgcType.GIFT.getCode() == code){
                                intent.setClass(UGCListActivity.this, AddGiftActivity.class);
                                intent.putExtra("entrance_type", entranceType);
                            }else if(UgcType.HELP.getCode() == code){
                                intent.setClass(UGCListActivity.this, AddQuizActivity.class);
                                QuizInfo quizInfo = new QuizInfo();
                                quizInfo.quizTypeId = BbsTab.REWARD.getCode();
                                quizInfo.postType = String.valueOf(PostCategory.HELP.getCode());
                                quizInfo.hint = getString(R.string.help_hint);
                                intent.putExtra("send_quiz_info", quizInfo);
                            }else if(UgcType.CHAT.getCode() == code){
                                intent.setClass(UGCListActivity.this, AddQuizActivity.class);
                                QuizInfo quizInfo = new QuizInfo();
                                quizInfo.quizTypeId = BbsTab.CHAT.getCode();
                                quizInfo.hint = getString(R.string.pgc_share_hint);
                                intent.putExtra("send_quiz_info", quizInfo);
                            }
                            // All child screens share request code 22360, and onActivityResult
                            // tells their outcomes apart by result code.
                            startActivityForResult(intent, 22360);
                            categoryPopup.dismiss();
                        }
                    });
                    if (!isFinishing()) {
                        categoryPopup.showAtLocation(findViewById(R.id.ugc_list), Gravity.CENTER, 0, 0);
                    }
                }
            } else {
                showToast(response.getMessage());
            }
        } else if (request.getCode() == 37005 || request.getCode() == 46008) {
            if (response.getCode() == 0) {
                if (itemMenu != null && itemMenu.isShowing()) {
                    itemMenu.dismiss();
                }
                //列表的tag保存着选中项的位置
				if (listView.getTag() != null) {
					int selIndex = (Integer)listView.getTag();
					posts.remove(selIndex);
				}
                adapter.notifyDataSetChanged();
            } else {
                showToast(response.getMessage());
            }
		} else if (request.getCode() == 10008) {
			String result = response.getMessage();
			if (response.getCode() == 0) {
				if (attentionView != null) {
					// attentionView's tag holds the entry whose like button was tapped. The state
					// check keeps the count from rising twice if the response repeats.
					UgcItem item = ((NeighborhoodEntry) attentionView.getTag()).model;
					if (!"1".equals(item.isPraise)) {
						item.isPraise = "1";
						item.praiseCount++;
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				showToast(TextUtils.isEmpty(result) ? getString(R.string.praise_fail)
						: result);
			}
		} else if (request.getCode() == 10026) {
			String result = response.getMessage();
			if (response.getCode() == 0) {
				if (attentionView != null) {
					UgcItem item = ((NeighborhoodEntry) attentionView.getTag()).model;
					// Undo of a like: lowers the count once, guarded the same way as the like
					// branch above.
					if (!"0".equals(item.isPraise)) {
						item.isPraise = "0";
						item.praiseCount--;
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				showToast(TextUtils.isEmpty(result) ? getString(R.string.cancel_fail)
						: result);
            }
        } else if (request.getCode() == 46018) {
            if (response.getCode() == 0) {
                Object data = response.getData();
				if (data != null && data instanceof List<?>) {
					HashMap<String, String> params = (HashMap<String, String>) request.getParams();
					String objId = params.get("objId");
                    if (posts != null && posts.size() > 0) {
                        for (int i = 0; i < posts.size(); i++) {
                            NeighborhoodEntry entry = posts.get(i);
                            UgcItem item = entry.model;
							if (objId.equals(item.objId)) {
								entry.comments = (ArrayList<CommentEntry>) data;
                                item.commentCount = String.valueOf(entry.comments.size());
								// type picks the row layout. An expanded post (selected) or one
								// with three or fewer comments uses 2. For example, 5 comments on
								// a post not yet expanded give 1, and after "open more" sets
								// selected the same 5 give 2.
								if (entry.selected) {
									entry.type = 2;
								} else {
									// 列表只显示三条
									if (entry.comments.size() > 3){
                                        entry.type = 1;
									}else{
                                        entry.type = 2;
									}
								}
								adapter.notifyDataSetChanged();
							}
                        }
                    }
                }
            } else {
                showToast(response.getMessage());
            }
		} else if (request.getCode() == 10009) {
			if (response.getCode() == 0) {
				// 通过objId去重新加载
				if (selectedItem != null) {
					String objId = selectedItem.model.objId;
					String objType = selectedItem.model.objType;
					loadChildComments(objId, objType);
				}
				hideCommentInput();
            } else {
                showToast(response.getMessage());
                // On a failed reply to a comment with code -5, the thread is still reloaded.
                if (-5 == response.getCode() && !isReplyToPost){
                	 String objId = selectedItem.model.objId;
                     String objType = selectedItem.model.objType;
                     loadChildComments(objId, objType);
                }
			}
		} else if (request.getCode() == 46009) {
            if (response.getCode() == 0) {
				if (selectedItem != null) {
                    loadChildComments(selectedItem.model.objId, selectedItem.model.objType);
                }
            } else {
                showToast(response.getMessage());
            }
        }
    }

	/**
	 * Requests the full comment thread of one post; the 46018 branch of handleResponse matches it
	 * back to the post by objId.
	 */
	private void loadChildComments(String objId, String objType) {
		showLoading(this, true, R.string.loading);
		prepareRequest();
        Map<String, String> params = new HashMap<String, String>();
        params.put("objType", objType);
       
        params.put("objId", objId);

        sendRequest(UgcApi.getInstance(), 46018, params);
	}

    /**
     * commentInputDialog is only created in onPullDownToRefresh, so this relies on a pull-down
     * refresh having run before any comment tap.
     */
    private void showCommentInput() {
        if (!commentInputDialog.isShowing() && !isFinishing()) {
            commentInputDialog.showAtLocation(findViewById(R.id.ugc_list), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void hideCommentInput() {
        if (commentInputDialog != null && commentInputDialog.isShowing()) {
            commentInputDialog.dismiss();
        }
    }

    /**
     * Opens the share menu for the row whose position is in target's tag. A HELP post with a
     * reward is rendered into a picture card by ShareTask; every other post gets a link share
     * popup.
     */
    private void showShareMenu(View target) {
        if (target.getTag() != null && target.getTag() instanceof Integer) {
            final int position = (Integer) target.getTag();
            // 列表的tag保存选中项的位置
            listView.setTag(position);
            NeighborhoodEntry entry = posts.get(position);

            if (entry != null) {
                final UserInfo user = entry.user;
                final UgcItem item = entry.model;
                final String operationType = item.ugcType;
                final String objId = item.objId, objType = item.objType;
                ShareChannel[] channels = ShareUtils.getBasicShareChannels(user.userId,
                        operationType);

                String url = null;
                String imgUrl = null;
                // With no pictures a fixed logo image is shared. Otherwise the first picture path
                // is appended to the image host and also kept as imgUrl for the help card.
                if (item.pictures == null || item.pictures.size() <= 0) {
                    url = "https://pic.appvendor.example/android/share_logo.png";
                } else {
                    url = "https://pic.appvendor.example" + item.pictures.get(0);
                    imgUrl = url;// 保存分享图片链接
                }
                final String subTitle = item.content;

                //分享助帮卡片
                if(String.valueOf(PostCategory.HELP.getCode()).equals(operationType) && item.rewardAmount > 0){
                    Map<String, String> params = new HashMap<String, String>();
                    if(imgUrl != null && !TextUtils.isEmpty(imgUrl)){
                        params.put("imageUrl", imgUrl);
                    }
                    HelpPictureData data = new HelpPictureData(item.title, item.content, item.contactName, item.tel,
                            "http://www.appvendor.example/app_download.html", params);
                    ShareTask task = new ShareTask(this, data, position, user, item, channels, false);
                    task.execute();
                }else{
					// The nickname is wrapped in quotes and followed by a fixed title text. The
					// shared link is the web page for this objId, objType and operationType.
					String title = "“" + user.nickName + "”" + getString(R.string.ugc_share_title);
					shareDialog = new SharePopupWindow(this,
                            title, subTitle, url, ApiConfig.BASE_URL + "h5/home-page-remould/index.html?#/ugc?objId=" + objId +
							"&objType=" + objType + "&operationType=" + operationType,
							"", channels, new ShareChannelListener() {

								@Override
								public void onChannelSelected(ShareChannel channel) {
									// Picks the analytics code and source type from the post type.
									// The channel is sent as "1", "2" or "4". For a type outside
									// these four branches, code stays null and sourceType empty.
									String sourceType = "";
									EventCode code = null;
									if (String.valueOf(PostCategory.HELP.getCode()).equals(operationType)) {
										sourceType = "1";
										code = EventCode.SHARE_HELP;
									} else if (String.valueOf(PostCategory.PGCSHARE.getCode()).equals(operationType)) {
										sourceType = "2";
										code = EventCode.SHARE_HELP;
									} else if (String.valueOf(PostCategory.TOPIC.getCode()).equals(operationType)) {
										sourceType = "3";
										code = EventCode.SHARE_HELP;
									} else if (String.valueOf(PostCategory.IDLE.getCode()).equals(operationType)) {
										sourceType = item.sourceType;
										code = EventCode.SHARE_MKT;
									}

									// deleteUgc sends the request; the row is only removed when
									// the success response arrives.
									if (ShareChannel.SHARE_CHANEL_DELETE == channel) {
										deleteUgc(position);
									} else if (ShareChannel.SHARE_CHANEL_WEICHAT == channel) {
										AnalysisHelper.trackEvent(UGCListActivity.this, code, objId, subTitle, sourceType, "1");
									} else if (ShareChannel.SHARE_CHANEL_PYQ == channel) {
										AnalysisHelper.trackEvent(UGCListActivity.this, code, objId, subTitle, sourceType, "2");
									} else if (ShareChannel.SHARE_CHANEL_QQ == channel) {
										AnalysisHelper.trackEvent(UGCListActivity.this, code, objId, subTitle, sourceType, "4");
									} else if (ShareChannel.SHARE_CHANEL_REPORT == channel) {
										// For IDLE posts the report title joins title and content
										// with a full-width comma; other posts send only the
										// content.
										String content = String.valueOf(PostCategory.IDLE.
												getCode()).equals(operationType) ? item.title + "，" + item.content : item.content;
										// The picture list's text form with its brackets removed.
										// For example, the paths a and b become "a, b"; no
										// pictures gives an empty string.
										String images = item.pictures != null && item.pictures.size() > 0 ?
												//删除字符串开头、结尾的"["和"]"
												item.pictures.toString().replace("[", "").replace("]", "") : "";
										UgcReport report = new UgcReport();
										report.userId = currentUser.userId;
										report.userName = currentUser.nickName;
										report.reportedUserId = user.userId;
										report.reportedUserName = user.nickName;
										report.objId = objId;
										report.objType = objType;
										report.title = content;
										report.images = images;
										Intent intent = new Intent(UGCListActivity.this, UGCReportActivity.class);
										intent.putExtra("extra_data1", report);
										startActivityForResult(intent, 22360);
									} else if (ShareChannel.SHARE_CHANEL_UNINTERESTED == channel) {
										// "Uninterested" removes the row at once and adds it to
										// the blocked list without any server call.
										removeItem(position, true);
									}
								}

								@Override
								public String resolveTargetUrl(String targetUrl, ShareChannel channel) {
									return targetUrl;
								}
							});

					if (!shareDialog.isShowing() && !isFinishing()) {
						shareDialog.showAtLocation(findViewById(R.id.ugc_list), Gravity.BOTTOM, 0, 0);
					}
				}
			}
		}
	}

    /**
     * Sends an undo-like request. Its response is handled in the 10026 branch, which updates the
     * entry saved in attentionView.
     */
    private void cancelPraise(UgcItem item) {
        if (TextUtils.isEmpty(item.objId)) {
            return;
        }

        UserInfo userInfo = UserManager.getInstance().getUserInfo();
		Map<String, String> params = new HashMap<String, String>();
        params.put("objId", String.valueOf(item.objId));
        params.put("objType",
                (item.objType.equals(String.valueOf(PostCategory.TOPIC.getCode()))) ? String.valueOf(FeedType.QUESTION.getCode()) : item.objType);
        params.put("type", String.valueOf(BbsActionType.PRAISE.getCode()));
        params.put("userId", userInfo.userId);
        sendRequest(PraiseApi.getInstance(), 10026, params);
    }

    /**
     * Sends a like with the fields the server needs for the notification message. The like count
     * only changes when the 10008 response arrives.
     */
    private void praise(NeighborhoodEntry entry) {
    	
    	final UserInfo user = entry.user;
        final UgcItem item = entry.model;
        if (TextUtils.isEmpty(String.valueOf(item.objId))) {
            return;
		}
        String operationType = item.ugcType;
        if (String.valueOf(PostCategory.TOPIC.getCode()).equals(operationType)) {
            AnalysisHelper.trackEvent(this, EventCode.LIKE_TITLE, String.valueOf(item.subjectId), String.valueOf(item.subject), "1");
        } else if (String.valueOf(PostCategory.HELP.getCode()).equals(operationType)) {
       	   AnalysisHelper.trackEvent(this, EventCode.LIKE_HELP, String.valueOf(item.objId), String.valueOf(item.content), "1", "1" );
		} else if (String.valueOf(PostCategory.PGCSHARE.getCode()).equals(operationType)) {
			AnalysisHelper.trackEvent(this, EventCode.LIKE_HELP, String.valueOf(item.objId), String.valueOf(item.content), "2", "1" );
		}
        
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		String communityName = "来自" + userInfo.cityName + " " + userInfo.communityName;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("objId", String.valueOf(item.objId));
		params.put("objType", (item.objType.equals(String.valueOf(PostCategory.TOPIC.getCode()))) ? String.valueOf(FeedType.QUESTION.getCode()) : item.objType);
		params.put("type", String.valueOf(BbsActionType.PRAISE.getCode()));
		params.put("userId", userInfo.userId);
		
		// The first picture becomes the message thumbnail; a post without pictures sends no
		// thumbnail field.
		if (item.pictures.size() > 0) {
			params.put("objPicUrlForMsg", item.pictures.get(0));
		}
		params.put("objTitleForMsg", item.content);
		params.put("byReviewUserId", user.userId);
		params.put("communityName", communityName);
		params.put("parentObjId", item.objId);
		params.put("creator", userInfo.nickName);
		params.put("parentObjType", item.objType);
		params.put("operationType", operationType);
		params.put("isParent", "1");

        sendRequest(PraiseApi.getInstance(), 10008, params);
    }

    /**
     * Sends a delete for the post at position. IDLE posts go to the goods service with status "3";
     * all other posts go to the post service. Both responses remove the row stored in the list
     * view's tag.
     */
    private void deleteUgc(int position) {
    	NeighborhoodEntry entry = posts.get(position);
    	if (entry != null) {
    		UgcItem item = entry.model;
        	if (item != null) {
    			if (String.valueOf(PostCategory.IDLE.getCode()).equals(item.ugcType)) {
    				Map<String, String> params = new HashMap<String, String>();
    				params.put("goodsId", item.objId);
    				params.put("status", "3");
    				sendRequest(IdleApi.getInstance(this), 37005, params);
    			} else {
    				Map<String, String> params = new HashMap<String, String>();
    				params.put("objId", item.objId);
    				params.put("objType", item.objType);
    				sendRequest(UgcApi.getInstance(), 46008, params);
    			}
        	}
        }
    }

    /**
     * removeItem
     * 
     * @param position
     *            Item在list中的位置
     * @param isDiss
     *            true 不感兴趣
     */
    private void removeItem(int position, boolean isDiss) {
        NeighborhoodEntry entry = posts.get(position);
        posts.remove(position);
        adapter.notifyDataSetChanged();
        if (itemMenu != null && itemMenu.isShowing()) {
            itemMenu.dismiss();
        }

        if (isDiss) {
            saveUninterested(entry);
        }
    }

    /**
     * Removes the row whose index was saved in the list view's tag. Nothing happens when no index
     * was saved.
     */
    public void removeSelectedItem(boolean dismissed) {
        if (listView.getTag() != null) {
            int selIndex = (Integer) listView.getTag();
            removeItem(selIndex, dismissed);
        }
    }

    /**
     * Appends "objType/objId," to the stored blocked items. For example, a stored "1/10," and a
     * post of type 2 with id 33 become "1/10,2/33,".
     */
    private void saveUninterested(NeighborhoodEntry entry) {
        String dissItem = entry.model.objType + "/" + entry.model.objId + ",";
        String items = BlockedItemManager.getInstance().getBlockedItems();
        if (!TextUtils.isEmpty(items)) {
            dissItem = items + dissItem;
        }
        BlockedItemManager.getInstance().setBlockedItems(dissItem);
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.LButton) {// back
			finish();
		} else if (id == R.id.menu_btn) {// user
			Intent intent = new Intent("cn.raltero.uhome.action.PERSONAL_HOMEPAGE");
			intent.putExtra("extra_data1", UserManager
					.getInstance().getUserInfo().userId);
			startActivity(intent);
		} else if(id == R.id.add_ugc || id == R.id.add){
			showLoading(UGCListActivity.this, true,
					getResources().getString(R.string.loading));
			prepareRequest();
			Map<String, String> params = new HashMap<String, String>();
			params.put("code", "ugc_type");
			sendRequest(IdleApi.getInstance(this), 37013,
					params);
		} else if(id == R.id.ugc_local) {
			// Opens another instance of this screen with scope "1"; showRefreshTip picks its
			// banner text from that scope.
			Intent intent = new Intent(this, UGCListActivity.class);
			intent.putExtra("scope_id", "1");
			startActivity(intent);
		} else if(id == R.id.ugc_market) {
			Intent intent = new Intent(this, IdleListActivity.class);
			startActivity(intent);
        } else if (id == R.id.ugc_strategy) {
            Intent intent = new Intent(this, WebH5Activity.class);
            intent.putExtra("params_url", ApiConfig.BASE_URL + "h5/mutualStrategy/mutualPage.html");
            intent.putExtra("params_title", getResources().getString(R.string.ugc_strategy));
            startActivity(intent);
		}
	}
	
	/**
	 * A failed request of any kind ends both refresh states and restores the add button, so no
	 * indicator stays stuck.
	 */
	@Override
	protected void handleFailure(Request request, Response response) {
		super.handleFailure(request, response);
		dismissLoading();
		refreshList.onPullUpRefreshComplete();
		refreshList.onPullDownRefreshComplete();
		setAddButtonVisible(View.VISIBLE);
	}

	/**
	 * Handles taps inside list rows. The adapter puts the needed data in each view's tag, and each
	 * branch checks its type before use and returns quietly on a mismatch.
	 */
	private OnClickListener clickListener = new OnClickListener() {
        @Override
		public void onClick(View view) {
			int id = view.getId();
			Object tag = view.getTag();
			// Image grid taps carry an ImageInfo under the TAG_KEY slot. Its paths become one
			// comma-separated list of full URLs with a trailing comma, and the viewer opens at the
			// tapped index.
			if (id == CustomImageLayout.TAG_KEY) {
				Object lyoTag = view.getTag(CustomImageLayout.TAG_KEY);
				if (lyoTag == null || !(lyoTag instanceof ImageInfo)) {
					return;
				}
				ImageInfo imageInfo = (ImageInfo) lyoTag;
				StringBuffer sb = new StringBuffer();
				for (String tmp : imageInfo.paths) {
					sb.append("https://pic.appvendor.example" + tmp).append(",");
				}

				Intent intent = new Intent(UGCListActivity.this,
						ImageListViewerActivity.class);
				intent.putExtra("image_from_server", true);
				intent.putExtra("image_current_index", imageInfo.currentIndex);
				intent.putExtra("image_string_path", sb.toString());
				startActivity(intent);

			} else if (id == R.id.user_lay) {

				if (tag == null || !(tag instanceof UserInfo)) {
					return;
				}

				UserInfo user = (UserInfo) tag;

				Intent intent = new Intent(UGCListActivity.this,
						PersonalHomePageActivity.class);
				intent.putExtra("extra_data1", user.userId);
				startActivity(intent);

			} else if(id == R.id.pgc_view){
				if (tag == null || !(tag instanceof UgcItem)) {
					return;
				}
				UgcItem item = (UgcItem) tag;

                Intent intent = new Intent(UGCListActivity.this, PictorialDetailActivity.class);
                intent.putExtra("pictorial_id", item.subjectId);
                intent.putExtra("pictorial_name", item.subject);
				startActivity(intent);

            } else if (id == R.id.attion_btn) {
				// Stored before the type check so that the like response can find the tapped
				// entry.
				attentionView = view;
				if (tag == null || !(tag instanceof NeighborhoodEntry)) {
					return;
				}
				NeighborhoodEntry entry = (NeighborhoodEntry) tag;
				// "0" means not yet liked, so the tap likes; any other value undoes the like.
				if (entry.model.isPraise.equals("0")) {// 点赞
					praise(entry);
				} else {
					cancelPraise(entry.model);
				}
			} else if (id == R.id.comment_btn) {
				if (tag == null || !(tag instanceof NeighborhoodEntry)) {
					return;
				}
				// Prepares a comment on the post itself: empty replyId and sourceCommentId, with
				// the post's author as the person replied to.
				selectedItem = (NeighborhoodEntry) tag;
				isReplyToPost = true;
				sourceCommentId = "";
				replyId = "";
				replyNick = selectedItem.user.nickName;
                replyUserId = selectedItem.user.userId;
                replyTitle = selectedItem.model.title;
				showCommentInput();
			} else if (id == R.id.show_share_pop) {
				showShareMenu(view);
			} else if(id == R.id.topic_tag){
				if (tag == null || !(tag instanceof UgcItem)) {
					return;
				}
				AnalysisHelper.trackEvent(UGCListActivity.this, EventCode.NB_TT_TAB);
				UgcItem item = (UgcItem) tag;
				
				Intent intent = new Intent(UGCListActivity.this, TopicDetailActivity.class);
				intent.putExtra("topic_id", item.subjectId);
				intent.putExtra("topic_name", item.subject);
				startActivity(intent);
			} else if (id == R.id.open_more_comment_tv) {
				if (tag == null || !(tag instanceof Integer)) {
                    return;
                }

                // Marks the post as expanded before loading, so the 46018 response shows the whole
                // thread instead of the short form.
                if (posts.size() > 0) {
                    int position = (Integer) tag;
                    NeighborhoodEntry entry = posts.get(position);
                    entry.selected = true;
                    UgcItem item = entry.model;
                    String objId = item.objId;
                    String objType = item.objType;
					loadChildComments(objId, objType);
				}
			}else if (id == R.id.image_topic_pic) {
				// Topic picture taps carry the image paths as a String array; the viewer always
				// starts at the first image.
				if (tag == null || !(tag instanceof String[])) {
					return;
				}
				String[] images = (String[]) tag;
				StringBuffer sb = new StringBuffer();
				for (String tmp : images) {
					sb.append("https://pic.appvendor.example" + tmp).append(",");
				}
				
				Intent intent = new Intent(UGCListActivity.this,
						ImageListViewerActivity.class);
				intent.putExtra("image_from_server", true);
				intent.putExtra("image_current_index", 0);
				intent.putExtra("image_string_path", sb.toString());
				startActivity(intent);
			} else if(id == R.id.child_comment_list){
				Object commentTag = view.getTag(R.id.child_comment_list);
				Object listItemTag = view.getTag(R.id.child_comment_list_item);
				
                if (commentTag == null || !(commentTag instanceof CommentEntry) || listItemTag == null
                        || !(listItemTag instanceof Integer)) {
                    return;
				}
				// The row index comes from a second tag slot, because the comment view itself
				// belongs to a nested list.
				int postPos = (Integer) listItemTag;
                selectedItem = posts.get(postPos);
				
				CommentEntry entry = (CommentEntry) commentTag;
                isReplyToPost = false;
                // A comment with no source ("0", null or empty) starts its own thread, so its id
                // becomes the thread root; otherwise the existing root is kept.
                if (entry.comment.sourceCommentId == null || "0".equals(entry.comment.sourceCommentId) || TextUtils.isEmpty(entry.comment.sourceCommentId)) {
                    sourceCommentId = entry.comment.id;
				} else {
                    sourceCommentId = entry.comment.sourceCommentId;
				}

                replyId = entry.comment.id;
                replyNick = entry.user.nickName;
                replyUserId = entry.user.userId;
                replyTitle = entry.comment.content;
                // 自己的评论弹出操作菜单，他人的评论直接回复
                if (currentUser.userId.equals(entry.user.userId)) {
                    if (childCommentPopup != null && !childCommentPopup.isShowing() && !isFinishing()) {
                        childCommentPopup.showAtLocation(findViewById(R.id.ugc_list), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
                } else {
                    showCommentInput();
                }
			}else if(id == R.id.idle_share){
				if (tag == null || !(tag instanceof Integer)) {
					return;
				}
				
				// The position is saved so that a removal result from the detail screen can find
				// the row in onActivityResult.
				int selIndex = (Integer) tag;
				listView.setTag(selIndex);
                UgcItem item = posts.get(selIndex).model;
				
				Intent intent = new Intent(UGCListActivity.this, UGCDetailActivity.class);
				intent.putExtra("ugc_type", String.valueOf(PostCategory.IDLE.getCode()));
				intent.putExtra("obj_id", item.objId);
				intent.putExtra("obj_type", item.objType);
				intent.putExtra("entrance_type", entranceType);
				intent.putExtra("ugc_name", String.valueOf(item.title + "，" + item.content));
				startActivityForResult(intent, 22360);
			}else if(id == R.id.pgc_share_channel){
				// The tag is cast to String and passed to the channel screen as its extra.
				if(tag != null){
					String type = (String) tag;
					Intent intent = new Intent("cn.raltero.uhome.action.CHANNEL_DETAIL");
					intent.putExtra("extra_data1", type);
					startActivity(intent);
				}
			}
		}
	};

	/**
	 * Long press offers delete for the current user's own posts and "uninterested" for others.
	 */
	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(final AdapterView<?> parent, final View view,
				int position, long id) {

			// The adapter position counts header rows. With the header present, a long press at
			// position 3 maps to posts index 2; the header row itself maps to -1 and is rejected
			// below.
			if (listView.getHeaderViewsCount() != 0) {
				position = position - listView.getHeaderViewsCount();
			}
			if (position < 0 || position >= posts.size()) {
				return false;
			}
			
			NeighborhoodEntry entry = posts.get(position);
			String title = null;
			String userId = UserManager.getInstance().getUserInfo().userId;
			final boolean isDelete;
			if (userId.equals(entry.user.userId)) {
				title = "删除";
				isDelete = true;
			} else {
				title = "不感兴趣";
				isDelete = false;
			}

			final int itemPosition = position;
			// 在list view中的位置
			listView.setTag(position);
			itemMenu = new DeleteConfirmDialog(UGCListActivity.this,
					new OnClickListener() {
                        
						@Override
						public void onClick(View v) {
							if (isDelete) {
								deleteUgc(itemPosition);
							} else {
								// 将此信息屏蔽 不感兴趣
								removeItem(itemPosition, true);
							}
						}
					}, title);
			itemMenu.show();
			return true;
		}
	};

	/**
	 * Jumps to the first row and starts a pull refresh, which reloads page 1.
	 */
	public void scrollToTop() {
		if (listView != null) {
			listView.setSelection(0);
		}

		if (refreshList != null) {
			refreshList.doPullRefreshing(false, 300L);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (itemMenu != null && itemMenu.isShowing()) {
			itemMenu.dismiss();
		}

		if (categoryPopup != null && categoryPopup.isShowing()) {
			categoryPopup.dismiss();
		}

		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}

        if (commentInputDialog != null && commentInputDialog.isShowing()) {
            commentInputDialog.dismiss();
        }
	}

    /**
     * Pull-down reloads page 1 and prepares the comment input. Pull-up loads the next page from
     * the PageInfo stored on the refresh list's tag.
     */
    private OnRefreshListener refreshListener = new OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadUgcList("1");
			// The comment input is created on the first refresh only. Later refreshes just ask the
			// existing popup to load its ad again.
			if (commentInputDialog == null) {
				commentInputDialog = new InputPopup(UGCListActivity.this, commentSubmitListener, AdSlot.AD_ID_UGC_LIST_COMMENT,
						getResources().getString(R.string.act_comment_hint));
			} else {
				commentInputDialog.requestAd();
			}
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With no stored PageInfo, because no page has loaded yet, nothing is requested. For
			// example, pageNo 2 of pageCount 3 requests "3"; at 3 of 3 the load-more state just
			// ends.
			Object tag = refreshList.getTag();
			if (tag != null) {
				PageInfo page = (PageInfo) tag;
				if (page.pageNo < page.pageCount) {
					int page2Get = page.pageNo + 1;
					loadUgcList(String.valueOf(page2Get));
				} else {
					refreshList.onPullUpRefreshComplete();
				}
			}
		}
	};

	/**
	 * Shows the scope-specific banner for the length of the hide animation; the animation listener
	 * shows the banner at the start and hides it at the end.
	 */
	private void showRefreshTip() {
		if(tipText == null){
			return;
		}

		String template = null;
		if("1".equals(scopeId)){
			template = getString(R.string.ugc_pass_tips_this_pull);
		}else{
			template = getString(R.string.ugc_pass_tips_all_pull);
		}
		tipText.setText(template);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.refresh_hide);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				tipText.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tipText.setVisibility(View.GONE);
			}
		});
		tipText.startAnimation(animation);
	}

	/**
	 * A new intent from the list or tab entry jumps back to the top and reloads. The extra is read
	 * into a local variable, so the entranceType field keeps its old value.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 从列表或tab入口再次进入时回到列表顶部
		setIntent(intent);
		String entranceType = intent.getStringExtra("entrance_type");

		if (!TextUtils.isEmpty(entranceType)) {
			if ("ugc_list".equals(entranceType) || "tab_ugc_list".equals(entranceType)) {
				scrollToTop();
			}
		}
	}
	
	/**
	 * Outcomes of child screens opened with 22360. 22359 and 22358 remove the saved row without
	 * blocking it, 22354 and 22355 remove and block it, and 22361 reloads from the top.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 22360 && (resultCode == 22359 || resultCode == 22358)) {
			removeSelectedItem(false);
		} else if (requestCode == 22360 && resultCode == 22354) {
			removeSelectedItem(true);
		} else if (requestCode == 22360 && resultCode == 22355) {
			removeSelectedItem(true);
		} else if (requestCode == 22360 && resultCode == 22361) {
			scrollToTop();
		}
		
		// Independently of the codes above, any returned "help_card" object is rendered into a
		// picture card and shared through the help card popup.
		if (data != null) {
			HelpCardInfo helpCard = (HelpCardInfo) data.getSerializableExtra("help_card");
			if (helpCard != null) {
				Map<String, String> params = new HashMap<String, String>();
				if (helpCard.imageUrl != null && !TextUtils.isEmpty(helpCard.imageUrl)) {
					params.put("imageUrl", helpCard.imageUrl);
				}
				HelpPictureData hdata = new HelpPictureData(helpCard.title, helpCard.content, helpCard.contactName, helpCard.contactPhone, "http://www.appvendor.example/app_download.html", params);
				ShareTask task = new ShareTask(this, hdata, helpCard, true);
				task.execute();
			}
		}
	}

    /**
     * Screen capture used as the backdrop of the category chooser.
     */
    protected Bitmap getShareBitmap() {
        return BitmapUtils.captureScreen(this);
    }

	/**
	 * Builds the help picture through the parent holder and then shows a share popup with the
	 * bitmap. With useHelpCard true, it shows the returned help card with three channels; with it
	 * false, it shows the menu of a listed post, where position, user, post and shareChannels are
	 * set.
	 */
	private class ShareTask extends ShareHelpPictureHolder {

		private UserInfo user;
		private UgcItem post;
		private int position;
		private ShareChannel[] shareChannels;
		private boolean useHelpCard;
		private HelpCardInfo helpCard;

		private ShareTask(Context context, HelpPictureData hdata, HelpCardInfo helpCardInfo, boolean useHelpcard) {
			super(context, hdata);
			helpCard = helpCardInfo;
			this.useHelpCard = useHelpcard;
		}

		private ShareTask(Context context, HelpPictureData hdata, int position, UserInfo user, UgcItem entry, ShareChannel[] channels, boolean useHelpcard) {
			super(context, hdata);
			this.position = position;
			this.user = user;
			post = entry;
			this.shareChannels = channels;
			this.useHelpCard = useHelpcard;
		}

		@Override
		protected void onPrepare() {
			// The loading indicator is only shown for a listed post and is dismissed in
			// onBitmapReady; the help card path shows none.
			if (!useHelpCard) {
				showLoading(UGCListActivity.this, true,
						R.string.please_wait);
				prepareRequest();
			}
		}

		@Override
		protected void onBitmapReady(Bitmap bitmap) {
			if (useHelpCard) {
				HelpCardSharePopup popup = new HelpCardSharePopup(UGCListActivity.this,
						helpCard, new ShareChannel[] {
						ShareChannel.SHARE_CHANEL_WEICHAT,
						ShareChannel.SHARE_CHANEL_PYQ,
						ShareChannel.SHARE_CHANEL_QQ }, bitmap, new ShareChannelListener() {

                    @Override
                    public void onChannelSelected(ShareChannel channel) {
                        String sourceType = "";
						if (ShareChannel.SHARE_CHANEL_WEICHAT == channel) {
                            sourceType = "1";
                        } else if (ShareChannel.SHARE_CHANEL_PYQ == channel) {
                            sourceType = "2";
                        } else if (ShareChannel.SHARE_CHANEL_QQ == channel) {
                            sourceType = "4";
                        }
                        // Help card shares are tracked with the card's tag; the source type
                        // follows the same "1", "2", "4" channel mapping as the post menu.
                        AnalysisHelper.trackEvent(UGCListActivity.this, EventCode.SHARE_HELP, helpCard.tag, helpCard.content, "1", sourceType);
                    }

                    @Override
                    public String resolveTargetUrl(String targetUrl, ShareChannel channel) {
                        return targetUrl;
                    }
                });
				if (!UGCListActivity.this.isFinishing()) {
					popup.showAtLocation(UGCListActivity.this
							.findViewById(R.id.ugc_list), Gravity.CENTER, 0, 0);
				}
			} else {
				dismissLoading();
				shareDialog = new SharePopupWindow(UGCListActivity.this, bitmap,
						shareChannels, new ShareChannelListener() {

					@Override
					public void onChannelSelected(ShareChannel channel) {
						// Same channel handling as the link share menu in showShareMenu, except
						// that every channel is tracked as a HELP share with source type "1".
						// Delete again waits for the server response before removing the row.
						if (ShareChannel.SHARE_CHANEL_DELETE == channel) {
							deleteUgc(position);
						} else if (ShareChannel.SHARE_CHANEL_WEICHAT == channel) {
							AnalysisHelper.trackEvent(UGCListActivity.this,
									EventCode.SHARE_HELP, post.objId, post.content, "1", "1");
						} else if (ShareChannel.SHARE_CHANEL_PYQ == channel) {
							AnalysisHelper.trackEvent(UGCListActivity.this,
									EventCode.SHARE_HELP, post.objId, post.content, "1", "2");
						} else if (ShareChannel.SHARE_CHANEL_QQ == channel) {
							AnalysisHelper.trackEvent(UGCListActivity.this,
									EventCode.SHARE_HELP, post.objId, post.content, "1", "4");
						} else if (ShareChannel.SHARE_CHANEL_REPORT == channel) {
							String content = String.valueOf(PostCategory.IDLE.
									getCode()).equals(post.ugcType) ? post.title + "，" + post.content : post.content;
							String images = post.pictures != null && post.pictures.size() > 0 ?
									//删除字符串开头、结尾的"["和"]"
									post.pictures.toString().replace("[", "").replace("]", "") : "";
							UgcReport report = new UgcReport();
							report.userId = currentUser.userId;
							report.userName = currentUser.nickName;
							report.reportedUserId = user.userId;
							report.reportedUserName = user.nickName;
							report.objId = post.objId;
							report.objType = post.objType;
							report.title = content;
							report.images = images;
							Intent intent = new Intent(UGCListActivity.this, UGCReportActivity.class);
							intent.putExtra("extra_data1", report);
							startActivityForResult(intent, 22360);
						} else if (ShareChannel.SHARE_CHANEL_UNINTERESTED == channel) {
							removeItem(position, true);
						}
					}

					@Override
					public String resolveTargetUrl(String targetUrl, ShareChannel channel) {
						return targetUrl;
					}
				});

				if (!shareDialog.isShowing() && !UGCListActivity.this.isFinishing()) {
					shareDialog.showAtLocation(UGCListActivity.this.findViewById(R.id.ugc_list),
							Gravity.BOTTOM, 0, 0);
				}
			}
		}
	}
}
