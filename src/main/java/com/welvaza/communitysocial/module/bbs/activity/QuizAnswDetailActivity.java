/*
 * Shows one post, loaded by id, in the list header, with its paged answers below, and lets the
 * user like the post or an answer, comment on the post or reply to an answer. Every request goes
 * out through sendRequest with a numeric request code, and every reply comes back through
 * onRequestComplete, which branches on that code: 10005 fills the header, 10006 loads answer
 * pages, 10008 and 10026 apply a like or its cancel, 10009 inserts a sent comment, and 1003
 * carries user levels. onResume reloads the post each time, while the pull-to-refresh callbacks
 * load answer pages. Several fields are shared between a user action and its later response:
 * isQuizAction and lastPraiseView choose which view a like result updates, and the replyTo fields
 * and pendingComment carry a reply from the tap that starts it to the response that confirms it.
 */
package com.welvaza.communitysocial.module.bbs.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.raltero.analysis.event.EventCode;
import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshListView;
import com.welvaza.base.common.model.ImageInfo;
import com.welvaza.base.common.model.PageInfo;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.common.model.UserLevel;
import com.welvaza.base.common.type.AuthType;
import cn.raltero.uhome.common.ui.ImageListViewerActivity;
import com.welvaza.base.common.ui.WebH5Activity;
import com.welvaza.base.common.view.CustomImageLayout;
import com.welvaza.base.common.view.TextViewFixTouchConsume;
import com.welvaza.base.common.view.input.InputPopup;
import com.welvaza.base.helper.AnalysisHelper;
import com.welvaza.base.helper.ClickGuard;
import com.welvaza.base.helper.CountFormatter;
import com.welvaza.base.helper.DateUtils;
import com.welvaza.base.helper.MessageUtils;
import com.welvaza.base.type.AdSlot;
import com.welvaza.base.type.FeedType;
import com.welvaza.base.user.UserManager;
import com.welvaza.communitysocial.R;
import com.welvaza.communitysocial.module.base.BBSBaseActivity;
import com.welvaza.communitysocial.module.bbs.adapter.ReplyAdapter;
import com.welvaza.communitysocial.module.bbs.api.BbsCommentApi;
import com.welvaza.communitysocial.module.bbs.api.PraiseApi;
import com.welvaza.communitysocial.module.bbs.listener.QuizListener;
import com.welvaza.communitysocial.module.bbs.model.AnswerModel;
import com.welvaza.communitysocial.module.bbs.model.BbsComment;
import com.welvaza.communitysocial.module.bbs.model.PageResult;
import com.welvaza.communitysocial.module.bbs.type.BbsActionType;
import com.welvaza.communitysocial.module.bbs.view.InterceptRelativeLayout;
import com.welvaza.communitysocial.module.ugc.ui.TopicDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 问答回复详情Activity
 *
 */
public class QuizAnswDetailActivity extends BBSBaseActivity implements View.OnClickListener {

    /**
     * List with pull-down refresh and pull-up paging. Its tag holds the PageInfo built from the
     * last answers page, and onPullUpToRefresh reads that tag to choose the next page.
     */
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private ReplyAdapter adapter;
    /**
     * Post id from the intent extra "extra_data1". loadQuiz, loadAnswers and sendPraise send
     * nothing while it is empty.
     */
    private String quizId;
    /**
     * The post from the last successful 10005 reply, null until then. While it is null,
     * sendComment, the link click and likes on answers do nothing.
     */
    private BbsComment quiz;
    /**
     * Backing list shared with the adapter. A page-1 reply clears it before adding rows, later
     * pages append, and a confirmed comment is inserted at index 0.
     */
    private List<AnswerModel> answers = new ArrayList<AnswerModel>();
    private View headerView = null;
    /** 图片展示控件 */
    private CustomImageLayout picLayout;
    /**
     * Bottom input popup used both for comments on the post and for replies to an answer. Its hint
     * tells the user which one is being written.
     */
    private InputPopup commentPopup;
    /**
     * Shows the post's like count and like icon. Its tag holds the same BbsComment object as quiz,
     * and the like, cancel, comment and onPause code read it back from there.
     */
    private TextView browseTotalView;
    private TextView commentCountView;
    /**
     * Like view of the answer row tapped last. When a like or cancel for an answer succeeds, the
     * AnswerModel in its tag is the one that gets updated.
     */
    private TextView lastPraiseView;
    /**
     * Reply target, set when an answer row is tapped. Empty strings in these four fields mean the
     * next send is a comment on the post itself.
     */
    private String replyToNick;
    private String replyToUserId;
    private String replyToId;
    private String replyContent;
    /**
     * Local model of the comment being sent. It joins the list only after the server returns a
     * positive id for it.
     */
    private AnswerModel pendingComment;
    /**
     * True when the last like action targeted the post and false when it targeted an answer. The
     * 10008 and 10026 branches use it to pick the view to update, so only one like request at a
     * time can be told apart.
     */
    private boolean isQuizAction = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_answ);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the post on every resume, including the first one, so the like and comment
        // counts are fresh after the user returns from another screen.
        loadQuiz(quizId);
    }

    private void initViews() {
        Intent intent = getIntent();
        // quizId is read here and never changes afterwards. A missing extra leaves it null, and
        // every loader then returns early.
        quizId = intent.getStringExtra("extra_data1");
        String title = intent.getStringExtra("title");

        // The header is inflated without a parent. Passing false when adding it makes it
        // non-selectable, so taps on it never reach answerClickListener.
        headerView = LayoutInflater.from(this).inflate(R.layout.quiz_detail_list_header, null);
        browseTotalView = (TextView) headerView.findViewById(R.id.broswe_total);
        View titleView = findViewById(R.id.quiz_answ_title);
        LinearLayout commentInputView = (LinearLayout) findViewById(R.id.comment_input_view);
        commentInputView.setOnClickListener(this);
        Button backBut = (Button) titleView.findViewById(R.id.LButton);
        commentCountView = (TextView) headerView.findViewById(R.id.comment_total);
        backBut.setOnClickListener(this);
        // With no title extra, the back button shows the default screen label.
        if (TextUtils.isEmpty(title)) {
            backBut.setText(R.string.quiz_answ);
        } else {
            backBut.setText(title);
        }
        refreshListView = (PullToRefreshListView) findViewById(R.id.quiz_answ_list);
        // Pages load only through the pull-up gesture, never automatically when the list is
        // scrolled to the end.
        refreshListView.setPullLoadEnabled(true);
        refreshListView.setScrollLoadEnabled(false);
        // The activity itself is passed as the click listener, so clicks on views inside the rows,
        // such as like and gift views, arrive at onClick.
        adapter = new ReplyAdapter(this, answers, R.layout.bbs_answer_list_item, this);
        listView = refreshListView.getRefreshableView();
        // The header is added before setAdapter, which older Android versions require.
        listView.addHeaderView(headerView, null, false);
        listView.setCacheColorHint(getResources().getColor(R.color.transparent));
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(adapter);
        listView.setDivider(getResources().getDrawable(R.drawable.line));
        listView.setHeaderDividersEnabled(false);
        listView.setOnItemClickListener(answerClickListener);
        refreshListView.setOnRefreshListener(refreshListener);
        refreshListView.setOnScrollListener(scrollListener);
        // Asks for a pull-down refresh after 300 ms. Page 1 of the answers is then loaded by the
        // pull-down callback, not by a call made here.
        refreshListView.doPullRefreshing(false, 300L);
        picLayout = (CustomImageLayout) headerView.findViewById(R.id.pic_view);
        commentPopup = new InputPopup(this, commentSendListener, AdSlot.AD_ID_ACT_COMMENT_DETAIL_COMMENT);
        InterceptRelativeLayout interceptLayout = (InterceptRelativeLayout) findViewById(R.id.quiz_answer_view);
        // While a reply target is set, a touch outside the input is consumed: the popup closes and
        // the target is cleared, so the next send can't go to an answer the user has moved away
        // from.
        interceptLayout.setHideSoftInputListener(new InterceptRelativeLayout.HideSoftInputListener() {
            @Override
            public boolean shouldIntercept() {
                if (!TextUtils.isEmpty(replyToId)) {
                    resetCommentInput();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 显示评论输入框
     * 
     * @param hint 自定义输入框显示的文案
     */
    private void showCommentInput(String hint) {
        // The hint is updated even when the popup is already showing. The popup is shown only if
        // it is not already visible and the activity is not finishing, so it is never attached to
        // a window that is going away.
        commentPopup.setHint(hint);
        if (!commentPopup.isShowing() && !isFinishing()) {
            commentPopup.showAtLocation(findViewById(R.id.quiz_answ_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        refreshListView.resetScrollState();
    }

    /**
     * Closes the input, redraws the rows and clears the reply target. onPause and the
     * outside-touch handler both use it.
     */
    private void resetCommentInput() {
        if (commentPopup != null && commentPopup.isShowing()) {
            commentPopup.dismiss();
        }

        if (adapter != null && !isFinishing()) {
            adapter.notifyDataSetChanged();
        }
        clearReplyTarget();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view. Some of these views live in the header and
        // others in adapter rows, and each carries its data in its tag.
        int action = v.getId();
        if (action == R.id.LButton) {
            finish();
        } else if (action == R.id.gift_tv) {
            // The gift view's tag is the post, set in the 10005 branch for ZAN_ZAN posts. Its url
            // and urlTitle open the web page.
            Object gift = v.getTag();
            if (gift != null && gift instanceof BbsComment) {
                BbsComment giftInfo = (BbsComment) gift;
                Intent giftIntent = new Intent(this, WebH5Activity.class);
                giftIntent.putExtra("params_url", giftInfo.url);
                giftIntent.putExtra("params_title", giftInfo.urlTitle);
                startActivity(giftIntent);
            }
        } else if (action == R.id.praise_total) {
            // The flag is reset before the login check, so even a rejected tap marks the next like
            // result as belonging to an answer.
            isQuizAction = false;
            // A userType of -1 shows the login-prompt toast and sends nothing.
            if (UserManager.getInstance().getUserInfo().userType == -1) {
                showToastRes(R.string.visitor_please_login);
                return;
            }

            // The view is kept so the 10008 or 10026 reply can update the AnswerModel in its tag.
            lastPraiseView = (TextView) v;
            Object data = v.getTag();
            if (data != null && data instanceof AnswerModel) {
                AnswerModel answer = (AnswerModel) data;
                if (quiz != null) {
                    // If the post has no type, the QUESTION code is sent as the parent type. Any
                    // praised value above 0 sends a cancel; 0 or below sends a like.
                    String parentType = TextUtils.isEmpty(quiz.type) ? String.valueOf(FeedType.QUESTION.getCode()) : quiz.type;
                    if (answer.praised > 0) {
                        cancelPraise(String.valueOf(answer.id), String.valueOf(FeedType.QUEST_ANSWER.getCode()));
                    } else {
                        // 发送点赞请求
                        sendPraise(String.valueOf(answer.id), String.valueOf(FeedType.QUEST_ANSWER.getCode()), "",
                                answer.content, String.valueOf(answer.userId), parentType);
                    }
                }
            }
        } else if (action == R.id.broswe_total) {
            // Like on the post itself. This branch has no visitor check, unlike the answer branch
            // above it.
            isQuizAction = true;
            Object data = v.getTag();
            if (data != null && data instanceof BbsComment) {
                BbsComment quizInfo = (BbsComment) data;
                String parentType = TextUtils.isEmpty(quizInfo.type) ? String.valueOf(FeedType.QUESTION.getCode()) : quizInfo.type;
                if (quizInfo.praised > 0) {
                    cancelPraise(String.valueOf(quizInfo.id), String.valueOf(FeedType.QUESTION.getCode()));
                } else {
                    // 发送点赞请求
                    sendPraise(String.valueOf(quizInfo.id), String.valueOf(FeedType.QUESTION.getCode()), quizInfo.images, quizInfo.title,
                            quizInfo.userId, parentType);
                }
            }
        } else if (action == R.id.link_tv) {
            // Opens the linked detail page only for a QUESTION post with a urlTitle. That is the
            // same condition under which the 10005 branch shows link_tv.
            if (quiz != null && String.valueOf(FeedType.QUESTION.getCode()).equals(quiz.type) && !TextUtils.isEmpty(quiz.urlTitle)) {
                Intent pctIntent = new Intent(this, PictorialDetailActivity.class);
                pctIntent.putExtra("pictorial_id", quiz.objId);
                startActivity(pctIntent);
            }
        } else if (action == R.id.comment_input_view) {
            // The target is cleared first, so a send from this input becomes a comment on the
            // post, not a reply to the answer tapped last.
            clearReplyTarget();
            showCommentInput(getResources().getString(R.string.act_comment_hint));
        }
    }

    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down always requests page "1", and the 10006 branch then replaces the whole
            // list.
            loadAnswers("1", quizId);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Before any answers page has arrived there is no tag, so nothing is requested and the
            // pull-up state is not ended here.
            Object object = refreshListView.getTag();
            if (object != null) {
                PageInfo pageInfo = (PageInfo) object;
                // Example: currentPage 2 and totalPage 3 request page 3. At 3 of 3 the pull-up
                // indicator is ended at once.
                if (pageInfo.currentPage < pageInfo.totalPage) {
                    // 请求下一页的数据
                    int nextPage = pageInfo.currentPage + 1;
                    loadAnswers(String.valueOf(nextPage), quizId);
                } else {
                    refreshListView.onPullUpRefreshComplete();
                }
            }
            // Transcript mode is turned off so rows appended by the next page don't scroll the
            // list to the bottom.
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        }
    };

    /**
     * Registered with empty bodies. No scroll event changes any state.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private View.OnClickListener picClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int action = v.getId();
            // CustomImageLayout gives the clicked image the same value as its id and its tag key,
            // so the id check selects image taps.
            if (action == CustomImageLayout.TAG_KEY) {
                Object data = v.getTag(CustomImageLayout.TAG_KEY);
                if (data != null && data instanceof ImageInfo) {
                    ImageInfo imageInfo = (ImageInfo) data;
                    // Each path gets the image host prefix and a trailing comma. Example: paths a
                    // and b become "<prefix>a,<prefix>b,". currentIndex tells the viewer which
                    // image to open first.
                    StringBuffer sbPaths = new StringBuffer();
                    final int length = imageInfo.imageUrls.length;
                    for (int i = 0; i < length; i++) {
                        sbPaths.append("https://pic.images.example" + imageInfo.imageUrls[i]);
                        sbPaths.append(",");
                    }
                    Intent imageViewIntent = new Intent(QuizAnswDetailActivity.this, ImageListViewerActivity.class);
                    imageViewIntent.putExtra("image_from_server", true);
                    imageViewIntent.putExtra("image_current_index", imageInfo.currentIndex);
                    imageViewIntent.putExtra("image_string_path", sbPaths.toString());
                    startActivity(imageViewIntent);
                }
            }
        }
    };

    private AdapterView.OnItemClickListener answerClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row's AnswerModel is taken from its praise_total view, so this depends on the
            // adapter tagging that view in every row.
            Object data = ((TextView) view.findViewById(R.id.praise_total)).getTag();
            if (data != null && data instanceof AnswerModel) {
                AnswerModel answer = (AnswerModel) data;
                replyToId = String.valueOf(answer.id);
                replyToNick = answer.creator;
                replyToUserId = String.valueOf(answer.userId);
                replyContent = answer.content;
                // The hint reads "回复 name:", meaning "reply to name", and shows whom the reply
                // goes to.
                String hint = "回复 " + answer.creator + ":";
                showCommentInput(hint);
            }
        }
    };

    /**
     * Requests one page of answers, 10 per page, with the current user id. The reply arrives under
     * code 10006.
     */
    private void loadAnswers(String pageNo, String quizId) {
        if (TextUtils.isEmpty(quizId)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("quizId", quizId);
        params.put("userId", UserManager.getInstance().getUserInfo().userId);
        params.put("pageNo", pageNo);
        params.put("pageSize", String.valueOf(10));
        sendRequest(BbsCommentApi.getInstance(), 10006, params);
    }

    /**
     * Requests the post with the current user id. The reply arrives under code 10005 and fills the
     * header.
     */
    private void loadQuiz(String quizId) {
        if (TextUtils.isEmpty(quizId)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("quizId", quizId);
        params.put("userId", UserManager.getInstance().getUserInfo().userId);
        sendRequest(BbsCommentApi.getInstance(), 10005, params);
    }

    @Override
    protected void onRequestComplete(final Request request, Response response) {
        // The loading dialog is dismissed for every request code, including requests that never
        // showed it.
        super.onRequestComplete(request, response);
        dismissLoadingDialog();
        Object data = response.getData();
        int requestCode = request.getRequestCode();
        if (requestCode == 10006) {
            if (response.getCode() == 0) {
                if (data != null && data instanceof PageResult) {
                    PageResult pageResult = (PageResult) data;
                    if (null != refreshListView) {
                        // The page info is stored on the list's tag for the next pull-up.
                        PageInfo pageInfo = new PageInfo();
                        pageInfo.currentPage = pageResult.total;
                        pageInfo.totalPage = pageResult.pageIndex;
                        refreshListView.setTag(pageInfo);
                        // When the stored current page is 1, the pull-down ends and the list is
                        // cleared before the new items are added. Any other page ends the pull-up
                        // and appends.
                        if (1 == pageResult.total) {
                            refreshListView.onPullDownRefreshComplete();
                            answers.clear();
                        } else {
                            refreshListView.onPullUpRefreshComplete();
                        }
                        // The level lookup is started before the items are added, and the 1003
                        // branch walks the answers list whenever its reply arrives.
                        loadUserLevels(pageResult.items);
                        answers.addAll(pageResult.items);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // On an error code both refresh states are ended, since the reply doesn't say
                // which gesture started the request.
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }

        } else if (requestCode == 10005) {
            if (response.getCode() == 0) {
                TextView quizTitleView = (TextView) headerView.findViewById(R.id.quiz_title);
                TextView quizTypeView = (TextView) headerView.findViewById(R.id.quiz_type);
                TextView createTimeView = (TextView) headerView.findViewById(R.id.create_time);
                ImageView joinUserLabel = (ImageView) headerView.findViewById(R.id.join_user_status);
                if (data != null && data instanceof BbsComment) {
                    quiz = (BbsComment) data;
                    String quizTitle = quiz.title;
                    TextView giftTv = (TextView) findViewById(R.id.gift_tv);
                    ImageView joinUserImageView = (ImageView) headerView.findViewById(R.id.join_user_icon);
                    TextView joinUserCommunityName = (TextView) headerView.findViewById(R.id.join_user_community_name);
                    TextView joinTime = (TextView) headerView.findViewById(R.id.join_time);
                    TextView joinUserNick = (TextView) headerView.findViewById(R.id.join_user_name);
                    // ZAN_ZAN posts get a fixed author name, the official label, a default large
                    // icon and a visible gift link. For every other type the gift link is hidden
                    // and the author's own data is shown.
                    if (String.valueOf(FeedType.ZAN_ZAN.getCode()).equals(quiz.type)) {
                        joinUserNick.setText(getResources().getString(R.string.neigh_power));
                        joinUserLabel.setImageResource(R.drawable.label_official);
                        joinUserLabel.setVisibility(View.VISIBLE);
                        joinUserImageView.setImageResource(R.drawable.header_icon_max);
                        giftTv.setVisibility(View.VISIBLE);
                        giftTv.setOnClickListener(this);
                        giftTv.setTag(quiz);
                    } else {
                        giftTv.setVisibility(View.GONE);
                        joinUserNick.setText(quiz.nickName);
                        if (TextUtils.isEmpty(quiz.headUrl)) {
                            joinUserImageView.setImageResource(R.drawable.headportrait_default_80x80);
                        } else {
                            // The head image path is joined to the image host prefix, and the
                            // default portrait is used as the placeholder.
                            ImageLoader.display(this, joinUserImageView, "https://pic.images.example" + quiz.headUrl,
                                    R.drawable.headportrait_default_80x80);
                        }
                        // An authType that matches none of the four codes leaves the label's
                        // visibility and image as they were.
                        if (AuthType.AUTH_DEFAULT.getCode() == quiz.authType) {
                            // 普通用户，未认证
                            joinUserLabel.setVisibility(View.GONE);
                        } else if (AuthType.AUTH_USER.getCode() == quiz.authType) {
                            // 普通用户，已认证
                            joinUserLabel.setImageResource(R.drawable.label_household);
                            joinUserLabel.setVisibility(View.VISIBLE);
                        } else if (AuthType.AUTH_SERVICE.getCode() == quiz.authType) {
                            // 服务商
                            joinUserLabel.setImageResource(R.drawable.label_servicer);
                            joinUserLabel.setVisibility(View.VISIBLE);
                        } else if (AuthType.AUTH_OFFIC.getCode() == quiz.authType) {
                            // 官方管理员
                            joinUserLabel.setImageResource(R.drawable.label_official);
                            joinUserLabel.setVisibility(View.VISIBLE);
                        }
                    }
                    // ACTIVITY and ZAN_ZAN titles are prefixed by "#urlTitle#" as a clickable
                    // span. Example: urlTitle "Garden" and title "Tips" give "#Garden#Tips", with
                    // the span covering characters 0 to 8. The post is set as the title view's tag
                    // because ContentLinkSpan reads it back.
                    if (String.valueOf(FeedType.ACTIVITY.getCode()).equals(quiz.type)
                            || String.valueOf(FeedType.ZAN_ZAN.getCode()).equals(quiz.type)) {
                        quizTitleView.setTag(quiz);
                        String topicTag = "#" + quiz.urlTitle + "#";
                        String title = topicTag + quizTitle;
                        SpannableString ss = new SpannableString(title);
                        ss.setSpan(new ContentLinkSpan(), 0, topicTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Without this movement method the span would not receive clicks.
                        quizTitleView.setMovementMethod(TextViewFixTouchConsume.MovementHolder.getInstance());
                        quizTitleView.setText(ss);
                    } else if (String.valueOf(FeedType.QUESTION.getCode()).equals(quiz.type) && !TextUtils.isEmpty(quiz.urlTitle)) {
                        TextView linkView = (TextView) headerView.findViewById(R.id.link_tv);
                        linkView.setVisibility(View.VISIBLE);
                        linkView.setOnClickListener(this);
                        quizTitleView.setTag(quiz);
                        linkView.setText(quiz.urlTitle);
                        quizTitleView.setText(quizTitle);
                    } else {
                        quizTitleView.setText(quizTitle);
                    }
                    // Only praised == 1 draws the highlighted icon; any other value draws the
                    // normal one. The click branch, by contrast, treats any value above 0 as
                    // already liked.
                    if (quiz.praised == 1) {
                        final Drawable sedDr = getResources().getDrawable(R.drawable.praise_icon_pre);
                        sedDr.setBounds(0, 0, sedDr.getMinimumWidth(), sedDr.getMinimumHeight());
                        browseTotalView.setCompoundDrawables(sedDr, null, null, null);
                        browseTotalView.setTextColor(getResources().getColor(R.color.color_theme));
                    } else {
                        Drawable normalDr = getResources().getDrawable(R.drawable.praise_icon);
                        normalDr.setBounds(0, 0, normalDr.getMinimumWidth(), normalDr.getMinimumHeight());
                        browseTotalView.setCompoundDrawables(normalDr, null, null, null);
                        browseTotalView.setTextColor(getResources().getColor(R.color.gray3));
                    }
                    // A count of 0 shows empty text rather than "0". The comment count below works
                    // the same way.
                    if (quiz.praiseCount != 0) {
                        browseTotalView.setText(String.valueOf(quiz.praiseCount));
                    } else {
                        browseTotalView.setText("");
                    }
                    browseTotalView.setTag(quiz);
                    browseTotalView.setOnClickListener(this);
                    if (quiz.commentCount != 0) {
                        commentCountView.setText(String.valueOf(quiz.commentCount));
                    } else {
                        commentCountView.setText("");
                    }
                    // A typeCode of 90000 hides the type label. Otherwise the label shows
                    // typeName.
                    if (quiz.typeCode == 90000) {
                        quizTypeView.setVisibility(View.GONE);
                    } else {
                        quizTypeView.setText(quiz.typeName);
                    }
                    joinUserCommunityName.setText(CountFormatter.format(quiz.communityName));
                    if (!TextUtils.isEmpty(quiz.createTime)) {
                        // createTime is parsed as a long, so text that is not numeric would throw
                        // NumberFormatException here and again for createTimeView below.
                        joinTime.setText(DateUtils.getTimeAgo(Long.parseLong(quiz.createTime)));
                    }
                    
                    // The images string is split on commas into the image grid. With no images,
                    // the grid's top margin is set to 0 so no empty gap is left.
                    if (!TextUtils.isEmpty(quiz.images)) {
                        picLayout.setImages(this, quiz.images.split(","), 3, picClickListener, 0);
                    } else {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) picLayout.getLayoutParams();
                        params.topMargin = 0;
                        picLayout.setLayoutParams(params);
                    }
                    
                    if (!TextUtils.isEmpty(quiz.createTime)) {
                        createTimeView.setText(DateUtils.getTimeAgo(Long.parseLong(quiz.createTime)));
                    }
                    // Sends the author's id for a level lookup. The 1003 branch sets the header's
                    // level icon if this id appears in its map.
                    Set<String> userCodes = new HashSet<String>();
                    userCodes.add(quiz.userId);
                    MessageUtils.sendCodes(userCodes, this);
                } else {
                    // A success code whose data is not a BbsComment closes the screen.
                    finish();
                }
            } else {
                showToast(response.getMessage());
            }
        } else if (requestCode == 10008) {
            if (response.getCode() == 0) {
                // On like success, the post path updates the count, the flag, the icon, the color
                // and the text directly, while the answer path changes the model and lets the
                // adapter redraw it. The check on praised stops a repeated success from counting
                // twice.
                if (isQuizAction) {
                    if (browseTotalView != null && browseTotalView.getTag() != null && browseTotalView.getTag() instanceof BbsComment) {
                        BbsComment quiz = (BbsComment) browseTotalView.getTag();
                        if (1 != quiz.praised) {
                            quiz.praiseCount++;
                            quiz.praised = 1;
                            Drawable sedDr = getResources().getDrawable(R.drawable.praise_icon_pre);
                            sedDr.setBounds(0, 0, sedDr.getMinimumWidth(), sedDr.getMinimumHeight());
                            browseTotalView.setCompoundDrawables(sedDr, null, null, null);
                            browseTotalView.setTextColor(getResources().getColor(R.color.color_theme));
                            browseTotalView.setText(String.valueOf(quiz.praiseCount));
                        }
                    }
                } else {
                    if (lastPraiseView != null && lastPraiseView.getTag() != null && lastPraiseView.getTag() instanceof AnswerModel) {
                        AnswerModel answer = (AnswerModel) lastPraiseView.getTag();
                        if (1 != answer.praised) {
                            answer.praiseCount++;
                            answer.praised = 1;
                        }
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                String msg = response.getMessage();
                // If the server sends no message, the generic like-failure text is shown.
                if (TextUtils.isEmpty(msg)) {
                    showToastRes(R.string.praise_fail);
                } else {
                    showToast(msg);
                }
            }

        } else if (requestCode == 10026) {
            if (response.getCode() == 0) {
                // Mirrors the like branch: if the object is still marked as liked, the count drops
                // by one and the normal icon and gray color are restored.
                if (isQuizAction) {
                    if (browseTotalView != null && browseTotalView.getTag() != null && browseTotalView.getTag() instanceof BbsComment) {
                        BbsComment quiz = (BbsComment) browseTotalView.getTag();
                        if (quiz.praised != 0) {
                            quiz.praiseCount--;
                            quiz.praised = 0;
                            Drawable cancelDr = getResources().getDrawable(R.drawable.praise_icon);
                            cancelDr.setBounds(0, 0, cancelDr.getMinimumWidth(), cancelDr.getMinimumHeight());
                            browseTotalView.setCompoundDrawables(cancelDr, null, null, null);
                            browseTotalView.setTextColor(getResources().getColor(R.color.gray3));
                            browseTotalView.setText(String.valueOf(quiz.praiseCount));
                        }
                    }
                } else {
                    if (lastPraiseView != null && lastPraiseView.getTag() != null && lastPraiseView.getTag() instanceof AnswerModel) {
                        AnswerModel answer = (AnswerModel) lastPraiseView.getTag();
                        if (answer.praised != 0) {
                            answer.praiseCount--;
                            answer.praised = 0;
                        }
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // Falls back to the generic cancel-failure text when the server sends no message.
                showToast(TextUtils.isEmpty(response.getMessage()) ? getString(R.string.cancel_fail) : response.getMessage());
            }
        } else if (requestCode == 10009) {
            // A success is applied only when data is an Integer id above 0. The object built in
            // sendComment is then completed and shown.
            if (response.getCode() == 0) {
                if (data != null) {
                    Integer comentId = (Integer) data;
                    if (comentId > 0 && null != pendingComment) {
                        pendingComment.id = comentId;
                        pendingComment.createTime = String.valueOf(System.currentTimeMillis());
                        // A userType of 5 marks the new row with the default auth type; any other
                        // userType marks it as an authenticated user.
                        pendingComment.authType = UserManager.getInstance().getUserInfo().userType != 5 ? AuthType.AUTH_USER
                                .getCode() : AuthType.AUTH_DEFAULT.getCode();
                        // The row is inserted at the top, and its level icon is set from the
                        // current user before the adapter redraws.
                        answers.add(0, pendingComment);
                        UserLevel level = new UserLevel();
                        level.levelIcon = UserManager.getInstance().getUserInfo().levelIcon;
                        pendingComment.userLevel = level;
                        if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }
                        // The reply target is cleared only on success. After a failure it is kept,
                        // so a resend goes to the same answer.
                        clearReplyTarget();
                        if (browseTotalView.getTag() != null && browseTotalView.getTag() instanceof BbsComment) {
                            BbsComment quiz = (BbsComment) browseTotalView.getTag();
                            // The count is raised on the shared post object, so the new value is
                            // also what onPause sends to listeners.
                            quiz.commentCount++;
                            commentCountView.setText(String.valueOf(quiz.commentCount));
                        }
                        // Returning here skips the failure toast below.
                        return;
                    }
                }
                // Reached when data is null or the id is 0 or negative.
                showToastRes(R.string.send_fail);

            } else {
                String sendMsg = response.getMessage();
                showToast(TextUtils.isEmpty(sendMsg) ? getString(R.string.send_fail) : sendMsg);
            }
        } else if (requestCode == 1003 && response.getCode() == 0) {
            if (null != response.getData()) {
                Map<String, UserLevel> tempLevels = (Map<String, UserLevel>) response.getData();
                for (AnswerModel answer : answers) {
                    if (tempLevels.containsKey(String.valueOf(answer.userId))) {
                        answer.userLevel = tempLevels.get(String.valueOf(answer.userId));
                    }
                }
                if (quiz != null && tempLevels.containsKey(quiz.userId)) {
                    UserLevel userLevel = tempLevels.get(quiz.userId);
                    ImageView levelView = (ImageView) headerView.findViewById(R.id.join_user_level);
                    ImageLoader.displayLevel(this, levelView, "https://pic.images.example" + userLevel.levelIcon, 0);
                }
            }
            // Rows are redrawn even when the map was null.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onRequestFailed(Request request, Response response) {
        // Any failed request ends both refresh indicators, because the failure could belong to
        // either gesture.
        super.onRequestFailed(request, response);
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
    }

    /**
     * 发送点赞请求
     * 
     * @param objId 评论、回复(或回复的回复)、主题、问答的ID
     * @param objType 点赞对象的类型
     * @param objPicUrlForMsg 消息推送所需的图片
     * @param objTitleForMsg 消息推送所需的点赞对象描述
     * @param byReviewUserId 被赞对象的用户ID
     * @param parentObjType 主题或问答的类型
     */
    private void sendPraise(String objId, String objType, String objPicUrlForMsg, String objTitleForMsg, String byReviewUserId,
            String parentObjType) {
        // With no post id nothing is sent, since quizId is the parentObjId of the like.
        if (TextUtils.isEmpty(quizId)) {
            return;
        }

        // ACTIVITY_MANAGE posts also record a like event with the post's objId and title.
        if (quiz != null && String.valueOf(FeedType.ACTIVITY_MANAGE.getCode()).equals(quiz.type)) {
            AnalysisHelper.trackEvent(this, EventCode.LIKE_ACT, quiz.objId, quiz.title, "2");
        }
        
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Sender label sent with the like. Example: community "Maple" and nickname "Lee" give
        // "来自Maple Lee", meaning "from Maple Lee".
        String communityName = "来自" + userInfo.communityName + " " + userInfo.nickName;
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("objId", objId);
        mapParams.put("objType", objType);
        mapParams.put("type", String.valueOf(BbsActionType.PRAISE.getCode()));
        mapParams.put("userId", userInfo.userId);
        mapParams.put("objPicUrlForMsg", objPicUrlForMsg);
        mapParams.put("objTitleForMsg", objTitleForMsg);
        mapParams.put("byReviewUserId", byReviewUserId);
        mapParams.put("communityName", communityName);
        mapParams.put("parentObjId", quizId);
        mapParams.put("creator", userInfo.alias);
        mapParams.put("parentObjType", parentObjType);
        sendRequest(PraiseApi.getInstance(), 10008, mapParams);
    }

    /**
     * Sends only the object id, the object type, the action type and the user id. The reply
     * arrives under code 10026.
     */
    private void cancelPraise(String objId, String objType) {
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("objId", objId);
        mapParams.put("objType", objType);
        mapParams.put("type", String.valueOf(BbsActionType.PRAISE.getCode()));
        mapParams.put("userId", UserManager.getInstance().getUserInfo().userId);
        sendRequest(PraiseApi.getInstance(), 10026, mapParams);
    }

    private InputPopup.InputListener commentSendListener = new InputPopup.InputListener() {
        @Override
        public void onSend(String sendText) {
            // Taps that come too quickly after the previous one are dropped, so a double tap sends
            // one comment.
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (TextUtils.isEmpty(sendText)) {
                showToastRes(R.string.please_input_comment_content);
                return;
            } else if (sendText.trim().length() > 140) {
                showToast(getString(R.string.input_tip, "140"));
                return;
            }
            
            // 发送活动评论数据统计
            if (quiz != null && String.valueOf(FeedType.ACTIVITY_MANAGE.getCode()).equals(quiz.type)) {
                AnalysisHelper.trackEvent(QuizAnswDetailActivity.this, EventCode.REPLY_ACT, quiz.objId, quiz.title, "2");
            }
            
            // The current reply fields decide whether this becomes a comment on the post or a
            // reply to an answer.
            sendComment(sendText, replyToId, replyToNick, replyToUserId, replyContent);
        }
    };

    /**
     * 发送评论或回复
     * 
     * @param content 评论内容
     * @param byReviewId 被回复的评论id，为空时评论问答本身
     * @param byNick 被回复的昵称
     * @param byReviewUserId 被回复的用户id
     * @param oldContent 被回复的内容
     */
    private void sendComment(String content, String byReviewId, String byNick, String byReviewUserId, String oldContent) {
        // Without a loaded post nothing is sent and no dialog is shown.
        if (quiz == null) {
            return;
        }
        // The dialog is not cancelable. The top of onRequestComplete dismisses it.
        createLoadingDialog(this, false, R.string.creating);
        showLoadingDialog();

        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        String communityName = "来自" + userInfo.communityName + " " + userInfo.nickName;

        pendingComment = new AnswerModel();
        pendingComment.content = content;
        // quizId is parsed as an int, so a non-numeric id would throw NumberFormatException here.
        pendingComment.quizId = !TextUtils.isEmpty(quizId) ? Integer.parseInt(quizId) : 0;
        // The alias is used as the creator, or realName when the alias is empty. The same value
        // goes to the server and to the local row.
        pendingComment.creator = TextUtils.isEmpty(userInfo.alias) ? userInfo.realName : userInfo.alias;
        pendingComment.headImage = userInfo.headImage;
        pendingComment.userId = Integer.parseInt(userInfo.userId);
        pendingComment.communityName = communityName;

        Map<String, String> params = new HashMap<String, String>();
        params.put("quizId", String.valueOf(pendingComment.quizId));
        params.put("answContent", pendingComment.content);
        params.put("userId", userInfo.userId);
        params.put("creator", pendingComment.creator);
        params.put("communityName", communityName);
        params.put("communityId", userInfo.communityId);
        // An empty byReviewId makes this a comment on the post: the post's title and images go
        // into the notification, and the post author is the reviewed user. Otherwise it is a
        // reply: the answer id is parsed as an int, and the answer's text becomes the notification
        // title.
        if (TextUtils.isEmpty(byReviewId)) {
            if (quiz != null) {
                params.put("objTitleForMsg", quiz.title);
                params.put("objPicUrlForMsg", quiz.images);
            }
            params.put("byReviewUserId", quiz.userId);
        } else {
            pendingComment.byReviewId = Integer.parseInt(byReviewId);
            pendingComment.byReviewNick = byNick;
            params.put("byReviewId", byReviewId);
            params.put("byReviewNick", byNick);
            params.put("byReviewUserId", byReviewUserId);
            params.put("objTitleForMsg", oldContent);
        }
        String objType;
        // If the post has no type, the QUESTION code is used. The same value is sent as both
        // objType and parentObjType.
        if (TextUtils.isEmpty(quiz.type)) {
            objType = String.valueOf(FeedType.QUESTION.getCode());
        } else {
            objType = quiz.type;
        }
        params.put("objType", objType);
        // parentObjId is the id of the loaded post, not the quizId string from the intent.
        params.put("parentObjId", String.valueOf(quiz.id));
        params.put("parentObjType", objType);
        sendRequest(BbsCommentApi.getInstance(), 10009, params);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each registered listener receives the post object, with its updated counts, when the
        // screen pauses. If the header tag is not set yet, nothing is sent.
        for (QuizListener itemView : BbsCommentApi.getInstance().getListeners()) {
            if (null != browseTotalView && browseTotalView.getTag() != null) {
                itemView.onEventReceived(browseTotalView.getTag());
            }
        }
        // Leaving the screen closes the input and drops any reply target.
        resetCommentInput();
    }

    /**
     * Empty strings rather than null. Every check uses TextUtils.isEmpty, which treats null and
     * empty the same way.
     */
    private void clearReplyTarget() {
        replyToId = "";
        replyToNick = "";
        replyToUserId = "";
        replyContent = "";
    }

    /**
     * The widget is the title view whose tag was set to the post in the 10005 branch. ACTIVITY
     * opens the topic page and ZAN_ZAN opens the web page, using the same extras as the gift
     * click.
     */
    class ContentLinkSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            BbsComment item = (BbsComment) widget.getTag();
            if (String.valueOf(FeedType.ACTIVITY.getCode()).equals(item.type)) {
                Intent intent = new Intent(QuizAnswDetailActivity.this, TopicDetailActivity.class);
                intent.putExtra("topic_id", item.objId);
                startActivity(intent);
            } else if (String.valueOf(FeedType.ZAN_ZAN.getCode()).equals(item.type)) {
                Intent giftIntent = new Intent(QuizAnswDetailActivity.this, WebH5Activity.class);
                giftIntent.putExtra("params_url", item.url);
                giftIntent.putExtra("params_title", item.urlTitle);
                startActivity(giftIntent);
            } else if (String.valueOf(FeedType.QUESTION.getCode()).equals(item.type) && !TextUtils.isEmpty(item.urlTitle)) {
                Intent pctIntent = new Intent(QuizAnswDetailActivity.this, PictorialDetailActivity.class);
                pctIntent.putExtra("pictorial_id", item.objId);
                startActivity(pctIntent);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The link is drawn without an underline, in the theme text color.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.color_s3));
        }
    }
    
    /**
     * Collects the answer authors' ids into a set, so duplicates collapse. Example: three answers
     * by two users send two codes.
     */
    private void loadUserLevels(List<AnswerModel> answerList) {
        Set<String> userCodes = new HashSet<String>();
        for (AnswerModel answer : answerList) {
            userCodes.add(String.valueOf(answer.userId));
        }
        MessageUtils.sendCodes(userCodes, this);
    }
    
    @Override
    protected void onDestroy() {
        // The popup is dismissed here so it is not left attached to the destroyed window.
        super.onDestroy();
        if (commentPopup != null && commentPopup.isShowing()) {
            commentPopup.dismiss();
        }
    }
}
