/*
 * Shows a pull-to-refresh list of pictorial items and fills it from paged responses to request
 * 10004. onCreateView builds the list view, hands the adapter the pictorials list and starts a
 * pull-down refresh. requestPictorials sends one page request for an object. onRequestResult
 * merges each returned page: page 1 replaces the items and any other page appends. The current
 * page number and total page count are stored as a PageState tag on the list view.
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

import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseFragment;
import cn.weldabex.lib.util.StringUtil;
import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshListView;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.bbs.adapter.PictorialListAdapter;
import cn.raltero.uhome.module.bbs.api.BbsApi;
import cn.raltero.uhome.module.bbs.constant.ObjectType;
import cn.raltero.uhome.module.bbs.model.PageState;
import cn.raltero.uhome.module.bbs.model.PictorialPageResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictorialQuizFragment extends BaseFragment {

	String label;
	ImageLoader imageLoader;
	PullToRefreshListView listView;
	/**
	 * Passed to the adapter in onCreateView; onRequestResult clears or extends it and then calls
	 * notifyDataSetChanged.
	 */
	private List pictorials = new ArrayList();
	private PictorialListAdapter adapter;
	Context context;
	SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * Each listener is built with a reference to this fragment at construction and attached in
	 * onCreateView.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new PictorialItemClickListener(this);
	private PullToRefreshBase.OnRefreshListener refreshListener=new PictorialRefreshListener(this);
	private AbsListView.OnScrollListener scrollListener = new PictorialScrollListener(this);
	
	/**
	 * The context and image loader given here are the ones handed to the adapter in onCreateView.
	 */
	public PictorialQuizFragment(Context context,String label,ImageLoader imageLoader){
		this.context=context;
		this.label=label;
		this.imageLoader=imageLoader;
	}

	// Requests one page of pictorials of the given object; nothing is sent without an object id.
	static void requestPictorials(PictorialQuizFragment fragment, String pageNo, String objId) {
		Map map = new HashMap();
		map.put("pageNo", pageNo);
		// Page size is fixed at 10 and objType carries the pictorial object type value.
		map.put("pageSize", String.valueOf(10));
		map.put("objId", objId);
		map.put("objType", String.valueOf(ObjectType.PICTORIAL.getValue()));
		if (!StringUtil.isEmpty(objId)) {
			Context context = fragment.context;
			// Action id 10004 is the case onRequestResult matches to route the page back into the
			// list.
			fragment.sendRequest(BbsApi.getInstance(), 10004, map);
		}
	}
	
	@Override
	protected final void onRequestResult(ApiRequest request, ApiResponse response) {
		super.onRequestResult(request, response);
		switch (request.getActionId()) {
		case 10004:
			Object result = response.getData();
			// The response is dropped when the data is null or the list view has not been created
			// yet.
			if (result != null) {
				PictorialPageResult pictorialPageResult = (PictorialPageResult) result;
				if (listView != null) {
					PageState state = new PageState();
					state.pageNo = pictorialPageResult.pageNo;
					state.totalPage = pictorialPageResult.totalPage;
					// The tag records the last loaded page and the page count, for example pageNo
					// 2 with totalPage 5.
					listView.setTag(state);
					// Page 1 belongs to a pull-down refresh, so it ends that indicator and clears
					// the old items before adding. Later pages end the pull-up indicator and
					// append.
					if (1 == pictorialPageResult.pageNo) {
						listView.onPullDownRefreshComplete();
						pictorials.clear();
					} else {
						listView.onPullUpRefreshComplete();
					}

					pictorials.addAll(pictorialPageResult.list);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View layoutView = inflater.inflate(R.layout.pictorial_quiz_list, container, false);
		listView = (PullToRefreshListView) layoutView
				.findViewById(R.id.pictorial_quiz_list);
		// Pull-up loading is enabled and automatic loading on scroll is disabled.
		listView.setPullLoadEnabled(true);
		listView.setScrollLoadEnabled(false);
		adapter = new PictorialListAdapter(context,pictorials,imageLoader);
		ListView refreshableView = listView.getRefreshableView();
		refreshableView.setCacheColorHint(getResources().getColor(R.color.transparent));
		refreshableView.setVerticalScrollBarEnabled(false);
		refreshableView.setAdapter(adapter);
		refreshableView.setDivider(getResources().getDrawable(R.drawable.line));
		refreshableView.setOnItemClickListener(itemClickListener);
		listView.setOnRefreshListener(refreshListener);
		listView.setOnScrollListener(scrollListener);
		// Starts a pull-down refresh as soon as the view is created; the 300 delay argument is
		// passed straight to the list view.
		listView.doPullRefreshing(false, 300);
		return layoutView;
	}
	
}
