/*
 * Shows one question's details and its answers page by page, and lets a logged-in user post an
 * answer, optionally as a reply, or praise an answer. Every server call goes through sendRequest
 * with a numeric action id, and each result comes back to onRequestFinished, which branches on
 * that id. onResume asks for the question details (10005). That response fills the header, keeps
 * the QuizItem as the tag of browseTotal and reports a browse record (10012). Posting builds
 * pendingAnswer and sends 10009; the response either inserts it at the top of the list or puts its
 * text back into the editor. onPause hands the stored QuizItem to each BbsApi observer.
 */
package cn.raltero.uhome.module.bbs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshListView;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.bbs.adapter.AnswerAdapter;
import cn.raltero.uhome.module.bbs.api.BbsApi;
import cn.raltero.uhome.module.bbs.api.CollectApi;
import cn.raltero.uhome.module.bbs.constant.ActionType;
import cn.raltero.uhome.module.bbs.constant.ObjectType;
import cn.raltero.uhome.module.bbs.model.AnswerPage;
import cn.raltero.uhome.module.bbs.model.PageState;
import cn.raltero.uhome.module.bbs.model.QuizAnswer;
import cn.raltero.uhome.module.bbs.model.QuizItem;
import cn.raltero.uhome.module.bbs.observer.EventObserver;
import cn.weldabex.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问答具体回答内容页
 */
public class QuizAnswDetailActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * After each page of answers arrives, its tag holds a PageState with the page number and total
	 * from the server.
	 */
	PullToRefreshListView answerList = null;
	private AnswerAdapter adapter = null;
	/**
	 * The list is shared with the adapter and changed in place, so every change is followed by
	 * notifyDataSetChanged.
	 */
	private List<QuizAnswer> answers = new ArrayList<QuizAnswer>();
	/**
	 * Holds the praise view tapped last, so the 10008 response can update the QuizAnswer stored in
	 * its tag.
	 */
	private TextView praiseView;
	ImageLoader imageOptions = new ImageLoader(new DisplayOptions(
			R.drawable.headportrait_default_80x80,
			1, ImageType.OTHERS_IMG,
			false));
	/**
	 * Comes from the "extra_data1" extra and may be null; onResume and loadAnswers send nothing
	 * while it is empty.
	 */
	String quizId = null;
	private TextView commentTotal;
	private TextView browseTotal;
	EditText contentEdit = null;
	/**
	 * The reply target. A post counts as a reply only when both replyId and replyNick are
	 * non-empty, and all three fields are reset to "" after a successful post.
	 */
	String replyId;
	String replyNick;
	String replyUserId;
	private AdapterView.OnItemClickListener itemClickListener = new QuizAnswItemClickListener(this);
	private PullToRefreshBase.OnRefreshListener refreshListener = new QuizAnswRefreshListener(this);
	private AbsListView.OnScrollListener scrollListener = new QuizAnswScrollListener(this);
	
	/**
	 * Built when Send is tapped and kept until the 10009 response arrives, which either gives it
	 * an answerId or puts its content back into the editor.
	 */
	private QuizAnswer pendingAnswer;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.quiz_answ);
		
		View titleBar = findViewById(R.id.quiz_answ_title);
		View inputView = findViewById(R.id.common_input_view);
		contentEdit = (EditText) inputView.findViewById(R.id.content_et);
		TextView sendText = (TextView) inputView.findViewById(R.id.send_content);
		TextView titleView = (TextView) titleBar.findViewById(R.id.title);
		Button leftButton = (Button) titleBar.findViewById(R.id.LButton);
		commentTotal = (TextView) findViewById(R.id.comment_total);
		
		leftButton.setText(R.string.quiz_answ);
		leftButton.setOnClickListener(this);
		sendText.setOnClickListener(this);
		contentEdit.setHint(R.string.help_he);
		Intent intent = getIntent();
		quizId = intent.getStringExtra("extra_data1");
		// 初始化数据列表
		this.answerList = (PullToRefreshListView) this.findViewById(R.id.quiz_answ_list);
		this.answerList.setPullLoadEnabled(true);
		this.answerList.setScrollLoadEnabled(false);
		this.adapter = new AnswerAdapter(this, answers, imageOptions, this);
		ListView listView = answerList.getRefreshableView();
		listView.setCacheColorHint(this.getResources().getColor(R.color.transparent));
		listView.setVerticalScrollBarEnabled(false);
		listView.setAdapter(this.adapter);
		listView.setDivider(this.getResources().getDrawable(R.drawable.line));
		listView.setOnItemClickListener(this.itemClickListener);
		this.answerList.setOnRefreshListener(this.refreshListener);
		this.answerList.setOnScrollListener(this.scrollListener);
		// Starts a pull refresh when the screen opens, so the first page loads without a gesture
		// from the user.
		this.answerList.doPullRefreshing(false, 300);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the header counts are fetched again each time the screen comes
		// back.
		String bbsQuizId = quizId;
		if (!StringUtil.isEmpty(bbsQuizId)) {
			Map<String, String> paramValues = new HashMap<String, String>();
			paramValues.put("quizId", bbsQuizId);
			this.sendRequest(BbsApi.getInstance(), 10005, paramValues);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sends nothing until a details response has set browseTotal and its tag. After that,
		// every observer gets the same QuizItem, including counts changed here.
		List<EventObserver> observers = BbsApi.getInstance().getObservers();
		for (EventObserver ob : observers) {
			if(browseTotal != null && browseTotal.getTag() != null){
				ob.onChanged(browseTotal.getTag());
			}
		}
	}

	//获取某问答下的回答（分页）
	static void loadAnswers(QuizAnswDetailActivity activity, String pageNo, String bbsQuizId) {
		if (!StringUtil.isEmpty(bbsQuizId)) {
			Map<String, String> paramValues = new HashMap<String, String>();
			paramValues.put("quizId", bbsQuizId);
			paramValues.put("pageNo", pageNo);
			paramValues.put("pageSize", String.valueOf(10));
			activity.sendRequest(BbsApi.getInstance(), 10006, paramValues);
		}
	}

	@Override
	protected final void onRequestFinished(ApiRequest request, ApiResponse response) {
		super.onRequestFinished(request, response);
		// The result is read once here and cast to the type each action returns.
		Object data = response.getResultData();
		switch (request.getActionId()) {
		case 10005:
			TextView title = (TextView) this.findViewById(R.id.quiz_title);
			// browseTotal is only assigned here, so it stays null until the first details
			// response.
			browseTotal = (TextView) this.findViewById(R.id.broswe_total);
			TextView type = (TextView) this.findViewById(R.id.quiz_type);
			if (data != null) {
				QuizItem quiz = (QuizItem) data;
				title.setText(quiz.title);
				browseTotal.setText(String.valueOf(quiz.browseCount));
				// Keeping the QuizItem in the tag lets a later post raise its commentCount and
				// lets onPause pass it on.
				browseTotal.setTag(quiz);
				commentTotal.setText(String.valueOf(quiz.commentCount));
				type.setText(quiz.typeName);
			}
			
			//上报一条浏览记录
			String bbsQuizId = quizId;
			Map<String, String> paramValues = new HashMap<String, String>();
			paramValues.put("objId", bbsQuizId);
			paramValues.put("objType", String.valueOf(ObjectType.QUESTION.getValue()));
			paramValues.put("type", String.valueOf(ActionType.BROWSE.getValue()));
			paramValues.put("userId", UserSession.getInstance().getUserId());
			this.sendRequest(CollectApi.getInstance(), 10012, paramValues);
			break;
		//获取某问答下的回答（分页）
		case 10006:
			if (data != null) {
				AnswerPage page = (AnswerPage) data;
				if (this.answerList != null) {
					// Stores the server's pageNo and total on the list, replacing the previous
					// page's state.
					PageState ps = new PageState();
					ps.pageNo = page.pageNo;
					ps.total = page.total;
					this.answerList.setTag(ps);
					// Page 1 means a refresh, so the old answers are dropped first. For example,
					// page 2 adds its items after the 10 already shown.
					if (1 == page.pageNo) {
						this.answerList.onPullDownRefreshComplete();
						this.answers.clear();
					} else {
						this.answerList.onPullUpRefreshComplete();
					}
					this.answers.addAll(page.list);
					this.adapter.notifyDataSetChanged();
				}
			} else if (this.answerList != null) {
				this.answerList.onPullDownRefreshComplete();
				this.answerList.onPullUpRefreshComplete();
			}
			break;
		//点亮
		case 10008:
			if (data != null) {
				// Only result code 0 with a positive count is a success. The answer's count is
				// then raised by one locally instead of reloading the page.
				if(response.getResultCode() == 0){
					Integer result = (Integer)response.getResultData();
					if(result != null && result.intValue() > 0){
						if(this.praiseView != null){
							if(this.praiseView.getTag() != null && this.praiseView.getTag() instanceof QuizAnswer){
								QuizAnswer ans = (QuizAnswer)this.praiseView.getTag();
								ans.praiseCount += 1;
								ans.praised = true;
							}
						}
						if(this.adapter != null){
							this.adapter.notifyDataSetChanged();
						}
						this.showToast(R.string.praise_ok);
					}else{
						this.showToast(R.string.praise_fail);	
					}
				}else{
					// On a non-zero code, the server's description is shown when present;
					// otherwise a generic failure toast appears.
					String bandCauseMsg = response.getResultDesc();
					if(StringUtil.isEmpty(bandCauseMsg)){
						this.showToast(R.string.praise_fail);
					}else{
						this.showMessage(bandCauseMsg);
					}
				}
			}else{
				// A null result is handled the same way as a non-zero code.
				String bandCauseMsg = response.getResultDesc();
				if(StringUtil.isEmpty(bandCauseMsg)){
					this.showToast(R.string.praise_fail);
				}else{
					this.showMessage(bandCauseMsg);
				}
			}
			break;
		case 10009:
			if(response.getResultCode() == 0){
				Object answerId = response.getResultData();
				// A post succeeds only with a positive id. The answer is put at index 0, so the
				// new answer shows first without a reload.
				if(answerId != null && ((Integer)answerId).intValue() > 0 && this.pendingAnswer != null){
					this.pendingAnswer.answerId = (Integer)answerId;
					this.answers.add(0, this.pendingAnswer);
					if(this.adapter != null){
						this.adapter.notifyDataSetChanged();
					}
					this.contentEdit.setText("");
					this.contentEdit.setHint(R.string.help_he);
					this.replyId = "";
					this.replyNick = "";
					this.replyUserId = "";
					// Raises the count on the cached QuizItem as well, so the header and onPause
					// stay in step with the list.
					if(this.browseTotal.getTag() != null 
							&& this.browseTotal.getTag() instanceof QuizItem){
						QuizItem item =  (QuizItem)this.browseTotal.getTag();
						item.commentCount += 1;
						this.commentTotal.setText(String.valueOf(item.commentCount));
					}
					this.showToast(R.string.send_ok);
				}else{
					// The editor was cleared when sending, so the typed text is put back for the
					// user to retry.
					this.contentEdit.setText(this.pendingAnswer.content);
					this.showToast(R.string.send_fail);
				}
			}else{
				this.contentEdit.setText(this.pendingAnswer.content);
				String cause = response.getResultDesc();
				if(StringUtil.isEmpty(cause)){
					cause = this.getString(R.string.send_fail);
				}
				this.showMessage(cause);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.LButton:
				this.finish();
				break;
			case R.id.send_content:
				// A login state of -1 means a visitor, who may not post.
				if(UserSession.getInstance().getLoginState() == -1){
					showToast(R.string.visitor_please_login);
					break;
				}
				CharSequence reply_content= contentEdit.getText();
				if(StringUtil.isEmpty(reply_content.toString())){
					showToast(R.string.please_input_content);
				}else{
					String replyIdValue = this.replyId;
					String replyNickValue = this.replyNick;
					String replyUserIdValue = this.replyUserId;
					String creatorNick = UserSession.getInstance().getNickName();
					
					this.pendingAnswer = new QuizAnswer();
					this.pendingAnswer.content = reply_content.toString();
					// An empty quizId gives 0 here instead of a parse error.
					this.pendingAnswer.quizId = StringUtil.isEmpty(this.quizId) ? 0 : Integer.parseInt(this.quizId);
					this.pendingAnswer.creator = StringUtil.isEmpty(creatorNick) ? UserSession.getInstance().getUserName() : creatorNick;
					this.pendingAnswer.headImage = UserSession.getInstance().getHeadImage();
					this.pendingAnswer.userId = Integer.parseInt(UserSession.getInstance().getUserId());
					Map<String, String> paramValues = new HashMap<String, String>();
					paramValues.put("quizId", String.valueOf(this.pendingAnswer.quizId));
					paramValues.put("answContent", this.pendingAnswer.content);
					paramValues.put("userId", UserSession.getInstance().getUserId());
					paramValues.put("creator", this.pendingAnswer.creator);
					// byReviewUserId is sent with the other two reply fields even when it is
					// empty.
					if(!StringUtil.isEmpty(replyNickValue) && !StringUtil.isEmpty(replyIdValue)){
						this.pendingAnswer.byReviewId = Integer.parseInt(replyIdValue);
						this.pendingAnswer.byReviewNick = replyNickValue;
						paramValues.put("byReviewId", replyIdValue);
						paramValues.put("byReviewNick", replyNickValue);
						paramValues.put("byReviewUserId", replyUserIdValue);
					}
					// Cleared before the request goes out; case 10009 restores the text if the
					// post fails.
					contentEdit.setText("");
					this.sendRequest(BbsApi.getInstance(), 10009, paramValues);
				}
				//强制隐藏键盘
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
				break;
			case R.id.praise_total:
				if(UserSession.getInstance().getLoginState() == -1){
					showToast(R.string.visitor_please_login);
					break;
				}
				// Kept so the response can update the QuizAnswer in this view's tag.
				this.praiseView = (TextView)v;
				Object tag = v.getTag();
				if(tag != null){
					if(tag instanceof QuizAnswer){
						QuizAnswer ans = (QuizAnswer)tag;
						Map<String, String> paramValues = new HashMap<String, String>();
						// The praised object is the answer, identified by its answerId; the result
						// is handled in case 10008.
						paramValues.put("objId", String.valueOf(ans.answerId));
						paramValues.put("objType", String.valueOf(ObjectType.QUEST_ANSWER.getValue()));
						paramValues.put("type", String.valueOf(ActionType.PRAISE.getValue()));
						paramValues.put("userId", UserSession.getInstance().getUserId());
						this.sendRequest(CollectApi.getInstance(), 10008, paramValues);
					}
				}
				break;
		}
	}
}
