/*
 * Shows the to-deliver orders in a pull-to-refresh list inside MyOrdersActivity.
 * loadDeliverOrders, which the activity calls when page 2 is selected, sends action 11005, and its
 * result replaces the adapter's data. Pulling up triggers DeliverOrdersRefreshListener, which
 * reaches the network through requestMoreOrders with action 11018, and that result is appended.
 * The image loader and handler come from the hosting activity, so this fragment works only inside
 * MyOrdersActivity.
 */
package cn.raltero.uhome.module.orders.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.net.BaseApi;
import cn.weldabex.lib.ui.BaseFragment;
import com.raltero.view.refresh.PullToRefreshListView;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.orders.adapter.OrderListAdapter;
import cn.raltero.uhome.module.orders.api.OrderApi;

import java.util.List;

/**
 * 功能描述： 待发货
 */

public class OrdersToDeliverFragment extends BaseFragment {
    /** 页面布局 */
    private View rootView;
    /** 待发货订单列表 */
    private PullToRefreshListView listView;
    /** 订单Adapter */
    private OrderListAdapter orderAdapter;

    /**
     * 加载更多订单
     */
    static ApiRequest requestMoreOrders(OrdersToDeliverFragment fragment,
            BaseApi api, Object param) {
        // Static entry point through which the refresh listener issues the load-more action,
        // 11018, on this fragment.
        return fragment.processNetAction(api, 11018, param);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化图片加载器
        imageLoader = ((MyOrdersActivity) getActivity()).imageLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.common_refreshlistview, container,
                false);

        // listview
        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.refresh_list);
        listView.setPullRefreshEnabled(false);
        // Only pull-up loading is enabled. Pull-down refresh and load-on-scroll are off, so new
        // pages arrive only through the refresh listener.
        listView.setPullLoadEnabled(true);
        listView.setScrollLoadEnabled(false);
        listView.setBackgroundResource(R.color.more_light_gray);

        ListView listView2 = listView.getRefreshableView();
        orderAdapter = new OrderListAdapter(
                getActivity(),
                imageLoader,
                ((MyOrdersActivity) getActivity()).handler, 3);
        listView2.setDivider(getResources().getDrawable(R.drawable.line));
        listView2.setVerticalScrollBarEnabled(false);
        listView2.setAdapter(orderAdapter);
        listView2.setEmptyView(rootView.findViewById(R.id.refresh_empty));
        listView2.setOnScrollListener(this);

        listView.setOnRefreshListener(new DeliverOrdersRefreshListener(this));

        return rootView;
    }

    @Override
    protected final void onProcessResult(ApiRequest request, ApiResponse response) {
        super.onProcessResult(request, response);
        // Both refresh indicators are reset on every result, including failures, so the list never
        // stays in its loading state.
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        if (response.getResultCode() == 0) {
            @SuppressWarnings("unchecked")
            List list;
            switch (request.getActionId()) {
            case 11005:
                list = (List) response.getResultData();
                // The first-page result replaces whatever the adapter held before.
                orderAdapter.setData(list);
                orderAdapter.notifyDataSetChanged();
                break;

            case 11018:
                list = (List) response.getResultData();
                // More-results are appended only when a first page has already set the adapter
                // data. Otherwise they are dropped.
                if (orderAdapter != null && orderAdapter.getData() != null) {
                    orderAdapter.getData().addAll(list);
                    orderAdapter.notifyDataSetChanged();
                }
                break;
            }
        } else {
            // A non-zero result code shows the server's description and leaves the list as it was.
            showMessage(response.getResultDesc());
        }
    }

    /**
     *加载待发货订单信息
     */
    public final void loadDeliverOrders() {
        getActivity();
        // 11005 fetches the first page of this list. The fixed parameter is passed unchanged.
        processNetAction(OrderApi.getInstance(), 11005, "8");
    }

}
