/*
 * Walks the user down the community's places to a room, then submits an application. load records
 * the level being asked for in step and sends the lookup. handleResponse fills the one list with
 * that level's answers. choose appends the tapped name to the shown path and asks for the next
 * level, or keeps the room as house. onClick then sends action 40004 with that house's id and the
 * typed name.
 */
package com.welvaza.base.module.numeric.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.weldabex.lib.ui.BaseActivity;

import com.welvaza.base.AppResource;
import com.welvaza.base.module.numeric.api.ApproveApi;
import com.welvaza.base.module.numeric.api.HouseLookupApi;
import com.welvaza.base.module.numeric.model.LocationInfo;
import com.welvaza.base.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 住户认证: the user finds their house in the community (building, then unit where the building
 * has units, then room) and applies to be authenticated as living there.
 */
public class ResidentApproveActivity extends BaseActivity implements View.OnClickListener {
    /**
     * items and names run in parallel, with the same order and size, so a tapped position picks
     * its LocationInfo straight from items.
     */
    private final List<LocationInfo> items = new ArrayList<LocationInfo>();
    private final List<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private TextView chosenView;
    private EditText nameEdit;
    /** 4001 buildings, 4002 units, 4003 rooms: what the list shows. */
    private int step;
    /**
     * The chosen room; it is null until a room is tapped, and submitting needs it.
     */
    private LocationInfo house;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResource.Layout.resident_approve);
        Button back = (Button) findViewById(AppResource.Id.LButton);
        back.setText(AppResource.Str.resident_approve);
        back.setOnClickListener(this);
        chosenView = (TextView) findViewById(AppResource.Id.approve_house);
        nameEdit = (EditText) findViewById(AppResource.Id.approve_name);
        findViewById(AppResource.Id.submit_btn).setOnClickListener(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        ListView list = (ListView) findViewById(AppResource.Id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(items.get(position));
            }
        });
        load(4001, "communityId", UserManager.getInstance().getUserInfo().communityId);
    }

    /**
     * step is set before the request goes out, so handleResponse can tell the answer it waits for
     * from an older one.
     */
    private void load(int what, String key, String value) {
        step = what;
        Map<String, String> params = new HashMap<String, String>();
        params.put(key, value);
        processNetAction(HouseLookupApi.getInstance(), what, params);
    }

    private void choose(LocationInfo item) {
        // Builds the path text: for example, tapping building "3", unit "2" and room "301" shows
        // "3 2 301".
        chosenView.setText(TextUtils.isEmpty(chosenView.getText()) ? item.name : chosenView.getText() + " " + item.name);
        // The order matters. A building with units (isUnit 1) asks for its units; any other
        // building goes straight to its rooms by buildId; a unit asks for its rooms by its unitId.
        // Anything tapped at the room level becomes the house.
        if (step == 4001 && item.isUnit == 1) {
            load(4002, "buildId", String.valueOf(item.id));
        } else if (step == 4001) {
            load(4003, "buildId", String.valueOf(item.id));
        } else if (step == 4002) {
            load(4003, "unitId", String.valueOf(item.unitId));
        } else {
            // Emptying the list once the room is chosen leaves nothing more to tap.
            house = item;
            items.clear();
            names.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != AppResource.Id.submit_btn) {
            finish();
            return;
        }
        String name = nameEdit.getText().toString().trim();
        // A chosen room and a name are both required before anything is sent.
        if (house == null || TextUtils.isEmpty(name)) {
            showToast(AppResource.Str.approve_input_tip);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("communityId", UserManager.getInstance().getUserInfo().communityId);
        params.put("houseId", String.valueOf(house.id));
        params.put("name", name);
        processNetAction(ApproveApi.getInstance(), 40004, params);
    }

    @Override
    protected void handleResponse(Request request, Response response) {
        if (response.getResultCode() != 0) {
            showToast(response.getResultDesc());
        } else if (request.getActionId() == 40004) {
            showToast(AppResource.Str.approve_submitted);
            finish();
        } else if (request.getActionId() == step) {
            items.clear();
            names.clear();
            if (response.getResultData() != null) {
                items.addAll((List<LocationInfo>) response.getResultData());
            }
            for (LocationInfo item : items) {
                names.add(item.name);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
