/*
 * Searches communities by name within a city and shows the matches in a list, or a no-result panel
 * when none come back. The host activity calls searchCommunity, which stores the keyword and city
 * code and sends request 3005; handleResult then swaps the two panels and fills the list through
 * refreshList, whose header depends on the stored city code. The entry type, read from the host
 * activity on each resume, decides whether a tap on a result or on the no-result button logs in or
 * changes community. Scrolling the list hides the keyboard through the host activity.
 */
package com.welvaza.base.module.owner.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.AppResource;
import cn.weldabex.lib.ui.BaseFragment;
import com.welvaza.base.module.owner.adapter.CommunityAdapter;
import com.welvaza.base.module.owner.model.ItemDetail;
import com.welvaza.base.module.owner.request.UserService;
import com.welvaza.base.module.suggest.request.SuggestApiRequests;
import com.welvaza.base.user.UhomePreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 小区搜索Fragment
 *
 */
public class CommunitySearchFragment extends BaseFragment implements OnClickListener{
	
	/**内容布局**/
	private View rootView;
	
	/**搜索结果容器**/
	private LinearLayout resultLayout;
	/**搜索结果列表**/
	private ListView searchListView;
	/**适配器**/
	private CommunityAdapter adapter;
	/**
	 * Inflated once and added to or removed from the list by refreshList; item clicks on it are
	 * ignored.
	 */
	private View headerView;
	/**因搜索到返回的小区列表*/
	private ArrayList<ItemDetail> communities;
	/**
	 * Shown instead of resultLayout when a successful search returns a null or empty list.
	 */
	private RelativeLayout noResultLayout;

	/**搜索到的关键字*/
	private String keyword;
	/**搜索入口类型(区分是登录进入还是编辑进入)**/
	private int searchType = -1;
	/**
	 * Kept from the last searchCommunity call; empty makes refreshList add the header, non-empty
	 * makes it remove it.
	 */
	private String cityCode = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(AppResource.Layout.comm_search_fragment, container, false);
		// initViews reads from rootView, so it must run after the inflate above.
		initViews();
		return rootView;
	}

	/**初始化组件**/
	private void initViews() {
		resultLayout = (LinearLayout) rootView.findViewById(AppResource.Id.search_result_ll);
		searchListView = (ListView) rootView.findViewById(AppResource.Id.search_list);
		searchListView.setOnItemClickListener(itemClickListener);
		searchListView.setOnScrollListener(scrollListener);
		noResultLayout = (RelativeLayout) rootView.findViewById(AppResource.Id.search_no_result);
		Button tempBtnSearch = (Button)rootView.findViewById(AppResource.Id.search_no_result_btn);
		tempBtnSearch.setOnClickListener(this);
		// Inflated with no parent so it can be attached to the list later as a header view.
		headerView = LayoutInflater.from(getActivity()).inflate(AppResource.Layout.search_city_result_header,null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read on every resume, so the entry type tracks the host activity; it stays -1 while the
		// fragment has no activity.
		loadSearchType();
	}

	/**加载搜索类型**/
	private void loadSearchType()
	{
		if (getActivity() == null) {
			return;
		}
		// The cast requires the host activity to be CommunityManagerActivityNew.
		searchType = ((CommunityManagerActivityNew)getActivity()).getFromType();
	}
	/**执行搜索**/
	public void searchCommunity(String cityCode,String key) {
		// The key is trimmed first, so a blank or all-space key shows a toast instead of sending;
		// key must not be null.
		keyword = key.trim();
		this.cityCode = cityCode;
		if(!TextUtils.isEmpty(keyword)){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("communityName", keyword);
			params.put("cityCode", cityCode);
			// The reply comes back in handleResult under code 3005.
			sendRequest(UserService.getInstance(), 3005, params);//小区搜索
		}else{
			showToast(getString(AppResource.Str.input_community_name));
		}
	}

	@Override
	public void onClick(View v) {
		if(AppResource.Id.search_no_result_btn == v.getId())
		{
			// Entry type 1000 logs in with "1" and records the failed search; any other type
			// changes community with 1 and reports the failed keyword through searchSuggest.
			if(searchType==1000)
			{
				if (getActivity() != null && getActivity() instanceof CommunityManagerActivityNew) {
					((CommunityManagerActivityNew)getActivity()).login("1");
					UhomePreferences.getInstance().setRegisterSearchCommunityFail(true);
				}
			}else if (getActivity() != null && getActivity() instanceof CommunityManagerActivityNew)
			{
				((CommunityManagerActivityNew) getActivity()).changeCommunity(1);
				searchSuggest();
			}
		}
	}

	/**
	 * 上报反馈信息
	 */
	public void searchSuggest()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		// Uses the keyword stored by the last searchCommunity call, prefixed with the not-found
		// note.
		String inputStr  = "搜索不到："+keyword;//输入框中的信息
		params.put("context", inputStr);
		params.put("sugType", "1001");
		// handleResult has no branch for 8001, so its reply only passes through the base class
		// handling.
		sendRequest(SuggestApiRequests.getInstance(), 8001, params);//上报信息
	}
	@Override
	protected void handleResult(Request request, Response response) {
		super.handleResult(request, response);
		// Loading is dismissed for every reply, whatever its request code.
		dismissLoading();
		if(request.getCode() == 3005){
			if(0 == response.getResultCode()){
				// Result code 0 means success; the data is cast unchecked to the list type.
				communities = (ArrayList<ItemDetail>) response.getData();
				if(communities != null && communities.size()>0){
					refreshList();
					resultLayout.setVisibility(View.VISIBLE);
					noResultLayout.setVisibility(View.GONE);
				}else{
					resultLayout.setVisibility(View.GONE);
					noResultLayout.setVisibility(View.VISIBLE);
				}
			}else{
				showToast(response.getMessage());
			}
		}
	}

	@Override
	protected void handleError(Request request, Response response) {
		super.handleError(request, response);
	}

	/**刷新列表**/
	private void refreshList(){
		// The header is added only when no city code was searched and no header is present, and
		// removed only when a city code was given, so repeated searches never stack headers.
		if(TextUtils.isEmpty(cityCode)){
			if(searchListView.getHeaderViewsCount() ==0) {
				searchListView.addHeaderView(headerView);//添加固定头部
			}
		}else if(!TextUtils.isEmpty(cityCode))
		{
			if(searchListView.getHeaderViewsCount() !=0) {
				searchListView.removeHeaderView(headerView);//移除头部
			}
		}
		
		// The adapter is created once; later searches hand it the new list.
		if(adapter == null){//适配器为空  创建一个适配器传入数据
			adapter = new CommunityAdapter(getActivity(), communities,AppResource.Layout.owner_choose_community_item);
			searchListView.setAdapter(adapter);
		}else{//适配器不为空   重新传入数据
			adapter.updateData(communities);
		}
	}

	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A tap on the header has no community behind it.
			if(view==headerView){
				return;
			}
			if (parent instanceof ListView) {
				// List positions include headers, so position minus header count indexes
				// communities; with one header, position 1 maps to index 0.
				int headerCount = ((ListView)parent).getHeaderViewsCount();
				if(getActivity() instanceof CommunityManagerActivityNew) {
					if (communities != null) {
						if (communities.size() >= (position - headerCount)) {
							// Entry type 1000 logs in with the chosen community id; other types
							// change to it.
							if (searchType == 1000) {
								((CommunityManagerActivityNew)getActivity())
										.login(String.valueOf(communities.get(position - headerCount).id));
							} else
								((CommunityManagerActivityNew) getActivity())
										.changeCommunity(communities.get(position - headerCount).id);
						}
					}
				}
			}
		}
	};
	/**滚动监听**/
	OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only touch scrolling and flinging hide the keyboard; the idle state does nothing.
			if(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState || OnScrollListener.SCROLL_STATE_FLING == scrollState){
				FragmentActivity ac = getActivity();
				if (ac instanceof CommunityManagerActivityNew) {
					((CommunityManagerActivityNew)ac).hideKeyBoard(rootView);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
		}
	};

}
