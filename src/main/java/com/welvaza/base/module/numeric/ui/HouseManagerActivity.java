/*
 * Single-choice picker over the houses UserManager holds. initView builds a list of names in the
 * same order as houses, so a row's position indexes straight into houses. It also checks the row
 * whose id matches the incoming extra. onItemClick returns the tapped house and closes.
 */
package com.welvaza.base.module.numeric.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.AppResource;
import com.welvaza.base.module.numeric.model.HouseInfo;
import com.welvaza.base.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's houses to choose from; the house whose id came in extra_data1 is marked.
 * The chosen house goes back as the HouseInfo in extra_data1.
 */
public class HouseManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private List<HouseInfo> houses;

    @Override
    protected void initView() {
        setContentView(AppResource.Layout.house_manager);
        Button back = (Button) findViewById(AppResource.Id.LButton);
        back.setText(AppResource.Str.house_manager_title);
        back.setOnClickListener(this);
        houses = UserManager.getInstance().getHouseList();
        // No house list gives an empty picker instead of failing in the loops below.
        if (houses == null) {
            houses = new ArrayList<HouseInfo>();
        }
        ArrayList<String> names = new ArrayList<String>();
        for (HouseInfo house : houses) {
            names.add(house.houseName);
        }
        ListView list = (ListView) findViewById(AppResource.Id.house_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        list.setOnItemClickListener(this);
        String selected = getIntent().getStringExtra("extra_data1");
        // houseId is an int and the extra is text, so the id is turned into text before comparing;
        // with no extra, no row is checked. For example, house 12 is checked when extra_data1 is
        // "12".
        for (int i = 0; i < houses.size(); i++) {
            if (String.valueOf(houses.get(i).houseId).equals(selected)) {
                list.setItemChecked(i, true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent result = new Intent();
        // HouseInfo is Serializable, so it travels whole in the result; the caller reads it under
        // extra_data1 when the result is RESULT_OK.
        result.putExtra("extra_data1", houses.get(position));
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Leaving through the title button sets no result, so the caller gets RESULT_CANCELED.
        if (v.getId() == AppResource.Id.LButton) {
            finish();
        }
    }
}
