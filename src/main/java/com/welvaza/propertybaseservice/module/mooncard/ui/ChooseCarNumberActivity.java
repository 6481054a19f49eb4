/*
 * Lists the car numbers passed in the "extra_data1" string list and returns the tapped one to the
 * caller under the same key with RESULT_OK. The back button closes the screen without setting a
 * result.
 */
package com.welvaza.propertybaseservice.module.mooncard.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.propertybaseservice.AppResources;

import java.util.ArrayList;

public class ChooseCarNumberActivity  extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Stays null when the intent carries no list. onItemClick indexes into it.
     */
    ArrayList<String> carNumbers;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.common_page_with_lv);
        Button btnBack = (Button)findViewById(AppResources.id.LButton);
        btnBack.setOnClickListener(this);
        ListView list = (ListView) findViewById(AppResources.id.list);
        list.setBackgroundResource(AppResources.color.white);
        View headerView = new View(this);
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(AppResources.dimen.x32)));
        headerView.setBackgroundResource(AppResources.color.common_bg_new);
        // This header is added as selectable, so it takes list position 0 and shifts every car
        // number down by one.
        list.addHeaderView(headerView);

        btnBack.setText(AppResources.string.mooncard_number_choose);
        if(getIntent().getExtras() != null){
            carNumbers  = getIntent().getExtras().getStringArrayList("extra_data1");
            if(carNumbers != null){
                ArrayAdapter adapter = new ArrayAdapter(this, AppResources.layout.view_expand_tab_item, AppResources.id.txt_item, carNumbers);
                list.setAdapter(adapter);
            }
        }
        // The empty view shows when no adapter was set or when the passed list is empty.
        list.setEmptyView(findViewById(AppResources.id.list_empty));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the spacer header. For example, the row at position 3 maps to carNumbers
        // index 2.
        if(position > 0){
            Intent intent = new Intent(this, MoonCardMainActivity.class);
            intent.putExtra("extra_data1", carNumbers.get(position - 1));
            // The intent's target class is not launched; the intent only carries the chosen number
            // back through setResult.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
