/*
 * Shows a list of orders that can be extended by pulling up. requestOrders sends action 11006 with
 * the argument "9", and its response replaces the adapter's list. requestMoreOrders sends action
 * 11019, and its response is appended to the list already shown. Every response first ends both
 * refresh animations, so the indicator stops even when a request fails. The fragment must be
 * hosted by a MyOrdersActivity, whose image loader and handler are handed to the adapter.
 */
package cn.raltero.uhome.module.orders.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.RequestProcessor;
import cn.weldabex.lib.ui.BaseFragment;
import com.raltero.view.refresh.PullToRefreshListView;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.orders.adapter.OrderListAdapter;
import cn.raltero.uhome.module.orders.api.OrderApi;

import java.util.List;

public class OrdersToReceiveFragment extends BaseFragment {

    private View rootView;
    private PullToRefreshListView refreshListView;
    private OrderListAdapter adapter;

    // Requests the next page of orders
    static ApiRequest requestMoreOrders(OrdersToReceiveFragment fragment, RequestProcessor processor, Object param) {
        // Action 11019 is the id handleResponse treats as a page to append rather than a list to
        // replace.
        return fragment.sendRequest(processor, 11019, param);
    }

    public final void requestOrders() {
        getActivity();
        sendRequest(OrderApi.getInstance(), 11006, "9");
    }

    @Override protected final void handleResponse(final ApiRequest req, final ApiResponse rsp) {
        super.handleResponse(req, rsp);

        // Both refresh states are closed before the result code is checked, so a failed load still
        // ends the pull-up animation.
        refreshListView.onPullUpRefreshComplete();
        refreshListView.onPullDownRefreshComplete();

        // A nonzero code shows the server message and leaves the current list untouched.
        if (rsp.getCode() != 0) {
            showMessage(rsp.getMessage());
            return;
        }
        switch (req.getActionId()) {
            case 11006: {
                List list = (List) rsp.getData();
                adapter.setData(list);
                adapter.notifyDataSetChanged();
                break;
            }
            case 11019: {
                List list = (List) rsp.getData();
                // The page is appended only when the adapter already holds a list; if no first
                // page was ever set, this page is dropped.
                if (adapter != null) {
                    if (adapter.getData() != null) {
                        adapter.getData().addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so loader is set before the adapter is built with it;
        // the cast fails if the host is any other activity.
        loader = ((MyOrdersActivity) getActivity()).imageLoader;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.common_refreshlistview, container, false);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_list);
        // Only the explicit pull-up gesture loads: pull-down refresh and automatic loading at the
        // end of the scroll are both off.
        refreshListView.setPullRefreshEnabled(false);
        refreshListView.setPullLoadEnabled(true);
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setBackgroundResource(R.color.more_light_gray);
        ListView list = (ListView) refreshListView.getRefreshableView();
        adapter = new OrderListAdapter(getActivity(), loader, ((MyOrdersActivity) getActivity()).handler, 4);
        list.setDivider(getResources().getDrawable(R.drawable.line));
        list.setVerticalScrollBarEnabled(false);
        list.setAdapter(adapter);

        list.setEmptyView(rootView.findViewById(R.id.refresh_empty));
        // The fragment itself is passed as the scroll listener, so BaseFragment must be an
        // AbsListView.OnScrollListener.
        list.setOnScrollListener(this);

        refreshListView.setOnRefreshListener(new OrdersRefreshListener2(this));

        return rootView;
    }
}
