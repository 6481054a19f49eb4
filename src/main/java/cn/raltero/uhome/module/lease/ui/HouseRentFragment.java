/*
 * Lists rental houses with pull-to-refresh paging and three filter panels (area, rent, room)
 * hosted in an ExpandTabView. When the view is created, three dictionary requests fill the panels:
 * 24013 fills the rent panel, 24012 the room panel and 24014 the area panel. Choosing a filter
 * writes the public filter fields and calls refreshList. That call starts a pull-down refresh, and
 * RefreshListener turns it into requestHouseList(24002) using the current fields. A 24002 result
 * replaces the list and a 24010 result appends to it. HouseHomePage also writes the location and
 * communityId fields directly before calling refreshList.
 */
package cn.raltero.uhome.module.lease.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseFragment;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshListView;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.view.expandtab.ExpandTabView;
import cn.raltero.uhome.common.view.expandtab.ViewLeft;
import cn.raltero.uhome.common.view.expandtab.ViewRight;
import cn.raltero.uhome.db.AgreementStore;
import cn.raltero.uhome.module.dict.DictItem;
import cn.raltero.uhome.module.lease.api.LeaseApi;
import cn.raltero.uhome.module.lease.model.HouseDetail;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 租房列表
 */
public class HouseRentFragment extends BaseFragment implements OnKeyListener,
        OnItemClickListener {
	View rootView;
	private List<HouseDetail> items;
	private ListView listView;
	private HouseRentAdapter rentAdapter;
	private PullToRefreshListView refreshListView;
	CustomProgressDialog progressDialog;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	ExpandTabView expandTabView;
	private ViewLeft areaPanel;
	ViewRight pricePanel;
	ViewRight roomPanel;
	/**
	 * Both stay 0 until HouseHomePage copies in a location fix, and they are sent as-is in every
	 * list request.
	 */
	public double longitude, latitude;
	private ArrayList<View> panels = new ArrayList<View>();
	/**
	 * An empty string means "no filter". Each field is always sent as a parameter, including when
	 * it is empty.
	 */
	public String minRent = "", maxRent = "", room = "", region = "",
	        communityId = "";

	/**
	 * 按当前筛选条件请求租房列表，上拉加载时附带分页参数
	 */
	private void requestHouseList(int actionId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("longitude", Double.toString(longitude));
		params.put("latitude", Double.toString(latitude));
		params.put("minRent", minRent);
		params.put("maxRent", maxRent);
		params.put("room", room);
		params.put("region", region);
		params.put("communityId", communityId);
		// Only loading more (24010) adds paging parameters: oldDate comes from AgreementStore, and
		// pagination.index is sent empty.
		if (actionId == 24010) {
			params.put("oldDate", AgreementStore.getInstance().getOldDate());
			params.put("pagination.index", "");
		}
		sendRequest(LeaseApi.getInstance(), actionId, params);
	}

	/**
	 * 收起筛选栏，并将选中项文字显示到当前标签上
	 */
	private void updateTabText(String showText) {
		expandTabView.close();
		int position = expandTabView.selectPosition;
		// A negative selectPosition means no tab is open. The title is rewritten only when the
		// chosen text differs from it.
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
	}

	/**
	 * The adapter is created on the first call and updated through setList on later calls.
	 */
	private void showList(List<HouseDetail> items) {
		if (rentAdapter == null) {
			rentAdapter = new HouseRentAdapter(this,
			        rootView.getContext(), items);
			listView.setAdapter(rentAdapter);
		} else {
			rentAdapter.setList(items);
		}
	}

	/**
	 * 刷新租房列表
	 */
	public final void refreshList() {

		// A new dialog is created on every call. Only a 24002 result dismisses it.
		progressDialog = CustomProgressDialog.createDialog(
		        rootView.getContext(), true,
		        getResources().getString(R.string.loading));
		progressDialog.show();
		// No request is sent here; the list is requested only from
		// RefreshListener.onPullDownToRefresh, which this programmatic refresh is expected to
		// trigger.
		refreshListView.doPullRefreshing(true, 300);
		long updatetime = System.currentTimeMillis();
		// currentTimeMillis is never 0 for a current clock, so the label is always formatted with
		// the "MM-dd HH:mm" pattern.
		String label = 0 == updatetime ? "" : (dateFormat.format(new Date(
		        updatetime)));
		refreshListView.setLastUpdatedLabel(label);
	}

	private class RefreshListener implements
	        PullToRefreshBase.OnRefreshListener<ListView> {
		@Override
		public void onPullDownToRefresh(
		        PullToRefreshBase<ListView> refreshView) {
			requestHouseList(24002);
		}

		@Override
		public void onPullUpToRefresh(
		        PullToRefreshBase<ListView> refreshView) {
			requestHouseList(24010);
		}

	}

	@Override
	protected final void onRequestResult(ApiRequest request,
	        ApiResponse response) {
		super.onRequestResult(request, response);
		List<HouseDetail> itemsEx;
		ArrayList<DictItem> beans;
		switch (request.getActionId()) {
		case 24002:
			 // The refresh indicator is completed before the result code is checked, so it stops
			 // on failure too.
			 refreshListView.onPullDownRefreshComplete();
			 if (response.getResultCode() == 0) {
			 // items is replaced by the response list, which onItemClick then indexes by position.
			 items = (List<HouseDetail>) response.getData();
			 showList(items);
			 } else {
			 Toast.makeText(rootView.getContext(), response.getResultDesc(),
			 Toast.LENGTH_SHORT).show();
			 }
			 if (progressDialog != null && progressDialog.isShowing()) {
				 progressDialog.dismiss();
			 }
            break;

		case 24010:
			 refreshListView.onPullUpRefreshComplete();
			 if (response.getResultCode() == 0) {
				 itemsEx = (List<HouseDetail>) response.getData();
				 if (itemsEx != null && itemsEx.size() > 0) {
					 // New pages are appended to the current items. An empty or null page shows a
					 // "no more data" toast instead.
					 items.addAll(itemsEx);
					 showList(items);
				 } else {
					 Toast.makeText(rootView.getContext(), "没有更多数据",
					 Toast.LENGTH_SHORT).show();
				 }
            }
            break;
		case 24013:
            beans = (ArrayList<DictItem>) response.getData();
            if (beans != null && beans.size() > 0) {
	            ArrayList<String> rents = new ArrayList<String>();
	            ArrayList<String> rentCodes = new ArrayList<String>();
	
				// The first entry has an empty code, matching the listeners, which clear the
				// filter when position 0 is chosen.
				rents.add("不限");
				rentCodes.add("");
				
				for (DictItem areaItem:beans) {
					rents.add(areaItem.name);
					rentCodes.add(areaItem.code);
				}
				pricePanel.setData(getActivity(), rents,rentCodes);
			}
            break;
		case 24012:
			beans = (ArrayList<DictItem>) response.getData();
			if (beans != null && beans.size() > 0) {
				ArrayList<String> rooms = new ArrayList<String>();
				ArrayList<String> roomCodes = new ArrayList<String>();

				rooms.add("不限");
				roomCodes.add("");
				
				for (DictItem roomItem:beans) {
					rooms.add(roomItem.name);
					roomCodes.add(roomItem.code);
				}
				roomPanel.setData(getActivity(), rooms,roomCodes);
			
			}
			break;
		case 24014:
			LinkedHashMap<String, LinkedList<DictItem>> areaMap = 
							(LinkedHashMap<String, LinkedList<DictItem>>)response.getData();
			
			ArrayList<String> regionGarpItems = new ArrayList<String>();
			SparseArray<LinkedList<String>> regionChildrenItems = new SparseArray<LinkedList<String>>();
			SparseArray<LinkedList<String>> regionChildrenCodes = new SparseArray<LinkedList<String>>();
			
			// Group 0 is "nearby" and has no children. Map entries follow in insertion order from
			// group 1, for example {A:[a1,a2], B:[b1]} gives groups [nearby, A, B], with children
			// 1→[a1,a2] and 2→[b1], and the codes are laid out the same way.
			regionGarpItems.add("附近");
			regionChildrenItems.append(0, new LinkedList<String>());
			regionChildrenCodes.append(0, new LinkedList<String>());
			
			if(areaMap!=null &&!areaMap.isEmpty()){
				int areaIndex=1;
			    for (Map.Entry<String, LinkedList<DictItem>> areaItemMap: areaMap.entrySet()) {
			    	regionGarpItems.add(areaItemMap.getKey());
			    	
					LinkedList<DictItem> subareaList = areaItemMap.getValue();
					LinkedList<String> subareaNames=new LinkedList<String>();
					LinkedList<String> subareaCodes=new LinkedList<String>();
					for(DictItem subareaItem:subareaList){
						subareaNames.add(subareaItem.name);
						subareaCodes.add(subareaItem.code);
					}
					regionChildrenItems.append(areaIndex, subareaNames);
					regionChildrenCodes.append(areaIndex++, subareaCodes);
			    }
			}

			// The panel is filled even when the map is null or empty, and then it holds only the
			// "nearby" group.
			areaPanel.setData(getActivity(), 
					regionGarpItems,
					regionChildrenItems, 
					regionChildrenCodes); 
			
			break;
		default:
			break;
		}

	}

	public final void closeExpandTab() {
		this.expandTabView.close();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new ImageLoader(new DisplayOptions(
        R.drawable.pic_default_170x120,
        1,
        ImageType.OTHERS_IMG,
        true));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.route_list, container, false);

		// The list is reset each time the view is rebuilt, so addAll in the 24010 branch never
		// runs on null.
		items = new ArrayList<HouseDetail>();
		expandTabView = (ExpandTabView) rootView.findViewById(R.id.expandtab_view);
		areaPanel = new ViewLeft(getActivity());
		pricePanel = new ViewRight(getActivity());
		roomPanel = new ViewRight(getActivity());
		panels.add(areaPanel);
		panels.add(pricePanel);
		panels.add(roomPanel);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("区域");
		mTextArray.add("租金");
		mTextArray.add("厅室");
		// Tab titles pair with panels by index: area, rent, room.
		expandTabView.setTabs(mTextArray, panels);
		refreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.refresh_list);
		// 获取ListView对象
		listView = refreshListView.getRefreshableView();
		listView.setCacheColorHint(getResources().getColor(R.color.transparent));
		listView.setVerticalScrollBarEnabled(false);
		listView.setSelector(R.drawable.transparent);
		listView.setDivider(getResources().getDrawable(R.color.common_line));
		listView.setDividerHeight(1);
		refreshListView.setPullLoadEnabled(true);
		// More items load only through a pull-up gesture, not by scrolling to the end.
		refreshListView.setScrollLoadEnabled(false);
		listView.setOnItemClickListener(this);
		listView.setEmptyView(rootView.findViewById(R.id.refresh_empty));
		
		// The three dictionary requests are independent and may complete in any order, because
		// each result fills its own panel.
		sendRequest(LeaseApi.getInstance(), 24013, null);
		sendRequest(LeaseApi.getInstance(), 24012, null);
		sendRequest(LeaseApi.getInstance(), 24014, null);

		refreshListView.setOnRefreshListener(new RefreshListener());
		areaPanel.setOnSelectListener(new AreaSelectListener());
		pricePanel.setOnSelectListener(new PriceSelectListener());
		roomPanel.setOnSelectListener(new RoomSelectListener());
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	        long id) {
		Intent intent = new Intent(rootView.getContext(),
		        HouseDetailActivity.class);
		// The clicked position indexes items directly. The value 0 for "from" puts
		// HouseDetailActivity in its call and reservation mode.
		intent.putExtra("info", (Serializable) items.get(position));
		intent.putExtra("from", 0);
		startActivity(intent);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			expandTabView.close();
		}
		// Returning false leaves the back key unconsumed, so the host still handles it after the
		// panel closes.
		return false;
	}

	/**
	 * 选中租金后刷新列表
	 */
	private class PriceSelectListener implements ViewRight.OnSelectListener {

		@Override
		public void getValue(String showText, String value, int position) {
			if (position == 0) {
				minRent = "";
				maxRent = "";
			} else {
				// A value such as "1000-2000" gives min 1000 and max 2000. A value without a dash,
				// such as "3000", gives min 3000 with no maximum.
				if (value.contains("-")) {
					minRent = value.split("-")[0];
					maxRent = value.split("-")[1];
				} else {
					minRent = value;
					maxRent = "";
				}
			}

			// The old items are redrawn first; refreshList then reloads them with the new rent
			// range.
			showList(items);
			refreshList();
			updateTabText(showText);
		}
	};

	/**
	 * 选中区域后的监听
	 */

	private class AreaSelectListener implements ViewLeft.OnSelectListener {

		@Override
		public void getValue(String showText, String value, int position) {
			// Position 0 is the "nearby" group, which clears the region filter.
			if (position == 0) {
				region = "";
			} else {
				region = value;
			}

			showList(items);
			refreshList();
			updateTabText(showText);
		}
	};

	/**
	 * 选中户型后的监听
	 */

	private class RoomSelectListener implements ViewRight.OnSelectListener {

		@Override
		public void getValue(String showText, String value, int position) {
			// Position 0 is the unlimited entry with an empty code, so the room filter is cleared.
			if (position == 0) {
				room = "";
			} else {
				room = value;
			}

			showList(items);
			refreshList();
			updateTabText(showText);
		}
	};
}
