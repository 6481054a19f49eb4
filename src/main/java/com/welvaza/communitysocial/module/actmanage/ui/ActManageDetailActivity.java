/*
 * Shows one community activity, fetched by the id passed in the intent, and reshapes the screen by
 * activity type: an upload entry, a lottery panel with either eggs or a wheel, an offline sign-up
 * form, a daily sign-in page, or a jump to another feature. Every server call goes through
 * processNetAction with a numeric action id, and onProcessSuccessResult branches on that id, so
 * most flows are request-then-render chains such as detail, then comments, then user levels.
 * actDetail, userInfo and several view tags carry state between those callbacks: the LotteryStatus
 * on lotteryView, the join status on joinActText, the award text on signButton and the PageInfo on
 * pullListView. Commenting and joining first send a 44016 check and record pendingAction, so the
 * follow-up runs only when that check succeeds. The comment list uses the detail layout as its
 * header and supports pull-down reload and paged pull-up loading.
 */
package com.welvaza.communitysocial.module.actmanage.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.StringUtils;

import com.raltero.analysis.event.EventCode;
import com.raltero.view.dialog.ConfirmCallback;
import com.raltero.view.dialog.ConfirmDialog;
import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshListView;
import com.raltero.view.scroll.NoScrollGridView;
import com.raltero.view.scroll.NoScrollListView;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.common.model.ImageInfo;
import com.welvaza.base.common.model.PageInfo;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.common.model.UserLevel;
import cn.raltero.uhome.common.ui.ImageListViewerActivity;
import com.welvaza.base.common.ui.WebH5Activity;
import com.welvaza.base.common.view.CustomImageLayout;
import com.welvaza.base.common.view.input.InputPopup;
import com.welvaza.base.common.view.rotatepanview.RotatePan;
import com.welvaza.base.common.view.share.ShareChannel;
import com.welvaza.base.common.view.share.ShareChannelListener;
import com.welvaza.base.common.view.share.SharePopupWindow;
import com.welvaza.base.helper.AnalysisHelper;
import com.welvaza.base.helper.ClickGuard;
import com.welvaza.base.helper.IntentRouter;
import com.welvaza.base.helper.MessageUtils;
import com.welvaza.base.module.advert.api.AdvertApi;
import com.welvaza.base.module.advert.type.AdvertPosition;
import cn.raltero.uhome.module.advert.view.AdvertLayout;
import com.welvaza.base.module.numeric.model.HouseInfo;
import com.welvaza.base.module.owner.ui.WinningRecordActivity;
import com.welvaza.base.notice.receiver.JPushReceiver;
import com.welvaza.base.type.AdSlot;
import com.welvaza.base.type.FeedType;
import com.welvaza.base.user.LotteryInfoStore;
import com.welvaza.base.user.ShareRecordStore;
import com.welvaza.base.user.UserManager;
import com.welvaza.communitysocial.R;
import com.welvaza.communitysocial.module.actmanage.adapter.AvatarAdapter;
import com.welvaza.communitysocial.module.actmanage.adapter.CommentAdapter;
import com.welvaza.communitysocial.module.actmanage.adapter.RankingAdapter;
import com.welvaza.communitysocial.module.actmanage.adapter.SignAwardAdapter;
import com.welvaza.communitysocial.module.actmanage.api.ActManageApi;
import com.welvaza.communitysocial.module.actmanage.model.ActDetail;
import com.welvaza.communitysocial.module.actmanage.model.JoinStatus;
import com.welvaza.communitysocial.module.actmanage.model.LotteryInfo;
import com.welvaza.communitysocial.module.actmanage.model.LotteryStatus;
import com.welvaza.communitysocial.module.actmanage.model.RankingItem;
import com.welvaza.communitysocial.module.actmanage.model.SignAward;
import com.welvaza.communitysocial.module.actmanage.model.SignInfo;
import com.welvaza.communitysocial.module.actmanage.util.PrizeWheelHelper;
import com.welvaza.communitysocial.module.actmanage.view.LotteryEggView;
import com.welvaza.communitysocial.module.actmanage.view.LotteryNewsView;
import com.welvaza.communitysocial.module.actmanage.view.LotteryResultDialog;
import com.welvaza.communitysocial.module.base.BBSBaseActivity;
import com.welvaza.communitysocial.module.bbs.activity.QuizAnswDetailActivity;
import com.welvaza.communitysocial.module.bbs.api.BbsCommentApi;
import com.welvaza.communitysocial.module.bbs.api.PraiseApi;
import com.welvaza.communitysocial.module.bbs.model.BbsComment;
import com.welvaza.communitysocial.module.bbs.model.TopicPageResult;
import com.welvaza.communitysocial.module.bbs.type.BbsActionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动管理详情
 */
public class ActManageDetailActivity extends BBSBaseActivity implements
        View.OnClickListener, JPushReceiver.PushListener {
    // 评论布局和列表
    private View headerView;
    /**
     * Raw list inside pullListView; it holds headerView as a non-selectable header, so adapter
     * positions and list positions differ by one.
     */
    private ListView listView;
    // 签到布局
    private Button signButton;
    private TextView signDateText, signRuleText;
    // 活动报名
    private EditText lineNameEdit, linePhoneEdit, lineNumEdit, lineRemarksEdit;
    private RadioGroup lineSexGroup;
    // 抽奖布局
    private View lotteryView;
    private LinearLayout lotteryLayout, lotteryBgLayout, lotteryRankingLayout;
    private RelativeLayout lotteryPanLayout;
    private TextView lotteryJoinNumText, lotteryFreeNumText;
    private LotteryNewsView lotteryNewsView;
    private NoScrollListView lotteryRankingList;
    private ImageView rankingOpenImage;
    /**
     * Replaced wholesale by the ranking list of each 44010 result; the ranking toggle reads its
     * size to expand the adapter to every row.
     */
    private List<RankingItem> rankingItems = new ArrayList<RankingItem>();
    private RankingAdapter rankingAdapter;
    // 圆形动画和转盘
    private AnimationDrawable circleAnimation;
    private RotatePan lotteryPan;
    private ImageButton lotteryPanButton;
    // 砸蛋抽奖
    private LotteryEggView lotteryEggView;
    /**
     * The only message id uiHandler handles. It is sent after a lottery result dialog closes and
     * when an egg is tapped before the activity starts.
     */
    private static final int UPDATE_EGGS_FREE_NUM = 1;
    /**
     * costValue of the latest lottery info, kept as text. It feeds the "all draws" label and the
     * per-draw value toast shown after each draw.
     */
    private String lotteryTotalNum;
    // 活动缺陷
    private LinearLayout defectLayout;
    private TextView defectText;
    // 广告和登录用户信息
    private AdvertLayout headerAdvert, signAdvert;
    private UserInfo userInfo;
    // 抽奖结果弹窗
    private LotteryResultDialog lotteryResultDialog;
    // 活动详情
    private ActDetail actDetail;
    // 评论列表
    private PullToRefreshListView pullListView;
    private SharePopupWindow shareDialog;
    private ConfirmDialog alertDialog;
    private String actId;
    private List<BbsComment> commentList = new ArrayList<BbsComment>();
    private CommentAdapter commentAdapter;
    // 活动详情中部布局
    private TextView mineUploadText;
    // 活动详情中底部布局
    private LinearLayout actLayout, praiseLayout;
    private TextView joinActText, praiseText;
    // 扩展布局
    private ImageView ruleExpandImage, praiseImage;
    private NoScrollGridView joinGrid, signAwardGrid;
    private TextView ruleText;
    // 点赞标示
    private View pendingPraiseView;
    // 评论输入框
    private InputPopup commentInputDialog;
    /**
     * Values for pendingAction, which records which button sent the 44016 check so its success
     * branch knows whether to open the comment input (UPDATE_DETAIL) or run the join flow
     * (UPDATE_JOIN).
     */
    private static final int UPDATE_ACTION_NONE = 0;
    private static final int UPDATE_DETAIL = 1;
    private static final int UPDATE_JOIN = 2;
    // 标注待点击操作
    private int pendingAction = UPDATE_ACTION_NONE;
    private ImageView lotteryEntryImage;
    private LinearLayout joinLayout;
    /**
     * Offline sign-up form, inflated once and attached to actLayout only for type "5" activities;
     * it shares that container with lotteryView.
     */
    private View lineView;

    /**
     * Refreshes the lottery count text on the main thread from the LotteryStatus stored on
     * lotteryView by the last 44011 result, then re-arms the eggs if they are showing.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_EGGS_FREE_NUM:
                // Stays null until the first draw succeeds, so before that only the egg reset
                // below runs.
                LotteryStatus status = (LotteryStatus) lotteryView.getTag();
                if (status != null) {
                    if (status.freeNum > 0) {
                        lotteryFreeNumText.setText(getString(
                                R.string.lottery_free_num,
                                String.valueOf(status.freeNum)));
                    } else if (status.totalNum > 0) {
                        // With no free draws left but paid ones remaining, the label shows both
                        // the remaining count and the cost per draw. Example: totalNum 3 and
                        // lotteryTotalNum "10" fill lottery_all_num with "3" and "10".
                        if (lotteryTotalNum != null
                                && !TextUtils.isEmpty(lotteryTotalNum)) {
                            lotteryFreeNumText.setText(getString(
                                    R.string.lottery_all_num,
                                    String.valueOf(status.totalNum), lotteryTotalNum));
                            // Marks that draws now cost value. onEggEnd and onWheelStopped read
                            // this tag and show the per-draw value toast.
                            lotteryFreeNumText.setTag(true);
                        }
                    } else {
                        lotteryFreeNumText.setText(R.string.lottery_num_over);
                    }
                }
                // The eggs are reset on every refresh, so a broken egg goes back to the unbroken
                // state once the result dialog closes.
                if (lotteryEggView.getVisibility() == View.VISIBLE) {
                    lotteryEggView.resetEggs();
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actmanage_detail_activity);
        initViews();
        // Adds this activity to the push receiver's listener list so onMessage can refresh the
        // lottery entry icon; onDestroy removes it.
        JPushReceiver.addListener(this);
        if (getIntent() != null) {
            // The activity id comes only from this extra. If it is missing, loadActDetail sends
            // nothing and the screen stays empty.
            actId = getIntent().getStringExtra("extra_data1");
        }
        loadActDetail();
    }

    protected void initViews() {
        // A snapshot of the logged-in user taken once. Every request below reads ids and region
        // from it, and the phone field is prefilled from it.
        userInfo = UserManager.getInstance().getUserInfo();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        headerView = layoutInflater.inflate(R.layout.actmanage_detail_header,
                null);
        headerAdvert = (AdvertLayout) headerView.findViewById(R.id.act_img);
        headerAdvert.setHeight(getResources().getDimensionPixelSize(
                R.dimen.x374));
        headerAdvert.setDefalutImg(R.drawable.pic_default_720x360);
        mineUploadText = (TextView) headerView.findViewById(R.id.mine_upload);
        pullListView = (PullToRefreshListView) findViewById(R.id.act_comment_record_list);
        // Pull-up loads further comment pages, and scroll-to-bottom loading is off, so more pages
        // load only through an explicit pull-up gesture.
        pullListView.setPullLoadEnabled(true);
        pullListView.setScrollLoadEnabled(false);
        // 监听滚动改变标题栏背景色
        pullListView.setOnScrollListener(listScrollListener);
        pullListView.setOnRefreshListener(listRefreshListener);
        listView = pullListView.getRefreshableView();
        // The detail layout becomes a non-selectable list header, so the whole detail scrolls
        // together with the comments.
        listView.addHeaderView(headerView, null, false);
        commentAdapter = new CommentAdapter(this, commentList,
                R.layout.neighbor_quiz_item, actionClickListener);
        listView.setAdapter(commentAdapter);
        commentAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(commentItemClickListener);
        listView.setCacheColorHint(getResources().getColor(
                R.color.transparent));
        listView.setDivider(getResources().getDrawable(R.color.divider_color_l));
        listView.setDividerHeight(1);
        listView.setHeaderDividersEnabled(false);
        ruleText = (TextView) headerView.findViewById(R.id.act_rule_tv);
        ruleExpandImage = (ImageView) headerView.findViewById(R.id.show_open_inst);
        ruleExpandImage.setOnClickListener(this);
        joinLayout = (LinearLayout) headerView.findViewById(R.id.act_join);
        joinGrid = (NoScrollGridView) headerView.findViewById(R.id.neigh_act_detail_userlist);
        // 底部布局
        praiseLayout = (LinearLayout) findViewById(R.id.praise_lay);
        praiseText = (TextView) findViewById(R.id.praise_btn_tv);
        praiseImage = (ImageView) findViewById(R.id.praise_btn_iv);
        joinActText = (TextView) findViewById(R.id.join_act_tv);
        actLayout = (LinearLayout) headerView.findViewById(R.id.act);
        // act_sign_layout
        signDateText = (TextView) findViewById(R.id.act_sign_date);
        signAwardGrid = (NoScrollGridView) findViewById(R.id.act_sign_awards);
        signButton = (Button) findViewById(R.id.act_sign_btn);
        signRuleText = (TextView) findViewById(R.id.act_sign_rule);
        // 线下活动报名，活动参与，只有一种可能性
        lineView = layoutInflater.inflate(R.layout.actmanage_line, null);
        lineNameEdit = (EditText) lineView.findViewById(R.id.act_line_name);
        linePhoneEdit = (EditText) lineView.findViewById(R.id.act_line_phone);
        // Prefills the phone field from the user profile. submitLineForm still requires exactly 11
        // characters after trimming.
        linePhoneEdit.setText(userInfo.tel);
        lineNumEdit = (EditText) lineView.findViewById(R.id.act_line_num);
        lineRemarksEdit = (EditText) lineView.findViewById(R.id.act_line_remarks);
        lineSexGroup = (RadioGroup) lineView.findViewById(R.id.act_line_sex);
        lineSexGroup.setOnCheckedChangeListener(lineSexListener);
        // 抽奖，活动参与，只有一种可能性
        lotteryView = layoutInflater.inflate(R.layout.actmanage_lottery, null);
        lotteryLayout = (LinearLayout) lotteryView.findViewById(R.id.lottery_lay);
        lotteryBgLayout = (LinearLayout) lotteryView.findViewById(R.id.lottery_bg);
        lotteryRankingLayout = (LinearLayout) lotteryView.findViewById(R.id.lottery_ranking_lay);
        TextView toRecordText = (TextView) lotteryView.findViewById(R.id.to_record);
        toRecordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        lotteryNewsView = (LotteryNewsView) lotteryView.findViewById(R.id.lottery_news_list);
        lotteryRankingList = (NoScrollListView) lotteryView.findViewById(R.id.lottery_ranking_list);
        // 大转盘
        lotteryPanLayout = (RelativeLayout) lotteryView.findViewById(R.id.lottery_pan_lay);
        lotteryJoinNumText = (TextView) lotteryView.findViewById(R.id.lottery_join_num);
        lotteryFreeNumText = (TextView) lotteryView.findViewById(R.id.lottery_free_num);
        rankingOpenImage = (ImageView) lotteryView.findViewById(R.id.lottery_ranking_open);
        rankingOpenImage.setOnClickListener(this);
        toRecordText.setOnClickListener(this);
        lotteryPan = (RotatePan) lotteryView.findViewById(R.id.lottery_pan);
        ImageView circleImage = (ImageView) lotteryView.findViewById(R.id.lottery_pan_circle);
        circleImage.setImageResource(R.drawable.lottery_pan_bg_anim);
        lotteryPanButton = (ImageButton) lotteryView.findViewById(R.id.lottery_pan_btn);
        circleAnimation = (AnimationDrawable) circleImage.getDrawable();
        // The spin button stays disabled until the wheel reports onWheelReady after setData. It is
        // disabled again while a draw result rotates.
        lotteryPanButton.setEnabled(false);
        lotteryPanButton.setOnClickListener(this);
        // 彩蛋
        lotteryEggView = (LotteryEggView) lotteryView.findViewById(R.id.lottery_egg_lay);
        // 缺陷
        defectLayout = (LinearLayout) findViewById(R.id.act_defect_lay);
        defectText = (TextView) findViewById(R.id.act_defect_text);
        Button defectButton = (Button) findViewById(R.id.act_defect_btn);
        defectButton.setOnClickListener(this);
        signAdvert = (AdvertLayout) findViewById(R.id.act_sign_advert);
        lotteryEntryImage = (ImageView) findViewById(R.id.act_lottery);
        lotteryEntryImage.setOnClickListener(this);
        findViewById(R.id.LButton).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.go_to_act_list).setOnClickListener(this);
        mineUploadText.setOnClickListener(this);
        findViewById(R.id.comment_lay).setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        joinActText.setOnClickListener(this);
        headerView.findViewById(R.id.comment_null).setOnClickListener(this);
        findViewById(R.id.sign_back).setOnClickListener(this);
        signButton.setOnClickListener(this);
        // One reusable comment popup. Its send callback validates the text and posts the comment
        // through submitComment.
        commentInputDialog = new InputPopup(this, commentInputCallback,
                AdSlot.AD_ID_ACT_COMMENT_LIST_COMMENT,
                getResources().getString(R.string.act_comment_hint));
    }

    /**
     * Sends the 44001 detail request with actId and userId behind a loading dialog. This runs on
     * create, on pull-down, after a successful sign-up and when the upload page returns 1000.
     */
    protected void loadActDetail() {
        try {
            if (actId != null && !TextUtils.isEmpty(actId)) {
                createLoadingDialog(this, true, R.string.loading);
                showLoadingDialog();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("actId", actId);
                jsonObject.put("userId", userInfo.userId);
                processNetAction(ActManageApi.getUrl(), 44001,
                        jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 恢复动画
        if (lotteryEggView.getVisibility() == View.VISIBLE) {
            lotteryEggView.resetEggs();
        }
        // Re-checks the stored lottery list on every resume so the floating lottery entry icon
        // matches the latest push data.
        refreshAdEntry();
    }

    @Override
    protected void onProcessSuccessResult(Request request, Response response) {
        // Dispatches every successful network reply by the action id of its request. The loading
        // dialog is dismissed first, whatever the id.
        super.onProcessSuccessResult(request, response);
        dismissLoadingDialog();
        int actionId = request.getActionId();
        if (actionId == 44001) {
            // Result code 0 is success here. -3 switches the whole screen to the defect view, and
            // any other code shows the server message.
            if (0 == response.getResultCode()) {
                Object obj = response.getResultData();
                if (obj != null && obj instanceof ActDetail) {
                    // Each detail load also fires the "1" praise request, which goes out as action
                    // 44015.
                    requestPraiseAction("1");
                    pullListView.onPullDownRefreshComplete();
                    actDetail = (ActDetail) obj;
                    showActDetail(actDetail);
                    AnalysisHelper.trackEvent(this, EventCode.CLK_ACT,
                            String.valueOf(actDetail.id), actDetail.title);
                }
            } else if (-3 == response.getResultCode()) {
                showDefectView();
            } else {
                showToast(response.getResultDesc());
            }
        } else if (actionId == 10004) {
            if (0 == response.getResultCode()) {
                Object obj = response.getResultData();
                if (obj != null) {
                    TopicPageResult pageResult = (TopicPageResult) obj;
                    if (pullListView != null) {
                        // Kept on the list view's tag so onPullUpToRefresh can decide whether
                        // another page exists.
                        PageInfo pageinfo = new PageInfo();
                        pageinfo.pageNo = pageResult.pageNo;
                        pageinfo.totalPage = pageResult.totalPage;
                        pullListView.setTag(pageinfo);
                        if (1 == pageResult.pageNo) {
                            pullListView.onPullDownRefreshComplete();
                            commentList.clear();
                        } else {
                            pullListView.onPullUpRefreshComplete();
                        }
                        // Sends the distinct commenter ids before appending the page; the 1003
                        // branch below fills in levels by userId across the whole list.
                        loadUserAvatars(pageResult.list);
                        commentList.addAll(pageResult.list);
                        // The empty placeholder follows the combined list, so it shows only when
                        // page 1 came back empty.
                        if (commentList.size() == 0) {
                            headerView.findViewById(
                                    R.id.comment_null_layout).setVisibility(
                                    View.VISIBLE);
                        } else {
                            headerView.findViewById(
                                    R.id.comment_null_layout).setVisibility(
                                    View.GONE);
                        }
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                showToast(response.getResultDesc());
            }
        } else if (actionId == 1003) {
            if (0 == response.getResultCode()) {
                if (response.getResultData() != null) {
                    Map<String, UserLevel> userLevels = (Map<String, UserLevel>) response.getResultData();
                    for (BbsComment comment : commentList) {
                        if (userLevels.containsKey(comment.userId)) {
                            comment.userLevel = userLevels.get(comment.userId);
                        }
                    }
                }
                commentAdapter.notifyDataSetChanged();
            }
        } else if (actionId == 10008) {
            if (0 == response.getResultCode()) {
                if (pendingPraiseView != null) {
                    BbsComment comment = ((BbsComment) pendingPraiseView.getTag());
                    if (1 != comment.praised) {
                        comment.praised = 1;
                        comment.praiseCount = comment.praiseCount + 1;
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                showToast(response.getResultDesc());
            }
        } else if (actionId == 10026) {
            if (0 == response.getResultCode()) {
                if (pendingPraiseView != null) {
                    BbsComment comment = ((BbsComment) pendingPraiseView.getTag());
                    if (0 != comment.praised) {
                        comment.praised = 0;
                        comment.praiseCount = comment.praiseCount - 1;
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                showToast(response.getResultDesc());
            }
        } else if (actionId == 44002) {
            if (0 == response.getResultCode()) {
                if (commentInputDialog != null
                        && commentInputDialog.isShowing()) {
                    commentInputDialog.dismiss();
                }
                reloadComments();
            } else {
                showToast(response.getResultDesc());
            }
        } else if (actionId == 44004) {
            if (0 == response.getResultCode()) {
                Object result = response.getResultData();
                if (result != null) {
                    String count = (String) result;
                    if (!TextUtils.isEmpty(count) && !"-1".equals(count)) {
                        praiseText.setText(getString(R.string.praise_num,
                                count));
                        praiseImage.setImageDrawable(getResources()
                                .getDrawable(R.drawable.icon_zan));
                        praiseLayout.setEnabled(false);
                    }
                }
            } else {
                showToast(response.getResultDesc());
            }
        } else if (actionId == 44005) {
            if (0 == response.getResultCode()) {
                Object joinStatus = response.getResultData();
                if (joinStatus != null) {
                    showJoinStatus((JoinStatus) joinStatus);
                    pullListView.onPullDownRefreshComplete();
                }
            } else {
                showToast(response.getResultDesc());
            }
        } else if (actionId == 44006) {
            if (0 == response.getResultCode()) {
                showToastRes(R.string.act_line_success);
                loadActDetail();
            } else {
                showToast(response.getResultDesc());
            }
        } else if (actionId == 44007) {
            if (0 == response.getResultCode()) {
                Object signInfo = response.getResultData();
                if (signInfo != null) {
                    showSignInfo((SignInfo) signInfo);
                }
            } else {
                showToast(response.getResultDesc());
            }
        } else if (actionId == 44008) {
            if (0 == response.getResultCode()) {
                showToast("签到成功 +" + signButton.getTag());
                requestSignInfo();
            } else {
                showToast(response.getResultDesc());
            }
        } else if (actionId == 44010) {
            if (0 == response.getResultCode()) {
                Object result = response.getResultData();
                if (result != null) {
                    LotteryInfo lotteryInfo = (LotteryInfo) result;
                    showLotteryInfo(lotteryInfo);
                    lotteryTotalNum = String.valueOf(lotteryInfo.costValue);
                    pullListView.onPullDownRefreshComplete();
                }
            } else {
                showToast(response.getResultDesc());
            }
        } else if (actionId == 44011) {
            if (0 == response.getResultCode()) {
                Object obj = response.getResultData();
                if (obj != null) {
                    // The ring animation starts when a result arrives and is stopped in
                    // onWheelStopped.
                    if (circleAnimation != null && !circleAnimation.isRunning()) {
                        circleAnimation.start();
                    }
                    LotteryStatus lotteryStatus = (LotteryStatus) obj;
                    lotteryView.setTag(lotteryStatus);
                    // A prize rotates the wheel to its prizeId and breaks the egg with a winning
                    // result. A non-empty failTip rotates to id "0", which is the prizeId given to
                    // the thanks filler entry in setupLotteryWheel.
                    if (TextUtils.isEmpty(lotteryStatus.failTip)) {
                        if (lotteryPanLayout.getVisibility() == View.VISIBLE) {
                            lotteryPan.rotateToId(String
                                    .valueOf(lotteryStatus.prizeId));
                            lotteryPanButton.setEnabled(false);
                        }
                        if (lotteryEggView.getVisibility() == View.VISIBLE) {
                            lotteryEggView.setBrokenResult(true);
                        }
                    } else {
                        if (lotteryPanLayout.getVisibility() == View.VISIBLE) {
                            lotteryPan.rotateToId("0");
                            lotteryPanButton.setEnabled(false);
                        }
                        if (lotteryEggView.getVisibility() == View.VISIBLE) {
                            lotteryEggView.setBrokenResult(false);
                        }
                    }
                }
            } else {
                showToast(response.getResultDesc());
                if (lotteryEggView.getVisibility() == View.VISIBLE) {
                    lotteryEggView.resetEggs();
                }
            }
        } else if (actionId == 44013) {
            if (0 == response.getResultCode()) {
                Object value = response.getResultData();
                if (value != null) {
                    showJoinConfirm((String) value, response.getResultDesc());
                }
            } else {
                goToUpload();
            }
        } else if (actionId == 45002) {
            ShareRecordStore.getInstance().clearShareRecord();
        } else if (actionId == 2001) {
            if (0 == response.getResultCode()) {
                Object advertList = response.getResultData();
                if (advertList != null && advertList instanceof List) {
                    List models = (List) advertList;
                    if (models.size() > 0) {
                        signAdvert.setVisibility(View.VISIBLE);
                        signAdvert.setAdverts(models);
                        // Indicator width is n dots plus n-1 gaps. Example: 3 adverts with x12
                        // resolving to 12px and x6 to 6px give 3*12 + 2*6 = 48px.
                        if (models.size() > 1) {
                            int itemWidth = getResources().getDimensionPixelSize(R.dimen.x12);
                            int itemSpace = getResources().getDimensionPixelSize(R.dimen.x6);
                            signAdvert.setIndicatorWidth(models.size() * itemWidth + (models.size() - 1) * itemSpace);
                        }
                    } else {
                        signAdvert.setVisibility(View.GONE);
                    }
                }
            } else {
                signAdvert.setVisibility(View.GONE);
            }
        } else if (actionId == 44016) {
            if (0 == response.getResultCode()) {
                if (UPDATE_DETAIL == pendingAction) {
                    showCommentInput();
                    pullListView.resetScrollState();
                } else if (UPDATE_JOIN == pendingAction) {
                    // The join follow-up depends on the activity type: type "1" runs the upload
                    // pre-check and disables the button until the upload page opens or the confirm
                    // closes; type "5" submits the form only when the join status tag is "4"; type
                    // "7" jumps through handleActionJump.
                    if ("1".equals(actDetail.type)) {
                        requestUploadCheck();
                        joinActText.setEnabled(false);
                    } else if ("5".equals(actDetail.type)) {
                        if ("4".equals(String.valueOf(joinActText.getTag()))) {
                            submitLineForm();
                        }
                    } else if ("7".equals(actDetail.type)) {
                        handleActionJump();
                    }
                }
            } else {
                showToast(response.getResultDesc());
            }
        }
    }

    /**
     * 数据缺陷展示
     */
    private void showDefectView() {
        // Replaces the detail with an error panel. The title bar is made opaque with a blank back
        // button, and the list and bottom bar are hidden, so only the defect text and its button
        // to the activity list remain.
        Drawable backDraw = getResources().getDrawable(R.drawable.btn_back);
        backDraw.setBounds(0, 0, backDraw.getMinimumWidth(),
                backDraw.getMinimumHeight());
        Button LButton = (Button) findViewById(R.id.LButton);
        LButton.setCompoundDrawables(backDraw, null, null, null);
        LButton.setText("");
        findViewById(R.id.back_share_view).setVisibility(View.INVISIBLE);
        findViewById(R.id.class_list_header).setAlpha(1);
        // 设置显示
        LButton.setVisibility(View.VISIBLE);
        pullListView.setVisibility(View.GONE);
        findViewById(R.id.act_bottom_lay).setVisibility(View.GONE);
        defectLayout.setVisibility(View.VISIBLE);
        defectText.setText(R.string.act_defect_text);
    }

    /**
     * 报名活动确认
     * 
     * @param isNeedConfirm
     * @param tips
     */
    private void showJoinConfirm(String isNeedConfirm, String tips) {
        // "1" asks the user to confirm the tips text before uploading, and any other value uploads
        // straight away.
        if ("1".equals(isNeedConfirm)) {
            alertDialog = new ConfirmDialog(this, new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    goToUpload();
                }

                @Override
                public void onCancel() {
                }
            }, "", tips, getResources().getString(R.string.cancel),
                    getResources().getString(R.string.ok), false, 3);
            alertDialog.show();
            // Dismissing the dialog in any way re-enables the join button, which was disabled
            // before the upload pre-check.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    joinActText.setEnabled(true);
                }
            });
        } else {
            goToUpload();
        }
    }

    /**
     * 跳转到上传页面
     */
    private void goToUpload() {
        // Re-enables the join button, then opens the upload page for result code 22377;
        // onActivityResult reloads the detail when that page returns 1000.
        joinActText.setEnabled(true);
        Intent intent = new Intent(this, UploadActivity.class);
        intent.putExtra("extra_data1", actId);
        intent.putExtra("extra_data2", actDetail.showType);
        startActivityForResult(intent, 22377);
    }

    /**
     * 展示抽奖详情
     * 
     * @param lotteryInfo
     */
    private void showLotteryInfo(LotteryInfo lotteryInfo) {
        // lotteryType "1" shows the egg view with the egg background, and "2" shows the wheel and
        // builds its sectors. Any other value hides the whole activity panel.
        if ("1".equals(lotteryInfo.lotteryType)) {
            lotteryLayout.setBackgroundColor(getResources().getColor(R.color.lottery_egg_bg));
            lotteryBgLayout.setBackgroundResource(R.drawable.img_activity03_bg);
            lotteryPanLayout.setVisibility(View.GONE);
            lotteryEggView.setVisibility(View.VISIBLE);
            lotteryEggView.setEggOnClickListener(eggListener);
        } else if ("2".equals(lotteryInfo.lotteryType)) {
            lotteryLayout.setBackgroundColor(getResources().getColor(R.color.lottery_pan_bg));
            lotteryBgLayout.setBackgroundResource(R.drawable.img_activity01_bg);
            lotteryPanLayout.setVisibility(View.VISIBLE);
            lotteryEggView.setVisibility(View.GONE);
            setupLotteryWheel(lotteryInfo);
        } else {
            actLayout.setVisibility(View.GONE);
        }
        // 中奖列表和头像显示
        if (lotteryInfo.joinNum != 0) {
            lotteryView.findViewById(R.id.lottery_join_num_none).setVisibility(View.GONE);
            lotteryJoinNumText.setVisibility(View.VISIBLE);
            lotteryJoinNumText.setText(getString(R.string.lottery_join_num,
                    String.valueOf(lotteryInfo.joinNum)));
            if (lotteryInfo.newsList == null || lotteryInfo.newsList.size() == 0) {
                lotteryNewsView.setVisibility(View.GONE);
                lotteryView.findViewById(R.id.lottery_user_none_lay).setVisibility(View.VISIBLE);
            } else {
                lotteryNewsView.setVisibility(View.VISIBLE);
                lotteryView.findViewById(R.id.lottery_user_none_lay)
                        .setVisibility(View.GONE);
                // 中奖公告列表设置
                int enableColor = getResources().getColor(R.color.gray1);
                int disableColor = getResources().getColor(R.color.gray3);
                int enableDrawable = getResources().getColor(R.color.color_s2);
                int height = getResources().getDimensionPixelOffset(
                        R.dimen.x21);
                // The news view flips only when there are more than 3 entries; 3 or fewer are
                // shown still.
                if (lotteryInfo.newsList.size() > 3) {
                    lotteryNewsView.startFlipping();
                } else {
                    lotteryNewsView.stopFlipping();
                }
                lotteryNewsView.setData(lotteryInfo.newsList, enableColor,
                        disableColor, enableDrawable, height);
                // 中奖排行列表设置
                rankingItems = lotteryInfo.rankingList;
                if (rankingItems != null && rankingItems.size() != 0) {
                    if (rankingItems.size() > 3) {
                        rankingOpenImage.setVisibility(View.VISIBLE);
                    } else {
                        rankingOpenImage.setVisibility(View.GONE);
                    }
                }
                rankingAdapter = new RankingAdapter(this, rankingItems,
                        R.layout.actmanage_lottery_ranking_item);
                lotteryRankingList.setAdapter(rankingAdapter);
                rankingAdapter.notifyDataSetChanged();
            }
            // Ranking visibility follows the ranking list alone, even when the news list is empty.
            if (lotteryInfo.rankingList == null || lotteryInfo.rankingList.size() == 0) {
                lotteryRankingLayout.setVisibility(View.GONE);
            } else {
                lotteryRankingLayout.setVisibility(View.VISIBLE);
            }
        } else {
            lotteryView.findViewById(R.id.lottery_join_num_none).setVisibility(
                    View.VISIBLE);
            lotteryJoinNumText.setVisibility(View.GONE);
            lotteryNewsView.setVisibility(View.GONE);
            lotteryRankingLayout.setVisibility(View.GONE);
        }
        // Status "3" replaces the count text with a fixed tip. Otherwise free draws come first,
        // then paid draws with their cost, then the "none left" text; the handler uses the same
        // order after each draw.
        if ("3".equals(actDetail.status)) {
            lotteryFreeNumText.setText(R.string.lottery_tips);
        } else {
            if (lotteryInfo.freeNum > 0) {
                lotteryFreeNumText.setText(getString(R.string.lottery_free_num,
                        String.valueOf(lotteryInfo.freeNum)));
            } else if (lotteryInfo.totalNum > 0) {
                lotteryFreeNumText.setText(getString(R.string.lottery_all_num,
                        String.valueOf(lotteryInfo.totalNum),
                        String.valueOf(lotteryInfo.costValue)));
            } else {
                lotteryFreeNumText.setText(R.string.lottery_num_over);
            }
        }
    }

    /**
     * 设置抽奖轮转盘
     * 
     * @param lotteryInfo
     */
    private void setupLotteryWheel(LotteryInfo lotteryInfo) {
        // Builds the wheel from the prize list and a "thanks" filler entry; building it again
        // clears the previous prizes first.
        List<LotteryStatus> statusList = new ArrayList<LotteryStatus>();
        if (lotteryInfo.prizeList != null && lotteryInfo.prizeList.size() > 0) {
            // The prizes are copied in reverse order before being handed to the helper.
            for (int i = lotteryInfo.prizeList.size() - 1; i >= 0; i--) {
                statusList.add(lotteryInfo.prizeList.get(i));
            }
        }
        String[] colors = new String[] { "#F25A58", "#FFD997", "#EA4246",
                "#FF8585", "#FFD997" };
        // Filler entry with prizeId 0, the id a failed draw rotates to. It uses the server's
        // thanks image when one is given.
        LotteryStatus thanksInfo = new LotteryStatus();
        thanksInfo.prizeId = 0;
        thanksInfo.prizeName = "谢谢参与";
        if (!TextUtils.isEmpty(lotteryInfo.thanksImage)) {
            thanksInfo.prizeImage = lotteryInfo.thanksImage;
        }
        // prizeList is a field, so the list the wheel received earlier is emptied and refilled
        // here rather than replaced.
        prizeList.clear();
        prizeList.addAll(PrizeWheelHelper
                .buildPrizeList(statusList, thanksInfo, 8));
        int textSize = getResources().getDimensionPixelSize(R.dimen.x22);
        int width = getResources().getDimensionPixelOffset(R.dimen.x60);
        // The text and image start positions are ratios of dimension resources to the x272
        // resource. Example: if they resolve to 230, 170 and 272 px, the rates are about 0.846 and
        // 0.625.
        float textStartRate = ((float) getResources().getDimensionPixelOffset(R.dimen.x230))
                / (float) getResources().getDimensionPixelOffset(R.dimen.x272);
        float imgStartRate = ((float) getResources().getDimensionPixelOffset(R.dimen.x170))
                / (float) getResources().getDimensionPixelOffset(R.dimen.x272);
        try {
            if (prizeList != null && prizeList.size() > 0) {
                lotteryPan.setData(prizeList, RotatePan.ImageSource.URL,
                        colors, textSize, width, textStartRate, imgStartRate,
                        R.drawable.img_activity01_default_prize);
                // Pull-down refresh is turned off while the wheel loads its data; onWheelReady
                // turns it back on.
                pullListView.setPullRefreshEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is set even if setData threw, so readiness and stop events still reach this
        // activity.
        lotteryPan.setAnimationEndListener(wheelEndListener);
    }

    @Override
    protected void onProcessFailResult(Request request, Response response) {
        super.onProcessFailResult(request, response);
        // Any failed request ends both refresh gestures so neither spinner stays visible.
        pullListView.onPullDownRefreshComplete();
        pullListView.onPullUpRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the upload page's result 1000 reloads the detail; other results are ignored.
        if (22377 == requestCode) {
            if (1000 == resultCode) {
                loadActDetail();
            }
        }
    }

    /**
     * 重新加载评论列表.
     */
    private void reloadComments() {
        // Reloads from page 1; the 10004 reply then clears and refills commentList.
        loadComments("1", actId);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * 加载评论用户社区等级标签信息.
     * 
     * @param pageList
     */
    private void loadUserAvatars(List<BbsComment> pageList) {
        // A set, so a user with several comments is sent once.
        Set<String> userCodes = new HashSet<String>();
        for (BbsComment comment : pageList) {
            userCodes.add(comment.userId);
        }
        MessageUtils.sendCodes(userCodes, this);
    }

    /**
     * 加载评论信息.
     * 
     * @param pageNo
     * @param actId
     */
    private void loadComments(String pageNo, String actId) {
        // Comments exist only for showType "2". Any other showType hides the comment header and
        // input bar and turns off pull-up paging, so no comment request is ever sent.
        if ("2".equals(actDetail.showType)) {
            headerView.findViewById(R.id.neighbor_comment).setVisibility(
                    View.VISIBLE);
            findViewById(R.id.comment_lay).setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageNo", pageNo);
            // Pages hold 15 comments; pageNo is sent as text.
            params.put("pageSize", "15");
            params.put("objId", actId);
            params.put("objType", String.valueOf(FeedType.ACTIVITY_MANAGE
                    .getCode()));
            params.put("userId", userInfo.userId);
            if (!TextUtils.isEmpty(actId)) {
                processNetAction(BbsCommentApi.getUrl(), 10004, params);
            }
        } else {
            headerView.findViewById(R.id.neighbor_comment).setVisibility(
                    View.GONE);
            pullListView.setBackgroundColor(getResources().getColor(R.color.more_light_gray));
            pullListView.setPullLoadEnabled(false);
            findViewById(R.id.comment_lay).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A single handler for every clickable view registered in initViews, matched by view id.
        int i = v.getId();
        if (i == R.id.back_btn || i == R.id.LButton || i == R.id.sign_back) {
            finish();
        } else if (i == R.id.share_btn) {
            // Sharing needs a loaded detail with a share title, content and image. The image path
            // is joined to the image host, and the link is an H5 share page carrying the activity
            // id.
            if (actDetail != null
                    && !TextUtils.isEmpty(String.valueOf(actDetail.id))
                    && !TextUtils.isEmpty(actDetail.shareTitle)
                    && !TextUtils.isEmpty(actDetail.shareContent)
                    && !TextUtils.isEmpty(actDetail.shareImage)) {
                shareDialog = new SharePopupWindow(
                        this,
                        actDetail.shareTitle,
                        actDetail.shareContent,
                        "https://images.example" + actDetail.shareImage,
                        ApiConfig.BASE_URL
                                + "h5/activity-h5-version2/?#/uhomeShare?isSharePage=1&actId="
                                + actDetail.id,
                        "",
                        new ShareChannel[] { ShareChannel.SHARE_CHANEL_WEICHAT,
                                ShareChannel.SHARE_CHANEL_PYQ,
                                ShareChannel.SHARE_CHANEL_QQ },
                        new ShareChannelListener() {
                            @Override
                            public String resolveTargetUrl(String url,
                                    ShareChannel channel) {
                                return url;
                            }

                            @Override
                            public void onChannelSelected(ShareChannel channel) {
                                // The analytics value codes the chosen channel: "1" for the first,
                                // "2" for the second and "4" for the third.
                                String url = "1";
                                if (channel == ShareChannel.SHARE_CHANEL_WEICHAT) {
                                    url = "1";
                                } else if (channel == ShareChannel.SHARE_CHANEL_PYQ) {
                                    url = "2";
                                } else if (channel == ShareChannel.SHARE_CHANEL_QQ) {
                                    url = "4";
                                }
                                AnalysisHelper.trackEventWithValue(ActManageDetailActivity.this,
                                        EventCode.SHARE_ACT,
                                        String.valueOf(actId), actDetail.title, url);
                            }
                        });
                if (!shareDialog.isShowing() && !isFinishing()) {
                    shareDialog.showAtLocation(
                            findViewById(R.id.act_detail_layout), Gravity.BOTTOM, 0,
                            0);
                    // The share is recorded as soon as the popup opens, before any channel is
                    // chosen.
                    ShareRecordStore.getInstance().saveShareRecord(
                            String.valueOf(actDetail.id));
                }
            }
        } else if (i == R.id.go_to_act_list || i == R.id.act_defect_btn) {
            startActivity(new Intent(this, ActManageListActivity.class));
        } else if (i == R.id.comment_lay || i == R.id.comment_null) {
            // Comments are refused before the start (status "1") and after the end (status "3").
            // Otherwise the 44016 check is sent, and its reply opens the input.
            if (actDetail != null) {
                if ("1".equals(actDetail.status)) {
                    showToastRes(R.string.act_not_begin);
                    return;
                } else if ("3".equals(actDetail.status)) {
                    showToastRes(R.string.act_ending);
                    return;
                }
                pendingAction = UPDATE_DETAIL;
                processNetAction(ActManageApi.getUrl(), 44016, actId);
            }
        } else if (i == R.id.praise_lay) {
            // Praise is sent only when praiseStatus is "2" and the activity is running.
            if (actDetail != null && "2".equals(actDetail.praiseStatus)) {
                if ("1".equals(actDetail.status)) {
                    showToastRes(R.string.act_not_begin);
                    return;
                } else if ("3".equals(actDetail.status)) {
                    showToastRes(R.string.act_ending);
                    return;
                }
                AnalysisHelper.trackEventWithValue(this, EventCode.LIKE_ACT,
                        String.valueOf(actId), actDetail.title, "1");
                requestPraiseAction("2");
            }
        } else if (i == R.id.join_act_tv) {
            if (actDetail != null) {
                // Join checks run in order: not started, ended, then permission. The permission
                // dialog appears when userLimit as text has a "1" but no "0" and userType is 5.
                // Example: userLimit 1 blocks such a user, while 10 does not because it contains
                // "0".
                if ("1".equals(actDetail.status)) {
                    showToastRes(R.string.act_not_begin);
                    return;
                } else if ("3".equals(actDetail.status)) {
                    showToastRes(R.string.act_ending);
                    return;
                } else if (!String.valueOf(actDetail.userLimit).contains("0")
                        && String.valueOf(actDetail.userLimit).contains("1")
                        && userInfo.userType == 5) {
                    showPurviewDialog();
                    return;
                }
                pendingAction = UPDATE_JOIN;
                processNetAction(ActManageApi.getUrl(), 44016, actId);
            }
        } else if (i == R.id.mine_upload) {
            if (actId != null && !TextUtils.isEmpty(actId)) {
                Intent intent = new Intent(this, MineUploadActivity.class);
                intent.putExtra("extra_data1", actId);
                startActivity(intent);
            }
        } else if (i == R.id.show_open_inst) {
            // The tag holds the current expanded state. With no tag, String.valueOf gives "null",
            // which parses as false, so the first tap expands.
            boolean isOpened = !Boolean.valueOf(String.valueOf(ruleExpandImage
                    .getTag()));
            ruleExpandImage.setTag(isOpened);
            if (isOpened) {
                ruleText.setMaxLines(Integer.MAX_VALUE);
                ruleExpandImage.setImageResource(R.drawable.btn_list_up);
            } else {
                ruleText.setMaxLines(5);
                ruleExpandImage.setImageResource(R.drawable.btn_list_down);
            }
        } else if (i == R.id.act_sign_btn) {
            // Sign-in uses the same status and permission gates as joining, then posts 44008
            // directly with no 44016 check.
            if (actDetail != null) {
                if ("1".equals(actDetail.status)) {
                    showToastRes(R.string.act_not_begin);
                    return;
                } else if ("3".equals(actDetail.status)) {
                    showToastRes(R.string.act_ending);
                    return;
                } else if (!String.valueOf(actDetail.userLimit).contains("0")
                        && String.valueOf(actDetail.userLimit).contains("1")
                        && userInfo.userType == 5) {
                    showPurviewDialog();
                    return;
                }
                requestSign();
            }
        } else if (i == R.id.lottery_pan_btn) {
            if (actDetail != null) {
                LotteryStatus lotteryStatus = (LotteryStatus) lotteryView
                        .getTag();
                // The wheel adds a fourth gate: when the last draw left totalNum at 0 or below, it
                // shows the out-of-draws tip. Before any draw the tag is null and this gate is
                // skipped.
                if ("1".equals(actDetail.status)) {
                    showToastRes(R.string.act_not_begin);
                    return;
                } else if ("3".equals(actDetail.status)) {
                    showToastRes(R.string.act_ending);
                    return;
                } else if (lotteryStatus != null && lotteryStatus.totalNum <= 0) {
                    showToastRes(R.string.lottery_num_over_tip);
                    return;
                } else if (!String.valueOf(actDetail.userLimit).contains("0")
                        && String.valueOf(actDetail.userLimit).contains("1")
                        && userInfo.userType == 5) {
                    showPurviewDialog();
                    return;
                }
                requestLottery();
            }
        } else if (i == R.id.lottery_ranking_open) {
            // A count of exactly 3 means collapsed, so the tap shows every row; any other count
            // collapses back to 3.
            if (rankingAdapter.getCount() == 3) {
                rankingAdapter.setShowCount(rankingItems.size());
                rankingOpenImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.btn_list_up));
                rankingAdapter.notifyDataSetChanged();
            } else {
                rankingAdapter.setShowCount(3);
                rankingOpenImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.btn_list_down));
                rankingAdapter.notifyDataSetChanged();
            }
        } else if (i == R.id.to_record) {
            startActivity(new Intent(this, WinningRecordActivity.class));
        } else if (i == R.id.act_lottery) {
            // The lottery entry opens by an implicit intent action, so whatever activity handles
            // that action receives it.
            Intent intent = new Intent("cn.raltero.uhome.action.ACT_TOUCH_LOTTERY");
            startActivity(intent);
        }
    }

    /**
     * 处理活动操作扩展
     */
    private void handleActionJump() {
        // Routes the activity's actionType to another screen. An empty type does nothing, and
        // unknown types fall through without starting anything.
        String type = actDetail.actionType;
        String param = String.valueOf(actDetail.actionParam);
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // userType is read here for the door-opening gate, which needs authStatus "1" and a
        // userType other than 5.
        int level = userInfo.userType;
        Intent intent = new Intent();
        if ("topic".equals(type)) {
            if (!StringUtils.isEmpty(param)) {
                intent.setAction("cn.raltero.uhome.action.TOPIC_DETAIL");
                intent.putExtra("topic_id", param);
                startActivity(intent);
            }
        } else if ("reply-daily".equals(type)) {
            if (!StringUtils.isEmpty(param)) {
                intent.setAction("cn.raltero.uhome.action.PICTORIAL_DETAIL");
                intent.putExtra("pictorial_id", param);
                startActivity(intent);
            }
        } else if ("purchanceProduct".equals(type)) {
            if (!StringUtils.isEmpty(param)) {
                intent.setAction("cn.raltero.uhome.action.GROUPBUY_DETAIL");
                intent.putExtra("extra_data1", Integer.valueOf(param));
                startActivity(intent);
            }
        } else if ("postForHelp".equals(type)) {
            intent.setAction("cn.raltero.uhome.action.MAIN");
            intent.putExtra("extra_data1", "TAB_UGC");
            startActivity(intent);
        } else if ("marktForHelp".equals(type)) {
            intent.setAction("cn.raltero.uhome.action.EXCHANGE");
            startActivity(intent);
        } else if ("openDoor".equals(type)) {
            if ("1".equalsIgnoreCase(userInfo.authStatus) && 5 != level) {
                intent.setAction("cn.raltero.uhome.action.OPEN_DOOR_LIST");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_bottom, android.R.anim.fade_out);
            } else {
                // 未认证
                showPurviewDialog();
            }
        } else if ("joinwj".equals(type)) {
            // 参与问卷H5页面
            intent.setClass(this, WebH5Activity.class);
            // The survey page loads in the in-app web view with the header hidden and the param as
            // the survey id.
            intent.putExtra("params_url", ApiConfig.BASE_URL
                    + "h5/community-survey-h5/?#/surveyDetail?isHideHeader="
                    + 1 + "&wjId=" + param);
            startActivity(intent);
        }
    }

    /**
     * The confirm button starts the approval flow. Cancel resets the eggs, because an egg tap that
     * was stopped by this dialog left the egg view mid-action.
     */
    private void showPurviewDialog() {
        alertDialog = new ConfirmDialog(this, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                IntentRouter.openApproveFlow(ActManageDetailActivity.this);
            }

            @Override
            public void onCancel() {
                if (lotteryEggView.getVisibility() == View.VISIBLE) {
                    lotteryEggView.resetEggs();
                }
            }
        }, "", getResources().getString(R.string.purview_tips),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.call_manager), true);
        alertDialog.show();
    }

    /**
     * Upload pre-check keyed by the activity id and the activity feed type; the 44013 reply
     * chooses between confirming and uploading.
     */
    private void requestUploadCheck() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("objId", actId);
        params.put("objType",
                String.valueOf(FeedType.ACTIVITY_MANAGE.getCode()));
        processNetAction(ActManageApi.getUrl(), 44013, params);
    }

    /**
     * 请求抽奖
     */
    private void requestLottery() {
        // Draw request: lotteryId is the detail's relatedId and triggerEventId is fixed at "0".
        // The non-cancelable loading dialog blocks other taps until the reply dismisses it.
        JSONObject jsonObject;
        try {
            createLoadingDialog(this, false, R.string.creating);
            showLoadingDialog();
            jsonObject = new JSONObject();
            jsonObject.put("triggerEventId", "0");
            jsonObject.put("actId", actId);
            jsonObject.put("lotteryId", actDetail.relatedId);
            jsonObject.put("userId", userInfo.userId);
            jsonObject.put("communityId", userInfo.communityId);
            jsonObject.put("provinceId", userInfo.provinceId);
            jsonObject.put("cityId", userInfo.cityId);
            jsonObject.put("region", userInfo.region);
            processNetAction(ActManageApi.getUrl(), 44011,
                    jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 活动签到
     */
    private void requestSign() {
        // Sign-in request behind a non-cancelable loading dialog; the 44008 reply reports the
        // award and refreshes.
        JSONObject jsonObject;
        try {
            createLoadingDialog(this, false, R.string.creating);
            showLoadingDialog();
            jsonObject = new JSONObject();
            jsonObject.put("actId", actId);
            jsonObject.put("userId", userInfo.userId);
            jsonObject.put("communityId", userInfo.communityId);
            jsonObject.put("provinceId", userInfo.provinceId);
            jsonObject.put("cityId", userInfo.cityId);
            jsonObject.put("region", userInfo.region);
            processNetAction(ActManageApi.getUrl(), 44008,
                    jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 报名提交表单，信息验证
     */
    private void submitLineForm() {
        // Checks run in this order and stop at the first failure: name present, phone present,
        // phone exactly 11 characters, count present. Only then is the form posted as 44006.
        String nameString = lineNameEdit.getText().toString().trim();
        String phoneString = linePhoneEdit.getText().toString().trim();
        String totalString = lineNumEdit.getText().toString().trim();
        String remarkString = lineRemarksEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nameString)) {
            showToastRes(R.string.act_line_name_hint);
        } else if (!TextUtils.isEmpty(phoneString)) {
            if (phoneString.length() == 11) {
                if (!TextUtils.isEmpty(totalString)) {
                    // Every house id of the user goes into houseIds; with no houses an empty array
                    // is sent.
                    List<HouseInfo> houseInfos = UserManager.getInstance().getHouseList();
                    JSONArray array = new JSONArray();
                    if (houseInfos != null && houseInfos.size() > 0) {
                        for (HouseInfo houseInfo : houseInfos) {
                            array.put(houseInfo.houseId);
                        }
                    }
                    try {
                        createLoadingDialog(this, false, R.string.creating);
                        showLoadingDialog();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("actId", actId);
                        jsonObject.put("offlineId", actDetail.relatedId);
                        jsonObject.put("userName", nameString);
                        // The sex tag is "1" or "2" from lineSexListener. With no choice the tag
                        // is null, and String.valueOf sends the text "null".
                        jsonObject.put("userSex",
                                String.valueOf(lineSexGroup.getTag()));
                        jsonObject.put("userTel", phoneString);
                        jsonObject.put("applyCount", totalString);
                        jsonObject.put("remark", remarkString);
                        jsonObject.put("userId", userInfo.userId);
                        jsonObject.put("communityId", userInfo.communityId);
                        jsonObject.put("provinceId", userInfo.provinceId);
                        jsonObject.put("cityId", userInfo.cityId);
                        jsonObject.put("region", userInfo.region);
                        jsonObject.put("houseIds", array);
                        processNetAction(ActManageApi.getUrl(), 44006,
                                jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToastRes(R.string.act_line_num_hint);
                }
            } else {
                showToastRes(R.string.input_num_tip);
            }
        } else {
            showToastRes(R.string.act_line_phone_tip);
        }
    }

    /**
     * 展示活动详情
     * 
     * @param actDetail
     */
    private void showActDetail(ActDetail actDetail) {
        // Type "6" (sign-in) skips the header content because updateJoinButton hides the list and
        // shows the sign-in layout instead.
        if ("6".equals(actDetail.type)) {
            // 签到活动
        } else {
            headerAdvert.setImages(actDetail.images);
            if (TextUtils.isEmpty(actDetail.rule)) {
                ruleText.setVisibility(View.GONE);
            } else {
                // 活动详情规则
                ruleText.setVisibility(View.VISIBLE);
                // Clears any earlier 5-line limit before the new text is laid out, so
                // ruleLayoutTask measures the full text.
                ruleText.setMaxLines(Integer.MAX_VALUE);
                ruleText.setText(Html.fromHtml(actDetail.rule));
                // Line count is known only after layout, so folding to 5 lines runs in a short
                // delayed task.
                ruleText.postDelayed(ruleLayoutTask, 5);
            }
            // 参与人数不为空
            if (actDetail.joinCount > 0) {
                if (actDetail.joinCount < 5) {
                    int imageWidth = getResources().getDimensionPixelSize(
                            R.dimen.x60);
                    int imageSpace = getResources().getDimensionPixelSize(
                            R.dimen.x30);
                    // The offset is half of the screen width minus the avatars and gaps. Example:
                    // joinCount 3 on a 720px screen with x60 as 60px and x30 as 30px gives (720 -
                    // 180 - 60) / 2 = 240px.
                    int leftOffset = (getResources().getDisplayMetrics().widthPixels
                            - actDetail.joinCount
                            * imageWidth
                            - (actDetail.joinCount - 1)
                            * imageSpace)
                            / 2;
                    joinGrid.setPadding(leftOffset, 0, 0, 0);
                    joinGrid.setNumColumns(actDetail.joinCount);
                } else {
                    int leftOffset = getResources().getDimensionPixelSize(
                            R.dimen.x150);
                    joinGrid.setPadding(leftOffset, 0, 0, 0);
                    joinGrid.setNumColumns(5);
                }
                headerView.findViewById(R.id.act_join_title).setVisibility(
                        View.VISIBLE);
                joinGrid.setVisibility(View.VISIBLE);
                ((TextView) headerView.findViewById(R.id.act_join_num))
                        .setText(getString(R.string.act_join_num,
                                String.valueOf(actDetail.joinCount)));
                // When more people joined than the 9 avatars received, a "more" entry is appended
                // as a tenth cell. It is added only when exactly 9 came back.
                if (actDetail.joinCount > 9 && actDetail.joinUserImages.size() == 9) {
                    actDetail.joinUserImages.add("more");
                }
                joinGrid.setAdapter(new AvatarAdapter(this,
                        actDetail.joinUserImages, R.layout.user_img_item));
            } else {
                headerView.findViewById(R.id.act_join_title).setVisibility(
                        View.GONE);
                joinGrid.setVisibility(View.GONE);
                headerView.findViewById(R.id.act_join_null01).setVisibility(
                        View.VISIBLE);
            }
            // Comments load for every non-sign-in type; loadComments decides from showType whether
            // anything is requested.
            loadComments("1", actId);
            // A zero count keeps the button's default text.
            if (actDetail.praiseCount != 0) {
                praiseText.setText(getString(R.string.praise_num,
                        String.valueOf(actDetail.praiseCount)));
            }
            if ("1".equals(actDetail.praiseStatus)) {
                praiseImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.icon_zan));
            } else {
                praiseImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.icon_praise01));
            }
        }
        // Runs for every type, sign-in included, because it builds the type-specific panels and
        // sets the button state.
        updateJoinButton();
    }

    /**
     * The join button takes weight 2 when the comment bar shares the row (showType "2") and weight
     * 3 otherwise.
     */
    private void updateJoinButton() {
        if ("2".equals(actDetail.showType)) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 2);
            joinActText.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 3);
            joinActText.setLayoutParams(layoutParams);
        }
        // Each activity type chooses its panel. Types "3" and "4" only hide the upload link, and
        // an empty type changes nothing here.
        if (actDetail.type == null || TextUtils.isEmpty(actDetail.type)) {
            // 无
        } else if ("1".equals(actDetail.type)) {
            mineUploadText.setVisibility(View.VISIBLE);
            joinActText.setVisibility(View.VISIBLE);
            joinActText.setText(R.string.act_line_join);
        } else if ("2".equals(actDetail.type)) {
            // 抽奖
            mineUploadText.setVisibility(View.GONE);
            joinLayout.setVisibility(View.GONE);
            // With showType "1" the bottom menu is removed and the list fills the whole parent.
            if ("1".equals(actDetail.showType)) {
                findViewById(R.id.menu_view).setVisibility(View.GONE);
                pullListView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
            }
            // Lottery info is requested before the panel is attached; the 44010 reply fills the
            // panel once it is in place.
            requestLotteryInfo();
            showLotteryView();
        } else if ("3".equals(actDetail.type)) {
            mineUploadText.setVisibility(View.GONE);
        } else if ("4".equals(actDetail.type)) {
            mineUploadText.setVisibility(View.GONE);
        } else if ("5".equals(actDetail.type)) {
            // 报名
            mineUploadText.setVisibility(View.GONE);
            headerView.findViewById(R.id.act_join_null02).setVisibility(View.VISIBLE);
            joinActText.setVisibility(View.VISIBLE);
            joinActText.setText(R.string.sign_up);
            ((TextView) headerView.findViewById(R.id.act_join_num))
                    .setText(getString(R.string.act_line_join_num,
                            String.valueOf(actDetail.joinCount)));
            // The join count text set here is replaced once the 44005 status reply arrives.
            requestJoinList();
            // 显示报名表单
            showSignView();
        } else if ("6".equals(actDetail.type)) {
            // 签到
            pullListView.setVisibility(View.GONE);
            findViewById(R.id.act_bottom_lay).setVisibility(View.GONE);
            findViewById(R.id.act_title).setVisibility(View.GONE);
            findViewById(R.id.act_sign_lay).setVisibility(View.VISIBLE);
            mineUploadText.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.sign_back)).setText(actDetail.title);
            // The sign-in page shows the rule as HTML, and requestSignInfo also loads the page's
            // adverts.
            signRuleText.setText(Html.fromHtml(actDetail.rule));
            requestSignInfo();
        } else if ("7".equals(actDetail.type)) {
            // 其他活动操作扩展
            mineUploadText.setVisibility(View.GONE);
            // For actionType "payManagementFee" the join button is hidden, so handleActionJump is
            // not reachable from it.
            if ("payManagementFee".equals(actDetail.actionType)) {
                // 物业费支付
                joinActText.setVisibility(View.GONE);
                if ("1".equals(actDetail.showType)) {
                    findViewById(R.id.menu_view).setVisibility(View.GONE);
                    pullListView.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                }
            } else {
                joinActText.setVisibility(View.VISIBLE);
                joinActText.setText(R.string.act_line_join);
            }
        }
        // 设置按钮状态
        if (actDetail.status == null || TextUtils.isEmpty(actDetail.status)) {
            // 无
        } else if ("1".equals(actDetail.status)) {
            // 未开始
            joinActText.setText(R.string.act_no_begin);
            // Not started and ended both disable the button in gray. Any other non-empty status
            // enables it in the theme color, though showJoinStatus may later override this for
            // type "5".
            joinActText.setEnabled(false);
            joinActText.setBackgroundColor(getResources().getColor(
                    R.color.gray5));
        } else if ("3".equals(actDetail.status)) {
            // 已结束
            joinActText.setText(R.string.act_is_end);
            joinActText.setEnabled(false);
            joinActText.setBackgroundColor(getResources().getColor(
                    R.color.gray5));
        } else {
            // 进行中
            joinActText.setEnabled(true);
            joinActText.setBackgroundColor(getResources().getColor(
                    R.color.color_theme));
        }
    }

    /**
     * 展示抽奖
     */
    private void showLotteryView() {
        // actLayout holds one child. It is added only while empty, so repeated detail reloads do
        // not stack copies.
        actLayout.setVisibility(View.VISIBLE);
        if (actLayout.getChildCount() == 0) {
            actLayout.addView(lotteryView);
        }
    }

    /**
     * isLotteryAct is always "1". Called after each load and after each draw ends to refresh
     * counts, news and ranking.
     */
    private void requestLotteryInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lotteryId", actDetail.relatedId);
            jsonObject.put("userId", userInfo.userId);
            jsonObject.put("isLotteryAct", "1");
            processNetAction(ActManageApi.getUrl(), 44010, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Button precedence: ended, then already signed today, then signable. The award shown is the
     * entry at index signDays. Example: signDays 2 reads awardList[2], the third entry; if the
     * list has only 2 entries, the button text and tag stay as they were.
     */
    private void showSignInfo(SignInfo signInfo) {
        signDateText.setText(getString(R.string.act_sign,
                String.valueOf(signInfo.signDays)));
        if ("3".equals(actDetail.status)) {
            signButton.setText(R.string.sign_end);
            signButton.setTextColor(getResources().getColor(R.color.gray3));
            signButton.setEnabled(false);
        } else if ("1".equals(signInfo.todayStatus)) {
            signButton.setText(R.string.act_sign_success);
            signButton.setTextColor(getResources().getColor(R.color.gray3));
            signButton.setEnabled(false);
        } else {
            signButton.setEnabled(true);
            if (signInfo.awardList != null && signInfo.awardList.size() > signInfo.signDays) {
                SignAward signAward = signInfo.awardList.get(signInfo.signDays);
                signButton.setText("签到并领取" + signAward.amount + signAward.unit);
                signButton.setTag(String.valueOf(signAward.amount) + signAward.unit);
                signButton.setTextColor(getResources().getColor(
                        R.color.color_theme));
            }
        }
        if (signInfo.awardList != null && signInfo.awardList.size() > 0) {
            // One grid column per award, so every day's award fits on one row.
            signAwardGrid.setNumColumns(signInfo.awardList.size());
        }
        signAwardGrid.setAdapter(new SignAwardAdapter(this,
                signInfo.awardList, R.layout.actmanage_sign_item));
    }

    /**
     * Both requests are sent together: sign-in info (44007) and the adverts for the sign-in
     * position (2001).
     */
    private void requestSignInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("signId", actDetail.relatedId);
            jsonObject.put("userId", userInfo.userId);
            processNetAction(ActManageApi.getUrl(), 44007, jsonObject.toString());
            processNetAction(AdvertApi.getUrl(), 2001, String.valueOf(AdvertPosition.ACT_SIGN.getCode()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示报名表单
     */
    private void showSignView() {
        // Same single-child rule as showLotteryView.
        actLayout.setVisibility(View.VISIBLE);
        if (actLayout.getChildCount() == 0) {
            actLayout.addView(lineView);
        }
    }

    /**
     * Join status request, keyed by relatedId as offlineId plus actId; the 44005 reply drives
     * showJoinStatus.
     */
    private void requestJoinList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("offlineId", actDetail.relatedId);
            jsonObject.put("userId", userInfo.userId);
            jsonObject.put("actId", actId);
            processNetAction(ActManageApi.getUrl(), 44005, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示报名数与活动参与按钮状态
     * 
     * @param joinStatus
     */
    private void showJoinStatus(JoinStatus joinStatus) {
        ((TextView) headerView.findViewById(R.id.act_join_null02))
                .setText(getString(R.string.act_join_total,
                        String.valueOf(joinStatus.joinCount)));
        // The raw status is kept on the button tag; the 44016 join branch submits the form only
        // when it is "4".
        joinActText.setTag(joinStatus.status);
        // The button changes only while the activity is running ("2"). Status "5" or zero sign-ups
        // shows sign-up ended and hides the form, even when the status is "4".
        if ("2".equals(actDetail.status)) {
            // 进行中
            if ("2".equals(joinStatus.status)) {
                // 报名成功
                joinActText.setText(R.string.act_line_success);
                joinActText.setEnabled(false);
                joinActText.setBackgroundColor(getResources().getColor(
                        R.color.gray5));
                actLayout.setVisibility(View.GONE);
            } else if ("5".equals(joinStatus.status) || joinStatus.joinCount == 0) {
                // 报名已结束
                joinActText.setText(R.string.act_line_end);
                joinActText.setEnabled(false);
                joinActText.setBackgroundColor(getResources().getColor(
                        R.color.gray5));
                actLayout.setVisibility(View.GONE);
            } else if ("1".equals(joinStatus.status)) {
                // 审核中
                joinActText.setText(R.string.act_line_review);
                joinActText.setEnabled(false);
                joinActText.setBackgroundColor(getResources().getColor(
                        R.color.gray5));
                actLayout.setVisibility(View.GONE);
            } else if ("4".equals(joinStatus.status)) {
                // 现在报名
                joinActText.setText(R.string.act_line_sign);
                joinActText.setEnabled(true);
                joinActText.setBackgroundColor(getResources().getColor(
                        R.color.color_theme));
                actLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * "2" is a user praise: it shows a loading dialog and posts 44004, whose reply updates the
     * button. "1" posts 44015 without a dialog. Any other value sends nothing.
     */
    private void requestPraiseAction(String actionType) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("actId", actId);
            jsonObject.put("actionType", actionType);
            jsonObject.put("userId", userInfo.userId);
            jsonObject.put("communityId", userInfo.communityId);
            jsonObject.put("provinceId", userInfo.provinceId);
            jsonObject.put("cityId", userInfo.cityId);
            jsonObject.put("region", userInfo.region);
            if ("2".equals(actionType)) {
                createLoadingDialog(this, false, R.string.creating);
                showLoadingDialog();
                processNetAction(ActManageApi.getUrl(), 44004,
                        jsonObject.toString());
            } else if ("1".equals(actionType)) {
                processNetAction(ActManageApi.getUrl(), 44015,
                        jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交评论
     * 
     * @param content
     */
    private void submitComment(String content) {
        // Posts a comment under this activity with the user's community and house as the "from"
        // label. Nothing is sent when actId is empty.
        if (!TextUtils.isEmpty(actId)) {
            createLoadingDialog(this, false, R.string.creating);
            showLoadingDialog();
            Map<String, String> params = new HashMap<String, String>();
            params.put("objId", actId);
            params.put("provinceId", userInfo.provinceId);
            params.put("cityId", userInfo.cityId);
            params.put("region", userInfo.region);
            params.put("quizContent", content);
            params.put("show", "1");
            params.put("communityName", "来自" + userInfo.communityName + " "
                    + userInfo.houseName);
            params.put("objType",
                    String.valueOf(FeedType.ACTIVITY_MANAGE.getCode()));
            params.put("quizTypeId", "90000");
            processNetAction(ActManageApi.getUrl(), 44002, params);
        }
    }

    private void showCommentInput() {
        // Skipped when already showing or when the activity is finishing, because showing a popup
        // on a closing window fails.
        if (!commentInputDialog.isShowing() && !isFinishing()) {
            commentInputDialog.showAtLocation(
                    findViewById(R.id.act_detail_layout),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * 点赞.
     * 
     * @param comment
     */
    private void praiseComment(BbsComment comment) {
        // Praise targets the comment id with the question feed type and names the activity feed
        // type as parent. The notification fields are added only once the detail has loaded.
        if (!TextUtils.isEmpty(actId)) {
            String formName = "来自" + userInfo.communityName + " " + userInfo.houseName;
            Map<String, String> params = new HashMap<String, String>();
            params.put("objId", String.valueOf(comment.id));
            params.put("objType",
                    String.valueOf(FeedType.QUESTION.getCode()));
            params.put("type",
                    String.valueOf(BbsActionType.PRAISE.getCode()));
            params.put("userId", userInfo.userId);
            if (actDetail != null) {
                params.put("objPicUrlForMsg", comment.picUrl);
                params.put("objTitleForMsg", comment.title);
                params.put("byReviewUserId",
                        comment.userId);
                params.put("communityName", formName);
            }
            params.put("parentObjId",
                    String.valueOf(comment.id));
            params.put("creator", userInfo.userName);
            params.put("parentObjType",
                    String.valueOf(FeedType.ACTIVITY_MANAGE.getCode()));
            processNetAction(PraiseApi.getUrl(), 10008, params);
        }
    }

    /**
     * 取消点赞.
     * 
     * @param comment
     */
    private void cancelPraiseComment(BbsComment comment) {
        // The unpraise request needs only the comment id, type and user id; the 10026 reply lowers
        // the count.
        if (!TextUtils.isEmpty(actId)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("objId", String.valueOf(comment.id));
            params.put("objType",
                    String.valueOf(FeedType.QUESTION.getCode()));
            params.put("type",
                    String.valueOf(BbsActionType.PRAISE.getCode()));
            params.put("userId", userInfo.userId);
            processNetAction(PraiseApi.getUrl(), 10026, params);
        }
    }

    @Override
    protected void onDestroy() {
        // Open popups and dialogs are dismissed before the window goes away, and queued handler
        // messages are dropped so the count refresh cannot run after destroy.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        if (lotteryResultDialog != null && lotteryResultDialog.isShowing()) {
            lotteryResultDialog.dismiss();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (commentInputDialog != null && commentInputDialog.isShowing()) {
            commentInputDialog.dismiss();
        }
        JPushReceiver.removeListener(this);
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 更新抽奖入口图标
     */
    private void refreshAdEntry() {
        // Shows the lottery entry only when the stored lottery list parses to a non-empty JSON
        // array. A parse error is logged and leaves the icon as it was.
        try {
            String lotteryJson = LotteryInfoStore.getInstance()
                    .getLotteryList();
            if (!TextUtils.isEmpty(lotteryJson)) {
                JSONArray lotteryArray = new JSONArray(lotteryJson);
                if (lotteryArray.length() > 0) {
                    lotteryEntryImage.setVisibility(View.VISIBLE);
                } else {
                    lotteryEntryImage.setVisibility(View.GONE);
                }
            } else {
                lotteryEntryImage.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Part of the push listener interface; no action is needed here.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onMessage(String command, Object object) {
        // Only command "50001" is handled, and it refreshes the lottery entry icon.
        if (String.valueOf("50001").equals(command)) {
            refreshAdEntry();
        }
    }

    /**
     * Sector data passed to the wheel. setupLotteryWheel clears and refills it rather than
     * replacing it.
     */
    private List<LotteryStatus> prizeList = new ArrayList<LotteryStatus>();
    /**
     * Gates an egg tap with the same checks as the wheel button, then requests a draw. The egg
     * view asks for the result via setBrokenResult in the 44011 reply.
     */
    private LotteryEggView.EggListener eggListener = new LotteryEggView.EggListener() {
        @Override
        public void onEggStart() {
            LotteryStatus lotteryStatus = (LotteryStatus) lotteryView
                    .getTag();
            // Before the start, the handler message refreshes the count and resets the eggs. The
            // ended case resets the eggs directly.
            if ("1".equals(actDetail.status)) {
                showToastRes(R.string.act_not_begin);
                uiHandler.sendEmptyMessage(UPDATE_EGGS_FREE_NUM);
                return;
            } else if ("3".equals(actDetail.status)) {
                showToastRes(R.string.act_ending);
                lotteryEggView.resetEggs();
                return;
            } else if (lotteryStatus != null
                    && lotteryStatus.totalNum <= 0) {
                showToastRes(R.string.lottery_num_over_tip);
                return;
            } else if (!String.valueOf(actDetail.userLimit).contains("0")
                    && String.valueOf(actDetail.userLimit).contains("1")
                    && userInfo.userType == 5) {
                showPurviewDialog();
                return;
            }
            requestLottery();
        }

        @Override
        public void onEggEnd() {
            // The tag is true only after the handler saw free draws used up, so the value toast
            // appears only for paid draws.
            if (lotteryFreeNumText.getTag() != null
                    && (Boolean) lotteryFreeNumText
                            .getTag()) {
                showToast(getString(R.string.lottery_value, lotteryTotalNum));
            }
            LotteryStatus lotteryStatus = (LotteryStatus) lotteryView
                    .getTag();
            if (lotteryStatus != null) {
                // The result dialog uses style "1" for eggs; when it closes, resultDismissListener
                // refreshes the count and re-arms the eggs.
                lotteryResultDialog = new LotteryResultDialog(
                        ActManageDetailActivity.this, lotteryStatus, "1",
                        true);
                lotteryResultDialog.show();
                lotteryResultDialog
                        .setOnDismissListener(resultDismissListener);
            }
            // 刷新抽奖信息
            requestLotteryInfo();
        }
    };

    /**
     * 男女监听器
     */
    private RadioGroup.OnCheckedChangeListener lineSexListener = new RadioGroup.OnCheckedChangeListener() {
        // Keeps the chosen sex on the group tag as "1" or "2" for submitLineForm; other ids leave
        // the tag unchanged.
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.act_line_man) {
                lineSexGroup.setTag("1");
            } else if (checkedId == R.id.act_line_woman) {
                lineSexGroup.setTag("2");
            }
        }
    };

    /**
     * 转盘抽奖结束部分
     */
    private RotatePan.WheelListener wheelEndListener = new RotatePan.WheelListener() {
        // The wheel has loaded its sectors, so spinning and pull-down refresh are allowed again.
        @Override
        public void onWheelReady() {
            lotteryPanButton.setEnabled(true);
            pullListView.setPullRefreshEnabled(true);
        }

        @Override
        public void onWheelStopped(int position, Object object) {
            // Same sequence as onEggEnd, plus stopping the ring animation started by the 44011
            // reply; the result dialog uses style "2" for the wheel.
            if (lotteryFreeNumText.getTag() != null
                    && (Boolean) lotteryFreeNumText
                            .getTag()) {
                showToast(getString(R.string.lottery_value, lotteryTotalNum));
            }
            if (circleAnimation != null && circleAnimation.isRunning()) {
                circleAnimation.stop();
            }
            LotteryStatus status = (LotteryStatus) lotteryView.getTag();
            if (status != null) {
                lotteryResultDialog = new LotteryResultDialog(
                        ActManageDetailActivity.this, status, "2", true);
                lotteryResultDialog.show();
                lotteryResultDialog
                        .setOnDismissListener(resultDismissListener);
            }
            // 刷新抽奖信息
            requestLotteryInfo();
        }
    };
    /**
     * Pull-down reloads the whole detail, which reloads comments from page 1. Pull-up requests the
     * next page only while pageNo is below totalPage.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> listRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadActDetail();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 加载更多
            Object tagObject = pullListView.getTag();
            // Example: PageInfo pageNo 2 and totalPage 3 requests page "3". With pageNo 3 the
            // spinner just ends. Before any page has loaded the tag is null and nothing happens.
            if (tagObject != null) {
                PageInfo pageInfo = (PageInfo) tagObject;
                if (pageInfo.pageNo < pageInfo.totalPage) {
                    int curPageNo = pageInfo.pageNo + 1;
                    if (actDetail != null) {
                        loadComments(
                                String.valueOf(curPageNo),
                                actId);
                    }
                } else {
                    pullListView.onPullUpRefreshComplete();
                }
            }
            // Transcript mode is switched off so the list does not jump to the bottom as new rows
            // arrive.
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        }
    };
    /**
     * 规则文本超过5行时折叠
     */
    private Runnable ruleLayoutTask = new Runnable() {
        // Runs after layout. At 5 lines or fewer the expand arrow is hidden; longer rules are cut
        // to 5 lines with an ellipsis, and the arrow is set to collapsed with tag false for the
        // toggle in onClick.
        @Override
        public void run() {
            if (ruleText.getLineCount() <= 5) {
                ruleExpandImage.setVisibility(View.GONE);
            } else {
                ruleText.setSingleLine(false);
                ruleText.setMaxLines(5);
                ruleText.setEllipsize(TextUtils.TruncateAt.END);
                ruleText.invalidate();
                ruleExpandImage.setVisibility(View.VISIBLE);
                ruleExpandImage.setImageResource(R.drawable.btn_list_down);
                ruleExpandImage.setTag(false);
            }
        }
    };
    /**
     * 监听滑动，改变titleBar的颜色
     */
    @SuppressLint("NewApi")
    private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
        // Clears focus as soon as the user starts dragging.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                View focus = getCurrentFocus();
                if (null != focus) {
                    focus.clearFocus();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            // Once the header has scrolled further than the advert image's height, the title bar
            // becomes opaque and shows the title; otherwise it is transparent and the floating
            // back and share buttons return.
            if (headerView != null) {
                int top = headerAdvert.getHeight();
                if (Math.abs(headerView.getTop()) > top) {
                    Drawable backDraw = getResources().getDrawable(
                            R.drawable.btn_back);
                    backDraw.setBounds(0, 0, backDraw.getMinimumWidth(),
                            backDraw.getMinimumHeight());
                    Button LButton = (Button) findViewById(R.id.LButton);
                    LButton.setCompoundDrawables(backDraw, null, null, null);
                    LButton.setText(actDetail.title);
                    findViewById(R.id.back_share_view).setVisibility(View.INVISIBLE);
                    findViewById(R.id.class_list_header).setAlpha(1);
                } else {
                    ((Button) findViewById(R.id.LButton)).setText("");
                    findViewById(R.id.back_share_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.class_list_header).setAlpha(0);
                }
                findViewById(R.id.class_list_header).invalidate();
            }
        }
    };
    /**
     * 评论列表点击事件
     */
    private AdapterView.OnItemClickListener commentItemClickListener = new AdapterView.OnItemClickListener() {
        // Opens the comment's detail page using the BbsComment the adapter stored on the row's
        // title view; rows without it are ignored.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            View quizView = view.findViewById(R.id.quiz_title);
            if (quizView != null) {
                Object object = quizView.getTag();
                if (object != null && object instanceof BbsComment) {
                    BbsComment comment = (BbsComment) object;
                    Intent intent = new Intent(ActManageDetailActivity.this, QuizAnswDetailActivity.class);
                    intent.putExtra("extra_data1", String.valueOf(comment.id));
                    intent.putExtra("extra_data2", String.valueOf(FeedType.ACTIVITY_MANAGE.getCode()));
                    intent.putExtra("title", getString(R.string.neighbor_comment));
                    startActivity(intent);
                }
            }
        }
    };
    /**
     * 点赞、评论 布局点击事件
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        // Handles taps inside comment rows. The adapter puts the BbsComment on the comment and
        // praise views and an ImageInfo on images under IMAGE_ID.
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.comment_view) {
                Object obj = v.getTag();
                if (obj != null && obj instanceof BbsComment) {
                    BbsComment comment = (BbsComment) obj;
                    Intent intent = new Intent(ActManageDetailActivity.this, QuizAnswDetailActivity.class);
                    intent.putExtra("extra_data1", String.valueOf(comment.id));
                    intent.putExtra("title", getString(R.string.act_detail));
                    startActivity(intent);
                }
            } else if (i == R.id.attion_view) {
                Object object = v.getTag();
                // Stored before the request so the 10008 or 10026 reply can find which comment to
                // update; a later tap replaces it.
                pendingPraiseView = v;
                if (object != null && object instanceof BbsComment) {
                    BbsComment comment = (BbsComment) object;
                    if (comment != null) {
                        // A positive praised value sends unpraise; otherwise it tracks a like and
                        // sends praise.
                        if (comment.praised > 0) {
                            cancelPraiseComment(comment);
                        } else {
                            AnalysisHelper.trackEventWithValue(ActManageDetailActivity.this,
                                    EventCode.LIKE_ACT, String.valueOf(actId),
                                    actDetail.title, "2");
                            praiseComment(comment);
                        }
                    }
                }
            } else if (i == CustomImageLayout.IMAGE_ID) {
                Object object = v.getTag(CustomImageLayout.IMAGE_ID);
                if (object != null && object instanceof ImageInfo) {
                    ImageInfo imageInfo = (ImageInfo) object;
                    // The image paths are joined into one comma-separated list of full URLs with a
                    // trailing comma, plus the tapped index, for the image viewer.
                    StringBuffer buffer = new StringBuffer();
                    String[] images = imageInfo.paths;
                    for (String image : images) {
                        buffer.append("https://images.example" + image);
                        buffer.append(",");
                    }
                    Intent imageIntent = new Intent(ActManageDetailActivity.this, ImageListViewerActivity.class);
                    imageIntent.putExtra("image_from_server", true);
                    imageIntent.putExtra("image_current_index", imageInfo.index);
                    imageIntent.putExtra("image_string_path", buffer.toString());
                    startActivity(imageIntent);
                }
            }
        }
    };
    /**
     * Any lottery result dialog closing sends the count refresh to uiHandler; other dialogs
     * sharing this listener are ignored.
     */
    private DialogInterface.OnDismissListener resultDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dialog instanceof LotteryResultDialog) {
                uiHandler.sendEmptyMessage(UPDATE_EGGS_FREE_NUM);
            }
        }
    };
    /**
     * Validates the comment text and posts it, but only once the detail has loaded.
     */
    private InputPopup.InputListener commentInputCallback = new InputPopup.InputListener() {
        @Override
        public void onSend(String content) {
            // Rapid repeat sends are dropped so one tap cannot post the same comment twice.
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (actDetail != null) {
                if (TextUtils.isEmpty(content)) {
                    showToastRes(R.string.please_input_quiz_content);
                } else if (content.trim().length() > 140) {
                    showToast(getString(R.string.input_tip, "140"));
                } else {
                    AnalysisHelper.trackEventWithValue(ActManageDetailActivity.this, EventCode.REPLY_ACT, String.valueOf(actId), actDetail.title, "1");
                    submitComment(content);
                }
            }
        }
    };
}
