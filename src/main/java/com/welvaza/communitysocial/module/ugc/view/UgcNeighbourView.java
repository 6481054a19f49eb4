/*
 * Shows the first five neighborhood posts for the user's city in a non-scrolling list and handles
 * the taps inside its rows. requestFeed fills feedItems, which the adapter shares by reference, so
 * each response changes its contents in place and then notifies the adapter. One click listener,
 * handed to the adapter, dispatches on the tapped view's id to open images, profiles, topics,
 * details or channels, to like or unlike a post, or to load its comments. Like and unlike replies
 * find their row through pendingPraiseView; comment replies find theirs through the objId sent in
 * the request.
 */
package com.welvaza.communitysocial.module.ugc.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.DimenUtil;
import cn.raltero.framework.util.NetworkUtil;

import com.raltero.analysis.event.EventCode;
import com.raltero.view.scroll.NoScrollListView;
import com.welvaza.base.base.BaseNetRequestLinearLayout;
import com.welvaza.base.common.model.ImageInfo;
import com.welvaza.base.common.model.PageInfo;
import com.welvaza.base.common.model.UserInfo;
import cn.raltero.uhome.common.ui.ImageListViewerActivity;
import com.welvaza.base.common.view.CustomImageLayout;
import com.welvaza.base.helper.AnalysisHelper;
import com.welvaza.base.type.FeedType;
import com.welvaza.base.type.PostCategory;
import com.welvaza.base.user.UserManager;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.bbs.activity.PictorialDetailActivity;
import com.welvaza.communitysocial.module.bbs.api.PraiseApi;
import com.welvaza.communitysocial.module.bbs.type.BbsActionType;
import com.welvaza.communitysocial.module.idle.type.IdleType;
import com.welvaza.communitysocial.module.ugc.adapter.UgcListAdapter;
import com.welvaza.communitysocial.module.ugc.api.UgcApi;
import com.welvaza.communitysocial.module.ugc.model.NeighborhoodEntry;
import com.welvaza.communitysocial.module.ugc.model.NeighborhoodPage;
import com.welvaza.communitysocial.module.ugc.model.UgcItem;
import com.welvaza.communitysocial.module.ugc.ui.PersonalHomePageActivity;
import com.welvaza.communitysocial.module.ugc.ui.TopicDetailActivity;
import com.welvaza.communitysocial.module.ugc.ui.UGCDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UgcNeighbourView extends BaseNetRequestLinearLayout {
	private Context context;

	/**
	 * Created on the constructing thread's looper, so refreshTask runs on the thread that built
	 * the view.
	 */
	private Handler handler = new Handler();

	ListView listView;
    	
	private UgcListAdapter adapter;
	
	/**
	 * The last like button tapped; its tag names the entry that the next like or unlike reply
	 * updates. Only one is kept, so replies always update the row tapped most recently.
	 */
	private View pendingPraiseView;
	
	/**
	 * Issues a single feed request and does not repost itself.
	 */
	Runnable refreshTask = new Runnable() {

		@Override
		public void run() {

			requestFeed();
		}
	};

	/**
	 * Passed to the adapter in initView, so this same instance must stay in use; responses clear
	 * and refill it rather than replace it.
	 */
	private ArrayList<NeighborhoodEntry> feedItems = new ArrayList<NeighborhoodEntry>();

	public UgcNeighbourView(Context context) {
		super(context);
		this.context = context;
		initView();
		// Requests at once; when offline nothing is sent and the list stays empty, so the empty
		// view shows.
		requestFeed();
	}

	public UgcNeighbourView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
		requestFeed();
	}

	public void startAutoRefresh() {
		// Posts one refresh half a second later; each further refresh needs another call, and
		// stopAutoRefresh cancels one still pending.
		handler.postDelayed(refreshTask, 500);
	}

	public void stopAutoRefresh() {
		handler.removeCallbacks(refreshTask);
	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The same listener serves several row widgets: the id picks the action and the tag
			// carries the data, and its type is checked before most casts.
			int id = v.getId();
			Object objtag = v.getTag();
			// 图片点击事件
			if (id == CustomImageLayout.IMAGE_VIEW_ID) {
				// Image taps carry their data under a keyed tag, not the plain tag.
				Object data = v.getTag(CustomImageLayout.IMAGE_VIEW_ID);
				if (data != null && data instanceof ImageInfo) {
					
					ImageInfo imageInfo = (ImageInfo) data;
					// Each path gets the fixed host prefix and a following comma, so paths a and b
					// give "<host>a,<host>b," with a trailing comma.
					StringBuffer buffer = new StringBuffer();
					for (String item : imageInfo.paths) {
						buffer.append("https://pic.example" + item);
						buffer.append(",");
					}

					Intent intent = new Intent(context,
							ImageListViewerActivity.class);
					intent.putExtra("image_from_server", true);
					// The viewer opens at the index of the tapped image.
					intent.putExtra("image_current_index", imageInfo.index);
					intent.putExtra("image_string_path", buffer.toString());
					context.startActivity(intent);
				}

			} else if (id == CommunitySocialR.id.user_lay) {
				// 点击头像进入个人主页
				if (objtag != null && objtag instanceof UserInfo) {
					UserInfo userInfo = (UserInfo) v.getTag();
					Intent intent = new Intent(context, PersonalHomePageActivity.class);
					intent.putExtra("extra_data1", userInfo.userId);
					context.startActivity(intent);
				}
			} else if (id == CommunitySocialR.id.pgc_view) {
				//图集点击
				if (objtag != null && objtag instanceof UgcItem) {
					UgcItem ugc = (UgcItem) v.getTag();
					Intent intent = new Intent(context, PictorialDetailActivity.class);
					intent.putExtra("pictorial_id",  ugc.subjectId);
					intent.putExtra("pictorial_name", ugc.subject);
					context.startActivity(intent);
				}
			} else if (id == CommunitySocialR.id.attion_btn) {
				// 点赞或取消点赞
				pendingPraiseView = v;
				if (objtag != null && objtag instanceof NeighborhoodEntry) {

					NeighborhoodEntry entry = (NeighborhoodEntry) v.getTag();
					// Any isPraise other than "0" counts as liked and sends an unlike; only "0"
					// sends a like.
					if (!entry.model.isPraise.equals("0")) {
						cancelPraise(entry.model);
					} else {
						praise(entry);
					}

				}
			} else if (id == CommunitySocialR.id.comment_btn) {
				//进入评论详情页面
				if (objtag != null && objtag instanceof NeighborhoodEntry) {
					UgcItem item = ((NeighborhoodEntry)objtag).model;
					openUgcDetail(item, true);
				}
			} else if (id == CommunitySocialR.id.topic_tag) {
				//话题tag点击
				if (objtag != null && objtag instanceof UgcItem) {
					UgcItem topicObj = (UgcItem) objtag;
					Intent intent = new Intent(context, TopicDetailActivity.class);
					intent.putExtra("topic_id",  topicObj.subjectId);
					intent.putExtra("topic_name", topicObj.subject);
					
					context.startActivity(intent);
				}
			} else if (id == CommunitySocialR.id.idle_share
					|| id == CommunitySocialR.id.child_comment_list) {
				// 默认评论 点击一级评论
					Object data = v.getTag(CommunitySocialR.id.child_comment_list_item);
					if ((objtag != null && objtag instanceof Integer)
							|| (data != null && data instanceof Integer)) {
						// The plain tag wins when it is set; otherwise the position comes from the
						// keyed tag. Either way it indexes feedItems directly.
						int position = objtag != null ? (Integer) objtag
								: (Integer) data;
						NeighborhoodEntry item = feedItems.get(position);
						UgcItem ugcItem = item.model;
						openUgcDetail(ugcItem, false);
					}
				
			} else if (id == CommunitySocialR.id.image_topic_pic) {
				// 点击图片查看大图
				if (objtag != null && objtag instanceof String[]) {
					StringBuffer buffer = new StringBuffer();
					String[] pics = (String[]) objtag;
					for (String picPath : pics) {
						buffer.append("https://pic.example" + picPath);
						buffer.append(",");
					}
					
					Intent intent = new Intent(context,
							ImageListViewerActivity.class);
					intent.putExtra("image_from_server", true);
					// This always opens at the first picture, while the image-layout case above
					// uses the tapped index.
					intent.putExtra("image_current_index", 0);
					intent.putExtra("image_string_path", buffer.toString());
					context.startActivity(intent);
				}
			} else if (id == CommunitySocialR.id.open_more_comment_tv) {
				//点击加载更多评论
				if (objtag != null && objtag instanceof Integer) {
					if (feedItems.size() > 0) {
						int position = (Integer) objtag;
						NeighborhoodEntry entry = feedItems.get(position);
						// The mark makes the row take type 2 when its comments arrive, whatever
						// their count.
						entry.selected = true;
						UgcItem item = entry.model;
						String objId = item.objId;
						String objType = item.objType;

						loadComments(objId, objType);
					}
				}
			} else if (id == CommunitySocialR.id.pgc_share_channel) {
				if (objtag != null) {
					//频道分享 点击进入频道详情
					String channelId = (String) objtag;
					
					Intent intent1 = new Intent("cn.raltero.uhome.action.CHANNEL_DETAIL");
					intent1.putExtra("extra_data1", channelId);
					context.startActivity(intent1);
				}
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Same extras as openUgcDetail, except that is_comment_btn is left out.
			UgcItem ugcItem = feedItems.get(position).model;
			Intent intent = new Intent(context, UGCDetailActivity.class);
			intent.putExtra("ugc_type", ugcItem.ugcType);
			intent.putExtra("obj_id", ugcItem.objId);
			intent.putExtra("obj_type", ugcItem.objType);
			intent.putExtra("entrance_type", "discover");

			intent.putExtra("ugc_name", ugcItem.title);
			context.startActivity(intent);
		}
	};

	private void openUgcDetail(UgcItem item, boolean isCommentBtn) {
		Intent intent = new Intent(context, UGCDetailActivity.class);
		intent.putExtra("ugc_type", item.ugcType);
		intent.putExtra("obj_id", item.objId);
		intent.putExtra("obj_type", item.objType);
		intent.putExtra("entrance_type", "discover");

		intent.putExtra("ugc_name", item.title);
		// True from the comment button; false from a tap on a comment or on the share area.
		intent.putExtra("is_comment_btn", isCommentBtn);
		context.startActivity(intent);
	}

	/**
	 * 取消点赞
	 * 
	 * @param ugc
	 */
	private void cancelPraise(UgcItem ugc) {
		// Nothing is sent for an empty objId.
		if (!TextUtils.isEmpty(ugc.objId)) {
			UserInfo userInfo = UserManager.getInstance().getUserInfo();

			Map<String, String> params = new HashMap<String, String>();
			params.put("objId", String.valueOf(ugc.objId));
			// A topic objType is sent as the question feed code; any other objType passes through
			// unchanged.
			params.put("objType",
					ugc.objType.equals(String.valueOf(PostCategory.TOPIC.getCode()))? String.valueOf(
							FeedType.QUESTION.getCode()): ugc.objType);
			params.put("type",
					String.valueOf(BbsActionType.PRAISE.getCode()));
			params.put("userId", userInfo.userId);

			this.sendRequest(PraiseApi.getInstance(), 10026, params);
		}
	}

	/**
	 * 点赞
	 * 
	 * @param entry
	 */
	private void praise(NeighborhoodEntry entry) {

		UserInfo commentInfo = entry.user;
		UgcItem ugc = entry.model;

		if (!TextUtils.isEmpty(String.valueOf(ugc.objId))) {
			// Analytics come first, and the event depends on ugcType. A ugcType matching none of
			// the four branches logs no event, but the like request is still sent.
			if (String.valueOf(PostCategory.TOPIC.getCode()).equals(ugc.ugcType)) {
				AnalysisHelper.trackEvent(context, EventCode.LIKE_TITLE,
						String.valueOf(ugc.subjectId), String.valueOf(ugc.subject), "1");
			} else if (String.valueOf(PostCategory.IDLE.getCode()).equals(ugc.ugcType)) {
				// Maps the idle feed type to its idle-type code; if objType matches none of the
				// four, type stays empty and no event is logged.
				String type = "";
				if(String.valueOf(FeedType.IDLE_SECOND.getCode()).equals(ugc.objType)){
					type = String.valueOf(IdleType.SECONDE_HAND.getCode());
				}else if(String.valueOf(FeedType.IDLE_LENT.getCode()).equals(ugc.objType)){
					type = String.valueOf(IdleType.LEND.getCode());
				}else if(String.valueOf(FeedType.SMALBUS.getCode()).equals(ugc.objType)){
					type = String.valueOf(IdleType.SMALLBUS.getCode());
				}else if(String.valueOf(FeedType.GIFT.getCode()).equals(ugc.objType)){
					type = String.valueOf(IdleType.GIFT.getCode());
				}
				if(!TextUtils.isEmpty(type))
					AnalysisHelper.trackEvent(context,
							EventCode.LIKE_MKT, String.valueOf(ugc.objId),
							String.valueOf(ugc.title), type, "1");
			} else if (String.valueOf(PostCategory.HELP.getCode()).equals(ugc.ugcType)) {
				// Help posts and shared-channel posts log the same event and differ only in the
				// fourth argument, "1" or "2".
				AnalysisHelper.trackEvent(context, EventCode.LIKE_HELP,
						String.valueOf(ugc.objId), String.valueOf(ugc.title), "1", "1");
			} else if (String.valueOf(PostCategory.PGCSHARE.getCode()).equals(ugc.ugcType)) {
				AnalysisHelper.trackEvent(context, EventCode.LIKE_HELP,
						String.valueOf(ugc.objId), String.valueOf(ugc.title), "2", "1");
			}
			
			UserInfo userInfo = UserManager.getInstance().getUserInfo();
			// The label for the like message; for example, city A and community B give "来自A B".
			String communityName = "来自" + userInfo.cityName + " "+ userInfo.communityName;
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("objId", String.valueOf(ugc.objId));
			// The same topic-to-question objType mapping as in cancelPraise.
			params.put("objType",
					ugc.objType.equals(String.valueOf(PostCategory.TOPIC.getCode())) ? String.valueOf(
							FeedType.QUESTION.getCode()): ugc.objType);

			params.put("type",
					String.valueOf(BbsActionType.PRAISE.getCode()));
			params.put("userId", userInfo.userId);
			// Sent as the toString() form of the pictures value.
			params.put("objPicUrlForMsg", ugc.pictures.toString());
			params.put("objTitleForMsg",
					ugc.title);
			// The author of the liked post, taken from the entry, not the current user.
			params.put("byReviewUserId",
					commentInfo.userId);
			params.put("communityName",
					communityName);
			// The liked post is sent as its own parent, with isParent set to "1".
			params.put("parentObjId",
					ugc.objId);
			params.put("creator",userInfo.creatorName);
			params.put("parentObjType",ugc.objType);
			params.put("operationType",ugc.ugcType);//被点赞帖子operationType
			params.put("isParent","1");

			// The row changes only when the reply arrives in onRequestResult, not here.
			this.sendRequest(PraiseApi.getInstance(), 10008, params);
		}
	}

	public void initView() {
		View root = LayoutInflater.from(context).inflate(
				CommunitySocialR.layout.layout_ugc, null);

		// The section header opens the main screen on the neighborhood tab.
		root.findViewById(CommunitySocialR.id.neighbor_talks).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("cn.raltero.uhome.action.MAIN");
				// 启动主activity并切换到邻里tab
				intent.putExtra("extra_data1",
						"TAB_UGC");
				context.startActivity(intent);
			}
		});

		// Cast to NoScrollListView, so the layout must declare that widget under this id.
		listView = (NoScrollListView) root
				.findViewById(CommunitySocialR.id.neighbor_talks_list);
		// The adapter gets the shared click listener and the live feedItems list.
		adapter = new UgcListAdapter(context, feedItems, CommunitySocialR.layout.ugc_list_item,
				 itemClickListener);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		// Shown while feedItems is empty, including when the first request was skipped for lack of
		// network.
		listView.setEmptyView(root.findViewById(CommunitySocialR.id.empty_layout));
		TextView emptxt = (TextView) root.findViewById(CommunitySocialR.id.emptytxt);
		emptxt.setText("邻居太懒，暂无聊天内容！");
		((ImageView)root.findViewById(CommunitySocialR.id.empty_img)).setImageResource(CommunitySocialR.drawable.pic_default_nodynamic);
		((LinearLayout.LayoutParams)emptxt.getLayoutParams()).setMargins(0, DimenUtil.getPixelSize(context, CommunitySocialR.dimen.x40), 0, DimenUtil.getPixelSize(context, CommunitySocialR.dimen.x130));

		addView(root);

	}

	public void requestFeed() {
		
		// When offline no request is made and no cache is read, so the current list stays as it
		// is.
		if(!NetworkUtil.isNetworkAvailable(this.context))
	    {
	       return;
	    }
		
		Map<String, String> params = new HashMap<String, String>();
		// Always asks for page 1 with five items; the scope value is sent as given.
		params.put("scopeId", "3");
		params.put("cityId", UserManager.getInstance().getUserInfo().cityId);
		params.put("pageNo", "1");
		params.put("pageLimit", "5");

		this.sendRequest(UgcApi.getInstance(), 46002, params);
		
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRequestResult(Request request, Response response) {
		super.onRequestResult(request, response);
		int requestId = request.getRequestId();
		if (46002 == requestId) {
			if (response.getResultCode() == 0) {
				Object obj = response.getData();
				if (obj != null) {
					NeighborhoodPage  page = (NeighborhoodPage)obj;
					PageInfo pageInfo = new PageInfo();
					pageInfo.totalPage = page.totalPage;
					pageInfo.pageNo = page.pageNo;
					// Cleared and refilled in place, so the adapter keeps seeing the same list.
					feedItems.clear();
					feedItems.addAll(page.items);

					adapter.notifyDataSetChanged();
				}
			}
		} else if (requestId == 10008) {
			String msg = response.getMessage();
			if (response.getResultCode() == 0) {
				if (pendingPraiseView != null) {
					NeighborhoodEntry entry = (NeighborhoodEntry) pendingPraiseView
							.getTag();
					UgcItem item = entry.model;
					// The guard means a repeated success for a row already liked does not raise
					// the count twice.
					if(!"1".equals(item.isPraise)){
						item.isPraise = "1";
						item.praiseCount++;
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				// Falls back to a string resource when the server sends no message.
				msg = (TextUtils.isEmpty(msg) ? context.getResources().getString(CommunitySocialR.string.praise_fail)
						: msg);
				showToast(msg);
			}
		} else if (requestId == 10026) {
			String msg = response.getMessage();
			if (response.getResultCode() == 0) {
				if (pendingPraiseView != null) {
					NeighborhoodEntry entry = (NeighborhoodEntry) pendingPraiseView
							.getTag();
					UgcItem item = entry.model;
					// Mirrors the like case: only a row not already at "0" has its count lowered.
					if(!"0".equals(item.isPraise)){
						item.isPraise = "0";
						item.praiseCount--;
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				msg = (TextUtils.isEmpty(msg) ? context.getResources().getString(CommunitySocialR.string.cancel_fail)
						: msg);
				showToast(msg);
			}
		}
		// 评论列表
		else if (requestId == 46018) {
			if (response.getResultCode() == 0) {
				Object obj = response.getData();
				if (obj != null && obj instanceof List) {
				// The reply is matched to its row by the objId sent in the request, not by
				// position.
				String objId = ((HashMap<String, String>)request.getParams()).get("objId");
					if (feedItems != null && feedItems.size() > 0) {
						for (int i = 0; i < feedItems.size(); i++) {
						NeighborhoodEntry entry = feedItems.get(i);
						UgcItem item = entry.model;
						if (objId.equals(item.objId)) {
							entry.comments = (ArrayList) obj;
							// The shown comment count becomes the number of comments returned.
							item.commentCount = String.valueOf(entry.comments.size());
							// Type 2 when the row was expanded or has three or fewer comments,
							// else 1. For example, five comments on an unexpanded row give 1, and
							// the same five after tapping for more give 2.
							if (entry.selected) {
								entry.type = 2;
							} else {
								if (entry.comments.size() > 3) {
									entry.type = 1;
								} else {
									entry.type = 2;
								}
							}
							adapter.notifyDataSetChanged();}
						}
					}
				}
			} else {
				// A failure shows the server message as a toast.
				showToast(response.getMessage());
			}
		}
	}
	
	/**
	 * 加载评论列表
	 * 
	 * @param objId
	 * @param objType
	 */
	private void loadComments(String objId, String objType) {
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("objType", objType);
		params.put("objId", objId);

		// No position is sent; the reply is tied back to a row only by objId.
		this.sendRequest(UgcApi.getInstance(), 46018, params);
		 
	}

}
