/*
 * Base for bill list adapters that render a bill's fee items as two-column name/amount rows inside
 * a given LinearLayout. Subclasses implement bindItem and call addFeeItems. Each item produces one
 * row, plus a second row for its late fee when that fee parses to a positive number.
 */
package com.welvaza.propertybaseservice.module.bill.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.helper.FormatUtils;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.bill.model.Bill;
import com.welvaza.propertybaseservice.module.bill.model.BillItem;

import java.util.List;

public abstract class BillBaseAdapter extends BaseListAdapter<Bill> {
    
    /**
     * Used by createItemView to inflate each fee row.
     */
    protected Context  context;
    
    public BillBaseAdapter(Context context, List<Bill> list, int itemLayout) {
        super(context, list, itemLayout);
        this.context = context;
    }
    
    protected void addFeeItems(List<BillItem> items, LinearLayout layout) {
        // Clears rows left from a previous bind, since the row layout may be recycled and would
        // otherwise accumulate rows.
        layout.removeAllViews();
        for (BillItem item : items) {
            View itemView = createItemView(item.feeItemTypeName, item.fee);
            layout.addView(itemView);
            
            // lfree is parsed with Float.valueOf. For example, "12.5" adds a row labelled with the
            // item name plus 违约金, while "0" or blank adds none. A non-numeric value throws
            // NumberFormatException.
            if (item.lfree != null && !item.lfree.trim().isEmpty() && Float.valueOf(item.lfree) > 0) {
                View lItemView = createItemView(item.feeItemTypeName + "违约金", item.lfree);
                layout.addView(lItemView);
            }
        }
    }
    
    protected View createItemView(String name, String fee) {
        // The row is inflated with no parent and is attached by the caller through addView.
        View convertView = LayoutInflater.from(context).inflate(AppResources.layout.month_bill_two_col_item, null, true);
        TextView itemName = (TextView) convertView.findViewById(AppResources.id.bill_proj_item_name);
        TextView itemValue = (TextView) convertView.findViewById(AppResources.id.bill_proj_item_value);
        
        itemName.setText(name);
        itemValue.setText(FormatUtils.formatAmount(fee));
        
        return convertView;
    }
    
}
