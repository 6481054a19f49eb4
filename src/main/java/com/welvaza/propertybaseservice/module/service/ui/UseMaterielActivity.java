/*
 * Shows the list of materials passed in the intent under "extra_data1", together with their total.
 * initView sets the layout, the back button and the list's divider styling. loadData fills the
 * list through ServiceDetailAdapter and computes the total; the back button only finishes the
 * screen.
 */
package com.welvaza.propertybaseservice.module.service.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.raltero.framework.util.NumberUtils;

import com.raltero.view.scroll.NoScrollListView;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.service.adapter.ServiceDetailAdapter;
import com.welvaza.propertybaseservice.module.service.model.MaterialItem;

import java.util.List;

/**
 * 查看已经预约更换物料
 */

public class UseMaterielActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A non-scrolling list, styled with a dotted divider and no header or footer dividers.
     */
    private NoScrollListView serviceList;

    @Override
    protected void initView() {
        setContentView(AppResources.layout.order_service_or_material_pay_activity);
        Button l = (Button) findViewById(AppResources.id.LButton);
        l.setOnClickListener(this);
        l.setText(AppResources.string.materiel_has_used_title);
        serviceList = (NoScrollListView) findViewById(AppResources.id.service_lv);
        serviceList.setDivider(getResources().getDrawable(AppResources.drawable.img_dotted_line));
        serviceList.setHeaderDividersEnabled(false);
        serviceList.setFooterDividersEnabled(false);
    }

    @Override
    protected void initListeners() {
        // The same listener is already set in initView; setting it again only replaces it with
        // itself.
        findViewById(AppResources.id.LButton).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        List<MaterialItem> items = (List<MaterialItem>) getIntent().getSerializableExtra("extra_data1");
        // For a null or empty list, the pay layout's visibility is left unchanged and no total is
        // set.
        if (items != null && items.size() > 0) {
            findViewById(AppResources.id.service_pay_layout).setVisibility(View.VISIBLE);
            ServiceDetailAdapter mAdapter = new ServiceDetailAdapter(this, items, AppResources.layout.service_order_detail_item);
            serviceList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            // The sum is kept in a float, and the cast to long below drops any fraction before
            // formatting.
            float price = 0f;
            for (MaterialItem item : items) {
                // Items with verificationType "1" are left out of the total, and the rest are
                // summed. Prices 1250 and 3000 (in cents) with types "0" and "1" give 12.5.
                if(!"1".equals(item.verificationType)){
                    price += item.price;
                }
            }
            TextView priceTotal = (TextView) findViewById(AppResources.id.total_price_tv);
            // The total, in cents like the rows' prices, is formatted as yuan and placed into the order_price_total
            // string.
            priceTotal.setText(String.format(getString(AppResources.string.order_price_total), NumberUtils.formatMoney((long) price)));
        }
    }

    @Override
    public void onClick(View v) {
        // The back button is the only click that is handled.
        if (v.getId() == AppResources.id.LButton) {
            finish();
        }
    }
}
