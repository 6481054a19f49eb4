/*
 * Shows a pull-to-refresh list of sellers and opens a seller's detail screen when one is tapped.
 * onCreateView builds the list and adapter, then starts a refresh right away. The pull-down
 * listener sends action 22001, and onRequestFinished replaces sellerList with the reply and stops
 * the indicator. The adapter and onItemClick share sellerList, so a tapped position maps to the
 * seller whose id is passed to SellerDetailActivity.
 */
package cn.raltero.uhome.module.businesscircle.ui;

import android.content.Intent;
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
import com.raltero.view.refresh.OnRefreshListener2;
import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshListView;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.AgreementStore;
import cn.raltero.uhome.module.businesscircle.adapter.SellerListAdapter;
import cn.raltero.uhome.module.businesscircle.service.BusinessService;
import cn.raltero.uhome.module.businesscircle.model.SellerInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SellerBusinessListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	
	private View rootView;
	private PullToRefreshListView refreshListView;
	private ListView listView = null;
	private SellerListAdapter sellerAdapter = null;
	/**
	 * Formats the last-updated label as month-day hour:minute.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	BusinessService businessService;
	private List sellerList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// imageLoader is inherited. It is built here, before onCreateView hands it to the adapter.
		DisplayOptions displayOptions = new DisplayOptions(ImageType.OTHERS_IMG);
		imageLoader = new ImageLoader(displayOptions);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.common_refreshlistview, container, false);
		
		businessService = BusinessService.getInstance();
		// A new list on each view creation. The adapter holds this same object, so refilling it
		// updates the rows.
		sellerList = new ArrayList();
		
		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_list);
		refreshListView.setPullLoadEnabled(true);//设置显示底部
		refreshListView.setScrollLoadEnabled(false);//上拉不加载数据
		
		listView = refreshListView.getRefreshableView();
		listView.setSelector(R.drawable.transparent);
		listView.setDivider(this.getResources().getDrawable(R.color.common_line));
        listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);
		listView.setVerticalScrollBarEnabled(false);
		
		sellerAdapter = new SellerListAdapter(getActivity(), sellerList, imageLoader);
		listView.setAdapter(sellerAdapter);
		listView.setEmptyView(rootView.findViewById(R.id.refresh_empty));
		
		listView.setOnItemClickListener(this);
		// scrollListener is set by a field initializer, so it already exists when the fragment is
		// constructed, before this line runs.
		listView.setOnScrollListener(scrollListener);
		
		//清空已保存的内容
		AgreementStore.getInstance().setSellerDraftTitle("");
		// Saved seller draft text is reset to empty each time this view is created.
		AgreementStore.getInstance().setSellerDraftContent("");
					
		//设置更新监听 
        refreshListView.setOnRefreshListener(new OnRefreshListener2() {

    	            @Override
    	            public void onPullDownToRefresh(
    	                    PullToRefreshBase refreshView) {
    	        		// Sends action 22001 with no parameter. The reply is handled in
    	        		// onRequestFinished.
    	        		sendRequest(businessService, 22001, null);
    	            }

    	            // Pulling up does nothing, and scroll loading is turned off above.
    	            @Override
    	            public void onPullUpToRefresh(
    	                    PullToRefreshBase refreshView) {
    	            }
    	        });

        // The label shows the time the view was created.
        long lastRefreshTime = System.currentTimeMillis();
		String label = lastRefreshTime == 0 ? "" : dateFormat.format(new Date(lastRefreshTime));
		refreshListView.setLastUpdatedLabel(label);//设置更新时间显示
		
		//手动刷新
        refreshListView.doPullRefreshing(true, 300);

		return rootView;
	}
	
	@Override
	public void onItemClick(AdapterView gav, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), SellerDetailActivity.class);
		// The position indexes sellerList directly, the same list the adapter displays.
		intent.putExtra("id", ((SellerInfo) sellerList.get(position)).id);
		startActivity(intent);
	}
	
	@Override
	protected final void onRequestFinished(ApiRequest request, ApiResponse response) {
		super.onRequestFinished(request, response);
		
		if(response.getCode() == 0) {//请求服务器成功
			// An unchecked cast, so the reply must hold SellerInfo entries. onItemClick casts each
			// entry to that type.
			List<SellerInfo> data = (List<SellerInfo>) response.getData();
			if(data != null && data.size() > 0){
					// Replaces the rows already held. A null or empty reply keeps the current
					// rows.
					sellerList.clear();
					sellerList.addAll(data);
					sellerAdapter.setList(sellerList);
					sellerAdapter.notifyDataSetChanged();
			}
		} else if(1000000 != response.getCode()) {
			showToast(response.getMessage());
	    }

        // Runs on every path, so a failed or empty reply still ends the pull-down animation.
        refreshListView.onPullDownRefreshComplete();
    }

		/**
		 * Both callbacks are empty, so scrolling triggers no loading.
		 */
		AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
									 int visibleItemCount, int totalItemCount) {// 滚动
				}
			};
}
