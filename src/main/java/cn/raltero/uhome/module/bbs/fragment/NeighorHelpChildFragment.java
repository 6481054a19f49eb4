/*
 * Shows one page of the help list for a single quiz type in a pull-to-refresh list. Instances come
 * from newInstance, which stores a position and the quiz type id in the arguments. onCreateView
 * wires the list, adapter and listeners, then starts a pull-down refresh. requestHelpPage sends a
 * 10-item page request filtered by quiz type, region and organ. onResult stores the page number
 * and total pages as a PageState tag on refreshList, replaces items on page 1 and appends on later
 * pages. While the fragment is registered with BbsApi, onEvent copies the reply count and status
 * onto a matching item.
 */
package cn.raltero.uhome.module.bbs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseFragment;
import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshListView;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.bbs.adapter.NeighorHelpAdapter;
import cn.raltero.uhome.module.bbs.api.BbsApi;
import cn.raltero.uhome.module.bbs.model.HelpPageResult;
import cn.raltero.uhome.module.bbs.model.PageState;
import cn.raltero.uhome.module.bbs.model.QuizItem;
import cn.raltero.uhome.module.bbs.observer.EventObserver;
import cn.weldabex.lib.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NeighorHelpChildFragment extends BaseFragment implements View.OnClickListener, EventObserver {
	/**
	 * Shared by reference with the adapter. onResult clears and fills this same list rather than
	 * replacing it, so the adapter keeps seeing the current data.
	 */
	private List items = new ArrayList();
	SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	PullToRefreshListView refreshList;
	private NeighorHelpAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener = new HelpItemClickListener(this);
	private PullToRefreshBase.OnRefreshListener refreshListener = new HelpRefreshListener(this);
	private AbsListView.OnScrollListener scrollListener = new HelpScrollListener(this);

	public NeighorHelpChildFragment() {
		// Sets the inherited defaultImageLoader with the default head-portrait drawable.
		// onCreateView hands it to the adapter.
		defaultImageLoader = new ImageLoader(new DisplayOptions(R.drawable.headportrait_default_48x48, 1, ImageType.OTHERS_IMG, false));
	}

	/**
	 * Private, so callers that want to supply a context go through newInstance. The public no-arg
	 * constructor leaves context null until onCreateView fills it from the activity.
	 */
	private NeighorHelpChildFragment(Context context) {
		this();
		this.context = context;
	}

	public static NeighorHelpChildFragment newInstance(Context context, int position, String quize_type_id) {
		NeighorHelpChildFragment f = new NeighorHelpChildFragment(context);
		Bundle args = new Bundle();
		// requestHelpPage reads the quiz type back under the key "quiz_type_id", so these keys
		// must stay in step with it.
		args.putInt("postion", position);
		args.putString("quiz_type_id", quize_type_id);
		f.setArguments(args);
		return f;
	}

	/**
	 * 分页请求当前分类下的求助列表
	 */
	void requestHelpPage(String pageNo) {
		String quizTypeId = getArguments().getString("quiz_type_id");
		// When the session's community id is "-1", the region and organ filters are sent as empty
		// strings. Otherwise the session's region and organ ids are sent.
		String regionId = "-1".equals(UserSession.getInstance().getCommunityId()) ? "" : UserSession.getInstance().getRegionId();
		String organId = "-1".equals(UserSession.getInstance().getCommunityId()) ? "" : UserSession.getInstance().getOrganId();
		Map param = new HashMap();
		param.put("pageNo", pageNo);
		param.put("quizTypeId", quizTypeId);
		param.put("regionId", regionId);
		param.put("organId", organId);
		// Fixed page size of 10. Paging relies on the pageNo and totalPage values the server
		// returns.
		param.put("pageSize", String.valueOf(10));
		sendRequest(BbsApi.getInstance(), 10113, param);
	}

	Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		BbsApi.getInstance().registerObserver(this);
		if (context == null) {
			context = getActivity();
		}
		View view = inflater.inflate(R.layout.neighbor_help_child_fragment, container, false);
		refreshList = (PullToRefreshListView) view.findViewById(R.id.neighbor_quiz_list);
		// Loading more happens by pulling up at the bottom, not automatically while scrolling.
		refreshList.setPullLoadEnabled(true);
		refreshList.setScrollLoadEnabled(false);// 底部加载，非页面下滑
		ListView listView = refreshList.getRefreshableView();
		listView.setCacheColorHint(getResources().getColor(R.color.transparent));
		listView.setVerticalScrollBarEnabled(false);
		listView.setDivider(context.getResources().getDrawable(R.drawable.line));
		listView.setOnItemClickListener(itemClickListener);
		adapter = new NeighorHelpAdapter(context, items, defaultImageLoader);
		listView.setAdapter(adapter);
		refreshList.setOnRefreshListener(refreshListener);// 列表下拉、上拉监听
		refreshList.setOnScrollListener(scrollListener);
		refreshList.doPullRefreshing(false, 300);// 自动下拉刷新
		adapter.notifyDataSetChanged();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters after super.onDestroy. This pairs with the registration in onCreateView.
		BbsApi.getInstance().unregisterObserver(this);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected final void onResult(ApiRequest param, ApiResponse respose) {
		super.onResult(param, respose);
		switch (param.getRequestId()) {
		case 10113:
			Object data = respose.getData();
			// Non-null data is cast to HelpPageResult without a type check.
			if (data != null) {
				HelpPageResult helpDatas = (HelpPageResult) data;
				if (refreshList != null) {
					PageState pageState = new PageState();
					pageState.pageNo = helpDatas.pageNo;
					pageState.totalPage = helpDatas.totalPage;
					refreshList.setTag(pageState);
					// Page 1 ends the pull-down state and clears items before appending, so a
					// refresh replaces the list. Any other page ends the pull-up state and
					// appends, so page 2 with 10 items grows the list from 10 to 20.
					if (1 == helpDatas.pageNo) {
						refreshList.onPullDownRefreshComplete();
						items.clear();
					} else {
						refreshList.onPullUpRefreshComplete();
					}
					items.addAll(helpDatas.list);
					adapter.notifyDataSetChanged();
				}

			} else {
				// Shows the server message, or a fixed fallback when it is empty. Both refresh
				// states are ended because a null result carries no page number to tell which
				// gesture started the request.
				String msg = "请求失败";
				if (!StringUtil.isEmpty(respose.getMessage())) {
					msg = respose.getMessage();
				}
				this.showToast(msg);
				refreshList.onPullDownRefreshComplete();
				refreshList.onPullUpRefreshComplete();
			}
			break;
		}
	}

	@Override
	public final void onEvent(Object obj) {
		if (obj != null) {
			if (obj instanceof QuizItem) {// 邻居答疑
				QuizItem nitem = (QuizItem) obj;
				// The adapter is null before onCreateView, so events arriving earlier are ignored.
				if (items != null && adapter != null) {
					for (Iterator iter = items.iterator(); iter.hasNext();) {
						QuizItem item = (QuizItem) iter.next();
						if (item.id == nitem.id) {
							item.replyCount = nitem.replyCount;
							item.status = nitem.status;
							adapter.notifyDataSetChanged();
							break;
						}
					}

				}
			}
		}

	}

}
