/*
 * Lists, posts and praises comments on one PICTORIAL object in an expandable list with a hot group
 * and a newest group. requestComments loads 10-item pages: page 1 rebuilds both groups, while
 * later pages replace the hot list and append to the newest list. sendComment clears the input and
 * builds pendingComment locally before posting. On success, the server id is set on it, it is
 * inserted at the top of the newest group, and every BbsApi observer gets notice 30352 carrying
 * objectId. praiseComment posts a praise, and on success the CommentItem tagged on commentView
 * gets its count raised. The reply-target fields are cleared after a successful send and on every
 * visibility change.
 */
package cn.raltero.uhome.module.bbs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseFragment;
import cn.weldabex.lib.util.StringUtil;
import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshExpandableListView;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.bbs.adapter.CommentAdapter;
import cn.raltero.uhome.module.bbs.api.BbsApi;
import cn.raltero.uhome.module.bbs.api.CommentApi;
import cn.raltero.uhome.module.bbs.api.PraiseApi;
import cn.raltero.uhome.module.bbs.constant.ObjectType;
import cn.raltero.uhome.module.bbs.constant.OperateType;
import cn.raltero.uhome.module.bbs.model.CommentItem;
import cn.raltero.uhome.module.bbs.model.CommentPageResult;
import cn.raltero.uhome.module.bbs.model.PageState;
import cn.raltero.uhome.module.bbs.observer.EventObserver;
import cn.raltero.uhome.notice.Notice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 邻帖评论列表页面
 * 
 */
public class PictorialCommentFragment extends BaseFragment {
	/**
	 * Supplied by the constructor and passed to CommentAdapter for drawing comment images.
	 */
	ImageLoader imageLoader;

	private InputMethodManager inputMethodManager;

	SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	String objectId;
	private ExpandableListView expandableList;
	private CommentAdapter commentAdapter;

	Context context;
	private PullToRefreshBase.OnRefreshListener refreshListener = new CommentRefreshListener(this);
	private ExpandableListView.OnChildClickListener childClickListener = new CommentChildClickListener(this);
	private AbsListView.OnScrollListener scrollListener = new CommentScrollListener(this);
	private View.OnClickListener sendClickListener = new CommentSendClickListener(this);

	PullToRefreshExpandableListView refreshList;

	/**
	 * groupNames and childData are shared by reference with CommentAdapter. Both stay empty until
	 * the first page arrives.
	 */
	private ArrayList groupNames = new ArrayList();
	private Map childData = new HashMap();
	/**
	 * Local copy of the comment being posted. It is filled before the request is sent so that the
	 * 10007 result can restore its text on failure or insert it on success.
	 */
	CommentItem pendingComment;
	EditText contentEdit;
	View commentView;
	/**
	 * Reply target for the next comment. resetReplyTarget sets all three to empty strings.
	 */
	String replyId;
	String replyNick;
	String replyUserId;

	/**
	 * The context is used as given in onCreateView for the adapter and the input method service,
	 * with no fallback to the activity.
	 */
	public PictorialCommentFragment(Context context, String objectId, ImageLoader imageLoader) {
		this.context = context;
		this.objectId = objectId;
		this.imageLoader = imageLoader;
	}

	/**
	 * 给评论点赞
	 */
	void praiseComment(CommentItem comment) {
		Map param = new HashMap();
		// Targets the comment by its id with the COMMENT object type and PRAISE operation values.
		// The 10008 result is matched in onResult.
		param.put("objId", String.valueOf(comment.id));
		param.put("objType", String.valueOf(ObjectType.COMMENT.value()));
		param.put("type", String.valueOf(OperateType.PRAISE.value()));
		param.put("userId", UserSession.getInstance().getUserId());
		sendRequest(PraiseApi.getInstance(), 10008, param);
	}

	/**
	 * 分页加载评论
	 */
	void requestComments(String objId, String pageNo) {
		Map param = new HashMap();
		param.put("objId", objId);
		param.put("objType", String.valueOf(ObjectType.PICTORIAL.value()));
		param.put("pageNo", pageNo);
		param.put("pageSize", String.valueOf(10));
		// Nothing is sent when objId is empty, so no 10003 result follows.
		if (!StringUtil.isEmpty(objId)) {
			sendRequest(CommentApi.getInstance(), 10003, param);
		}
	}

	/**
	 * 发表评论，有回复对象时一并带上对方信息
	 */
	void sendComment(String objId, String content, String byReviewId, String byReviewNick, String byReviewUserId) {
		Map param = new HashMap();
		param.put("objId", objId);
		param.put("objType", String.valueOf(ObjectType.PICTORIAL.value()));
		param.put("commentContent", content);
		param.put("userId", UserSession.getInstance().getUserId());
		String creator;
		// The creator is the nickname, or the user name when the nickname is empty.
		if (StringUtil.isEmpty(UserSession.getInstance().getNickName())) {
			creator = UserSession.getInstance().getUserName();
		} else {
			creator = UserSession.getInstance().getNickName();
		}
		param.put("creator", creator);
		pendingComment = new CommentItem();
		pendingComment.content = content;
		// Integer.parseInt throws NumberFormatException for a non-numeric user id or objId, and
		// that happens before the request is sent.
		pendingComment.userId = Integer.parseInt(UserSession.getInstance().getUserId());
		pendingComment.userIcon = UserSession.getInstance().getUserInfo().icon;
		pendingComment.creator = creator;
		pendingComment.objId = Integer.parseInt(objId);
		pendingComment.objType = ObjectType.PICTORIAL.value();
		// Reply fields are added only when both the reply nick and reply id are non-empty.
		// byReviewUserId is sent but not copied into pendingComment.
		if (!StringUtil.isEmpty(byReviewNick) && !StringUtil.isEmpty(byReviewId)) {
			param.put("byReviewId", byReviewId);
			param.put("byReviewNick", byReviewNick);
			param.put("byReviewUserId", byReviewUserId);
			pendingComment.byReviewId = Integer.parseInt(byReviewId);
			pendingComment.byReviewNick = byReviewNick;
		}
		// Clears the input before sending. The failure branches in onResult put the pending text
		// back.
		contentEdit.setText("");
		sendRequest(CommentApi.getInstance(), 10007, param);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pictorial_comment_list, container, false);
		TextView sendBtn = (TextView) view.findViewById(R.id.send_content);
		sendBtn.setOnClickListener(sendClickListener);
		contentEdit = (EditText) view.findViewById(R.id.content_et);

		refreshList = (PullToRefreshExpandableListView) view.findViewById(R.id.pictorial_comment_list);
		refreshList.setPullLoadEnabled(true);
		refreshList.setScrollLoadEnabled(false);// 底部加载，非页面下滑
		refreshList.doPullRefreshing(false, 300);// 自动下拉刷新
		refreshList.setOnRefreshListener(refreshListener);// 列表下拉、上拉监听
		refreshList.setOnScrollListener(scrollListener);
		expandableList = (ExpandableListView) refreshList.getRefreshableView();
		expandableList.setCacheColorHint(getResources().getColor(R.color.transparent));
		expandableList.setVerticalScrollBarEnabled(false);
		expandableList.setFastScrollEnabled(true);
		expandableList.setDivider(getResources().getDrawable(R.drawable.line));
		// Passing null removes the default expand/collapse indicator from group rows.
		expandableList.setGroupIndicator(null);

		commentAdapter = new CommentAdapter(context, groupNames, childData, imageLoader, sendClickListener);
		expandableList.setAdapter(commentAdapter);

		expandableList.setOnChildClickListener(childClickListener);
		expandableList.setChildDivider(getResources().getDrawable(R.drawable.line));
		commentAdapter.notifyDataSetChanged();
		expandableList.setOnGroupClickListener(new CommentGroupClickListener(this));
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		return view;
	}

	/**
	 * 清空回复对象的用户信息
	 */
	private void resetReplyTarget() {
		if (contentEdit != null) {
			// contentEdit is set only in onCreateView, and setUserVisibleHint can run before that,
			// so nothing is reset until the view exists.
			replyId = "";
			replyNick = "";
			replyUserId = "";
			contentEdit.setHint(R.string.write_comment);
		}

	}

	@Override
	protected final void onResult(ApiRequest param, ApiResponse respose) {
		super.onResult(param, respose);
		switch (param.getRequestId()) {
		case 10003:

			Object data = respose.getData();
			if (data != null) {
				CommentPageResult comments = (CommentPageResult) data;
				if (refreshList != null) {
					PageState pageState = new PageState();
					pageState.pageNo = comments.pageNo;
					pageState.totalPage = comments.totalPage;
					refreshList.setTag(pageState);
					// Page 1 rebuilds the group names and replaces both child lists. A later page
					// swaps in that page's hot list and appends its newest list to the stored one,
					// so 10 newest plus a second page of 10 gives 20.
					if (1 == comments.pageNo) {
						groupNames.clear();
						groupNames.add("热门评论");
						groupNames.add("最新评论");
						refreshList.onPullDownRefreshComplete();
						childData.clear();
						childData.put("热门评论", comments.hotList);
						childData.put("最新评论", comments.newList);
					} else {
						childData.put("热门评论", comments.hotList);
						List newItems = (List) childData.get("最新评论");
						newItems.addAll(comments.newList);
						childData.put("最新评论", newItems);
						refreshList.onPullUpRefreshComplete();
					}
				}
				if (commentAdapter != null) {
					// Re-expands every group after each page so both groups stay open after the
					// data changes.
					int groupCount = groupNames.size();
					for (int i = 0; i < groupCount; i++) {
						expandableList.expandGroup(i);
					}
					commentAdapter.notifyDataSetChanged();

				}
			}

			break;
		case 10007:
			// Code 0 with null data still counts as a failure and restores the text. A non-zero
			// code also restores it, then shows the server message or the fallback string.
			if (respose.getCode() == 0) {
				Object datas = respose.getData();

				if (respose.getData() == null) {// 失败
					contentEdit.setText(pendingComment.content);
					this.showToast(R.string.send_fail);
				} else {
					if (datas != null && pendingComment != null) {
						// The returned data is cast to Integer and becomes the id of the locally
						// built comment.
						pendingComment.id = (Integer) datas;
						List newItems = (List) childData.get("最新评论");
						if (newItems != null) {
							// Index 0 puts the new comment first. It is added only if the newest
							// group has already been loaded.
							newItems.add(0, pendingComment);
						}
						Context c = this.context;

						// Every observer registered on BbsApi gets notice 30352 whose data is this
						// object's id.
						Iterator it = BbsApi.getInstance().getObservers().iterator();
						while (it.hasNext()) {
							EventObserver observer = (EventObserver) it.next();
							Notice notice = new Notice();
							notice.id = 30352;
							notice.data = this.objectId;
							observer.onEvent(notice);
						}

						if (commentAdapter != null) {
							commentAdapter.notifyDataSetChanged();
						}
					}
					contentEdit.setText("");
					resetReplyTarget();
					// Toggles the soft keyboard for the input's window, which closes it when it is
					// open after typing.
					inputMethodManager.toggleSoftInputFromWindow(contentEdit.getWindowToken(),
							InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_NOT_ALWAYS);

					showToast(R.string.send_ok);

				}
			} else {
				contentEdit.setText(pendingComment.content);
				String msg = respose.getMessage();
				if (StringUtil.isEmpty(msg)) {
					msg = getString(R.string.send_fail);
				}
				showToast(msg);
			}
			break;
		case 10008:
			if (respose.getCode() == 0) {
				Object datas = respose.getData();

				// Praise counts as done only when the data is a positive integer, so 0 shows the
				// failure toast.
				if (datas != null && (((Integer) datas).intValue() > 0)) {
					if (this.commentView != null && this.commentView.getTag() != null
							&& (this.commentView.getTag() instanceof CommentItem)) {
						// Mutates the tagged item in place, raising praiseCount by one and setting
						// praised, then the adapter redraws it.
						CommentItem item = (CommentItem) commentView.getTag();
						item.praiseCount = item.praiseCount + 1;
						item.praised = true;
					}
					if (commentAdapter != null) {
						commentAdapter.notifyDataSetChanged();
					}

					showToast(R.string.praise_ok);
				} else {
					showToast(R.string.praise_fail);
				}

			} else {
				String msg = respose.getMessage();
				if (!StringUtil.isEmpty(msg)) {
					showToast(msg);
				} else {
					showToast(R.string.praise_fail);
				}

			}
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Every visibility change clears the reply target, so leaving and returning drops any
		// pending reply.
		this.resetReplyTarget();
	}
}
