/*
 * Shows one page of the user's orders. initView binds the list view to an adapter over a list this
 * activity owns. loadData asks OrderApi for action 60004 with the community id, page 1 and a
 * length of 20. handleResponse swaps the rows for the returned TrackPage's records and shows the
 * empty view when there are none.
 */
package com.welvaza.propertybaseservice.module.service.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.user.UserManager;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.service.adapter.AppointmentHistoryAdapter;
import com.welvaza.propertybaseservice.module.service.model.AppointmentRecord;
import com.welvaza.propertybaseservice.module.service.model.TrackPage;
import com.welvaza.propertybaseservice.module.service.order.OrderApi;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The orders the user submitted in the community (60004), newest first as the server lists them.
 */
public class MyServiceHistoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The adapter reads this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<AppointmentRecord> records = new ArrayList<AppointmentRecord>();

    private AppointmentHistoryAdapter adapter;

    @Override
    protected void initView() {
        setContentView(AppResources.layout.service_history);
        Button back = (Button) findViewById(AppResources.id.LButton);
        back.setText(AppResources.string.myappointment);
        back.setOnClickListener(this);
        adapter = new AppointmentHistoryAdapter(this, records);
        ((ListView) findViewById(AppResources.id.service_history_list)).setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        try {
            JSONObject param = new JSONObject();
            param.put("communityId", UserManager.getInstance().getUserInfo().communityId);
            param.put("pageNo", "1");
            param.put("pageLength", "20");
            // The parameters go as a JSON string; only the first 20 orders are asked for, and no
            // later page is requested here.
            sendRequest(OrderApi.getInstance(), 60004, param.toString());
        } catch (JSONException e) {
            // On a JSON error no request is sent, and the list stays as it was.
            e.printStackTrace();
        }
    }

    @Override
    protected void handleResponse(Request request, Response response) {
        // The base class handles the reply first; a failure shows its message and keeps the old
        // rows.
        super.handleResponse(request, response);
        if (response.getCode() != 0) {
            showToast(response.getMessage());
        } else if (response.getData() instanceof TrackPage) {
            records.clear();
            // Replaces rather than appends, so a repeated load shows each order once.
            records.addAll(((TrackPage) response.getData()).records);
            adapter.notifyDataSetChanged();
            // The empty view shows only after a successful reply with zero records; a reply of
            // another type changes nothing.
            findViewById(AppResources.id.normal_empty).setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.id.LButton) {
            finish();
        }
    }
}
