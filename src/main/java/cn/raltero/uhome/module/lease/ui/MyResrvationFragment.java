/*
 * Lists the current user's reservations: each resume requests them by user id, and handleResult
 * stores the returned list and fills or refreshes the adapter. A tap then opens the house detail
 * for the tapped entry.
 */
package cn.raltero.uhome.module.lease.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseFragment;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.lease.api.LeaseApi;
import cn.raltero.uhome.module.owner.logic.OwnerApi;

import java.io.Serializable;
import java.util.List;

/**
 * 租房管理中我的预约
 */
public class MyResrvationFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	
	private ListView listView;
	
	/**
	 * No-argument form used when the framework recreates the fragment; imageLoader is not set
	 * here.
	 */
	public MyResrvationFragment(){
		
	}
	
	/**
	 * Stores the parent's ImageLoader in the inherited field so this list shares it.
	 */
	public MyResrvationFragment(ImageLoader imageOptions){
		imageLoader=imageOptions;
	}

	private ReservationListAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.common_listview, null);
		listView = (ListView)rootView.findViewById(R.id.normal_list);
		listView.setOnItemClickListener(this);
		listView.setEmptyView(rootView.findViewById(R.id.normal_empty));
		// When the view is rebuilt while the fragment keeps its fields, the earlier adapter is
		// reattached so loaded rows show before the next response.
		if(adapter!=null)
			listView.setAdapter(adapter);
		return rootView;
	}
	
	private List reservations;
	/**
	 * 控制器回调方法，响应处理异步请求返回的数据
	 */
	@Override
	protected final void handleResult(ApiRequest request, ApiResponse response) {
		super.handleResult(request, response);
		switch (request.getRequestCode()) {
			// 我的预约列表请求
			case 24005:
			// Only result code 0 changes the list; other results leave the previous data shown.
			if (response.getResultCode() == 0){
				reservations = (List) response.getData();
				if(adapter!=null)
					adapter.updateData(reservations);
				else{
					adapter=new ReservationListAdapter(this, getActivity(), reservations);
					listView.setAdapter(adapter);					
				}
			}
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//	获取我的预约信息
		this.sendRequest(LeaseApi.getInstance(), 
				   24005, OwnerApi.getInstance().getUserInfo().userId);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long arg3) {
		Intent intent=new Intent(getActivity(), HouseDetailActivity.class);
		// The position indexes the same list the adapter was given; "from" 0 marks the reservation
		// list as the origin, while the rental list passes 1.
		intent.putExtra("info", (Serializable)reservations.get(pos));
		intent.putExtra("from", 0);
		startActivity(intent);
	}
	

	
}
