/*
 * Shows the order list inside MyOrdersActivity, with both pull-down and pull-up loading enabled.
 * The fragment borrows the host's image loader and handler, so it only works when attached to that
 * activity; the casts fail otherwise. loadOrders sends 11001, whose reply replaces the adapter
 * list, while an 11002 reply is appended to the existing list. onResume starts a pull refresh
 * every time the fragment resumes.
 */
package cn.raltero.uhome.module.orders.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseFragment;
import com.raltero.view.refresh.PullToRefreshListView;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.orders.adapter.OrderListAdapter;
import cn.raltero.uhome.module.orders.api.OrderApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AllOrdersFragment extends BaseFragment {
	private View rootView;

	private PullToRefreshListView refreshList;
	private OrderListAdapter adapter;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the inherited imageLoader field with the host activity's loader, so the adapter
		// below shares it.
		imageLoader = ((MyOrdersActivity) getActivity()).imageLoader;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.common_refreshlistview, container, false);
		refreshList = (PullToRefreshListView) rootView.findViewById(R.id.refresh_list);
		refreshList.setPullLoadEnabled(true);
		refreshList.setScrollLoadEnabled(false);

		ListView listView = refreshList.getRefreshableView(); // 列表
		refreshList.setBackgroundResource(R.color.more_light_gray);
		// The adapter gets the host's handler, so it must be created after the fragment is
		// attached to MyOrdersActivity.
		adapter = new OrderListAdapter(getActivity(), imageLoader, ((MyOrdersActivity) getActivity()).handler, 1);
		listView.setDivider(getResources().getDrawable(R.drawable.line)); // 加细线
		listView.setVerticalScrollBarEnabled(false); // 把把那个滚动条置成false
		listView.setAdapter(adapter);

		// 空视图必须在setAdapter之后
		listView.setEmptyView(rootView.findViewById(R.id.refresh_empty));
		// Passing this compiles only because BaseFragment implements the list scroll listener;
		// scroll handling comes from the base class.
		listView.setOnScrollListener(this);
		refreshList.setOnRefreshListener(new OrdersRefreshListener(this));
		return rootView;
	}

	public final void loadOrders() {
		getActivity();
		sendRequest(OrderApi.getInstance(), 11001, "");
	}

	@Override
	protected final void onProcessResult(ApiRequest request, ApiResponse response) {
		super.onProcessResult(request, response);
		// Both indicators are stopped before the result code is checked, so neither a failure nor
		// an unlisted request id leaves a spinner running.
		refreshList.onPullUpRefreshComplete();
		refreshList.onPullDownRefreshComplete();
		if (response.getResultCode() == 0) {
			switch (request.getRequestId()) {
			case 11001:// 订单列表
				String label = "";
				long time = System.currentTimeMillis();
				if (0 == time) {
					label = "";
				} else {
					label = dateFormat.format(new Date(time));
				}
				refreshList.setLastUpdatedLabel(label);
				List orderList = (List) response.getData();
				// A null reply keeps the rows already shown; a non-null list replaces them
				// completely.
				if (orderList != null) {
					adapter.setList(orderList);
					adapter.notifyDataSetChanged();
				}
				break;
			case 11002:
				List orderList1 = (List) response.getData();
				// 11002 rows are added in place to the list the adapter already holds. Before any
				// 11001 reply has set that list, the page is dropped.
				if (adapter != null && adapter.getList() != null) {
					adapter.getList().addAll(orderList1);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		} else {
			showMessage(response.getMessage());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume, including the first, starts a pull refresh after a 300 delay.
		refreshList.doPullRefreshing(false, 300);
	}
}
