/*
 * Loads the user's monthly card payment history once on start with action 27003 and lists each
 * record's name, price and shortened date. The reply's records are appended to the records field
 * and a new HistoryAdapter is bound to them. The empty view is attached only after the first
 * reply, so it stays hidden while loading.
 */
package com.welvaza.propertybaseservice.module.mooncard.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.mooncard.logic.MoonCardProcessor;
import com.welvaza.propertybaseservice.module.mooncard.model.PaymentRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoonCardHistoryActivity extends BaseActivity implements View.OnClickListener {
    private ListView historyList;
    /**
     * Shared with the adapter. Replies append to it rather than replacing it.
     */
    private ArrayList<PaymentRecord> records;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.common_page_with_lv);
        Button btnBack = (Button)findViewById(AppResources.id.LButton);
        btnBack.setOnClickListener(this);
        btnBack.setText(getString(AppResources.string.mooncard_history));
        View root = findViewById(AppResources.id.bg);
        root.setBackgroundResource(AppResources.color.white);
        historyList = (ListView)findViewById(AppResources.id.list);
        View footer = new View(this);
        footer.setBackgroundResource(AppResources.color.divider_color_l);
        footer.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, 1));
        // A one-pixel divider footer closes off the last row.
        historyList.addFooterView(footer);
        records = new ArrayList<PaymentRecord>();
        createLoadingDialog(this, true, AppResources.string.loading);
        initData();
        requestHistory();
    }

    private void requestHistory(){
        Map<String, String> map = new HashMap<String, String>();
        // Both time fields are sent as empty strings in this single request, and no further page
        // is requested.
        map.put("requestTime", "");
        map.put("moreTime", "");
        processNetworkRequest(MoonCardProcessor.getInstance(), 27003, map);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onProcessUiResult(Request request, Response response) {
        super.onProcessUiResult(request, response);
        dismissLoadingDialog();
        if(response.getResultCode() == 0){
            int id = request.getActionId();
            if(id == 27003){
                if(response.getResultData() != null){
                    // The processor's result for 27003 is taken as a list of PaymentRecord.
                    ArrayList<PaymentRecord> loaded = (ArrayList<PaymentRecord>)response.getResultData();
                    records.addAll(loaded);
                    HistoryAdapter adapter = new HistoryAdapter(this, records, AppResources.layout.mooncard_history_item);
                    historyList.setAdapter(adapter);
                }
            }
        }else{
            showMessage(response.getResultDesc());
        }
        // Setting the empty view here rather than in onCreate keeps it hidden while the request
        // runs. It appears after a failure or an empty list.
        if(historyList.getEmptyView() == null){
            historyList.setEmptyView(findViewById(AppResources.id.list_empty));
        }
    }

    class HistoryAdapter extends BaseListAdapter<PaymentRecord>
    {
        public HistoryAdapter(Context context, List<PaymentRecord> items, int layoutId) {
            super(context, items, layoutId);
        }
        @Override
        public void convert(ViewHolder holder, PaymentRecord record)  {
            holder.setText(AppResources.id.name, record.name);
            // The raw price string is shown with a yuan suffix appended.
            holder.setText(AppResources.id.price, record.price + "元");
            if(record.date != null && !TextUtils.isEmpty(record.date)
                    && record.date.length() > 3){
                // Drops the final three characters, so a 10-character date keeps its first 7.
                String dateAppend = record.date.substring(0,record.date.length() - 3);
                holder.setText(AppResources.id.date, dateAppend);
            }else{
                // Dates that are null, empty or three characters or fewer are shown unchanged.
                holder.setText(AppResources.id.date, record.date);
            }
        }
    }
}
