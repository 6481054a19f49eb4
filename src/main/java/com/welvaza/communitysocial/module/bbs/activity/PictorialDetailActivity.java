/*
 * Shows a single pictorial article in a web view, along with its praise avatars, hot comments,
 * paged comments, a swipeable comment card stack, collect/share actions and an optional native ad.
 * Once the detail page finishes loading, loadPageData fires the info, praise, hot-comment and
 * first-page comment requests. Every server call goes through processNetAction with a numeric
 * action id, and each reply returns to onRequestSuccess or onRequestFailure, which switch on that
 * id to update the shared lists (comments, hotComments, cardComments) and their views. replyTarget
 * and deletingCommentId carry the chosen comment from a click to the matching server reply, so
 * they must be set before the request is sent.
 */
package com.welvaza.communitysocial.module.bbs.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.NetworkUtils;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.raltero.analysis.event.EventCode;
import com.raltero.view.imageview.CircleImageView;
import com.raltero.view.scroll.NoScrollListView;
import com.raltero.view.scroll.ObservableScrollView;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;
import com.welvaza.base.common.adapter.CommonViewHolder;
import com.welvaza.base.common.model.PageInfo;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.common.view.CustomWebView;
import com.welvaza.base.common.view.input.InputPopup;
import com.welvaza.base.common.view.popup.GuidePopup;
import com.welvaza.base.common.view.popup.TextAdapter;
import com.welvaza.base.common.view.share.ShareChannel;
import com.welvaza.base.common.view.share.ShareChannelListener;
import com.welvaza.base.common.view.share.SharePopupWindow;
import com.welvaza.base.common.view.slideCardView.CardLayoutManager;
import com.welvaza.base.common.view.slideCardView.CardSwipeListener;
import com.welvaza.base.common.view.slideCardView.CardTouchCallback;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.helper.AnalysisHelper;
import com.welvaza.base.helper.ClickGuard;
import com.welvaza.base.helper.CountFormatter;
import com.welvaza.base.module.advert.adapter.AdListener;
import com.welvaza.base.module.dictionary.DictionaryItem;
import com.welvaza.base.notice.NoticePayload;
import com.welvaza.base.type.AdSlot;
import com.welvaza.base.type.FeedType;
import com.welvaza.base.type.PostCategory;
import com.welvaza.base.user.UhomePreferences;
import com.welvaza.base.user.UserManager;
import com.welvaza.communitysocial.R;
import com.welvaza.communitysocial.api.CommunitySocialApi;
import com.welvaza.communitysocial.model.PageResult;
import com.welvaza.communitysocial.module.base.BBSBaseActivity;
import com.welvaza.communitysocial.module.bbs.adapter.MoreViewAdapter;
import com.welvaza.communitysocial.module.bbs.adapter.UgcCommentAdapter;
import com.welvaza.communitysocial.module.bbs.api.CommentApi;
import com.welvaza.communitysocial.module.bbs.api.PictorialApi;
import com.welvaza.communitysocial.module.bbs.api.PraiseApi;
import com.welvaza.communitysocial.module.bbs.listener.QuizListener;
import com.welvaza.communitysocial.module.bbs.model.Category;
import com.welvaza.communitysocial.module.bbs.model.CategoryItem;
import com.welvaza.communitysocial.module.bbs.model.MoreViewItem;
import com.welvaza.communitysocial.module.bbs.model.PictorialDetailData;
import com.welvaza.communitysocial.module.bbs.model.PictorialInfo;
import com.welvaza.communitysocial.module.bbs.model.PictorialPage;
import com.welvaza.communitysocial.module.bbs.model.QuizInfo;
import com.welvaza.communitysocial.module.bbs.type.BbsActionType;
import com.welvaza.communitysocial.module.bbs.util.CardGuard;
import com.welvaza.communitysocial.module.entity.UgcType;
import com.welvaza.communitysocial.module.ugc.adapter.PostListAdapter;
import com.welvaza.communitysocial.module.ugc.api.UgcApi;
import com.welvaza.communitysocial.module.ugc.model.CommentEntry;
import com.welvaza.communitysocial.module.ugc.model.CommentInfo;
import com.welvaza.communitysocial.module.ugc.model.CommentWithUser;
import com.welvaza.communitysocial.module.ugc.ui.PersonalHomePageActivity;
import com.welvaza.communitysocial.module.ugc.view.CommentActionPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own toolbar, collect, share and card-button clicks through onClick.
 * processNetAction, the loading dialog and the toast helpers it calls are inherited from
 * BBSBaseActivity, whose request callbacks are overridden below.
 */
public class PictorialDetailActivity extends BBSBaseActivity implements View.OnClickListener, QuizListener {

    private CustomWebView webView = null;
    private ProgressBar webProgressBar;
    /**
     * Set from the intent extra, or from the first item of the 10002 list reply when the extra is
     * empty. Every request and the share link are keyed on it.
     */
    private String pictorialId;//画报id
    /**
     * The article id is appended directly to this prefix to form the URL loaded into the web view.
     */
    private String detailUrlPrefix = ApiConfig.BASE_URL + "h5/bbs/detail.html?id=";
    /**
     * Base of the share link; the share dialog appends "objId=<id>&objType=<pictorial code>" to
     * it.
     */
    private String h5UrlPrefix = ApiConfig.BASE_URL + "h5/home-page-remould/index.html?#/bbs/detail?";
    private UserInfo currentUser;
    /**
     * Replaced by a new list object, with a new adapter, on each 10029 reply, so other code must
     * not keep a reference to the old list.
     */
    private ArrayList<CommentWithUser> hotComments = new ArrayList<>();// 热门评论
    /**
     * The one list bound to commentAdapter, which is created once in initViews. It must be cleared
     * and refilled in place, never reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<CommentWithUser> comments = new ArrayList<>();//评论列表
    /**
     * Backing list of the card stack. showCardView copies comments into it, and later comment
     * pages are appended to it while a card adapter exists.
     */
    private ArrayList<CommentWithUser> cardComments = new ArrayList<>();//卡片评论列表
    private TextView collectText;
    private TextView commentCountText;
    private ImageView commentBulbImage;
    /**
     * The praise button last clicked. The 10008 and 10026 replies read the CommentWithUser from
     * its tag to update that comment's praise count and status.
     */
    private View praiseAnchorView;
    private NoScrollListView hotCommentList;
    private NoScrollListView commentList;
    private SharePopupWindow shareDialog;
    private PostListAdapter commentAdapter;
    private PostListAdapter hotCommentAdapter;
    private UgcCommentAdapter cardAdapter;
    /**
     * Set true when un-collecting succeeds and false when collecting succeeds. Leaving the screen
     * sets result code 22359 only while it is true.
     */
    private boolean favoriteChanged = false;
    private PictorialInfo pictorialInfo;
    private String pictorialName;
    private String shareDesc;
    /**
     * Keeps the scroll listener to one comment-page request at a time. It is cleared just before a
     * request and set back on both the success and failure paths of action 46003.
     */
    private boolean canLoadMore = true;

    /**
     * Shared by the hot list, the comment list and the card adapter. It dispatches on the clicked
     * view's id and reads the comment or user from the view's tag, so the adapters must tag their
     * views with those objects.
     */
    private View.OnClickListener commentItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.user_lay || id == R.id.comment_header_view) {
                if (v.getTag() != null && v.getTag() instanceof UserInfo) {
                    UserInfo info = (UserInfo) v.getTag();
                    openPersonalHome(info.userId);
                }
            } else if (id == R.id.attion_btn) {
                //点赞
                praiseAnchorView = v;
                if (v.getTag() != null && v.getTag() instanceof CommentWithUser) {
                    CommentWithUser info = (CommentWithUser) v.getTag();
                    CommentInfo itemInfo = info.comment;
                    UserInfo userInfo = info.user;

                    // Any praiseStatus other than "0" counts as already praised, so the click
                    // cancels through praisePictorial (reply 10026). A status of "0" sends a new
                    // praise through sendPraise (reply 10008).
                    if (!itemInfo.praiseStatus.equals("0")) {
                        praisePictorial(itemInfo.commentId, String.valueOf(FeedType.COMMENT.getCode()));
                    } else {
                        sendPraise(itemInfo.commentId, String.valueOf(FeedType.COMMENT.getCode()), "", itemInfo.content,
                                userInfo.userId, String.valueOf(FeedType.PICTORIAL.getCode()), pictorialId);
                    }
                }
            } else if (id == R.id.content) {
               if(v.getTag() != null && v.getTag() instanceof CommentWithUser) {
                    CommentWithUser itemInfo = (CommentWithUser) v.getTag();
                    // For a top-level comment, typeId and commentId are both the comment's own id,
                    // so a reply is sent with sourceCommentId and byReviewId equal to it, and the
                    // 10007 reply reloads that comment's children.
                    replyTarget = new UgcType();
                    replyTarget.typeId = itemInfo.comment.commentId;
                    replyTarget.commentId = itemInfo.comment.commentId;
                    replyTarget.nickName = itemInfo.user.nickName;
                    replyTarget.userId = itemInfo.user.userId;
                    replyTarget.content = itemInfo.comment.content;
                    // On the user's own comment the action popup offers reply or delete. On anyone
                    // else's comment the input opens directly, as a reply to replyTarget.
                    if(currentUser.userId.equals(itemInfo.user.userId)) {
                        if (commentPopup != null && !commentPopup.isShowing() && !PictorialDetailActivity.this.isFinishing()) {
                            commentPopup.showAtLocation(findViewById(R.id.share_rely),
                                    Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                        }
                    }else {
                        showCommentInput();
                    }
                }

            }else if (id == R.id.open_more_comment_tv) {
                //全文
                if (v.getTag() != null && v.getTag() instanceof CommentWithUser) {
                    CommentWithUser info = (CommentWithUser) v.getTag();
                    // Marks the tagged comment with status "1" and redraws both lists, so the item
                    // is drawn again with the changed status.
                    info.comment.status = "1";
                    if (hotCommentAdapter != null) {
                        hotCommentAdapter.notifyDataSetChanged();
                    }
                    commentAdapter.notifyDataSetChanged();
                }
            }else if(id==R.id.child_comment_list){
                // Child replies carry their data under the key R.id.child_comment_list, not the
                // plain tag.
                Object tag = v.getTag(R.id.child_comment_list);
                if(tag!=null&&tag instanceof CommentEntry){
                    CommentEntry item = (CommentEntry) tag;
                    replyTarget = new UgcType();
                    // For a child reply, typeId is its root comment (sourceCommentId) and
                    // commentId is the child itself. A reply therefore threads under the root, and
                    // a later deletion reloads the root's children rather than removing a
                    // top-level item.
                    replyTarget.typeId = item.comment.sourceCommentId;
                    replyTarget.commentId = item.comment.id;
                    replyTarget.nickName = item.user.nickName;
                    replyTarget.userId = item.user.userId;
                    replyTarget.content = item.comment.content;
                    if(currentUser.userId.equals(item.user.userId)) {
                        if (commentPopup != null && !commentPopup.isShowing() && !PictorialDetailActivity.this.isFinishing()) {
                            commentPopup.showAtLocation(findViewById(R.id.share_rely),
                                    Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                        }
                    }else {
                        showCommentInput();
                    }
                }
            } else if (id == R.id.ugc_report) {
                //进行举报
                createLoadingDialog(PictorialDetailActivity.this, true, getResources().getString(R.string.loading));
                showLoadingDialog();

                Map<String,String> param = new HashMap<>();
                param.put("type", "reportReasonType");
                processNetAction(CommunitySocialApi.getInstance(), 46014, param);
            } else if (id == R.id.img_ugc_delete) {
                if (v.getTag() != null && v.getTag() instanceof CommentWithUser) {
                    CommentWithUser itemInfo = (CommentWithUser) v.getTag();
                    replyTarget = new UgcType();
                    // typeId is set to the comment's own id so that the 46009 reply finds
                    // deletingCommentId equal to replyTarget.typeId and removes the comment
                    // locally instead of reloading child comments.
                    replyTarget.typeId = itemInfo.comment.commentId;
                    deleteComment(itemInfo.comment.commentId);
                }
            }
        }
    };

    private ObservableScrollView.OnScrollListener scrollListener = new ObservableScrollView.OnScrollListener() {
        @Override
        public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY, int thumbHeight) {
            if (null == scrollView) {
                return;
            }
            // Visible bottom edge in content coordinates. For example, scrollY 1200 plus height
            // 800 with no padding gives 2000. A next page is requested only when this exactly
            // equals the child's height, that is, when the view sits at its very bottom.
            int scrollHeight = scrollView.getScrollY() + scrollView.getHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom();
            int contentHeight = scrollView.getChildAt(0).getHeight();
            if (scrollHeight == contentHeight) {
                Object obj = commentList.getTag();
                if (obj != null && obj instanceof PageInfo) {
                    PageInfo pageInfo = (PageInfo) obj;
                    // The PageInfo tag comes from the last 46003 reply. With pageNo 2 and
                    // totalPage 3, page 3 is requested; with pageNo 3, nothing happens.
                    if (pageInfo.pageNo < pageInfo.totalPage && canLoadMore) {
                        // 请求下一页评论
                        canLoadMore = false;
                        requestComments(pictorialId, String.valueOf(pageInfo.pageNo + 1));
                    }
                }
            }
        }
    };

    /**
     * Total count from the last 46003 reply, decremented by local deletions. It drives the number
     * shown next to the comment button.
     */
    private int commentTotal;

    private FrameLayout adContainer;
    private LinearLayout adLayout;

    private TextView channelText;
    private ImageView titleImage;
    private LinearLayout titleLayout;
    private LinearLayout recommendLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.pictorial_detail);
        // Binds views, registers listeners and starts the first load: either the detail page or,
        // when no id was passed, the pictorial list request.
        initViews();
    }

    /**
     * 加载广点通原生广告
     */
    private void loadAd(){
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH,ADSize.AUTO_HEIGHT);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(PictorialDetailActivity.this,adSize , "YOUR_GDT_APP_ID", AdSlot.AD_ID_PGC_DETAIL.getAdId(), new AdListener() {

            @Override
            public void onNoAD(AdError adError) {
                super.onNoAD(adError);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                //绑定原生广告视图到自定义的容器里
                if (list != null && list.size() > 0){
                    // Only the first returned ad view is used.
                    NativeExpressADView nativeExpressADView = list.get(0);
                    // Detaches the ad view from any earlier parent before adding it, since a view
                    // cannot be added while it still has a parent.
                    if (nativeExpressADView.getParent() != null) {
                        ((ViewGroup) nativeExpressADView.getParent()).removeAllViews();
                    }
                    adContainer.addView(nativeExpressADView);
                    //调用render方法后sdk才会开始展示广告
                    nativeExpressADView.render();
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                // The ad section becomes visible only after rendering succeeds; a render failure
                // hides both the section and the ad's container.
                adLayout.setVisibility(View.VISIBLE);
                ((View)nativeExpressADView.getParent()).setVisibility(View.VISIBLE);
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                adLayout.setVisibility(View.GONE);
                ((View)nativeExpressADView.getParent()).setVisibility(View.GONE);

            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {

            }
        });

        nativeExpressAD.loadAD(1);
    }

    private void initViews() {
        currentUser = UserManager.getInstance().getUserInfo();

        // Extras read here match the ones set when a recommended or related item opens another
        // instance of this activity.
        pictorialId = getIntent().getStringExtra("pictorial_id");
        pictorialName = getIntent().getStringExtra("pictorial_name");

        webView = (CustomWebView) findViewById(R.id.pictorial_html_content);
        findViewById(R.id.pictorial_comment).setOnClickListener(this);
        collectText = (TextView) findViewById(R.id.pictorial_collect);
        collectText.setOnClickListener(this);
        commentCountText = (TextView) findViewById(R.id.pictorial_comment_total);
        commentCountText.setOnClickListener(this);
        commentBulbImage = (ImageView) findViewById(R.id.pictorial_comment_bulb);
        findViewById(R.id.LButton).setOnClickListener(this);
        findViewById(R.id.RButton).setOnClickListener(this);

        scrollView = (ObservableScrollView) findViewById(R.id.pictorial_detail_view);
        scrollView.setOnScrollListener(scrollListener);

        // Both sections stay hidden until their replies arrive: 10020 shows the praise row and
        // 46003 shows the comment list.
        findViewById(R.id.praise_view).setVisibility(View.GONE);
        findViewById(R.id.comment_list_view).setVisibility(View.GONE);

        webProgressBar = (ProgressBar) findViewById(R.id.pictorial_pb);
        // The web view listener must be installed before loadDetailPage, because its page-finished
        // callback is what starts loadPageData.
        setupWebView();

        // 热门评论
        hotCommentList = (NoScrollListView) findViewById(R.id.pictorial_hot_comment_list);
        hotCommentList.setDivider(getResources().getDrawable(R.drawable.line));
        // 最新评论
        commentList = (NoScrollListView) findViewById(R.id.pictorial_comment_list);
        commentList.setDivider(getResources().getDrawable(R.drawable.line));
        // The adapter is bound to the comments field once; all later changes mutate that list and
        // call notifyDataSetChanged.
        commentAdapter = new PostListAdapter(this, comments, "", R.layout.parent_comment_item, commentItemClickListener);
        commentList.setAdapter(commentAdapter);
        commentAdapter.notifyDataSetChanged();

        adLayout= (LinearLayout) findViewById(R.id.advert_pictorial);
        adContainer = (FrameLayout) findViewById(R.id.pgc_ad_content_parent);

        channelText = (TextView) findViewById(R.id.title);
        titleImage = (ImageView) findViewById(R.id.title_img);
        titleLayout = (LinearLayout) findViewById(R.id.title_lay);
        titleLayout.setOnClickListener(this);

        recommendLayout = (LinearLayout) findViewById(R.id.recend_pictorial_view);
        recommendLayout.setVisibility(View.GONE);

        //推荐列表
        commentListView = (NoScrollListView) findViewById(R.id.ugc_comment_list);
        commentListView.setDivider(getResources().getDrawable(R.color.divider_color_l));
        commentListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.x1));
        commentListView.setHeaderDividersEnabled(false);
        commentListView.setFooterDividersEnabled(false);
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes moreViewList, which the 46021 reply fills and hands to this
                // list's adapter. The clicked recommendation opens in a new instance of this
                // activity.
                PictorialDetailData.DetailInfo info = moreViewList.get(i);
                Intent detailIntent = new Intent(PictorialDetailActivity.this, PictorialDetailActivity.class);
                detailIntent.putExtra("pictorial_id", String.valueOf(info.id));
                detailIntent.putExtra("pictorial_name", info.title);
                startActivity(detailIntent);
            }
        });

        // 举报原因选择
        reportItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // The chosen position is stored on the report list's tag for reportSubmitListener
                // to read. Every reason's check mark is hidden and only the clicked one is shown.
                reportListView.setTag(position);
                for (int i = 0; i < reportReasons.size(); i++) {
                    reportReasons.get(i).checkVisibility = View.GONE;
                }
                reportReasons.get(position).checkVisibility = View.VISIBLE;
                if (reportAdapter != null) {
                    reportAdapter.notifyDataSetChanged();
                }
            }
        };

        // The action popup must exist before any comment can be clicked, because the click handler
        // shows it for the user's own comments.
        commentPopup = new CommentActionPopup(this, commentPopupListener);
        // With no article id, requestPictorialList fetches a single pictorial and its 10002 reply
        // supplies the id. Otherwise the detail page loads directly.
        if (TextUtils.isEmpty(pictorialId)) {
            requestPictorialList("1");
        } else {
            loadDetailPage();
        }

        findViewById(R.id.show_card_view).setOnClickListener(this);

        cardLayout = (RelativeLayout) findViewById(R.id.rl_ugc_recom);
        cardLeftImage = (ImageView) findViewById(R.id.img_ugc_left);
        cardRightImage = (ImageView) findViewById(R.id.img_ugc_right);
        cardCloseImage = (ImageView) findViewById(R.id.img_ugc_close);
        cardHelpImage = (ImageView) findViewById(R.id.img_ugc_help);

        refreshLoadingLayout = (RelativeLayout) findViewById(R.id.rl_ugc_refresh_loading);
        loadingProgress = (ProgressBar) findViewById(R.id.pb_ugc_loading);
        refreshLayout = (LinearLayout) findViewById(R.id.ll_ugc_refresh);
        refreshButton = (Button) findViewById(R.id.btn_ugc_refresh);

        commentGuideImage= (ImageView) findViewById(R.id.img_ugc_comment_guide);
        commentGuideImage.setOnClickListener(this);

        refreshButton.setOnClickListener(this);
        cardLeftImage.setOnClickListener(this);
        cardRightImage.setOnClickListener(this);
        cardCloseImage.setOnClickListener(this);
        cardHelpImage.setOnClickListener(this);

        cardRecyclerView = (RecyclerView) findViewById(R.id.card_comment_list);
        cardRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //卡片视图引导
        if (UhomePreferences.getInstance().isUgcCommentDetailGuide()) {
            commentGuideImage.setVisibility(View.VISIBLE);
            UhomePreferences.getInstance().setUgcCommentDetailGuide(false);
        }
        commentInputListener = new InputPopup.InputListener() {
            @Override
            public void onSend(String content) {
                // The analytics event is recorded before the fast-click and content checks, so it
                // also counts attempts that are rejected below.
                AnalysisHelper.onEvent(PictorialDetailActivity.this, EventCode.REPLY_ART, pictorialId, pictorialName);
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (TextUtils.isEmpty(pictorialId)) {
                    showToast("画报id不能为空");
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    showToastRes(R.string.please_input_comment_content);
                    return;
                }
                // The length limits apply to the trimmed text, but the untrimmed content is what
                // gets sent. For example, " a " trims to 1 character and is rejected; 140 trimmed
                // characters pass and 141 do not.
                if (content.trim().length() < 2) {
                    showToast(getString(R.string.add_tips_short, "2"));
                    return;
                }
                if (content.trim().length() > 140) {
                    showToast(getString(R.string.input_tip, "140"));
                    return;
                }
                createLoadingDialog(PictorialDetailActivity.this, false, R.string.creating);
                showLoadingDialog();

                // The display text combines the user's city and community after the literal
                // prefix.
                String communityName = "来自" + currentUser.cityName + " " + currentUser.communityName;
                String fromUser = TextUtils.isEmpty(currentUser.nickName) ? currentUser.userName : currentUser.nickName;

                Map<String, String> param = new HashMap<>();
                param.put("objId", pictorialId);//评论的画报ID
                param.put("objType",String.valueOf(FeedType.PICTORIAL.getCode()));
                param.put("commentContent", content);
                param.put("userId", currentUser.userId);
                param.put("creator", fromUser);
                param.put("communityName", communityName);
                param.put("communityId", currentUser.communityId);
                param.put("objSendUserId", String.valueOf(currentUser.userId));
                // A replyTarget with a commentId makes this a reply: the source comment, the
                // replied comment, and its author and text are sent. Otherwise it is a top-level
                // comment whose message title is the article title.
                if (replyTarget != null && !TextUtils.isEmpty(replyTarget.commentId)) {
                    param.put("sourceCommentId", replyTarget.typeId);//回复的源评论ID
                    param.put("byReviewId", replyTarget.commentId);//被回复的评论
                    param.put("byReviewNick", replyTarget.nickName);//被回复的nick
                    param.put("byReviewUserId", replyTarget.userId);//被回复的用户ID
                    param.put("objTitleForMsg", replyTarget.content);//被回复内容

                } else {
                    param.put("objPicUrlForMsg", "");
                    param.put("objTitleForMsg", pictorialName);
                }
                param.put("parentObjId", pictorialId);
                param.put("parentObjType", String.valueOf(FeedType.PICTORIAL.getCode()));
                // The reply is handled in onRequestSuccess case 10007. That case reads
                // sourceCommentId back out of this same map, which is why the map is a HashMap.
                processNetAction(CommentApi.getInstance(), 10007, param);
            }
        };

        // Created last in initViews. showCommentInput uses it without a null check, so it must
        // exist before any click can reach that method.
        commentInputDialog = new InputPopup(this, commentInputListener, AdSlot.AD_ID_PGC_COMMENT,
                getResources().getString(R.string.pictorial_comment_input_hint));


    }

    private List<DictionaryItem> reportReasons = new ArrayList<>();
    private LinearLayout refreshLayout;
    private ListView reportListView;
    private Button refreshButton;

    /**
     * Shows the card area's loading state, then requests the next comment page or, once the last
     * page is reached, the recommendation list. If no page has been loaded yet (no PageInfo tag),
     * nothing is requested.
     */
    private void loadMoreComments() {
        refreshLoadingLayout.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);

        Object obj = cardRecyclerView.getTag();
        if (obj != null && obj instanceof PageInfo) {
            PageInfo pageInfo = (PageInfo) obj;
            if (pageInfo.pageNo < pageInfo.totalPage) {
                // 请求下一页评论
                pageNo = pageInfo.pageNo + 1;
                requestComments(pictorialId, String.valueOf(pageNo));
            } else {
                //请求评论的推荐列表
                requestRecommendList();
            }
        }
    }

    /**
     * The 46021 reply fills the recommendation list shown in the card area once the comments have
     * run out.
     */
    private void requestRecommendList() {
        Map<String, String> params = new HashMap<>();
        params.put("objId", pictorialId);
        processNetAction(UgcApi.getInstance(), 46021, params);
    }

    /**
     * Loads the HTML detail page. Its completion, through onPageFinished, triggers loadPageData.
     */
    private void loadDetailPage() {
        if (TextUtils.isEmpty(pictorialId)|| webView == null) {
            return;
        }
        webView.loadUrl(detailUrlPrefix+pictorialId);

    }

    /**
     * The four requests are independent, and their replies can arrive in any order because each
     * one is handled by its own case. Nothing is requested while offline.
     */
    private void loadPageData() {
        if (!TextUtils.isEmpty(pictorialId) && NetworkUtils.isNetworkAvailable(PictorialDetailActivity.this)) {
            // 获取画报信息
            requestPictorialInfo(pictorialId);
            // 点赞列表
            requestPraiseList(pictorialId);
            // 获得热点评论列表
            requestHotComments(pictorialId);
            // 评论列表
            requestComments(pictorialId, "1");
        }
    }


    /**
     * Set when comment page 1 is reloaded or when no recommendations come back. It forces the next
     * showCardView to rebuild the card stack from comments.
     */
    private boolean needReload;

    @Override
    public void onClick(View v) {
        int id = v.getId();
                if (id == R.id.LButton) {
            // Mirrors the back-key handling in onKeyDown: result code 22359 is set only after an
            // un-collect, and then the activity finishes.
            if (favoriteChanged) {
                setResult(22359);
            }
            finish();
        } else if (id == R.id.pictorial_comment) {
            // Clearing replyTarget makes the next send a top-level comment on the article.
            replyTarget = null;
            showCommentInput();
        } else if (id == R.id.pictorial_collect) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (TextUtils.isEmpty(pictorialId)) {
                return;
            }
            // isCollect greater than 0 means collected, so the click toggles. The button stays
            // unclickable until the 10016 or 10027 reply, or any request failure, turns it back
            // on.
            if (pictorialInfo != null) {
                collectText.setClickable(false);
                if (pictorialInfo.isCollect > 0) {
                    cancelCollect(pictorialId);
                } else {
                    AnalysisHelper.onEvent(this, EventCode.COL_ART, pictorialId, pictorialName);
                    collect(pictorialId);
                }
            }
        } else if (id == R.id.RButton) {

            if(pictorialInfo == null) return;

            String shareTitle = pictorialName;
            String shareIcon;
            // The share icon is the first entry of the comma-separated coverImages, prefixed with
            // the image host; without covers, a fixed logo is used.
            if (!TextUtils.isEmpty(pictorialInfo.coverImages)) {
                shareIcon = "https://images.example" + pictorialInfo.coverImages.split(",")[0];
            } else {
                shareIcon = "https://images.example/android/share_logo.png";
            }

            // The dialog is built on the first share and then reused, so its title, description,
            // icon and link stay as they were when it was first opened.
            if (shareDialog == null) {
                shareDialog = new SharePopupWindow(PictorialDetailActivity.this,
                        shareTitle,
                        shareDesc,
                        shareIcon,
                        h5UrlPrefix + "objId=" + pictorialId + "&objType=" + String.valueOf(FeedType.PICTORIAL.getCode()),
                        "",
                        new ShareChannel[]{ShareChannel.SHARE_CHANEL_WEICHAT, ShareChannel.SHARE_CHANEL_PYQ,ShareChannel.SHARE_CHANEL_QQ, ShareChannel.SHARE_CHANEL_UGC}, true,
                        new ShareChannelListener() {
                            @Override
                            public void onChannelSelected(ShareChannel channel) {
                                // The in-app channel opens AddQuizActivity with a QuizInfo linking
                                // this article. The other three channels only log a share event,
                                // with shareType "1", "2" or "4".
                                if (ShareChannel.SHARE_CHANEL_UGC == channel) {
                                    if(pictorialInfo!=null) {
                                        //分享到趣贴
                                        Intent intent = new Intent(PictorialDetailActivity.this, AddQuizActivity.class);

                                        QuizInfo quizInfo = new QuizInfo();
                                        quizInfo.objId = pictorialId;
                                        quizInfo.objType = String.valueOf(FeedType.PICTORIAL.getCode());
                                        quizInfo.parentObjId = String.valueOf(pictorialInfo.groupId);
                                        quizInfo.title = pictorialName;
                                        quizInfo.linkObjId = pictorialId;
                                        quizInfo.category = String.valueOf(PostCategory.PGCSHARE.getCode());//帖子分类
                                        quizInfo.hint = getString(R.string.pgc_share_hint);

                                        if (!TextUtils.isEmpty(pictorialInfo.coverImages)) {
                                            quizInfo.coverImage = pictorialInfo.coverImages.split(",")[0];
                                        }

                                        intent.putExtra("send_quiz_info", quizInfo);
                                        startActivity(intent);
                                    }
                                } else {
                                    String shareType = "";
                                    if (channel == ShareChannel.SHARE_CHANEL_WEICHAT) {
                                        shareType = "1";
                                    } else if (channel == ShareChannel.SHARE_CHANEL_PYQ) {
                                        shareType ="2";
                                    } else if (channel == ShareChannel.SHARE_CHANEL_QQ) {
                                        shareType ="4";
                                    }

                                    if (!TextUtils.isEmpty(shareType)) {
                                        AnalysisHelper.onEvent(PictorialDetailActivity.this, EventCode.SHARE_ART, pictorialId, pictorialName, shareType);
                                    }
                                }
                            }

                            @Override
                            public String resolveTargetUrl(String url, ShareChannel channel) {
                                return url;
                            }
                        });
            }
            if (!shareDialog.isShowing() && !PictorialDetailActivity.this.isFinishing()) {
                shareDialog.showAtLocation(findViewById(R.id.share_rely), Gravity.BOTTOM, 0, 0);
            }
        } else if (id == R.id.pictorial_comment_total) {
            showCardView();
            AnalysisHelper.onEvent(this, EventCode.PGC_BTM_REPLY);
        } else if (id == R.id.title_lay) {
            // The tag is the channelId set by the 10017 reply. Before that reply arrives, the tag
            // is null and the click does nothing.
            Object obj = v.getTag();
            if (obj != null) {
                String groupId = (String) obj;
                Intent intent = new Intent("cn.raltero.uhome.action.CHANNEL_DETAIL");
                intent.putExtra("extra_data1", groupId);
                startActivity(intent);
            }
        } else if (id == R.id.show_card_view) {
            showCardView();
            AnalysisHelper.onEvent(this, EventCode.PGC_ATT_BTN);
        } else if( id == R.id.img_ugc_close){
            findViewById(R.id.attitude_comment_view).setVisibility(View.GONE);

        } else if(id== R.id.img_ugc_left){
            // cardTouchCallback exists only after showCardView has built the stack; the arrow
            // buttons swipe the card programmatically.
            if (CardGuard.canClick()) {
                cardTouchCallback.swipeToLeft(cardRecyclerView);
            }
        } else if(id == R.id.img_ugc_right){
            if (CardGuard.canClick()) {
                cardTouchCallback.swipeToRight(cardRecyclerView);
            }
        }  else if(id == R.id.img_ugc_help){
            new GuidePopup(this, findViewById(R.id.share_rely), R.layout.comment_card_view_guide, 0, 0, 0);
        } else if( id == R.id.btn_ugc_refresh){
            // Retries the page stored by loadMoreComments. Until that method has run, the pageNo
            // field is still 0.
            requestComments(pictorialId, String.valueOf(pageNo));
        }  else if( id == R.id.img_ugc_comment_guide){
            commentGuideImage.setVisibility(View.GONE);
        }
    }


    private ImageView cardLeftImage;
    private ImageView cardRightImage;
    private ImageView cardCloseImage;
    private ImageView cardHelpImage;
    private ImageView commentGuideImage;
    private RelativeLayout refreshLoadingLayout;
    private ProgressBar loadingProgress;
    private CardTouchCallback cardTouchCallback;
    private String deletingCommentId;
    private RelativeLayout cardLayout;

    /**
     * The reported comment is taken from the card holder at layout position 0 of the card list,
     * and the reason from the index stored on reportListView's tag. Without a chosen reason, the
     * user is asked to pick one.
     */
    private View.OnClickListener reportSubmitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerView.ViewHolder holder = cardRecyclerView.findViewHolderForLayoutPosition(0);

            UserInfo userInfo = cardComments.get(holder.getLayoutPosition()).user;
            CommentInfo commentInfo = cardComments.get(holder.getLayoutPosition()).comment;
            Object obj = reportListView.getTag();
            if ((obj != null) && (obj instanceof Integer)) {
                Integer index = (Integer) obj;
                DictionaryItem reasonItem = reportReasons.get(index);

                //进行举报
                createLoadingDialog(PictorialDetailActivity.this, false, R.string.creating);
                showLoadingDialog();

                try {
                    JSONObject json = new JSONObject();
                    json.put("informantId", UserManager.getInstance().getUserInfo().userId);
                    json.put("informantNickname", UserManager.getInstance().getUserInfo().nickName);

                    json.put("byReportedId", userInfo.userId);// 被举报人用户id
                    json.put("byReportedNickname", userInfo.nickName);// 被举报人昵称

                    json.put("byReportedContId", commentInfo.commentId);// 被举报内容id
                    json.put("byReportedContTypeCode", "23");
                    json.put("byReportedContDetails", commentInfo.content);
                    json.put("byReportedContImages", "");// 被举报内容images
                    json.put("reportReasonCode", reasonItem.code);
                    json.put("reportReasonName", reasonItem.name);
                    json.put("pgcTitle", pictorialName);

                    // The JSON is sent as a string; its reply is handled in case 46015, which
                    // closes the dialog on success.
                    processNetAction(CommunitySocialApi.getInstance(), 46015, json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showToastRes(R.string.ugc_report_title);
            }
        }
    };

    /**
     * Shows the card overlay of the loaded comments, or a toast if there are none. The stack is
     * rebuilt from comments when the card area is showing recommendations or needReload is set;
     * otherwise the existing stack and its position are reused.
     */
    private void showCardView() {
        if (comments == null || comments.size() <= 0) {
            showToast(getResources().getString(R.string.ugc_desc_not_comment));
            return;
        }

        findViewById(R.id.img_ugc_left_view).setVisibility(View.VISIBLE);
        findViewById(R.id.img_ugc_right_view).setVisibility(View.VISIBLE);
        cardHelpImage.setVisibility(View.VISIBLE);

        //卡片视图引导
        if (UhomePreferences.getInstance().isUgcCommentCardGuide()) {
            new GuidePopup(this, findViewById(R.id.share_rely), R.layout.comment_card_view_guide, 0, 0, 0);
            UhomePreferences.getInstance().setUgcCommentCardGuide(false);
        }

        // Rebuilding creates a new adapter, touch callback and layout manager each time, so the
        // previous callback no longer drives the list.
        if (cardLayout.getVisibility() == View.VISIBLE || needReload) {
            needReload = false;
            cardLayout.setVisibility(View.GONE);
            cardComments.clear();
            cardComments.addAll(comments);
            cardAdapter = new UgcCommentAdapter(this, cardComments, R.layout.pictorial_comment_card_view_item, commentItemClickListener);
            cardRecyclerView.setAdapter(cardAdapter);
            cardAdapter.notifyDataSetChanged();
            cardTouchCallback = new CardTouchCallback<>(cardAdapter, cardComments, cardRecyclerView);
            cardTouchCallback.setOnSwipeListener(new CardSwipeListener() {
                @Override
                public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction) {
                    // The arrow buttons are clickable only while the reported direction equals 1.
                    // While the drag reports direction 4 or 5, the left or right overlay fades in
                    // with the swipe ratio.
                    cardLeftImage.setClickable(direction == 1);
                    cardRightImage.setClickable(direction == 1);

                    CommonViewHolder holder = (CommonViewHolder) viewHolder;
                    View left = holder.getView(R.id.swiping_left);
                    View right = holder.getView(R.id.swiping_right);
                    if (direction == 4) {
                        left.setAlpha(Math.abs(ratio));
                    } else if (direction == 5) {
                        right.setAlpha(Math.abs(ratio));
                    } else {
                        left.setAlpha(0);
                        right.setAlpha(0);
                    }
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, Object data, int direction, int eventType) {
                    CommonViewHolder holder2 = (CommonViewHolder) viewHolder;
                    View leftView = holder2.getView(R.id.swiping_left);
                    View rightView = holder2.getView(R.id.swiping_right);


                    // Overlays are reset and the buttons are enabled again once a swipe completes.
                    leftView.setAlpha(0);
                    rightView.setAlpha(0);
                    cardLeftImage.setClickable(true);
                    cardRightImage.setClickable(true);

                    if (data != null && data instanceof CommentWithUser) {
                        CommentWithUser itemInfo = (CommentWithUser) data;

                        try {
                            JSONObject json = new JSONObject();
                            json.put("postId", pictorialId);
                            json.put("postType", itemInfo.comment.objType);
                            json.put("commentId", itemInfo.comment.commentId);
                            json.put("commentatorId", itemInfo.user.userId);

                            // Direction 8 sends agreeOrDisagree "1" and direction 9 sends "2"; any
                            // other direction sends the record without that field. The reply,
                            // action 46020, only toasts on error.
                            if (direction == 8) {
                                json.put("agreeOrDisagree", "1");
                            } else if (direction == 9) {
                                json.put("agreeOrDisagree", "2");
                            }

                            processNetAction(UgcApi.getInstance(), 46020, json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // eventType 1001 or 1002 selects which pair of analytics events is logged for
                    // the same two directions.
                    if (eventType == 1001) {
                        if (direction == 8) {
                            AnalysisHelper.onEvent(PictorialDetailActivity.this, EventCode.PGC_ATT_LEFT);
                        } else if (direction == 9) {
                            AnalysisHelper.onEvent(PictorialDetailActivity.this, EventCode.PGC_ATT_RIGHT);
                        }
                    } else if (eventType == 1002) {
                        if (direction == 8) {
                            AnalysisHelper.onEvent(PictorialDetailActivity.this, EventCode.PGC_ATT_DOWN);
                        } else if (direction == 9) {
                            AnalysisHelper.onEvent(PictorialDetailActivity.this, EventCode.PGC_ATT_UP);
                        }
                    }
                }

                @Override
                public void onCardsEmpty() {
                    // When the last card is gone, the next comment page or the recommendations are
                    // fetched.
                    loadMoreComments();
                }
            });
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(cardTouchCallback);
            // Card width, height and offset come from dimension resources, and the same offset
            // value is passed for both of the layout manager's scale arguments.
            int width = getResources().getDimensionPixelSize(R.dimen.x176);
            int height = getResources().getDimensionPixelSize(R.dimen.x281);
            int scale = getResources().getDimensionPixelSize(R.dimen.x13);
            CardLayoutManager cardLayoutManager = new CardLayoutManager(cardRecyclerView,
                    itemTouchHelper, width, height, scale, scale);


            cardRecyclerView.setLayoutManager(cardLayoutManager);
            // The touch helper is attached after the layout manager is set, so swipes act on the
            // laid-out cards.
            itemTouchHelper.attachToRecyclerView(cardRecyclerView);
        }
        findViewById(R.id.attitude_comment_view).setVisibility(View.VISIBLE);
    }

    private NoScrollListView commentListView;
    private MoreViewAdapter moreViewAdapter;
    private List<PictorialDetailData.DetailInfo> moreViewList;
    private View.OnClickListener relatedPictorialClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj != null && obj instanceof MoreViewItem) {
                MoreViewItem info = (MoreViewItem) obj;
                Intent detailIntent = new Intent(PictorialDetailActivity.this, PictorialDetailActivity.class);
                detailIntent.putExtra("pictorial_id", info.id);
                detailIntent.putExtra("pictorial_name", info.title);
                startActivity(detailIntent);
            }
        }
    };
    /**
     * The id is kept in deletingCommentId because the 46009 reply compares it with
     * replyTarget.typeId to choose between local removal and reloading child comments.
     */
    private void deleteComment(String commentId) {
        deletingCommentId = commentId;
        Map<String, String> params = new HashMap<>();
        params.put("objId", commentId);
        params.put("objType", String.valueOf(FeedType.PICTORIAL.getCode()));
        processNetAction(UgcApi.getInstance(), 46009, params);
    }
    private AdapterView.OnItemClickListener reportItemClickListener;
    private TextAdapter reportAdapter;

    /**
     * 从评论、热门评论和卡片列表中移除已删除的评论
     */
    private void removeCommentLocally() {
        if (comments != null && comments.size() > 0) {
            for (int i = 0; i < comments.size(); i++) {
                if (TextUtils.equals(comments.get(i).comment.commentId, deletingCommentId)) {
                    comments.remove(i);
                    commentTotal--;
                    updateCommentCount(commentTotal);
                }
            }
            if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();
            }
        }
        if (hotComments != null && hotComments.size() > 0) {
            for (int i = 0; i < hotComments.size(); i++) {
                if (TextUtils.equals(hotComments.get(i).comment.commentId, deletingCommentId)) {
                    hotComments.remove(i);
                }
            }
            if (hotCommentAdapter != null) {
                hotCommentAdapter.notifyDataSetChanged();
            }
        }
        if (cardComments != null && cardComments.size() > 0) {
            for (int i = 0; i < cardComments.size(); i++) {
                if (TextUtils.equals(cardComments.get(i).comment.commentId, deletingCommentId)) {
                    cardComments.remove(i);
                    // Removing the card at the last index loads more. For example, with three
                    // cards, deleting index 2 leaves size 2, which equals i, so loadMoreComments
                    // runs.
                    if (cardComments.size() == i) {
                        loadMoreComments();
                    }
                }
            }
            if (cardAdapter != null) {
                cardAdapter.notifyDataSetChanged();
            }
        }
    }

    private void openPersonalHome(String userId) {
        Intent intent = new Intent(this, PersonalHomePageActivity.class);
        intent.putExtra("extra_data1", userId);
        startActivity(intent);
    }

    /**
     * Sends a praise through action 10008. Its reply updates the comment tagged on
     * praiseAnchorView, not anything identified by these parameters.
     */
    private void sendPraise(String objId, String objType, String objPicUrlForMsg,
                            String objTitleForMsg, String byReviewUserId,
                            String parentObjType, String parentObjId) {
        if (!TextUtils.isEmpty(String.valueOf(objId))) {
            AnalysisHelper.onEvent(this, EventCode.LIKE_ART, pictorialId, pictorialName, "2");

            String communityName = "来自" + currentUser.cityName + " " + currentUser.communityName;

            Map<String, String> map = new HashMap<>();
            map.put("objId", String.valueOf(objId));
            map.put("objType", objType);
            map.put("type", String.valueOf(BbsActionType.PRAISE.getCode()));
            map.put("userId", currentUser.userId);
            map.put("objPicUrlForMsg", objPicUrlForMsg);
            map.put("objTitleForMsg", objTitleForMsg);
            map.put("byReviewUserId", byReviewUserId);
            map.put("communityName", communityName);

            map.put("parentObjId", parentObjId);
            map.put("creator", currentUser.nickName);
            map.put("parentObjType", parentObjType);

            processNetAction(PraiseApi.getInstance(), 10008, map);
        }
    }

    @Override
    public void onBackPressed() {
        // An open comment input is closed before the activity is left.
        if (commentInputDialog!=null&&commentInputDialog.isShowing()){
            commentInputDialog.dismiss();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * 初始化WebView
     */
    private void setupWebView() {
        webView.setWebViewHandlerListener(new CustomWebView.WebViewHandlerListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress bar hides only at exactly 100 and reappears for any lower value.
                if (newProgress == 100) {
                    webProgressBar.setVisibility(View.GONE);
                } else {
                    webProgressBar.setVisibility(View.VISIBLE);
                }
                webProgressBar.setProgress(newProgress);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs again for every finished page, including the local error page loaded below,
                // so the page-data requests can repeat.
                loadPageData();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (webView != null) {
                    webView.loadUrl("file:///android_asset/error_web.html");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view load links itself instead of passing them to
                // the app.
                return false;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return false;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The web view is removed from its parent before it is stopped, cleared and destroyed,
            // and the field is then nulled so the error callback's null check skips it afterwards.
            View parent = findViewById(R.id.pictorial_detail);
            if (parent != null && parent instanceof LinearLayout) {
                ((LinearLayout) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (commentPopup != null && commentPopup.isShowing()) {
            commentPopup.dismiss();
        }
    }

    @Override
    protected void onRequestSuccess(Request request, Response response) {
        super.onRequestSuccess(request, response);
        // The loading dialog is dismissed for every reply, whichever request it belongs to.
        dismissLoadingDialog();
        String message = response.getResultDesc();

        switch (request.getActionId()) {

            case 10007: {
                if (response.getResultCode() == 0) {
                    // 回复评论
                    if (response.getResultData() != null) {
                        // After a reply, only the source comment's children are reloaded (action
                        // 46019), using the sourceCommentId taken from the request map. After a
                        // top-level comment, page 1 is reloaded, which clears comments and sets
                        // needReload.
                        if (replyTarget != null && !TextUtils.isEmpty(replyTarget.commentId)) {
                            HashMap<String, String> params = (HashMap<String, String>) request.getRequestData();
                            String commentId = params.get("sourceCommentId");
                            loadChildComments(pictorialId, String.valueOf(FeedType.PICTORIAL.getCode()), commentId);
                        } else {
                            requestComments(pictorialId, "1");
                        }
                        // Closes the input and clears replyTarget only after a successful send. On
                        // a server error the input stays open.
                        hideCommentInput();
                    }
                } else {

                    showToast(TextUtils.isEmpty(message) ? getString(R.string.send_fail) : message);
                }
                break;
            }
            case 10016: {
                // Re-enabled before the null check, so an early return cannot leave the collect
                // button locked.
                collectText.setClickable(true);
                if (response.getResultCode() == 0) {
                    if(pictorialInfo==null) return;
                    // The state changes only if it was not already 1, so a duplicate reply cannot
                    // count twice. Example: collectCount 9 becomes 10, and the praise list is
                    // requested again.
                    if (1 != pictorialInfo.isCollect) {
                        pictorialInfo.isCollect = 1;

                        Drawable top = getResources().getDrawable(R.drawable.btn_bottom_like_pre);
                        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                        collectText.setCompoundDrawables(top, null, null, null);

                        pictorialInfo.collectCount = pictorialInfo.collectCount + 1;
                        updateCollectCount(pictorialInfo.collectCount);
                        favoriteChanged = false;
                        requestPraiseList(pictorialId);
                    }
                } else {
                    showToast(TextUtils.isEmpty(message) ? getString(R.string.collect_fail) : message);
                }
                break;
            }
            case 10027: {
                collectText.setClickable(true);
                String cancelTip = response.getResultDesc();
                if (response.getResultCode() == 0) {
                    if(pictorialInfo==null) return;
                    // Mirror of the collect case: the count drops by one and favoriteChanged
                    // becomes true, so leaving the screen reports the change.
                    if (pictorialInfo.isCollect != 0) {
                        pictorialInfo.isCollect = 0;
                        Drawable top = getResources().getDrawable(R.drawable.btn_bottom_like_nor);
                        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                        collectText.setCompoundDrawables(top, null, null, null);
                        pictorialInfo.collectCount = pictorialInfo.collectCount - 1;
                        updateCollectCount(pictorialInfo.collectCount);
                        favoriteChanged = true;
                        requestPraiseList(pictorialId);
                    }
                } else {
                    showToast(TextUtils.isEmpty(cancelTip) ? getString(R.string.cancel_fail) : cancelTip);
                }
                break;
            }
            case 10017: {
                if (response.getResultCode() == 0) {
                    Object obj = response.getResultData();

                    if (obj != null && obj instanceof PictorialInfo) {
                        PictorialInfo info = (PictorialInfo)obj;
                        // The title and summary from this reply replace the intent's name and
                        // later feed the share dialog, the quiz share and the analytics events.
                        pictorialName = info.title;
                        shareDesc =  info.summary;

                        pictorialInfo = info;

                        Drawable top ;
                        if (info.isCollect > 0) {
                            top = getResources().getDrawable(R.drawable.btn_bottom_like_pre);
                        } else {
                            top = getResources().getDrawable(R.drawable.btn_bottom_like_nor);
                        }
                        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());

                        collectText.setCompoundDrawables(top, null, null, null);
                        updateCollectCount(info.collectCount);

                        titleLayout.setTag(info.channelId);

                        if (info.channelName != null && !TextUtils.isEmpty(info.channelName)) {
                            channelText.setVisibility(View.VISIBLE);
                            channelText.setText(getString(R.string.pgc_channel_name, info.channelName));
                        }
                        if (info.channelIcon != null && !TextUtils.isEmpty(info.channelIcon)) {
                            findViewById(R.id.title_img_lay).setVisibility(View.VISIBLE);
                            ImageLoader.display(this, titleImage, "https://images.example" + info.channelIcon, R.drawable.pic_default_142x142);
                        }
                        // Only advIdent 1 requests an ad; any other value hides the ad section.
                        if (info.advIdent == 1) {
                            loadAd();
                        } else {
                            adLayout.setVisibility(View.GONE);
                        }
                        findViewById(R.id.RButton).setVisibility(View.VISIBLE);
                        // 打开详情的分析事件
                        AnalysisHelper.onEvent(PictorialDetailActivity.this, EventCode.CLK_ART, String.valueOf(info.pictorialId), info.title);

                    } else {
                        // A reply without a PictorialInfo is shown as a deleted article, and
                        // sharing is hidden.
                        findViewById(R.id.empty_lay).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.empty_img)).setImageResource(R.drawable.pic_default_delete);
                        ((TextView) findViewById(R.id.emptytxt)).setText(R.string.pgc_delete_tip);

                        findViewById(R.id.RButton).setVisibility(View.GONE);
                    }
                }
                break;
            }
            case 10002: {
                if (response.getResultCode() == 0) {
                    Object obj = response.getResultData();
                    if (obj != null && obj instanceof PictorialPage) {
                        PictorialPage pictorialPage = (PictorialPage) obj;
                        List<PictorialInfo> datas = pictorialPage.pictorials;
                        // Takes the first pictorial returned and loads its page. An empty list
                        // leaves the screen without content.
                        if (datas != null && datas.size() > 0) {
                            pictorialId = String.valueOf(datas.get(0).pictorialId);
                            loadDetailPage();
                        }
                    }
                }
                break;
            }
            case 10020: {
                if (response.getResultCode() == 0) {
                    Object obj = response.getResultData();
                    if (obj != null && obj instanceof Category) {
                        Category result = (Category) obj;
                        List<CategoryItem> praiseUsers = result.likeItList;
                        if (praiseUsers != null && praiseUsers.size() > 0) {
                            findViewById(R.id.praise_view).setVisibility(View.VISIBLE);
                            showPraiseAvatars(praiseUsers);
                            TextView tv = (TextView) findViewById(R.id.praise_total);
                            // The count comes from likeItCount, not the list size, because at most
                            // five avatars are drawn.
                            tv.setText(Html.fromHtml(getResources().getString(R.string.praise_all_count,result.likeItCount)));

                        } else {
                            findViewById(R.id.praise_view).setVisibility(View.GONE);
                        }
                    }
                } else {
                    findViewById(R.id.praise_view).setVisibility(View.GONE);
                }
                break;
            }
            case 46003: {
                if (response.getResultCode() == 0) {
                    Object obj = response.getResultData();
                    if (obj != null && obj instanceof PageResult) {
                        PageResult result = (PageResult) obj;

                        PageInfo pagInfo = new PageInfo();
                        pagInfo.pageNo = result.pageNo;
                        pagInfo.totalPage = result.totalPage;
                        // Page 1 restarts the list and flags the card stack for rebuilding. Later
                        // pages are appended.
                        if (1 == result.pageNo) {
                            needReload = true;
                            comments.clear();
                        }

                        refreshLoadingLayout.setVisibility(View.GONE);
                        loadingProgress.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.GONE);

                        // An empty page means there are no more comments, so recommendations are
                        // fetched right away.
                        if(result.comments.isEmpty()){
                            requestRecommendList();
                        }

                        comments.addAll(result.comments);
                        commentTotal = result.totalSize;
                        updateCommentCount(commentTotal);
                        // New comments reach the card stack only if it has already been built;
                        // otherwise showCardView copies them in later.
                        if (cardAdapter != null) {
                            cardComments.addAll(result.comments);
                            cardAdapter.notifyDataSetChanged();
                        }

                        commentAdapter.notifyDataSetChanged();
                        // Both lists get the same PageInfo; the scroll listener reads the one on
                        // commentList and loadMoreComments reads the one on cardRecyclerView.
                        commentList.setTag(pagInfo);
                        cardRecyclerView.setTag(pagInfo);
                    }
                    findViewById(R.id.comment_list_view).setVisibility(View.VISIBLE);
                    updateNoCommentView();
                } else {
                    showToast(response.getResultDesc());
                }
                // Set back on every 46003 reply, error included, so scrolling can request again.
                canLoadMore = true;
                break;
            }
            case 10029: {
                if (response.getResultCode() == 0) {
                    Object obj = response.getResultData();
                    if (obj != null && obj instanceof List) {
                        // The reply list becomes the backing list of a new adapter, replacing the
                        // earlier hot comments entirely.
                        hotComments = (ArrayList<CommentWithUser>) obj;
                        hotCommentAdapter = new PostListAdapter(this, hotComments, "", R.layout.parent_comment_item, commentItemClickListener); hotCommentList.setAdapter(hotCommentAdapter);
                        hotCommentAdapter.notifyDataSetChanged();
                    }

                    // The hot section is only ever made visible here; an empty result leaves it as
                    // it was.
                    if (hotComments.size() > 0) {
                        findViewById(R.id.hot_comment_view).setVisibility(View.VISIBLE);
                    }

                } else {
                    showToast(response.getResultDesc());
                }
                break;
            }
            case 10008: {
                if (response.getResultCode() == 0) {
                    if (praiseAnchorView != null && praiseAnchorView.getTag() != null && praiseAnchorView.getTag() instanceof CommentWithUser) {
                        CommentWithUser info = (CommentWithUser) praiseAnchorView.getTag();
                        // The status check makes a repeated reply harmless. For example,
                        // praiseCount 4 with status "0" becomes 5 with status "1", and a second
                        // reply changes nothing.
                        if (!"1".equals(info.comment.praiseStatus)) {
                            info.comment.praiseCount++;
                            info.comment.praiseStatus = "1";
                            if (hotCommentAdapter != null) {
                                hotCommentAdapter.notifyDataSetChanged();
                            }
                            if (commentAdapter != null) {
                                commentAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    showToast(response.getResultDesc());
                }
                break;
            }
            case 10026: {
                if (response.getResultCode() == 0) {
                    if (praiseAnchorView != null && praiseAnchorView.getTag() != null && praiseAnchorView.getTag() instanceof CommentWithUser) {
                        CommentWithUser info = (CommentWithUser) praiseAnchorView.getTag();
                        // Reverse of case 10008: the count drops only while the status is not
                        // already "0".
                        if (!"0".equals(info.comment.praiseStatus)) {
                            info.comment.praiseCount--;
                            info.comment.praiseStatus = "0";
                            if (hotCommentAdapter != null) {
                                hotCommentAdapter.notifyDataSetChanged();
                            }
                            if (commentAdapter != null) {
                                commentAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    showToast(TextUtils.isEmpty(response.getResultDesc()) ? getString(R.string.cancel_fail) : response.getResultDesc());
                }
                break;
            }
            case 46009: {
                if (response.getResultCode() == 0) {
                    // deletingCommentId equal to typeId means a top-level comment was deleted, so
                    // it is removed locally. Otherwise a child reply was deleted: e.g. deleting
                    // child c2 of root c1 gives typeId c1, and c1's children are reloaded.
                    if (replyTarget!=null && deletingCommentId.equals(replyTarget.typeId)) {
                        removeCommentLocally();
                    }else if (replyTarget != null) {
                        loadChildComments(pictorialId, String.valueOf(FeedType.PICTORIAL.getCode()),
                                replyTarget.typeId);
                    }
                } else {
                    showToast(response.getResultDesc());
                }
                break;
            }
            case 46019: {
                if (response.getResultCode() == 0) {
                    Object data = response.getResultData();
                    if (data != null && data instanceof List) {
                        List<CommentEntry> list = (List<CommentEntry>) data;
                        HashMap<String, String> params = (HashMap<String, String>) request.getRequestData();
                        // The request map tells which root comment the child list belongs to, and
                        // it is attached to every matching comment in both lists.
                        String commentId = params.get("sourceCommentId");
                        if(commentId!=null && !TextUtils.isEmpty(commentId)) {
                            if (hotComments != null && hotComments.size() > 0) {
                                for (CommentWithUser item : hotComments) {
                                    if (commentId.equals(item.comment.commentId)) {
                                        item.comment.childComments = (ArrayList)list;
                                    }
                                }
                            }
                            if (comments != null && comments.size() > 0) {
                                for (CommentWithUser item : comments) {
                                    if (commentId.equals(item.comment.commentId)) {
                                        item.comment.childComments = (ArrayList)list;
                                    }
                                }
                            }
                            if (hotCommentAdapter != null) {
                                hotCommentAdapter.notifyDataSetChanged();
                            }
                            if (commentAdapter != null) {
                                commentAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
            }
            case 46014: {
                // 显示举报面板和数据
                showReportDialog();
                if (response.getResultCode() == 0) {
                    Object obj = response.getResultData();
                    if (obj != null && obj instanceof List) {
                        // The adapter is bound to the reportListView created by showReportDialog
                        // just above, so the two calls must stay in this order.
                        reportReasons = (List) obj;
                        reportAdapter = new TextAdapter(this, reportReasons, R.layout.view_single_item_submit, true);
                        reportListView.setAdapter(reportAdapter);
                        reportAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToast(response.getResultDesc());
                }
                break;
            }
            case 46015: {
                if (response.getResultCode() == 0) {
                    showToastRes(R.string.ugc_report_success);
                    reportDialog.dismiss();
                } else {
                    showToast(response.getResultDesc());
                }
                break;
            }
            case 46020: {
                // Agree/disagree replies change nothing locally; only errors are reported.
                if (response.getResultCode() != 0) {
                    showToast(response.getResultDesc());
                }
                break;
            }
            case 46021:{
                if(response.getResultCode()==0){
                    refreshLoadingLayout.setVisibility(View.GONE);
                    loadingProgress.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                    // Once recommendations arrive the swipe arrows are hidden, since no comment
                    // cards remain to judge.
                    findViewById(R.id.img_ugc_left_view).setVisibility(View.GONE);
                    findViewById(R.id.img_ugc_right_view).setVisibility(View.GONE);

                    Object obj = response.getResultData();
                    if (obj != null && obj instanceof List) {
                        moreViewList = (List<PictorialDetailData.DetailInfo>) obj;

                        // A non-empty list switches the card area to recommendations. An empty one
                        // closes the overlay and sets needReload so the next open rebuilds from
                        // comments, and the toast appears only if cards were loaded.
                        if(!moreViewList.isEmpty()) {
                            cardHelpImage.setVisibility(View.GONE);
                            cardLayout.setVisibility(View.VISIBLE);
                            moreViewAdapter = new MoreViewAdapter(this, moreViewList , R.layout.item_ugc_moreview);
                            commentListView.setAdapter(moreViewAdapter);
                            moreViewAdapter.notifyDataSetChanged();
                        }else{
                            if (cardComments != null && cardComments.size() > 0) {
                                showToastRes(R.string.ugc_desc_not_data);
                            }
                            findViewById(R.id.attitude_comment_view).setVisibility(View.GONE);
                            needReload = true;
                            refreshLoadingLayout.setVisibility(View.GONE);
                        }
                    }

                } else {
                    showToast(response.getResultDesc());
                }
                break;
            }
        }
    }
    /**
     * The reply, action 46019, reads sourceCommentId back from this map to find the parent
     * comment.
     */
    private void loadChildComments(String objId, String objType, String sourceCommentId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("objId", objId);
        params.put("objType", objType);
        params.put("sourceCommentId", sourceCommentId);
        processNetAction(CommunitySocialApi.getInstance(), 46019, params);
    }

    @Override
    protected void onRequestFailure(Request request, Response response) {
        super.onRequestFailure(request, response);
        dismissLoadingDialog();
        // Any failed request re-enables the collect button, not only the collect requests.
        collectText.setClickable(true);
        switch (request.getActionId()) {
            case 46003: {
                // A failed comment page unlocks scrolling and swaps the card spinner for the
                // refresh button, which retries the stored pageNo.
                canLoadMore = true;
                loadingProgress.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 46021: {
                // A failed recommendation request is handled like an empty result.
                if (cardComments != null && cardComments.size() > 0) {
                    showToastRes(R.string.ugc_desc_not_data);
                }
                findViewById(R.id.attitude_comment_view).setVisibility(View.GONE);
                needReload = true;
                refreshLoadingLayout.setVisibility(View.GONE);
                break;
            }
        }
    }

    private void updateCollectCount(int count) {
        // Zero shows empty text rather than "0"; other counts are passed through
        // CountFormatter.format.
        if (count != 0) {
            collectText.setText(CountFormatter.format(String.valueOf(count)));
        } else {
            collectText.setText("");
        }
    }

    /**
     * A non-zero total starts the bulb animation. Zero clears the text, stops the animation and
     * shows the empty-comments placeholder.
     */
    private void updateCommentCount(int count) {
        if (count != 0) {
            commentCountText.setText(CountFormatter.format(String.valueOf(count)));
            commentBulbImage.setVisibility(View.VISIBLE);
            commentBulbImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_bulb));
        } else {
            commentCountText.setText("");
            commentBulbImage.clearAnimation();
            commentBulbImage.setVisibility(View.GONE);
            updateNoCommentView();
        }
    }

    private void updateNoCommentView(){
        // Based on the size of the loaded list, not on commentTotal.
        if(comments.size()==0){
            ((TextView)findViewById(R.id.no_data_icon)).setText(Html.fromHtml(getResources().getString(R.string.no_body_comment)));
            findViewById(R.id.no_data_icon).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.no_data_icon).setVisibility(View.GONE);
        }
    }

    /**
     * Collect and cancelCollect send identical parameters and differ only in action id, 10016 or
     * 10027, which picks the reply case.
     */
    private void collect(String pictorialId) {
        Map<String, String> param = new HashMap<>();
        param.put("objId", pictorialId);
        param.put("objType", String.valueOf(FeedType.PICTORIAL.getCode()));
        param.put("type", String.valueOf(BbsActionType.COLLECT.getCode()));
        param.put("userId", currentUser.userId);
        processNetAction(PraiseApi.getInstance(), 10016, param);
    }

    private void cancelCollect(String pictorialId) {
        Map<String, String> param = new HashMap<>();
        param.put("objId", pictorialId);
        param.put("objType", String.valueOf(FeedType.PICTORIAL.getCode()));
        param.put("type", String.valueOf(BbsActionType.COLLECT.getCode()));
        param.put("userId", currentUser.userId);
        processNetAction(PraiseApi.getInstance(), 10027, param);
    }

    private void requestPictorialInfo(String pictorialId) {
        Map<String, String> param = new HashMap<>();
        param.put("pictorialId", pictorialId);
        param.put("userId", currentUser.userId);
        // The ad slot key is sent with the info request; the reply's advIdent then decides whether
        // loadAd runs.
        param.put("code", AdSlot.AD_ID_PGC_DETAIL.getKey());
        processNetAction(PictorialApi.getInstance(), 10017, param);
    }

    private void showCommentInput() {
        // Anchored at the bottom centre of share_rely. It is not shown while already open or while
        // the activity is finishing.
        if (!commentInputDialog.isShowing() && !PictorialDetailActivity.this.isFinishing()) {
            commentInputDialog.showAtLocation(findViewById(R.id.share_rely),
                    Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        }
    }

    private void hideCommentInput() {
        // Clearing replyTarget here makes the next send a top-level comment unless a comment is
        // clicked again.
        replyTarget = null;
        if(commentInputDialog != null && commentInputDialog.isShowing()) {
            commentInputDialog.dismiss();
        }
    }

    private InputPopup commentInputDialog;
    private InputPopup.InputListener commentInputListener;

    /**
     * Page number last requested by loadMoreComments, reused by the refresh button.
     */
    private int pageNo;
    private RecyclerView cardRecyclerView;
    @Override
    public <T> void onEventReceived(T event) {
        if (event != null && event instanceof NoticePayload) {
            int code = ((NoticePayload) event).code;
        }
    }

    private void requestHotComments(String pictorialId) {
        Map<String, String> params = new HashMap<>();
        params.put("objId", pictorialId);
        params.put("objType", String.valueOf(FeedType.PICTORIAL.getCode()));
        processNetAction(CommunitySocialApi.getInstance(), 10029, params);
    }

    private void requestPraiseList(String pictorialId) {
        if (!TextUtils.isEmpty(pictorialId)) {
            Map<String, String> params = new HashMap<>();
            params.put("objId", pictorialId);
            params.put("objType", String.valueOf(FeedType.PICTORIAL.getCode()));
            processNetAction(PraiseApi.getInstance(), 10020, params);
        }
    }

    /**
     * Pages are 10 comments long. With an empty id, nothing is sent.
     */
    private void requestComments(String pictorialId, String pageNo) {
        if (!TextUtils.isEmpty(pictorialId)) {
            Map<String, String> params = new HashMap<>();
            params.put("objType",String.valueOf(FeedType.PICTORIAL.getCode()));
            params.put("objId", pictorialId);
            params.put("pageNo", pageNo);
            params.put("pageLimit", String.valueOf(10));
            processNetAction(CommunitySocialApi.getInstance(), 46003, params);
        }
    }

    /**
     * Despite its name, pageSize is the only value used as the page size, and initViews passes
     * "1", so page 1 holds a single pictorial chosen for the user's location.
     */
    private void requestPictorialList(String pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(FeedType.PICTORIAL.getCode()));
        params.put("pageNo", "1");
        params.put("pageSize", pageSize);
        params.put("isRecommend", "0");
        params.put("userId", currentUser.userId);
        params.put("provinceId", currentUser.provinceId);
        params.put("cityId", currentUser.cityId);
        params.put("regionId", currentUser.regionId);
        params.put("communityId", currentUser.communityId);
        processNetAction(PictorialApi.getInstance(), 10002, params);
    }

    private ObservableScrollView scrollView;

    /**
     * Sends action 10026, whose reply lowers the praise count of the comment tagged on
     * praiseAnchorView; it is used here to cancel a comment praise.
     */
    public void praisePictorial( String objId, String objType) {
        Map<String, String> param = new HashMap<>();
        param.put("objId", objId);
        param.put("objType",objType);
        param.put("type", String.valueOf(BbsActionType.PRAISE.getCode()));
        param.put("userId", currentUser.userId);
        processNetAction(PraiseApi.getInstance(), 10026, param);
    }

    private void showPraiseAvatars(List<CategoryItem> list) {
        RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.praise_linear_view);
        linearLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // At most the first five avatars are drawn, each offset by i times x58 with size x68,
            // so they overlap. For example, the third avatar (i=2) starts at 2*x58.
            if (i < 5) {
                CategoryItem userInfo = list.get(i);
                View contentView = LayoutInflater.from(this).inflate(R.layout.header_ico, null);
                CircleImageView image = (CircleImageView) contentView.findViewById(R.id.user_icon);
                ImageLoader.displayCircle(this, image, "https://images.example" + userInfo.icon, R.drawable.headportrait_default_80x80);
                int marginLeft = getResources().getDimensionPixelSize(R.dimen.x58) * i;

                int width = getResources().getDimensionPixelSize(R.dimen.x68);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
                layoutParams.setMargins(marginLeft, 0, 0, 0);
                contentView.setLayoutParams(layoutParams);
                linearLayout.addView(contentView);
            }
        }
    }
    private Dialog reportDialog;
    private void showReportDialog() {
        // A new dialog is built on each call, so reportListView is a fresh list with no reason
        // stored in its tag.
        Dialog dialog = new Dialog(this, R.style.BottomDialog);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_content_normal, null);

        dialog.setContentView(view);
        // Widens the content to the full screen width, with the window placed at the bottom.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(params);

        reportDialog = dialog;

        Window dialogWindow = reportDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);

        reportDialog.show();

        // The views are looked up after show(), then the close button, reason list and submit
        // button get their listeners.
        reportDialog.findViewById(R.id.dialog_ugc_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
            }
        });

        reportListView = (ListView) reportDialog.findViewById(R.id.dialog_ugc_listview);
        reportListView.setOnItemClickListener(reportItemClickListener);

        reportDialog.findViewById(R.id.dialog_ugc_btn).setOnClickListener(reportSubmitListener);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key directly: the result is set if needed, the activity finishes, and
        // the key is consumed. Other keys return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (favoriteChanged) {
                        setResult(22359);
                    }
                    finish();
                    return true;
            }
        }
        return false;
    }

    /**
     * The comment the user last tapped; it is read by the send listener, the action popup and the
     * 46009 reply.
     */
    private UgcType replyTarget;
    private CommentActionPopup commentPopup;
    /**
     * Acts on the replyTarget set by the click that opened the popup. Delete passes
     * replyTarget.commentId, which for a child reply is the child itself while typeId remains its
     * root.
     */
    private CommentActionPopup.CommentActionListener commentPopupListener = new CommentActionPopup.CommentActionListener() {
        @Override
        public void onReply() {
            showCommentInput();

        }

        @Override
        public void onDelete() {
            if(replyTarget!=null && !TextUtils.isEmpty(replyTarget.commentId))
                deleteComment(replyTarget.commentId);
        }
    };
}
