/*
 * Loads the bookable days of a service (38007) and flattens them into one single-choice row per
 * time slot. Two parallel lists keep each row's day and slot at the row's index, so a tap can
 * return the slot, its date and its label together.
 */
package com.welvaza.communitybuss.module.homeservice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.model.DayInfo;
import com.welvaza.base.common.model.TimeSlot;
import com.welvaza.communitybuss.R;
import com.welvaza.communitybuss.module.homeservice.model.ServiceDetail;
import com.welvaza.communitybuss.module.homeservice.request.HomeServiceApi;

import java.util.ArrayList;

/**
 * 选择服务时间: the days and times the service (extra_data1) can be booked, the time picked before
 * (extra_data2, its timesSid) checked. Tapping a time hands it back: extra_data1 the TimeSlot,
 * extra_data2 the date, extra_data3 the day (今天, 明天, or the weekday).
 */
public class SelectDateTimeActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView listView;
    /**
     * Holds the same day once for each of its time slots; both lists grow in step with the rows.
     */
    private final ArrayList<DayInfo> rowDays = new ArrayList<DayInfo>();
    private final ArrayList<TimeSlot> rowTimes = new ArrayList<TimeSlot>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hs_choose_list);
        Button leftBtn = (Button) findViewById(R.id.LButton);
        leftBtn.setText(R.string.hs_service_time_hint);
        leftBtn.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
        // The extra must hold a ServiceDetail, and only its serviceSid is used.
        ServiceDetail service = (ServiceDetail) getIntent().getSerializableExtra("extra_data1");
        createLoadingDialog(this, true, R.string.loading);
        showLoadingDialog();
        processNetworkRequest(HomeServiceApi.getInstance(), 38007, service.serviceSid);
    }

    @Override
    protected void onServiceResponse(Request request, Response response) {
        super.onServiceResponse(request, response);
        dismissLoadingDialog();
        if (response.getResultCode() != 0) {
            showToast(response.getResultDesc());
            return;
        }
        // Defaults to 0 when no time was chosen, so a slot whose timesSid is 0 would then appear
        // checked.
        int chosen = getIntent().getIntExtra("extra_data2", 0);
        ArrayList<String> rows = new ArrayList<String>();
        // Days with 3 and 2 slots give 5 rows, and row 3 is the second day's first slot.
        for (DayInfo day : (ArrayList<DayInfo>) response.getResultData()) {
            for (TimeSlot time : day.times) {
                rowDays.add(day);
                rowTimes.add(time);
                rows.add(day.date + " (" + day.label + ")  " + time.timeText);
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, rows));
        for (int i = 0; i < rowTimes.size(); i++) {
            if (rowTimes.get(i).timesSid == chosen) {
                listView.setItemChecked(i, true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("extra_data1", rowTimes.get(position));
        // The date and label come from the tapped row's day, so they always match the returned
        // slot.
        data.putExtra("extra_data2", rowDays.get(position).date);
        data.putExtra("extra_data3", rowDays.get(position).label);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Finishing without a result leaves the caller's chosen time as it was.
        finish();
    }
}
