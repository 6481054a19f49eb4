/*
 * Binds each PayLog to a payment record row: the date, the formatted amount inside the
 * payment_record_count string, the pay method wrapped in parentheses, and the address.
 */
package com.welvaza.propertybaseservice.module.bill.adapter;

import android.content.Context;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.helper.FormatUtils;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.bill.model.PayLog;

import java.util.List;

/**
 * 
 * 缴费记录
 * 
 */
public class PaymentRecordAdapter extends BaseListAdapter<PayLog> {
    
    /**
     * Needed only to format the amount string.
     */
    private Context context;
    
    public PaymentRecordAdapter(Context context, List<PayLog> list, int itemLayout) {
        super(context, list, itemLayout);
        this.context = context;
    }
    
    @Override
    public void bindItem(ViewHolder viewHolder, PayLog data) {
        viewHolder.setText(AppResources.id.pay_record_time, data.payDate);
        viewHolder.setText(AppResources.id.pay_record_money, context.getString(AppResources.string.payment_record_count,
                FormatUtils.formatAmount(data.amount)));
        viewHolder.setText(AppResources.id.pay_record_method, "(" + data.payMethodName + ")");
        viewHolder.setText(AppResources.id.pay_record_address, data.address);
    }
    
}
