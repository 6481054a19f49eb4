/*
 * Lists ride routes with pull-to-refresh and two filter dropdowns, type and time, held by an
 * ExpandTabView. Responses reach onProcessFinish: 6001 replaces the list, 6009 appends a page, and
 * 6010 merges fresh routes at the top. Each response ends both refresh indicators. haveCare and
 * days hold the filter choice, and getFilterParams packs them into request parameters. The refresh
 * and filter listeners are separate classes that receive this fragment.
 */
package cn.raltero.uhome.module.ride.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.raltero.view.refresh.PullToRefreshListView;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.view.expandtab.ExpandTabView;
import cn.raltero.uhome.common.view.expandtab.ViewRight;
import cn.raltero.uhome.db.AgreementStore;
import cn.raltero.uhome.module.ride.adapter.RouteListAdapter;
import cn.raltero.uhome.module.ride.model.RideRoute;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RouteListFragment extends BaseFragment implements View.OnKeyListener, AdapterView.OnItemClickListener {
	private View rootView;

	private ListView listView;
	private PullToRefreshListView refreshList;
	private RouteListAdapter adapter;

	private SimpleDateFormat dateFormat = new SimpleDateFormat("");
	/**
	 * The adapter holds this same list, so the in-place edits made for 6010 only need
	 * notifyDataSetChanged. For 6001 the list is replaced and handed over with setData.
	 */
	private List routes = new ArrayList();
      
	ExpandTabView expandTabView;
	ViewRight typeFilter;
	ViewRight timeFilter;

	private ArrayList filterViews = new ArrayList();

	/**
	 * This value is sent under the key "isHaveCare" and is empty until a type is chosen.
	 */
	String haveCare = "";
	/**
	 * 1:今天3:最近三天7:最近一周30:最近一个月
	 */
	String days = "";

	// Request parameters of the current filter selection
	HashMap getFilterParams() {
		// Both keys are always present. For example, haveCare "" and days "7" give {isHaveCare="",
		// days="7"}.
		HashMap params = new HashMap();
		params.put("isHaveCare", haveCare);
		params.put("days", days);
		return params;
	}

	// Closes the filter popup and shows the chosen text as the tab title
	void updateFilterTitle(String text) {
		expandTabView.closePopup();
		// The title changes only when a tab is selected (position 0 or more) and its current title
		// differs from the chosen text.
		int position = expandTabView.selectedPosition;
		if (position >= 0 && !expandTabView.getTitle(position).equals(text)) {
			expandTabView.setTitle(text, position);
		}
	}

	private void updateLastUpdatedLabel() {
		// The label is the current time formatted with dateFormat. It is set once when the view is
		// built and again after each successful 6010.
		long curTime = System.currentTimeMillis();
		if (0 == curTime)
			refreshList.setLastUpdatedLabel("");
		else {
			String lastUpdatedText = dateFormat.format(new Date(curTime));
			refreshList.setLastUpdatedLabel(lastUpdatedText);
		}
	}

	public final void collapseTabs() {
		expandTabView.closePopup();
	}

	@Override
	protected final void onProcessFinish(ApiRequest request, ApiResponse response) {
		super.onProcessFinish(request, response);
		switch (request.getCode()) {
		case 6001:
			if (response.getResultCode() == 0) {
				List routeList = (List) response.getResultData();
				// A null result becomes an empty list, so routes is never null after a successful
				// 6001.
				routes = routeList != null ? routeList : new ArrayList();
				adapter.setData(routes);
				adapter.notifyDataSetChanged();
			}
			break;
		case 6009:
			if (response.getResultCode() == 0) {
				List routeList = (List) response.getResultData();
				// An empty or null page changes nothing, so the list stays as it was.
				if ((null != routeList && routeList.size() > 0)) {
					routes.addAll(routeList);
					adapter.setData(routes);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case 6010:
			if (response.getResultCode() == 0) {
				updateLastUpdatedLabel();
				List routeList = (List) response.getResultData();

				// Each incoming route is moved to the top in turn, so the last one ends up first.
				// For example, old [A,B,C] with incoming [B',D] gives [B',A,C] and then
				// [D,B',A,C].
				if (null != routeList && routeList.size() > 0) {
					// new or changed routes move to the top, replacing an older copy
					boolean isFind;
					for (Iterator iter = routeList.iterator(); iter.hasNext(); ) {
						RideRoute info = (RideRoute) iter.next();
						isFind = false;
						for (Iterator iterator = routes.iterator(); iterator.hasNext(); ) {
							RideRoute oldinfo = (RideRoute) iterator.next();
							// Routes are matched by id. The inner loop breaks right after
							// removing, so its iterator is not advanced again over the changed
							// list.
							if (oldinfo.getId() == info.getId()) {
								isFind = true;
								routes.remove(oldinfo);
								routes.add(0, info);
								break;
							}
						}
						if (!isFind)
							routes.add(0, info);
					}
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
		// Both indicators are reset after every response, including failures and other request
		// codes.
		refreshList.onPullDownRefreshComplete();
		refreshList.onPullUpRefreshComplete();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loader is made before onCreateView hands it to the adapter, and it is cleared in
		// onDestroy.
		pictureLoader = new ImageLoader(new DisplayOptions(
				R.drawable.pic_default_170x120, 1, ImageType.AVATAR_IMG, false));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.route_list, container, false);

		expandTabView = (ExpandTabView) rootView.findViewById(R.id.expandtab_view);
		typeFilter = new ViewRight(getActivity());
		timeFilter = new ViewRight(getActivity());
		// The views must be added in the same order as the titles below: type first, then time.
		filterViews.add(typeFilter);
		filterViews.add(timeFilter);
		ArrayList titileList = new ArrayList();
		titileList.add(getResources().getString(R.string.type));
		titileList.add(getResources().getString(R.string.time));
		expandTabView.setValue(titileList, filterViews);

		refreshList = (PullToRefreshListView) rootView.findViewById(R.id.refresh_list);
		// Pull-up loading is on and scroll loading is off, so further pages load only on an
		// explicit pull-up.
		refreshList.setPullLoadEnabled(true);
		refreshList.setScrollLoadEnabled(false);
		listView = (ListView) refreshList.getRefreshableView();
		listView.setCacheColorHint(getResources().getColor(R.color.transparent));
		listView.setVerticalScrollBarEnabled(false);
		listView.setSelector(R.color.transparent);
		listView.setDivider(getResources().getDrawable(R.color.common_line));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);
		listView.setEmptyView(rootView.findViewById(R.id.refresh_empty));

		adapter = new RouteListAdapter(getActivity(), routes, pictureLoader);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		listView.setOnScrollListener(this);

		// Both stored values are reset to empty each time the view is created, so the filter state
		// starts out unset.
		AgreementStore.getInstance().setRouteType("");
		AgreementStore.getInstance().setRouteDays("");
		refreshList.setOnRefreshListener(new RefreshListener(this));
		updateLastUpdatedLabel();
		// A pull refresh starts as soon as the view is built, so the list loads without any user
		// action.
		refreshList.doPullRefreshing(true, 300);

		ArrayList view1 = new ArrayList();
		ArrayList values1 = new ArrayList();
		view1.add("");
		view1.add("");
		view1.add("");
		// The values line up by index with the three labels: "1", "2" and an empty value.
		values1.add("1");
		values1.add("2");
		values1.add("");
		typeFilter.setData(getActivity(), view1, values1);

		ArrayList view2 = new ArrayList();
		ArrayList values2 = new ArrayList();
		view2.add("");
		view2.add("");
		view2.add("");
		view2.add("");
		view2.add("");
		// These values match the day counts described on the days field, followed by an empty
		// value.
		values2.add("1");
		values2.add("3");
		values2.add("7");
		values2.add("30");
		values2.add("");
		timeFilter.setData(getActivity(), view2, values2);

		// Each listener receives this fragment.
		typeFilter.setOnSelectListener(new TypeFilterListener(this));
		timeFilter.setOnSelectListener(new TimeFilterListener(this));
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		pictureLoader.clear();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (null == routes || routes.size() <= 0)
			return;
		// The tapped position is used directly as the index into routes.
		RideRoute info = (RideRoute) routes.get(position);

		// The route is marked read before its detail screen opens with its id in "extra_data1".
		info.markRead();
		Intent intent = new Intent("cn.raltero.uhome.action.OTHER_RIDE");
		intent.putExtra("extra_data1", info.getId());
		startActivity(intent);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false leaves the key event to the other handlers even after the popup is
		// closed.
		if(event.getAction() == 4)
			expandTabView.closePopup();
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
