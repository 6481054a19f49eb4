/*
 * Lists the current user's rentals: each resume requests them by user id, and handleResult keeps
 * the returned list and fills or refreshes the adapter. A tap opens the house detail for that
 * entry. It follows the same steps as MyResrvationFragment but with its own request code, adapter
 * and origin flag.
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

public class UserRentalFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	
	private ListView listView;
	
	public UserRentalFragment(){
		
	}
	
	/**
	 * Keeps the ImageLoader passed by the parent tabs fragment in the inherited field.
	 */
	public UserRentalFragment(ImageLoader imageOptions){
		imageLoader=imageOptions;
	}

	private RentalListAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.common_listview, null);
		listView = (ListView)rootView.findViewById(R.id.normal_list);
		listView.setOnItemClickListener(this);
		listView.setEmptyView(rootView.findViewById(R.id.normal_empty));
		// Reattaches the adapter from an earlier load when the view is rebuilt, so rows reappear
		// before the next response arrives.
		if(adapter!=null)
			listView.setAdapter(adapter);
		return rootView;
	}
	
	@Override
	public void onResume() {
		// Runs on every resume, so returning from the detail screen reloads the list.
		super.onResume();
		// 获取用户租房信息
		this.sendRequest(LeaseApi.getInstance(), 24004,
				OwnerApi.getInstance().getUserInfo().userId);
	}
	
	private List reservations;
	/**
	 * 控制器回调方法，响应处理异步请求返回的数据
	 */
	@Override
	protected final void handleResult(ApiRequest request, ApiResponse response) {
		super.handleResult(request, response);
		switch (request.getRequestCode()) {
			// 用户租房列表请求
			case 24004:
			// Non-zero result codes leave the current list unchanged.
			if (response.getResultCode() == 0){
				reservations = (List)response.getData();
				if(adapter!=null)
					adapter.updateData(reservations);
				else{
					adapter=new RentalListAdapter(this, getActivity(), reservations);
					listView.setAdapter(adapter);					
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long arg3) {
		Intent intent=new Intent(getActivity(), HouseDetailActivity.class);
		// The position indexes the list last given to the adapter; "from" 1 marks the rental list
		// as the origin, against 0 from the reservation list.
		intent.putExtra("info", (Serializable)reservations.get(pos));
		intent.putExtra("from", 1);
		startActivity(intent);
	}

}
