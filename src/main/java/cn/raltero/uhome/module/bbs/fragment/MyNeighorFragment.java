/*
 * Shows the current user's own quiz items in an expandable list with two fixed groups, or an empty
 * image when there is nothing to show. onResume requests the user's data when nothing is loaded
 * yet or both loaded lists are empty. onResult stores the two response lists in childData under
 * the group names, switches between the empty image and the list, expands every group and
 * refreshes the adapter. The adapter is built on groupNames and childData, so changes to those
 * collections appear after notifyDataSetChanged. Between onCreateView and onDestroy the fragment
 * is a BbsApi observer, and onEvent patches matching items in place.
 */
package cn.raltero.uhome.module.bbs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseFragment;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.bbs.adapter.MyQuizAdapter;
import cn.raltero.uhome.module.bbs.api.BbsApi;
import cn.raltero.uhome.module.bbs.model.MyQuizData;
import cn.raltero.uhome.module.bbs.model.QuizItem;
import cn.raltero.uhome.module.bbs.observer.EventObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyNeighorFragment extends BaseFragment implements View.OnClickListener, EventObserver {
	/**
	 * Group titles in display order, also used as the keys of childData, so these strings must
	 * match the keys used in onResult and onEvent.
	 */
	private ArrayList<String> groupNames = (ArrayList<String>) new ArrayList();
	/**
	 * Maps each group name to its list of QuizItem. It stays empty until the first 10011 result
	 * arrives.
	 */
	private Map childData = new HashMap();
	/**
	 * Last valid response. Null means nothing has loaded yet, which is how onResume decides to
	 * fetch.
	 */
	private MyQuizData neighborData = null;
	
	private View emptyView;
	private ExpandableListView expandableList;

	private MyQuizAdapter adapter;
	private ExpandableListView.OnChildClickListener childClickListener = new MyNeighorChildClickListener(this);
	Context context;

	public MyNeighorFragment() {
		groupNames.add("我帮助的");
		groupNames.add("我求助的");

	}

	/**
	 * The stored context is passed to the adapter. onCreateView falls back to the host activity
	 * when it is null.
	 */
	public MyNeighorFragment(Context context) {
		this();
		this.context = context;
	}

	private void requestNeighborData(String userId) {
		Map param = new HashMap();
		param.put("userId", userId);
		// Request id 10011 routes the response to the matching case in onResult.
		sendRequest(BbsApi.getInstance(), 10011, param);
	}

	@Override
	protected final void onResult(ApiRequest apiRequest, ApiResponse apiResponse) {
		super.onResult(apiRequest, apiResponse);
		switch (apiRequest.getRequestId()) {
		case 10011:
			Object data = apiResponse.getData();
			// A null or non-MyQuizData response shows the empty image and leaves childData as it
			// was.
			if (data == null || !(data instanceof MyQuizData)) {
				emptyView.setVisibility(View.VISIBLE);
				expandableList.setVisibility(View.GONE);
			} else {
				neighborData = (MyQuizData) data;
				childData.put("我帮助的", neighborData.helpedList);
				childData.put("我求助的", neighborData.seekHelpList);
				// Reads both lists without a null check. The empty image shows only when both are
				// empty, so 0 helped and 3 sought keeps the list visible.
				if(neighborData.helpedList.size() == 0 && neighborData.seekHelpList.size() == 0){//数据为空
					emptyView.setVisibility(View.VISIBLE);
					expandableList.setVisibility(View.GONE);
				}else{
					emptyView.setVisibility(View.GONE);
					expandableList.setVisibility(View.VISIBLE);
				}
				
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				

			}

			// Runs after either branch, so the groups are expanded even when the empty image is
			// showing. With two group names, groups 0 and 1 are expanded.
			if (adapter != null) {
				int groupCount = groupNames.size();
				for (int i = 0; i < groupCount; i++) {
					expandableList.expandGroup(i);
				}
				adapter.notifyDataSetChanged();
			}

			break;
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registration here pairs with the unregister in onDestroy, and onEvent can fire at any
		// point in between.
		BbsApi.getInstance().registerObserver(this);
		if (context == null) {
			context = getActivity();
		}
		View view = inflater.inflate(R.layout.my_neighbor_fragment, container, false);
		emptyView = view.findViewById(R.id.no_data_iv);
		expandableList = (ExpandableListView) view.findViewById(R.id.my_quiz_list);
		expandableList.setCacheColorHint(getResources().getColor(R.color.transparent));
		expandableList.setOnChildClickListener(childClickListener);
		adapter = new MyQuizAdapter(context, groupNames, childData);
		expandableList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		return view;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// A loaded result with at least one item is kept, so returning to the fragment does not
		// refetch. A null or empty result triggers a new request.
		if (neighborData == null) {// 如果无数据，则下载数据
			requestNeighborData(UserSession.getInstance().getUserId());
		} else if (neighborData != null && neighborData.helpedList != null && neighborData.seekHelpList != null) {
			if (neighborData.helpedList.size() == 0 && neighborData.seekHelpList.size() == 0) {// 数据为空
				requestNeighborData(UserSession.getInstance().getUserId());
			}
		}
	}

	@Override
	public final void onEvent(Object obj) {
		if (obj != null) {
			if (obj instanceof QuizItem) {// 邻居答疑
				QuizItem nitem = (QuizItem) obj;
				if (childData != null) {
					if (childData.get("我求助的") != null) {
						// Scans only the second group. It matches on id and stops at the first
						// match after copying the reply count and status.
						List temps = (List) childData.get("我求助的");
						for (Iterator iter = temps.iterator(); iter.hasNext();) {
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

	@Override
	public void onDestroy() {
		BbsApi.getInstance().unregisterObserver(this);
		super.onDestroy();
	}

}
