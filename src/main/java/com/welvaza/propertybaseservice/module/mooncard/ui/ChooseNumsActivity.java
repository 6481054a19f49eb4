/*
 * Lets the user pick a number from 1 to a caller-given count, used as the detail screen's fee
 * cycle. The title, the count and the current choice arrive as "extra_data1" to "extra_data3".
 * Rows are built as DictionaryItem entries whose visibility drives a check mark, and tapping a row
 * returns its list position as the chosen number with RESULT_OK.
 */
package com.welvaza.propertybaseservice.module.mooncard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.module.dictionary.DictionaryItem;
import com.welvaza.propertybaseservice.AppResources;

import java.util.ArrayList;
import java.util.List;

public class ChooseNumsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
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
        // The header is not selectable but still occupies position 0, which is why a tapped row's
        // position equals the number it shows.
        list.addHeaderView(headerView, null, false);
        if(getIntent().getExtras() != null){
            btnBack.setText(getIntent().getExtras().getString("extra_data1"));
            // getInt yields 0 when a key is missing. A count of 0 builds no rows, and a
            // selectIndex of 0 checks no row.
            int count = getIntent().getExtras().getInt("extra_data2");
            int selectIndex = getIntent().getExtras().getInt("extra_data3");
            ArrayList<DictionaryItem> items = new ArrayList<DictionaryItem>();
            for(int i = 0; i < count; i++){
                DictionaryItem item = new DictionaryItem();
                item.name = Integer.toString(i + 1);
                // Example: with selectIndex 3, only the row named "3" (i = 2) gets a visible check
                // mark.
                if(i + 1 == selectIndex){
                    item.visibility = View.VISIBLE;
                }else{
                    item.visibility = View.GONE;
                }
                items.add(item);
            }
            NumberAdapter numberAdapter = new NumberAdapter(this, items, AppResources.layout.view_multiple_item);
            list.setAdapter(numberAdapter);
        }
        list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, MoonCardDetailActivity.class);
        // The position is the chosen count itself, so tapping row "5" returns 5.
        // MoonCardDetailActivity reads it back under "extra_data1".
        intent.putExtra("extra_data1", position);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Binds each DictionaryItem to the row layout and copies its visibility onto the check mark
     * image.
     */
    class NumberAdapter extends BaseListAdapter<DictionaryItem>
    {
        public NumberAdapter(Context context, List<DictionaryItem> list, int layoutId)
        {
            super(context, list, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, DictionaryItem item)
        {
            holder.setText(AppResources.id.name, item.name);
            ImageView imageView = (ImageView)holder.getView(AppResources.id.checked);
            imageView.setVisibility(item.visibility);
        }
    }
}
