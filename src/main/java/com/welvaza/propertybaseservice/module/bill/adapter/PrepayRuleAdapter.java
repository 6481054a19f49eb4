/*
 * Lists prepayment rule entries, putting each BillEntry's rule name into the bill_prepay_rule
 * view.
 */
package com.welvaza.propertybaseservice.module.bill.adapter;

import android.content.Context;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.bill.model.BillEntry;

import java.util.List;

/**
 * 
 * 预缴费规则的显示
 * 
 * 
 */
public class PrepayRuleAdapter extends BaseListAdapter<BillEntry> {
    
    /**
     * Holds no state of its own; the list and the item layout go straight to BaseListAdapter.
     */
    public PrepayRuleAdapter(Context context, List<BillEntry> list, int itemLayout) {
        super(context, list, itemLayout);
    }
    
    @Override
    public void bindItem(ViewHolder viewHolder, final BillEntry bill) {
        // Each row shows only the entry's rule name.
        viewHolder.setText(AppResources.id.bill_prepay_rule, bill.ruleName);
    }

}
