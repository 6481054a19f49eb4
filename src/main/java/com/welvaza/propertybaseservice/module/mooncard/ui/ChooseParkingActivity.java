/*
 * Lists the parking places passed in as a Parcelable list and returns the tapped one to the detail
 * screen with the custom result code 6279. The place already chosen, if any, comes in as
 * "extra_data2" and is marked with a check by matching placeId. Each row's name view is tagged
 * with its ParkingPlace, so the click handler can recover the place without index arithmetic.
 */
package com.welvaza.propertybaseservice.module.mooncard.ui;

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
import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.mooncard.model.ParkingPlace;

import java.util.ArrayList;
import java.util.List;

public class ChooseParkingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Held so the adapter can compare each row against it. It stays null when no place was passed,
     * and then no row is checked.
     */
    private ParkingPlace selectedPlace;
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
        // This header is selectable, so it can reach onItemClick. The tag check there filters it
        // out.
        list.addHeaderView(headerView);

        btnBack.setText(AppResources.string.select_parking);
        if(getIntent().getExtras() != null){
            selectedPlace= getIntent().getParcelableExtra("extra_data2");
            ArrayList<ParkingPlace> places = getIntent().getParcelableArrayListExtra("extra_data1");

            ParkingAdapter adapter = new ParkingAdapter(this, places, AppResources.layout.view_multiple_item);
            list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the header view has no name view
        View nameView = view.findViewById(AppResources.id.name);
        // Rows carry their ParkingPlace as the name view's tag, which is set in convert.
        Object tag = nameView != null ? nameView.getTag() : null;
        if(tag != null){
            Intent intent = new Intent(this, MoonCardDetailActivity.class);
            intent.putExtra("extra_data1", (ParkingPlace)tag);
            // 6279 is paired with request code 6278 in MoonCardDetailActivity.onActivityResult,
            // which checks both codes before reading the place.
            setResult(6279, intent);
            finish();
        }
    }

    class ParkingAdapter extends BaseListAdapter<ParkingPlace>
    {
        public ParkingAdapter(Context context, List<ParkingPlace> list, int layoutId) {
            super(context, list, layoutId);
        }
        @Override
        public void convert(ViewHolder holder, ParkingPlace place)  {
            // The tag is reset on every bind, so a reused row view points at the place it
            // currently shows.
            holder.getView(AppResources.id.name).setTag(place);
            holder.setText(AppResources.id.name, place.placeName);
            ImageView imageView = (ImageView)holder.getView(AppResources.id.checked);
            // Matching uses placeId rather than identity, because the passed-in place is a
            // separate parcelled copy. selectedPlace.placeId must be non-null whenever
            // selectedPlace is set.
            if(selectedPlace != null && selectedPlace.placeId.equals(place.placeId)){
                imageView.setVisibility(View.VISIBLE);
            }else{
                imageView.setVisibility(View.GONE);
            }
        }
    }
}
