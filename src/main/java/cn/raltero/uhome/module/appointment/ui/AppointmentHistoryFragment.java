/*
 * Shows the appointment history as a pull-to-refresh list. Pull-down sends 19006, whose response
 * replaces the list and its adapter; pull-up sends 19008, whose response appends a page or turns
 * pull-loading off when the page is empty. A 19007 response moves refreshed items to the top,
 * replacing entries with the same id. onResume starts a pull-down each time the fragment resumes,
 * and tapping a row opens the detail screen with that item's id and title.
 */
package cn.raltero.uhome.module.appointment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseFragment;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshListView;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.AgreementStore;
import cn.raltero.uhome.module.appointment.adapter.AppointmentListAdapter;
import cn.raltero.uhome.module.appointment.logic.AppointmentEventBus;
import cn.raltero.uhome.module.appointment.model.AppointmentItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class AppointmentHistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private View rootView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private CustomProgressDialog progressDialog;

    /**
     * Formats only the last-updated label; it is set to the current time on every resume.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private AppointmentListAdapter adapter;
    /**
     * Raw list of AppointmentItem shared with the adapter; the 19008 and 19007 handlers change it
     * in place and then notify the adapter.
     */
    private ArrayList items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.common_refreshlistview, container, false);
        progressDialog = CustomProgressDialog.createDialog(getActivity(), true, R.string.loading);
        progressDialog.show();
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_list);

        refreshListView.setPullLoadEnabled(true);
        refreshListView.setScrollLoadEnabled(false);

        listView = refreshListView.getRefreshableView();
        listView.setSelector(R.drawable.transparent);
        listView.setDivider(null);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);
        listView.setEmptyView(rootView.findViewById(R.id.refresh_empty));
        // Both cache entries are set to an empty string each time the view is created.
        AgreementStore.getInstance().setAppointmentListCache("");
        AgreementStore.getInstance().setAppointmentDetailCache("");
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                processNetAction(AppointmentEventBus.getInstance(), 19006, null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                processNetAction(AppointmentEventBus.getInstance(), 19008, null);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Update the LastUpdatedLabel
        long time = System.currentTimeMillis();
        String label = time == 0 ? "" : dateFormat.format(new Date(time));
        refreshListView.setLastUpdatedLabel(label);

        // Starts a pull-down programmatically, which sends 19006 through the refresh listener.
        refreshListView.doPullRefreshing(true, 300);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent("cn.raltero.uhome.action.APPOINTMENT_DETAIL");
        // The position indexes items directly, so items must stay in the same order the adapter
        // shows.
        intent.putExtra("extra_data1", ((AppointmentItem)items.get(position)).id);
        intent.putExtra("extra_data2", ((AppointmentItem)items.get(position)).title);
        startActivity(intent);
    }

    @Override
    protected final void onProcessResult(ApiRequest request, ApiResponse response) {
        super.onProcessResult(request, response);
        // Every response, success or not, ends the loading dialog and both refresh animations.
        progressDialog.dismiss();
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (response.getResultCode() == 0) {
            switch (request.getActionId()) {
                case 19006:
                    items = (ArrayList)response.getResultData();
                    adapter = new AppointmentListAdapter(getActivity(), items);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // A fresh first page turns pull-load back on after an earlier empty 19008 page
                    // turned it off.
                    refreshListView.setPullLoadEnabled(true);
                    break;
                case 19008:
                    ArrayList loadMore = (ArrayList)response.getResultData();
                    if (loadMore != null && loadMore.size() > 0) {
                        // Sets up items and adapter when no prior 19006 response has provided a list.
                        if (items == null) {
                            items = new ArrayList();
                            adapter = new AppointmentListAdapter(getActivity(), items);
                            listView.setAdapter(adapter);
                        }
                        items.addAll(loadMore);
                        adapter.notifyDataSetChanged();
                    }
                    else {
                        // A null or empty page means no more data, so further pull-up loads are
                        // disabled.
                        refreshListView.setPullLoadEnabled(false);
                    }
                    break;
                case 19007:
                    ArrayList refreshItems = (ArrayList)response.getResultData();
                    if (refreshItems != null && refreshItems.size() > 0) {
                        for (AppointmentItem refreshItem : (ArrayList<AppointmentItem>)refreshItems) {
                            // For each refreshed item, the first existing entry with the same id
                            // is removed; all refreshed items are then inserted at the top in
                            // received order. For example, [A1, B2, C3] refreshed with [B2']
                            // becomes [B2', A1, C3].
                            for (Iterator<AppointmentItem> iterator = items.iterator(); iterator.hasNext();) {
                                AppointmentItem item = iterator.next();
                                if (item.id == refreshItem.id) {
                                    iterator.remove();
                                    break;
                                }
                            }
                        }
                        items.addAll(0, refreshItems);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
        else {
            // Result code 1000000 fails silently, with no toast.
            if(1000000 != response.getResultCode()){
                showToast(response.getResultDesc());
            }
        }
    }
}
