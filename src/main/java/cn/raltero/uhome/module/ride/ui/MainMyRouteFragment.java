/*
 * Shows the user's rides in a two-page pager. The outer fragment builds the pager and labels the
 * two tabs, and each tab label's click moves the pager to its page. The second page is
 * OtherRouteFragment. The nested MyRouteFragment sends request 6002 on every resume, and its
 * finish handler puts the answered list into the adapter. The list is therefore fetched again
 * whenever the page comes back into view.
 */
package cn.raltero.uhome.module.ride.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseFragment;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.adapter.ViewPagerAdapter;
import cn.raltero.uhome.module.ride.adapter.RideListAdapter;
import cn.raltero.uhome.module.ride.api.RideApi;
import cn.raltero.uhome.module.ride.model.RideRoute;

import java.util.ArrayList;
import java.util.List;

/** The user's rides: two tabs, those he offers and those he sent his interest to (OtherRouteFragment). */
public class MainMyRouteFragment extends BaseFragment implements View.OnClickListener {
	private ViewPager pager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.common_viepager, container, false);
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		TextView tab1 = (TextView) rootView.findViewById(R.id.text_1);
		TextView tab2 = (TextView) rootView.findViewById(R.id.text_2);
		tab1.setText(R.string.ride_tab_mine);
		tab2.setText(R.string.ride_tab_applied);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		// The order of the pages here sets the mapping that onClick relies on: index 0 is the
		// rides offered and index 1 the rides applied to.
		ArrayList pages = new ArrayList();
		pages.add(new MyRouteFragment());
		pages.add(new OtherRouteFragment());
		pager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), pages));
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Only the first label selects page 0; any other view that carries this listener,
		// including text_2, selects page 1.
		pager.setCurrentItem(v.getId() == R.id.text_1 ? 0 : 1);
	}

	/** The rides the user offers (6002), newest published listed after a publish. */
	public static class MyRouteFragment extends BaseFragment implements AdapterView.OnItemClickListener {
		private RideListAdapter adapter;
		/**
		 * Starts empty so that the adapter built in onCreateView has a list before the first
		 * answer arrives; onProcessFinish then replaces it with the answer's list.
		 */
		private List routes = new ArrayList();

		@Override
		protected final void onProcessFinish(ApiRequest request, ApiResponse response) {
			super.onProcessFinish(request, response);
			// Only a successful 6002 answer touches the list; a failed one leaves the rows shown
			// as they were.
			if (request.getCode() == 6002 && response.getResultCode() == 0) {
				routes = (List) response.getResultData();
				adapter.setData(routes);
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.common_listview, container, false);
			ListView listView = (ListView) rootView.findViewById(R.id.normal_list);
			adapter = new RideListAdapter(getActivity(), routes, new ImageLoader(new DisplayOptions(
					R.drawable.pic_default_170x120, 1, ImageType.AVATAR_IMG, false)));
			listView.setAdapter(adapter);
			listView.setEmptyView(rootView.findViewById(R.id.normal_empty));
			listView.setOnItemClickListener(this);
			return rootView;
		}

		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			Intent intent = new Intent("cn.raltero.uhome.action.OTHER_RIDE");
			// Reads from routes, the same list the adapter shows, so the position maps to the
			// tapped ride; that ride's id goes to the other-ride screen as extra_data1.
			intent.putExtra("extra_data1", ((RideRoute) routes.get(position)).getId());
			startActivity(intent);
		}

		@Override
		public void onResume() {
			super.onResume();
			sendRequest(RideApi.getInstance(), 6002, null);
		}
	}
}
