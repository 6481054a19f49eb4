/*
 * Shows one topic by the id passed in the intent: it loads the topic detail, fills a header view
 * with it, then pages the topic's entries into a recycler whose layout depends on the topic type,
 * a single column for image topics and a two-column staggered grid for the rest. All network
 * results come back through onProcessUiResult, which branches on the action id for the detail
 * load, page loads, praise, cancel praise and text submission. Order matters: bindTopic creates
 * the adapter and bindHeader asks for page one, and the page handler reads topicDetail. Joining
 * opens a text input popup or a photo picker that leads to AddQuizActivity, and each entry's share
 * button renders a bitmap card for a share popup.
 */
package com.welvaza.communitysocial.module.ugc.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.thread.ThreadManager;
import cn.raltero.framework.util.AppVersionUtils;
import cn.raltero.framework.util.ImageSaver;

import com.raltero.analysis.event.EventCode;
import com.raltero.permission.permission.Permission;
import com.raltero.permission.permission.PermissionConstants;
import com.raltero.view.popup.PhotoPickerPopup;
import com.raltero.view.recyclerview.CustomRecyclerView;
import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshRecyclerView;
import com.welvaza.base.common.model.PageInfo;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.common.constant.ActionType;
import cn.raltero.uhome.common.ui.ImageListViewerActivity;
import com.welvaza.base.common.ui.SelectMorePhotoActivity;
import com.welvaza.base.common.view.SpaceItemDecoration;
import com.welvaza.base.common.view.input.InputPopup;
import com.welvaza.base.common.view.share.ShareChannel;
import com.welvaza.base.common.view.share.ShareChannelListener;
import com.welvaza.base.common.view.share.SharePopupWindow;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.helper.AnalysisHelper;
import com.welvaza.base.helper.ClickGuard;
import com.welvaza.base.helper.CountFormatter;
import com.welvaza.base.helper.MessageUtils;
import com.welvaza.base.helper.ShareCardView;
import com.welvaza.base.helper.ShareTopicPictureHolder;
import com.welvaza.base.type.AdSlot;
import com.welvaza.base.type.FeedType;
import com.welvaza.base.type.PostCategory;
import com.welvaza.base.user.UserManager;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.base.BBSBaseActivity;
import com.welvaza.communitysocial.module.bbs.activity.AddQuizActivity;
import com.welvaza.communitysocial.module.bbs.api.BbsCommentApi;
import com.welvaza.communitysocial.module.bbs.api.PraiseApi;
import com.welvaza.communitysocial.module.bbs.model.BbsComment;
import com.welvaza.communitysocial.module.bbs.model.QuizInfo;
import com.welvaza.communitysocial.module.bbs.model.TopicPageResult;
import com.welvaza.communitysocial.module.bbs.type.BbsActionType;
import com.welvaza.communitysocial.module.ugc.adapter.TopicAdapter;
import com.welvaza.communitysocial.module.ugc.adapter.TopicListAdapter;
import com.welvaza.communitysocial.module.ugc.api.UgcApi;
import com.welvaza.communitysocial.module.bbs.type.TopicType;
import com.welvaza.communitysocial.module.ugc.model.QuizDetail;
import com.welvaza.communitysocial.module.ugc.model.QuizModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre> 专题详情</pre>
 */
public class TopicDetailActivity extends BBSBaseActivity implements View.OnClickListener{
    
    /**
     * Only scroll loading is enabled on this list. Its tag holds the PageInfo from the last page
     * result, which onPullUpToRefresh reads to decide whether another page exists.
     */
    private PullToRefreshRecyclerView commentList;

    /**
     * bindTopic creates only one of these two adapters, chosen by topic type, and the other stays
     * null, so every refresh call checks both.
     */
    private TopicListAdapter textAdapter;
    private TopicAdapter imageAdapter;

    /**
     * The one backing list passed to whichever adapter is built. It is cleared and appended in
     * place, so notifyDataSetChanged is enough to redraw.
     */
    private List<BbsComment> dataList = new ArrayList<BbsComment>();

    /**
     * Inflated once in initViews and added to the recycler as its header in bindTopic. It also
     * holds the empty-state layout and the description block.
     */
    private View headerView;
    
    /**
     * Set from the detail response and null until it arrives. Several click paths and the page
     * handler read its quiz field.
     */
    private QuizDetail topicDetail;

    /**
     * Replaced in onCreate by the "topic_id" extra. getStringExtra returns null when that extra is
     * absent.
     */
    private String topicId = "";

    /**
     * The praise button last tapped. When the praise or cancel result arrives, its BbsComment tag
     * is what gets updated.
     */
    private View clickedView;

    /**
     * Its tag holds the topic type as an Integer, set in bindTopic. onClick and the item share
     * branch read that tag.
     */
    private Button joinButton;

    /**
     * Carries the same type tag as joinButton, so both buttons take the same path in onClick.
     */
    private Button addButton;

    /**
     * Built lazily on the first share click once the detail is loaded, then reused for later
     * clicks.
     */
    private SharePopupWindow shareDialog;

    /**
     * Base of every share link. The objId and objType query parameters are appended to it.
     */
    private String shareUrlPrefix = ApiConfig.BASE_URL + "h5/home-page-remould/index.html?#/topic/detail?";

    /**
     * Chosen in bindHeader: the first topic picture, or a fixed logo when the topic has none.
     */
    private String shareImageUrl;

    private PhotoPickerPopup popupMenu;

    private InputPopup quizInputPopup;

    /**
     * Replaced with a new popup each time an item share task finishes building its bitmap.
     */
    private SharePopupWindow bitmapShareDialog;

    private ImageView topicPic;

    private TextView titleText;

    private TextView descText;

    /**
     * Its tag stores whether the description is expanded. The tag starts unset and is toggled in
     * onClick.
     */
    private ImageView expandButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(CommunitySocialR.LayoutRes.topic_detail_activity);
        // The extra is read only when an intent exists. Otherwise topicId keeps its empty default
        // and every later request goes out with an empty id.
        if(getIntent() != null){
            topicId = getIntent().getStringExtra("topic_id");
        }
        initViews();
        // Everything else depends on this first request. The comment list is asked for only after
        // the detail response has been bound.
        requestTopicDetail(topicId);
    }
    
    private void initViews(){
        commentList = (PullToRefreshRecyclerView) findViewById(CommunitySocialR.IdRes.topic_comment_list);
        // Pull-down and pull-up gestures are disabled. Reaching the end of the list by scrolling
        // still triggers onPullUpToRefresh to load the next page.
        commentList.setPullLoadEnabled(false);
        commentList.setScrollLoadEnabled(true);
        commentList.setPullRefreshEnabled(false);
        commentList.setOnRefreshListener(refreshListener);
        commentList.setOnScrollListener(scrollListener);
        
        findViewById(CommunitySocialR.IdRes.back_btn).setOnClickListener(this);
        
        findViewById(CommunitySocialR.IdRes.LButton).setOnClickListener(this);
        findViewById(CommunitySocialR.IdRes.RButton).setOnClickListener(this);
        findViewById(CommunitySocialR.IdRes.share_btn).setOnClickListener(this);
        joinButton = (Button) findViewById(CommunitySocialR.IdRes.join_topic);
        joinButton.setOnClickListener(this);
        // The collapsed title bar starts fully transparent. onScrolled makes it opaque once the
        // header has scrolled past it.
        findViewById(CommunitySocialR.IdRes.class_list_header).setAlpha(0);
        
        // Inflated with no parent because it is attached later as the recycler header, not into
        // the activity layout.
        headerView = LayoutInflater.from(this).inflate(CommunitySocialR.LayoutRes.topic_detail_header_view, null);
        
        topicPic = headerView.findViewById(CommunitySocialR.IdRes.topic_detail_pic);
        
        titleText = headerView.findViewById(CommunitySocialR.IdRes.topic_detail_title);
        
        descText = headerView.findViewById(CommunitySocialR.IdRes.topic_detail_desc);
    
        expandButton = headerView.findViewById(CommunitySocialR.IdRes.show_open_inst);
        expandButton.setOnClickListener(this);
        
        // Created before addButton is wired up, so a tap on add can always find the popup.
        popupMenu = new PhotoPickerPopup(this, popupClickListener);
        addButton = (Button) headerView.findViewById(CommunitySocialR.IdRes.add);
        addButton.setOnClickListener(this);
        
        // Text the user sends from this popup goes to quizInputListener, which checks its length
        // before submitting.
        quizInputPopup = new InputPopup(TopicDetailActivity.this, quizInputListener, AdSlot.AD_ID_TOPIC_WORDS_JOIN,
                getResources().getString(CommunitySocialR.StringRes.pictorial_comment_input_hint));
    }

    /**
     * <pre>请求详情数据</pre>
     * @param topicId
     */
    private void requestTopicDetail(String topicId)
    {
        // This dialog is dismissed at the start of onProcessUiResult, whichever action's result
        // arrives first.
        createLoadingDialog(this, true, getResources().getString(CommunitySocialR.StringRes.loading));
        showLoadingDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", topicId);
        // The result comes back to onProcessUiResult under this same action id and is cast to
        // QuizDetail there.
        processNetAction(UgcApi.getInstance(), 46005, params);
    }

    /**
     * <pre>请求评论列表数据</pre>
     * @param pageNo
     * @param id
     */
    private void requestCommentList(String pageNo,String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", pageNo);
        // The page size is fixed at 10 entries. Paging relies on the pageNo and totalPage values
        // the server returns.
        params.put("pageSize", String.valueOf(10));
        params.put("objId", id);
        params.put("objType", String.valueOf(FeedType.ACTIVITY.getCode()));
        params.put("userId", UserManager.getInstance().getUserInfo().userId);
        // With an empty id nothing is sent, so the list stays as it is and any loading footer is
        // left running.
        if (!TextUtils.isEmpty(id)) {
            processNetAction(BbsCommentApi.getInstance(), 10004, params);
        }
    }

    @Override
    protected void onProcessUiResult(Request request, Response response)
    {
        // Any result closes the loading dialog, including results of praise actions that never
        // opened one.
        dismissLoadingDialog();
        super.onProcessUiResult(request, response);
        int cmd = request.getActionId();
        if (cmd == 46005) {
            if (response.getResultCode() == 0) {
                Object obj = response.getResultData();
                if(obj != null){
                    topicDetail = (QuizDetail) obj;
                    bindTopic(topicDetail);
                    // Reads quiz.title, so the response is expected to carry a non-null quiz
                    // object.
                    AnalysisHelper.onEvent(this, EventCode.CLK_TITLE, topicId, topicDetail.quiz.title);
                }
            }else{
                showToast(response.getResultDesc());
            }
        }else if (cmd == 10004) {
            if (response.getResultCode() == 0) {
                Object obj = response.getResultData();
                if (obj != null) {
                    TopicPageResult topics = (TopicPageResult) obj;
                    if (commentList != null) {
                        // Stores the page state on the list view so the scroll-load listener can
                        // compute the next page to ask for.
                        PageInfo pageInfo = new PageInfo();
                        pageInfo.pageNo = topics.pageNo;
                        pageInfo.totalPage = topics.totalPage;
                        commentList.setTag(pageInfo);
                        // Page one replaces the list. Clearing before addAll is what lets
                        // refreshComments show fresh data rather than appending duplicates.
                        if (1 == topics.pageNo) {
                            commentList.onPullDownRefreshComplete();
                            dataList.clear();
                        } else {
                            commentList.onPullUpRefreshComplete();
                        }
                        int itemMaxHeight =  getResources().getDimensionPixelSize(CommunitySocialR.DimenRes.x38);
                        // Each grid column is half of the screen width left after the x160 inset.
                        // For example, a 1080 px screen with x160 resolving to 160 px gives (1080
                        // - 160) / 2 = 460 px.
                        int itemMaxWidth =  (getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(CommunitySocialR.DimenRes.x160)) / 2;
                        // Only text topics get a display type: 2 when the content overflows the
                        // cell box, 1 otherwise. Entries in image topics keep the value they
                        // arrived with.
                        if(TopicType.TOPIC_IMAGE.getCode() != topicDetail.quiz.type){
                            for(BbsComment comment : topics.list){
                                if(CountFormatter.isTextOverflow(comment.content, itemMaxWidth, itemMaxHeight)){
                                    comment.displayType = 2;
                                }else{
                                    comment.displayType = 1;
                                }
                            }
                        }
                        dataList.addAll(topics.list);
                        // Counts the merged list after this page is added. The empty state and a
                        // hidden join button show only when no entries exist at all.
                        if(dataList.size() == 0){
                            headerView.findViewById(CommunitySocialR.IdRes.empty_lay).setVisibility(View.VISIBLE);
                            joinButton.setVisibility(View.GONE);
                        }else{
                            headerView.findViewById(CommunitySocialR.IdRes.empty_lay).setVisibility(View.GONE);
                            joinButton.setVisibility(View.VISIBLE);
                        }
                        if (textAdapter != null) {
                            textAdapter.notifyDataSetChanged();
                        }
                        if (imageAdapter != null) {
                            imageAdapter.notifyDataSetChanged();
                        }
                    }
                }
                
            }else{
                showToast(response.getResultDesc());
                // On failure both loading indicators are stopped so the list footer does not keep
                // spinning.
                commentList.onPullUpRefreshComplete();
                commentList.onPullDownRefreshComplete();
            }
        }else if (cmd == 10008){
            String msg = response.getResultDesc();
            if (response.getResultCode() == 0) {
                if(clickedView != null){
                    BbsComment comment = (BbsComment) clickedView.getTag();
                    // The guard stops a repeated success from counting twice. The count is changed
                    // locally rather than by reloading the page.
                    if(1 != comment.praiseState){
                        comment.praiseState = 1;
                        comment.praiseCount = comment.praiseCount + 1;
                        if (textAdapter != null) {
                            textAdapter.notifyDataSetChanged();
                        }
                        if (imageAdapter != null) {
                            imageAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }else {
                showToast(TextUtils.isEmpty(msg) ? getString(CommunitySocialR.StringRes.praise_fail)
                        : msg);
            }
        }else if(cmd == 10026){
            String msg = response.getResultDesc();
            if (response.getResultCode() == 0) {
              if(clickedView != null){
                  BbsComment comment = (BbsComment) clickedView.getTag();
                  // Mirrors the praise branch: it clears the state and lowers the count by one,
                  // but only when the comment is currently marked as praised.
                  if(0 != comment.praiseState){
                      comment.praiseState = 0;
                      comment.praiseCount = comment.praiseCount - 1;
                      if (textAdapter != null) {
                          textAdapter.notifyDataSetChanged();
                      }
                      if (imageAdapter != null) {
                          imageAdapter.notifyDataSetChanged();
                      }
                  }
              }
            }else {
                showToast(TextUtils.isEmpty(msg) ? getString(CommunitySocialR.StringRes.cancel_fail)
                        : msg);
            }
        }else if(cmd == 10015){
            if (response.getResultCode() == 0) {
                // After a successful text submission the popup closes, a message code is sent and
                // page one is reloaded so the new entry appears. A failure shows nothing beyond
                // closing the loading dialog.
                dismissInputPopup();
                MessageUtils.sendCode(ActionType.TOPIC.getCode(), TopicDetailActivity.this);
                refreshComments();
            }
        }
    }

    /**
     * <pre>绑定头部信息</pre>
     * @param quizDetail
     */
    private void bindTopic(QuizDetail quizDetail){
        
        int type = quizDetail.quiz.type;
        // The type is stored on both join buttons so onClick can tell an image topic from a text
        // topic without reading topicDetail.
        joinButton.setTag(type);
        addButton.setTag(type);
        // getRefreshableView is cast to CustomRecyclerView because addHeaderView, used below,
        // comes from that class.
        CustomRecyclerView recyclerView = (CustomRecyclerView) commentList.getRefreshableView();
        if(TopicType.TOPIC_IMAGE.getCode() == type){
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addHeaderView(headerView);
            // With no item animator, notifyDataSetChanged redraws rows directly, with no change
            // animation.
            recyclerView.setItemAnimator(null);
            imageAdapter = new TopicAdapter(TopicDetailActivity.this, dataList, CommunitySocialR.LayoutRes.topic_img_detail_item, itemClickListener);
            recyclerView.setAdapter(imageAdapter);
            imageAdapter.notifyDataSetChanged();
        }else{
            int horizontal = getResources().getDimensionPixelSize(CommunitySocialR.DimenRes.x20);
            int vertical = getResources().getDimensionPixelSize(CommunitySocialR.DimenRes.x30);

            // The decoration adds the x20 horizontal and x30 vertical spacing between grid cells.
            recyclerView.addItemDecoration(new SpaceItemDecoration(horizontal,vertical, this));
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
            recyclerView.addHeaderView(headerView);
            recyclerView.setItemAnimator(null);
            textAdapter = new TopicListAdapter(TopicDetailActivity.this, 
                    dataList, CommunitySocialR.LayoutRes.topic_text_detail_item, itemClickListener);
            recyclerView.setAdapter(textAdapter);
            textAdapter.notifyDataSetChanged();
        }
        // bindHeader runs after the adapter exists because it starts the first page request, and
        // that result is delivered into dataList.
        bindHeader(quizDetail);
    }

    /**
     * <pre>绑定头部信息</pre>
     * @param quizDetail
     */
    private void bindHeader(QuizDetail quizDetail){
        if(quizDetail != null){
            if(quizDetail.quiz != null){
                QuizModel model = quizDetail.quiz;
                if(model.pictures != null && model.pictures.size() > 0){
                    // Picture paths are relative, so the first one is prefixed with the image
                    // host. The same URL is kept for the share dialog.
                    shareImageUrl = "https://pic.photo.example" + model.pictures.get(0);
                    ImageLoader.displayImage(TopicDetailActivity.this, topicPic, shareImageUrl, CommunitySocialR.DrawableRes.pic_default_720x420);
                }else{
                    // The fallback logo is used only for sharing. topicPic keeps the drawable from
                    // its layout.
                    shareImageUrl = "https://pic.photo.example/android/share_logo.png";
                }
                if(model.title != null && !TextUtils.isEmpty(model.title)){
                    titleText.setText("#" + model.title + "#");
                    Drawable drawable = null;
                    if(TopicType.TOPIC_IMAGE.getCode() == model.type){
                        drawable= getResources().getDrawable(CommunitySocialR.DrawableRes.icon_tushuo);
                    }else{
                        drawable= getResources().getDrawable(CommunitySocialR.DrawableRes.icon_qingliao);
                    }
                    // setCompoundDrawables draws nothing unless the drawable's bounds are set, so
                    // bounds come from its own minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    titleText.setCompoundDrawables(drawable, null, null, null);
                }else{
                    titleText.setVisibility(View.GONE);
                }
                if(model.content != null && !TextUtils.isEmpty(model.content)){
                    headerView.findViewById(CommunitySocialR.IdRes.topic_desc).setVisibility(View.VISIBLE);
                    descText.setText(model.content);

                    // Runs after a short delay because getLineCount is only meaningful once the
                    // TextView has been laid out.
                    descText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Three lines or fewer needs no toggle. Longer text is clamped to
                            // three lines with an ending ellipsis, and the expand button is shown.
                            if(descText.getLineCount() <= 3){
                                expandButton.setVisibility(View.GONE);
                            }else{
                                descText.setSingleLine(false);
                                descText.setMaxLines(3);
                                descText.setEllipsize(TextUtils.TruncateAt.END);
                                descText.invalidate();
                                expandButton.setVisibility(View.VISIBLE);
                            }
                        }
                    },5);
                }else{
                    headerView.findViewById(CommunitySocialR.IdRes.topic_desc).setVisibility(View.GONE);
                }
            }
            // Runs whenever quizDetail is non-null, even if its quiz field is null. It starts the
            // first page load.
            requestCommentList("1",topicId);
        }
    }

    @Override
    protected void onProcessErrorUiResult(Request request, Response response) {
        super.onProcessErrorUiResult(request, response);
        // Stops both loading indicators after a network error so the list can be scrolled again.
        commentList.onPullUpRefreshComplete();
        commentList.onPullDownRefreshComplete();
    }

    private void cancelPraise(BbsComment comment){
        // The request needs a topic id. The comment's own id becomes objId.
        if(!TextUtils.isEmpty(topicId)){
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            Map<String, String> params = new HashMap<String, String>();
            params.put("objId", String.valueOf(comment.id));
            params.put("objType", String.valueOf(FeedType.QUESTION.getCode()));
            params.put("type", String.valueOf(BbsActionType.PRAISE.getCode()));
            params.put("userId", userInfo.userId);
            processNetAction(PraiseApi.getInstance(), 10026, params);
        }
    }

    private void praise(BbsComment comment){
        if(!TextUtils.isEmpty(String.valueOf(comment.id))){
            AnalysisHelper.onEvent(this, EventCode.LIKE_TITLE, String.valueOf(comment.linkId), String.valueOf(comment.linkTitle), "1");
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            // The praise message carries the user's city and community joined with a space after a
            // fixed prefix.
            String communityName = "来自" + userInfo.cityName + " " + userInfo.communityName;
            Map<String, String> params = new HashMap<String, String>();
            params.put("objId", String.valueOf(comment.id));
            params.put("objType", String.valueOf(FeedType.QUESTION.getCode()));
            params.put("type", String.valueOf(BbsActionType.PRAISE.getCode()));
            params.put("userId", userInfo.userId);
            // Message fields are added only when the topic detail has loaded. The praise itself is
            // sent either way.
            if (topicDetail != null) {
                params.put("objPicUrlForMsg", comment.picUrls);
                params.put("objTitleForMsg", comment.content);
                params.put("byReviewUserId", comment.userId);
                params.put("communityName", communityName);
            }
            // The comment id is also sent as parentObjId, with the ACTIVITY feed type as the
            // parent type.
            params.put("parentObjId", String.valueOf(comment.id));
            params.put("creator",userInfo.userName);
            params.put("parentObjType",String.valueOf(FeedType.ACTIVITY.getCode()));
            processNetAction(PraiseApi.getInstance(), 10008, params);
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Both the floating back button and the collapsed bar's left button close the screen.
        if(id == CommunitySocialR.IdRes.back_btn || id == CommunitySocialR.IdRes.LButton){
            finish();
        }else if(id == CommunitySocialR.IdRes.share_btn || id == CommunitySocialR.IdRes.RButton){
            // The share dialog is built only once and only after the detail has arrived. Before
            // that, the tap does nothing.
            if(shareDialog == null && topicDetail != null){
                String shareContent = topicDetail.quiz.content;
                shareDialog = new SharePopupWindow(TopicDetailActivity.this, getString(CommunitySocialR.StringRes.topic_share_title) + "#" + topicDetail.quiz.title + "#",
                        shareContent, shareImageUrl,
                        shareUrlPrefix + "objId=" + topicId + "&objType="+String.valueOf(FeedType.ACTIVITY.getCode()), "",
                        new ShareChannel[]{ShareChannel.SHARE_CHANEL_WEICHAT, ShareChannel.SHARE_CHANEL_PYQ, ShareChannel.SHARE_CHANEL_QQ}, new ShareChannelListener() {
                    @Override
                    public void onChannelSelected(ShareChannel shareChannel) {
                        // Each of the three share channels maps to an analytics code of 1, 2 or 4.
                        // Any other channel leaves the code empty, and no event is logged.
                        String type = "";
                        if(shareChannel == ShareChannel.SHARE_CHANEL_WEICHAT){
                            type = "1";
                        }else if(shareChannel == ShareChannel.SHARE_CHANEL_PYQ){
                            type = "2";
                        }else if(shareChannel == ShareChannel.SHARE_CHANEL_QQ){
                            type = "4";
                        }
                        if(!TextUtils.isEmpty(type)){
                            AnalysisHelper.onEvent(TopicDetailActivity.this, EventCode.SHARE_TITLE, topicId, topicDetail.quiz.title, type);
                        }
                    }

                    @Override
                    public String resolveTargetUrl(String targetUrl, ShareChannel shareChannel) {
                    // The share link is passed on unchanged for every channel.
                    return targetUrl;
                    }
                });
            }
            if(shareDialog != null && !shareDialog.isShowing() && !isFinishing()){
                shareDialog.showAtLocation(findViewById(CommunitySocialR.IdRes.share_rely), Gravity.BOTTOM, 0, 0);
            }
        }else if(id == CommunitySocialR.IdRes.show_open_inst){
            ImageView expand = (ImageView) v;
            // The tag starts as null, which becomes the string "null", then false, then negated to
            // true. So the first tap expands, and each tap after that flips the state.
            boolean expandState = !Boolean.valueOf(String.valueOf(expand.getTag()));
            expand.setTag(expandState);
            if(expandState){
                // With no line limit the full description shows, and the arrow turns to the
                // collapse icon.
                descText.setMaxLines(Integer.MAX_VALUE);
                expand.setImageResource(CommunitySocialR.DrawableRes.btn_list_up);
            }else{
                descText.setMaxLines(3);
                expand.setImageResource(CommunitySocialR.DrawableRes.btn_list_down);
            }
        }else if(id == CommunitySocialR.IdRes.join_topic || id == CommunitySocialR.IdRes.add){
            Object tag = v.getTag();
            // The tag is set only by bindTopic. Before the detail loads, taps on the join buttons
            // are ignored.
            if(tag != null && tag instanceof Integer){
                int type = (int) tag;
                if(TopicType.TOPIC_IMAGE.getCode() == type){
                    // The photo picker needs a topic id and the loaded detail, because the later
                    // AddQuizActivity request copies the detail's fields.
                    if(!TextUtils.isEmpty(topicId) && topicDetail != null){
                        if(popupMenu != null && !popupMenu.isShowing()){
                            popupMenu.showAtLocation(findViewById(CommunitySocialR.IdRes.share_rely), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    }
                }else{
                    // Text topics skip the picker and open the text input popup.
                    showInputPopup();
                }
            }
        }
    }

    /**
     * 文字输入
     */
    private void showInputPopup() {
        // The popup is not shown while already showing or while the activity is finishing.
        if(!quizInputPopup.isShowing() && !isFinishing()){
            quizInputPopup.showAtLocation(findViewById(CommunitySocialR.IdRes.share_rely), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void dismissInputPopup() {
        if (quizInputPopup != null && quizInputPopup.isShowing()) {
            quizInputPopup.dismiss();
        }
    }

    /**
     * 提交文字话题内容
     */
    public void submitQuiz(String content) {
        // Reads topicDetail without a null check. The onSend listener returns early when the
        // detail has not loaded.
        AnalysisHelper.onEvent(this, EventCode.ATD_TITLE, topicId, topicDetail.quiz.title);
        createLoadingDialog(this, false, CommunitySocialR.StringRes.creating);
        showLoadingDialog();
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("objId", topicId);
        params.put("objType", String.valueOf(FeedType.ACTIVITY.getCode()));
        params.put("quizContent", content);
        params.put("userId", userInfo.userId);
        params.put("quizTypeId", topicDetail.quiz.quizTypeId);
        params.put("linkTitle",topicDetail.quiz.title);
        params.put("linkUrl",topicDetail.quiz.linkUrl);
        params.put("regionId",userInfo.regionId);
        params.put("organId",userInfo.communityId);
        params.put("communityName","来自" + userInfo.cityName + userInfo.communityName);
        params.put("communityId",userInfo.communityId);
        // The range id is the fixed string "3" for every submission from this screen.
        params.put("quizRangeId", "3");
        
        // The result is handled in onProcessUiResult, where success closes the popup and reloads
        // page one.
        processNetAction(BbsCommentApi.getInstance(), 10015, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from AddQuizActivity, started with request 10002, with this result code reloads
        // page one. It does not need any data.
        if ((requestCode == 10002) && (resultCode == 22361)
        ) {
            refreshComments();
            return;
        }
        // Every remaining branch reads extras, so a null intent ends the handling here.
        if (data == null)  return;
        // Request 1002 is issued by the camera path in onPermissionsGranted. A single path under
        // "PICK_IMAGE_PATH" is wrapped in a list before being handled.
        if((requestCode == 1002 || requestCode == 1001) ){
            //select one image
            String picture = data.getStringExtra("PICK_IMAGE_PATH");
            if (!TextUtils.isEmpty(picture)) {
                List<String> pictures = new ArrayList<>();
                pictures.add(picture);
                handlePickedImages(pictures);
            }
        }else if (requestCode == 5702 && resultCode == RESULT_OK) {
            //select several images
            final ArrayList<String> selectMorePicture = data.getStringArrayListExtra("select_iv_list");
            // Album picks go straight to AddQuizActivity, without the sd card check or save that
            // single picks pass through.
            startAddQuiz(selectMorePicture);
        }
    }
    
    private void startAddQuiz(List<String> imagePaths){
        Intent intent = new Intent(TopicDetailActivity.this, AddQuizActivity.class);
        QuizInfo quizInfo = new QuizInfo();
        quizInfo.objId = topicId;
        quizInfo.objType = String.valueOf(FeedType.ACTIVITY.getCode());
        quizInfo.postCategory = String.valueOf(PostCategory.TOPIC.getCode());
        quizInfo.hint = getString(CommunitySocialR.StringRes.add_topic_hint);
        // A non-empty path list makes this an image post. A null or empty list makes it a text
        // post with no images.
        if(imagePaths != null && imagePaths.size() > 0){
            quizInfo.quizType = TopicType.TOPIC_IMAGE.getCode();
            quizInfo.imagePaths = imagePaths;
        }else{
            quizInfo.quizType = TopicType.TOPIC_WORDS.getCode();
        }
        // Link and type fields are copied only when the detail has loaded. Otherwise they stay
        // unset on QuizInfo.
        if(topicDetail != null){
            quizInfo.linkTitle = topicDetail.quiz.title;
            quizInfo.linkUrl = topicDetail.quiz.linkUrl;
            quizInfo.quizTypeId = topicDetail.quiz.quizTypeId;
        }
        intent.putExtra("send_quiz_info", quizInfo);
        // Request 10002 is the code onActivityResult checks in order to reload the list after
        // posting.
        startActivityForResult(intent, 10002);
    }
    
    private void handlePickedImages(final List<String> paths){
        // Null or empty input does nothing, so AddQuizActivity opens only when there is at least
        // one path.
        if(paths == null || paths.size() == 0){
            return;
        }
        if(!AppVersionUtils.hasSdcard() ){
            showToast(CommunitySocialR.StringRes.sdcard_no_exit);
        }else{
            // Images are saved on a worker thread. startAddQuiz is then called from that same
            // worker thread once saving returns.
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ImageSaver.saveImages(paths);
                    startAddQuiz(paths);
                }
            });
        }
    }
    
    private void refreshComments() {
        requestCommentList("1",topicId);
    }

    /**
     * 滚动时显示或隐藏参与按钮
     */
    private void setJoinButtonVisibility(int visibility) {
        // The button is animated only when entries exist and its visibility really changes. With
        // no entries it is forced to GONE.
        if (dataList != null && dataList.size() != 0) {
            if (joinButton != null && joinButton.getVisibility() != visibility) {
                joinButton.setVisibility(visibility);
                if (View.GONE == visibility) {
                    Animation animation = AnimationUtils.loadAnimation(this, CommunitySocialR.AnimRes.push_right_out);
                    // The chosen slide-out or slide-in animation plays on the button's next draw.
                    joinButton.setAnimation(animation);
                } else {
                    Animation animation = AnimationUtils.loadAnimation(this, CommunitySocialR.AnimRes.push_right_in);
                    joinButton.setAnimation(animation);
                }
            }
            return;
        }
        joinButton.setVisibility(View.GONE);
    }
    
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener(){

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState)
            {
                // The join button comes back when scrolling stops and hides while the list is
                // dragged or settling.
                case RecyclerView.SCROLL_STATE_IDLE:
                    setJoinButtonVisibility(View.VISIBLE);
                    break;

                case RecyclerView.SCROLL_STATE_DRAGGING:
                    setJoinButtonVisibility(View.GONE);
                    break;

                case RecyclerView.SCROLL_STATE_SETTLING:
                    setJoinButtonVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Only text topics use the staggered grid. When the first span's first visible
            // position is 0, the text adapter is refreshed on each scroll event.
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                int[] firstVisibleItemPos = gridLayoutManager.findFirstVisibleItemPositions(null);
                if(firstVisibleItemPos != null && firstVisibleItemPos[0] == 0 && textAdapter != null)
                {
                    textAdapter.notifyDataSetChanged();
                }
            }
            if(headerView != null){
                // The bar switches once the header's top has moved further up than the bar's
                // height. For example, a header top of -300 px with a 150 px bar gives 300 > 150,
                // so the collapsed bar with the title appears.
                if(Math.abs(headerView.getTop()) > findViewById(CommunitySocialR.IdRes.class_list_header).getHeight()){
                    Drawable moreDrawable = getResources().getDrawable(CommunitySocialR.DrawableRes.icon_more02);
                    moreDrawable.setBounds(0, 0, moreDrawable.getMinimumWidth(), moreDrawable.getMinimumHeight());
                    
                    Button rBtn = (Button) findViewById(CommunitySocialR.IdRes.RButton);
                    rBtn.setVisibility(View.VISIBLE);
                    rBtn.setCompoundDrawables(moreDrawable, null, null, null);
                    rBtn.setText("");
                    
                    Drawable backDrawable = getResources().getDrawable(CommunitySocialR.DrawableRes.btn_back);
                    backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(), backDrawable.getMinimumHeight());
                    
                    Button lBtn = (Button) findViewById(CommunitySocialR.IdRes.LButton);
                    
                    // The left button shows the topic title, or a fixed string when the detail or
                    // title is missing.
                    if(topicDetail != null && !TextUtils.isEmpty(topicDetail.quiz.title)){
                        lBtn.setText(topicDetail.quiz.title);
                    }else{
                        lBtn.setText(CommunitySocialR.StringRes.act_tip);
                    }
                    lBtn.setCompoundDrawables(backDrawable, null, null, null);
                    // Right padding of x88 keeps the title text clear of the right button.
                    lBtn.setPadding(0, 0, TopicDetailActivity.this.getResources().getDimensionPixelSize(CommunitySocialR.DimenRes.x88), 0);
                    findViewById(CommunitySocialR.IdRes.back_share_view).setVisibility(View.GONE);
                    findViewById(CommunitySocialR.IdRes.class_list_header).setAlpha(1);
                    findViewById(CommunitySocialR.IdRes.class_list_header).setVisibility(View.VISIBLE);
                }else{
                    // Near the top, the floating back and share view returns and the bar is
                    // hidden. Its alpha stays at 1 once it has been set.
                    findViewById(CommunitySocialR.IdRes.back_share_view).setVisibility(View.VISIBLE);
                    findViewById(CommunitySocialR.IdRes.class_list_header).setVisibility(View.GONE);
                }
                findViewById(CommunitySocialR.IdRes.class_list_header).invalidate();
            }
        }
    };
    
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new  PullToRefreshBase.OnRefreshListener<ListView>() {

        // Left empty because pull-down refresh is disabled in initViews.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> listView)
        {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> listView)
        {
            // The tag is null until the first page result arrives, and in that case nothing is
            // requested.
            Object pageObject = commentList.getTag();
            if (pageObject != null) {
                PageInfo pageInfo = (PageInfo) pageObject;
                // With pageNo 2 of totalPage 3, page "3" is requested. With page 3 of 3, only the
                // footer is stopped.
                if (pageInfo.pageNo < pageInfo.totalPage) {
                    int nextPageIndex = pageInfo.pageNo + 1;
                    TopicDetailActivity.this.requestCommentList(String.valueOf(nextPageIndex),topicId);
                }else{
                    commentList.onPullUpRefreshComplete();
                }
            }
        }
    };
    
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Item views are told apart by id, and each carries its data as a tag set by the
            // adapter.
            int itemViewId = v.getId();
            Object obj = v.getTag();
            if (itemViewId == CommunitySocialR.IdRes.attion_btn) {
                // Kept so the praise or cancel result can update this comment when it returns.
                clickedView = v;
                if (obj != null && obj instanceof BbsComment) {
                    BbsComment comment = (BbsComment) obj;
                    // A positive praiseState means the comment is already praised, so the tap
                    // cancels the praise instead.
                    if (comment.praiseState > 0) {
                        cancelPraise(comment);
                    } else {
                        praise(comment);
                    }
                }

            }else if (itemViewId == CommunitySocialR.IdRes.topic_detail_img) {
                Object imgObj = v.getTag();
                if (imgObj != null && imgObj instanceof String[]) {
                    String[] paths = (String[]) imgObj;
                    // Each relative path gets the image host in front and a comma after it. For
                    // example, ["/a.jpg", "/b.jpg"] becomes "host/a.jpg,host/b.jpg," with a
                    // trailing comma, and the viewer opens at index 0.
                    StringBuffer buffer = new StringBuffer();
                    for (int index = 0, size = paths.length; index < size; index++) {
                        buffer.append("https://pic.photo.example" + paths[index]);
                        buffer.append(",");
                    }
                    Intent intent = new Intent(TopicDetailActivity.this, ImageListViewerActivity.class);
                    intent.putExtra("image_from_server", true);
                    intent.putExtra("image_current_index", 0);
                    intent.putExtra("image_string_path", "" + buffer.toString());
                    startActivity(intent);
                }
            }else if(itemViewId == CommunitySocialR.IdRes.user_lay){
                Object userObj = v.getTag();
                if(userObj != null && userObj instanceof BbsComment){
                    BbsComment comment = (BbsComment) userObj;
                    Intent intent = new Intent(TopicDetailActivity.this, PersonalHomePageActivity.class);
                    intent.putExtra("extra_data1", comment.userId);
                    startActivity(intent);
                }
            }else if (itemViewId == CommunitySocialR.IdRes.share_btn) {
                Object imgObj = v.getTag();
                if (imgObj != null && imgObj instanceof BbsComment) {
                    BbsComment comment = (BbsComment) imgObj;
                    // The share card type comes from the topic type stored on joinButton, not from
                    // the comment.
                    Object typeObj = joinButton.getTag();
                    if(typeObj != null && typeObj instanceof Integer){
                        int type = (int) typeObj;
                        String shareUrl = shareUrlPrefix + "objId=" + topicId + "&objType="+String.valueOf(FeedType.ACTIVITY.getCode());
                        String shareTitle = topicDetail.quiz.title;
                        String shareContent = comment.content;
                        if(TopicType.TOPIC_IMAGE.getCode() == type){
                            Map<String,String> params = new HashMap<String, String>();
                            // picUrls is a comma-separated list, and only its first path becomes
                            // the card's image URL.
                            String[] paths = comment.picUrls.split(",");
                            if(paths.length > 0){
                                params.put("imageUrl", "https://pic.photo.example" + paths[0]);
                            }
                            ShareTopicPictureHolder.TopicPictureData data = new ShareTopicPictureHolder.TopicPictureData(shareTitle,shareContent,shareUrl,params);
                            ShareUrlTask task = new  ShareUrlTask(TopicDetailActivity.this, data,comment);
                            // The task builds the picture card bitmap, and its onBitmapReady opens
                            // a share popup.
                            task.execute();
                        }else{
                            int imageRes = comment.imageRes;
                            // Text cards use the comment's own imageRes as their picture.
                            ShareCardView.ShareCardData data = new ShareCardView.ShareCardData(shareTitle,shareContent,shareUrl,imageRes);
                            ShareImageTask task = new ShareImageTask(TopicDetailActivity.this,data,comment);
                            task.execute();
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Popups still showing are dismissed so they do not outlive the activity's window.
        if(shareDialog != null && shareDialog.isShowing()){
            shareDialog.dismiss();
        }
        if(quizInputPopup != null && quizInputPopup.isShowing()){
            quizInputPopup.dismiss();
        }
    }

    private InputPopup.InputListener quizInputListener = new InputPopup.InputListener() {

        @Override
        public void onSend(String str) {
            // Repeated fast taps on send are dropped before any other check.
            if (ClickGuard.isFastClick())
                return;
            if (topicDetail == null) {
                return;
            }
            if (TextUtils.isEmpty(str)) {
                showToast(CommunitySocialR.StringRes.please_input_quiz_content);
                return;
            }
            // The trimmed length must fall between 2 and 70 inclusive. For example, " a " trims to
            // 1 character and gets the too-short toast. The untrimmed string is what gets
            // submitted.
            if ((str.trim()).length() < 2) {
                showToast(getString(CommunitySocialR.StringRes.add_tips_short, 2 + ""));
                return;
            }
            if ((str.trim()).length() > 70) {
                showToast(getString(CommunitySocialR.StringRes.input_tip, 70 + ""));
                return;
            }
            submitQuiz(str);
        }
    };

    @Override
    protected void onPermissionsGranted(Permission permission) {
        super.onPermissionsGranted(permission);
        if (permission == null) return;
        // Code 106 comes from the camera button. It opens the picker action in mode 1002, and the
        // picked path returns through onActivityResult.
        if (106 == permission.requestCode) {
            Intent openCameraIntent = new Intent(
                    "cn.raltero.uhome.action.SETTING_IMG");
            openCameraIntent.putExtra("PICK_IMAGE_MODE",
                    1002);
            startActivityForResult(openCameraIntent,
                    1002);
            return;
        }
        if (107 == permission.requestCode) {
            // Code 107 comes from the album button. It opens multi-select with at most 9 images,
            // and the result returns under request 5702.
            Intent selectMorePhotointent = new Intent(TopicDetailActivity.this, SelectMorePhotoActivity.class);
            selectMorePhotointent.putExtra("max_select_iv", 9);
            startActivityForResult(selectMorePhotointent, 5702);
        }
    }

    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The menu is closed first, whichever button was tapped.
            popupMenu.dismiss();
            int resId = v.getId();
            // The camera path asks for storage write, storage read and camera permissions under
            // code 106. The album path asks only for storage read under 107.
            if (resId == CommunitySocialR.IdRes.btn_take_photo) {
                //从相机获取
                checkPermissions(106,
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.CAMERA");
            } else if (resId == CommunitySocialR.IdRes.btn_album) {
                //从相册获取
                checkPermissions(107, PermissionConstants.Storage.READ);
            }
        }
    };
    
    /**
     * Renders a text share card through ShareCardView. onPrepare shows a loading dialog, and
     * onBitmapReady replaces it with a new bitmap share popup.
     */
    private class ShareImageTask extends ShareCardView {
        /**
         * The comment being shared, used only for the analytics event when a channel is chosen.
         */
        private BbsComment topic;

        private ShareImageTask(Context context, ShareCardData data,BbsComment topic) {
            super(context, data);
            this.topic = topic;
        }

        @Override
        protected void onPrepare() {
            TopicDetailActivity.this.createLoadingDialog(TopicDetailActivity.this, true, CommunitySocialR.StringRes.please_wait);
            TopicDetailActivity.this.showLoadingDialog();
        }

        @Override
        protected void onBitmapReady(Bitmap mBitmap) {
            TopicDetailActivity.this.dismissLoadingDialog();
            bitmapShareDialog = new SharePopupWindow(TopicDetailActivity.this, mBitmap,
                    new ShareChannel[]{ShareChannel.SHARE_CHANEL_WEICHAT, ShareChannel.SHARE_CHANEL_PYQ,
                            ShareChannel.SHARE_CHANEL_QQ},
                    new ShareChannelListener() {
                        @Override
                        public void onChannelSelected(ShareChannel channel) {
                            String type = "";
                            if (ShareChannel.SHARE_CHANEL_WEICHAT == channel) {
                                type = "1";
                            } else if (ShareChannel.SHARE_CHANEL_PYQ == channel) {
                                type = "2";
                            } else if (ShareChannel.SHARE_CHANEL_QQ == channel) {
                                type = "4";
                            }
                            // Unlike the topic share, this event is logged even when the channel
                            // code is empty.
                            AnalysisHelper.onEvent(TopicDetailActivity.this, EventCode.SHARE_HELP, topic.objId, topic.content, "3", type);
                        }

                        @Override
                        public String resolveTargetUrl(String targetUrl, ShareChannel shareChannel) {
                            return targetUrl;
                        }
                    });
            // The popup is not shown if the activity started finishing while the bitmap was being
            // built.
            if (!bitmapShareDialog.isShowing() && !TopicDetailActivity.this.isFinishing()) {
                bitmapShareDialog.showAtLocation(TopicDetailActivity.this.findViewById(CommunitySocialR.IdRes.share_rely), Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Same flow as ShareImageTask, but it renders a picture card from TopicPictureData for image
     * topics.
     */
    private class ShareUrlTask extends ShareTopicPictureHolder{
        private BbsComment topic;

        private ShareUrlTask(Context context, TopicPictureData data,BbsComment topic) {
            super(context, data);
            this.topic = topic;
        }

        @Override
        protected void onPrepare() {
            TopicDetailActivity.this.createLoadingDialog(TopicDetailActivity.this, true, CommunitySocialR.StringRes.please_wait);
            TopicDetailActivity.this.showLoadingDialog();
        }

        @Override
        protected void onBitmapReady(Bitmap mBitmap) {
            TopicDetailActivity.this.dismissLoadingDialog();
            bitmapShareDialog = new SharePopupWindow(TopicDetailActivity.this, mBitmap,
                    new ShareChannel[]{ShareChannel.SHARE_CHANEL_WEICHAT, ShareChannel.SHARE_CHANEL_PYQ,
                            ShareChannel.SHARE_CHANEL_QQ},
                    new ShareChannelListener() {
                        @Override
                        public void onChannelSelected(ShareChannel channel) {
                            String type = "";
                            if (ShareChannel.SHARE_CHANEL_WEICHAT == channel) {
                                type = "1";
                            } else if (ShareChannel.SHARE_CHANEL_PYQ == channel) {
                                type = "2";
                            } else if (ShareChannel.SHARE_CHANEL_QQ == channel) {
                                type = "4";
                            }
                            // Logs the same event fields as the text card: objId, content, the
                            // fixed "3" and the channel code.
                            AnalysisHelper.onEvent(TopicDetailActivity.this, EventCode.SHARE_HELP, topic.objId, topic.content, "3", type);
                        }

                        @Override
                        public String resolveTargetUrl(String targetUrl, ShareChannel shareChannel) {
                            return targetUrl;
                        }
                    });
            // Shown only while the activity is still alive, because the bitmap may arrive after
            // the user has left.
            if (!bitmapShareDialog.isShowing() && !TopicDetailActivity.this.isFinishing()) {
                bitmapShareDialog.showAtLocation(TopicDetailActivity.this.findViewById(CommunitySocialR.IdRes.share_rely), Gravity.BOTTOM, 0, 0);
            }
        }
    }
}
