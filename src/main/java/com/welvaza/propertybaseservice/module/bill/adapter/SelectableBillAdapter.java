/*
 * Renders bills with tick boxes at both the bill level and the fee-item level for the pay screens.
 * The checked flags live on the Bill and BillItem models, so selection survives view recycling and
 * every rebind redraws it from them. Ticking a bill sets all its items to the same state, and
 * ticking an item recomputes whether the whole bill is ticked. After each change the list is
 * redrawn, and when the host is a BillPayBaseActivity its totals and select-all state are
 * refreshed. The host's bill status decides which boxes are visible.
 */
package com.welvaza.propertybaseservice.module.bill.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.helper.FormatUtils;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.bill.model.Bill;
import com.welvaza.propertybaseservice.module.bill.model.BillItem;
import com.welvaza.propertybaseservice.module.bill.ui.BillPayBaseActivity;

import java.util.List;

public class SelectableBillAdapter extends BillBaseAdapter {
    
    public SelectableBillAdapter(Context context, List<Bill> list, int itemLayout) {
        super(context, list, itemLayout);
        
        this.context = context;
    }
    
    @Override
    public void bindItem(ViewHolder viewHolder, final Bill bill) {
        // Uses bill.month for the title, not billingCycle.
        viewHolder.setText(AppResources.id.bill_period_title, FormatUtils.formatMonth(bill.month));
        viewHolder.setText(AppResources.id.cur_month_fee,
                String.valueOf("￥" + FormatUtils.formatAmount(bill.amount)));
        
        // 缴费账单勾选框
        ImageView checkBox = (ImageView) viewHolder.getView(AppResources.id.new_bill_cb);
        checkBox.setImageResource(bill.checked ? AppResources.drawable.icon_tick_pre
                : AppResources.drawable.icon_tick_nor);
        // Stores the bill on the view so the shared checkListener knows which bill was tapped.
        checkBox.setTag(bill);
        checkBox.setVisibility(getCheckVisibility());
        checkBox.setOnClickListener(checkListener);
        
        fillFeeItems(bill, (LinearLayout) viewHolder.getView(AppResources.id.fee_item_view));
        
    }
    
    /** 缴费账单勾选框显示状态 */
    private int getCheckVisibility() {
        if(null == context
                || !(context instanceof BillPayBaseActivity)) {
            return View.GONE;
        }
        BillPayBaseActivity payBaseActivity = (BillPayBaseActivity) context;
        // Example: status 0 hides the bill boxes, and any other status shows them. Outside a
        // BillPayBaseActivity they are always hidden.
        return (payBaseActivity.getBillStatus() != 0) ? View.VISIBLE : View.GONE;
    }
    
    /** 明细项勾选框显示状态 */
    private int getItemCheckVisibility() {
        if(null == context
                || !(context instanceof BillPayBaseActivity)) {
            return View.GONE;
        }
        BillPayBaseActivity payBaseActivity = (BillPayBaseActivity) context;
        // Item boxes show only when both the status and the extra status are 1. For example,
        // status 1 with extra status 0 hides them.
        return (payBaseActivity.getBillStatus() != 1 
                    || 1 != payBaseActivity.getBillExtraStatus()
                    ) ? View.GONE : View.VISIBLE;
    }
    
    /**
     * One listener serves every bill row and finds its bill through the view tag.
     */
    private View.OnClickListener checkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            
            int id = v.getId();
            Object tag = v.getTag();
            
            if (id == AppResources.id.new_bill_cb) {
                ImageView ib = (ImageView) v;
                
                if (tag != null && tag instanceof Bill) {
                    Bill b = (Bill) tag;
                    b.checked = !b.checked;
                    ib.setImageResource(b.checked ? AppResources.drawable.icon_tick_pre : AppResources.drawable.icon_tick_nor);
                    if(b.checked) {
                        // Copies the new bill state onto every item, so the item boxes match after
                        // the redraw.
                        for(BillItem item : b.items) {
                            item.checked = true;
                        }
                    } else {
                        for(BillItem item : b.items) {
                            item.checked = false;
                        }
                    }
                    
                    // Redraws all rows so the item boxes reflect the change, then lets the host
                    // recompute its totals.
                    SelectableBillAdapter.this.notifyDataSetChanged();
                    refreshSelection();
                }
            }
        }
    };
    
    
    private void fillFeeItems(final Bill bill, final LinearLayout layout) {
        // Clears item rows from the previous bind of a recycled view.
        layout.removeAllViews();
        final List<BillItem> items = bill.items;
        for (int i = 0; i < items.size(); i++) {
            final BillItem item = items.get(i);
            View convertView = LayoutInflater.from(context).inflate(AppResources.layout.bill_month_list_item, null, true);
            TextView itemName = (TextView) convertView.findViewById(AppResources.id.new_bill_item_title);
            TextView itemValue = (TextView) convertView.findViewById(AppResources.id.cur_month_fee);
            itemName.setText(item.feeItemTypeName);
            // Shows displayFee rather than fee.
            itemValue.setText(FormatUtils.formatAmount(String.valueOf(item.displayFee)));
            
            // 缴费账单明细项勾选框
            final ImageView itemCheckBox = (ImageView) convertView.findViewById(AppResources.id.new_bill_item_cb);
            itemCheckBox.setImageResource(item.checked
                    ? AppResources.drawable.icon_tick_pre : AppResources.drawable.icon_tick_nor);
            itemCheckBox.setVisibility(getItemCheckVisibility());
            itemCheckBox.setTag(item);
            // Each row gets its own listener that captures this item, its bill and the item list.
            itemCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.checked = !item.checked;
                    itemCheckBox.setImageResource(item.checked ? AppResources.drawable.icon_tick_pre : AppResources.drawable.icon_tick_nor);
                    
                    // The bill stays ticked only while every item is ticked; unticking one item
                    // unticks the bill.
                    bill.checked = allItemsChecked(items);
                    
                    SelectableBillAdapter.this.notifyDataSetChanged();
                    refreshSelection();
                }
            });
            
            TextView lateFeeView = (TextView) convertView.findViewById(AppResources.id.cur_month_free);
            // The late-fee line appears only when lfree parses to a positive number. Blank or "0"
            // hides it, and a non-numeric value throws NumberFormatException.
            if(item.lfree != null && !item.lfree.trim().isEmpty() && Float.valueOf(item.lfree) > 0) {
                lateFeeView.setVisibility(View.VISIBLE);
                lateFeeView.setText(context.getString(AppResources.string.cur_month_free,
                        FormatUtils.formatAmount(String.valueOf(item.lfree))));
            } else {
                lateFeeView.setVisibility(View.GONE);
            }
            
            // Only the last row's divider is hidden. The other rows are freshly inflated, so they
            // keep the layout's default divider.
            if (i == items.size() - 1) {
                View line = convertView.findViewById(AppResources.id.new_bill_item_line);
                line.setVisibility(View.GONE);
            }
            
            layout.addView(convertView);
            
        }
    }
    
    /**
     * An empty list counts as all checked.
     */
    private boolean allItemsChecked(List<BillItem> items) {
        for (BillItem item : items) {
            if (!item.checked) {
                return false;
            }
        }
        
        return true;
    }
    
    // 设置总计、是否全选
    private void refreshSelection() {
        // Does nothing unless the adapter's context is a BillPayBaseActivity.
        if (null == context || !(context instanceof BillPayBaseActivity)) {
            return;
        }
        BillPayBaseActivity payBaseActivity = (BillPayBaseActivity) context;
        // Totals are refreshed first, then the host's select-all state.
        payBaseActivity.refreshTotals();
        payBaseActivity.updateSelectAllState();
    }
    
}
