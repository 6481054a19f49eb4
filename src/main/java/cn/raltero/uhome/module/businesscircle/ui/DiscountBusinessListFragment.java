/*
 * Shows a pull-to-refresh list of business items and opens a detail screen when one is tapped.
 * onCreateView builds the list and adapter, then starts a refresh right away. The pull-down
 * listener sends action 22004 through BusinessService, and the reply comes back in
 * onRequestFinished, which refills the shared discountList and stops the refresh indicator. The
 * adapter and the click handler both read discountList, so a row's position maps straight to the
 * item whose id is passed to DiscountDetailActivity.
 */
package cn.raltero.uhome.module.businesscircle.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cn.raltero.uhome.module.businesscircle.adapter.BusinessItemAdapter;
import cn.raltero.uhome.module.businesscircle.service.BusinessService;
import cn.raltero.uhome.module.businesscircle.model.BusinessItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiscountBusinessListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	
	private View rootView;
	private PullToRefreshListView refreshListView;
	private ListView listView = null;
	private BusinessItemAdapter discountAdapter = null;
	/**
	 * Formats the last-updated label as month-day hour:minute.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	/**
	 * This list is static, so every instance of this fragment shares it. Each onCreateView
	 * replaces it with a new empty list.
	 */
	private static List discountList;
	BusinessService businessService; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// imageLoader is not declared here, so it comes from a parent class. It is built in
		// onCreate so that it exists before onCreateView passes it to the adapter.
		DisplayOptions displayOptions = new DisplayOptions(R.drawable.pic_default_170x120,1,ImageType.OTHERS_IMG,true);
		imageLoader = new ImageLoader(displayOptions);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.common_refreshlistview, container, false);
		
		businessService = BusinessService.getInstance();
		// The adapter gets this same list object, so clearing and refilling it in
		// onRequestFinished changes what the adapter shows.
		discountList = new ArrayList();
		
		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_list);
		refreshListView.setPullLoadEnabled(true);//设置显示底部
		refreshListView.setScrollLoadEnabled(false);//上拉不加载数据
		
		listView = refreshListView.getRefreshableView();
		listView.setSelector(R.drawable.transparent);
		listView.setDivider(this.getResources().getDrawable(R.color.common_line));
        listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);
		listView.setVerticalScrollBarEnabled(false);
		
		discountAdapter = new BusinessItemAdapter(getActivity(), discountList, imageLoader);
		listView.setAdapter(discountAdapter);
		listView.setEmptyView(rootView.findViewById(R.id.refresh_empty));
		
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		
		//清空已保存的内容
		AgreementStore.getInstance().setDiscountDraftTitle("");
		// Saved discount draft text is reset to empty each time this view is created.
		AgreementStore.getInstance().setDiscountDraftContent("");
		
		//设置更新监听 
        refreshListView.setOnRefreshListener(new OnRefreshListener2() {

    	            @Override
    	            public void onPullDownToRefresh(
    	                    PullToRefreshBase refreshView) {
    	        		// Sends action 22004 with no parameter. The result arrives in
    	        		// onRequestFinished.
    	        		sendRequest(businessService, 22004, null);
    	            }

    	            // Pulling up does nothing, and scroll loading is disabled above, so there is
    	            // no paging.
    	            @Override
    	            public void onPullUpToRefresh(
    	                    PullToRefreshBase refreshView) {
    	            	
    	            }
    	        });

        // The time is read here, when the view is created, so the label shows the creation time
        // and not the time a reply arrived.
        long lastRefreshTime = System.currentTimeMillis();
		String label = lastRefreshTime == 0 ? "" : dateFormat.format(new Date(lastRefreshTime));
		refreshListView.setLastUpdatedLabel(label);//设置更新时间显示
		
		//手动刷新
        refreshListView.doPullRefreshing(true, 300);

		return rootView;
	}
	
	@Override
	public void onItemClick(AdapterView gav, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), DiscountDetailActivity.class);
		// The position is used as an index into discountList, so the rows must line up one-to-one
		// with that list.
		intent.putExtra("id", ((BusinessItem) discountList.get(position)).id);
		startActivity(intent);
	}
	
	@Override
	protected final void onRequestFinished(ApiRequest request, ApiResponse response) {
		super.onRequestFinished(request, response);
		
		if(response.getCode() == 0) {//请求服务器成功
			// The reply data must be a list of BusinessItem, because onItemClick casts each entry
			// to that type.
			ArrayList data = (ArrayList) response.getData();
			if(data != null && data.size() > 0){
				// Replaces the rows already held. A null or empty reply keeps the current rows.
				discountList.clear();
				discountList.addAll(data);
				// The adapter is handed the same list it already holds, and is then told to
				// redraw.
				discountAdapter.setList(discountList);
				discountAdapter.notifyDataSetChanged();
			}
		} else if(1000000 != response.getCode()) {
			showToast(response.getMessage());
	    }

        refreshListView.onPullDownRefreshComplete();
    }

}
