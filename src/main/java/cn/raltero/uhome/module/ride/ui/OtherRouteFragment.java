/*
 * Shows a list of ride routes loaded with request code 6003 from RideApi. onCreate makes the image
 * loader and an empty list, and onCreateView binds that list to a RideListAdapter. Each onResume
 * sends the request unless the session user id is "-1". onProcessFinish swaps in the returned list
 * on success, and a row tap opens an OTHER_RIDE intent carrying the route id.
 */
package cn.raltero.uhome.module.ride.ui;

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
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.ride.adapter.RideListAdapter;
import cn.raltero.uhome.module.ride.api.RideApi;
import cn.raltero.uhome.module.ride.model.RideRoute;

import java.util.ArrayList;
import java.util.List;

public class OtherRouteFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private View rootView;
	private ListView listView;
	private RideListAdapter adapter;
	/**
	 * The adapter and the click handler both read this list, so any replacement must also go
	 * through adapter.setData to keep the row positions in step.
	 */
	private List routes = null;

	@Override
	protected final void onProcessFinish(ApiRequest request, ApiResponse response) {
		super.onProcessFinish(request, response);
		switch (request.getCode()) {
			case 6003:
				if (response.getResultCode() == 0) {
					// A non-zero result code leaves the old list and adapter unchanged. A null
					// result sets routes to null, and onItemClick then ignores taps.
					routes = (List) response.getResultData();
					adapter.setData(routes);
					adapter.notifyDataSetChanged();
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loader is built in onCreate so that it already exists when onCreateView passes it to
		// the adapter.
		pictureLoader = new ImageLoader(new DisplayOptions(
				R.drawable.pic_default_170x120, 1, ImageType.AVATAR_IMG, false));
		routes = new ArrayList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.common_listview, container, false);
		listView = (ListView) rootView.findViewById(R.id.normal_list);
		adapter = new RideListAdapter(getActivity(), routes, pictureLoader);
		listView.setAdapter(adapter);	
		listView.setEmptyView(rootView.findViewById(R.id.normal_empty));
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (null == routes || routes.size() <= 0)
			return;

		// The row position is used directly as the list index. No header views are added to this
		// ListView, so position 0 is the first route.
		RideRoute info = (RideRoute) routes.get(position);
		Intent intent = new Intent("cn.raltero.uhome.action.OTHER_RIDE");
		intent.putExtra("extra_data1", info.getId());
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The request is sent on every resume, so the list reloads each time the fragment comes
		// back to the foreground.
		if (!"-1".equals(UserSession.getInstance().getUserId()))
			sendRequest(RideApi.getInstance(), 6003, null);
	}
}
