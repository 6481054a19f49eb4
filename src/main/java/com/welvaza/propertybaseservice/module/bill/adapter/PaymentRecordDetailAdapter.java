/*
 * Binds each Bill of a payment record to a detail row. The row shows the formatted billing cycle
 * as its title and the total amount, hides the sum row, and fills fee item rows through the
 * inherited addFeeItems.
 */
package com.welvaza.propertybaseservice.module.bill.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.helper.FormatUtils;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.bill.model.Bill;

import java.util.List;

/**
 * 
 * 缴费记录明细
 * 
 */
public class PaymentRecordDetailAdapter extends BillBaseAdapter {
    
    public PaymentRecordDetailAdapter(Context context, List<Bill> list, int itemLayout) {
        super(context, list, itemLayout);
        this.context = context;
    }
    
    @Override
    public void bindItem(ViewHolder viewHolder, Bill data) {
        // The title comes from billingCycle, whereas SelectableBillAdapter uses the bill's month
        // field.
        viewHolder.setText(AppResources.id.bill_period_title, FormatUtils.formatMonth(data.billingCycle));
        viewHolder.setText(AppResources.id.pay_record_detail_money, context.getString(AppResources.string.payment_record_count,
                FormatUtils.formatAmount(data.amount)));
        
        LinearLayout feeItemLayout = (LinearLayout) viewHolder.getView(AppResources.id.fee_item_view);
        
        // 缴费记录 不需要 总计那一行
        View sumView = viewHolder.getView(AppResources.id.new_bill_sum);
        sumView.setVisibility(View.GONE);
        
        // addFeeItems clears the layout first, so recycled rows do not accumulate item rows.
        addFeeItems(data.items, feeItemLayout);
    }
    
}
