/*
 * Binds each small-cash record to a row: title, creation time and an amount formatted by
 * NumberFormatUtils. The records are the list WalletApi's 39008 answer yields.
 */
package com.welvaza.memberpoints.module.wallet.adapter;

import android.content.Context;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.util.NumberFormatUtils;
import com.welvaza.memberpoints.R;
import com.welvaza.memberpoints.module.wallet.model.WalletRecord;

import java.util.List;

/**
 * 零钱记录适配器: each record's title, time and amount in yuan.
 */
public class WalletRecordAdapter extends BaseListAdapter<WalletRecord> {

    public WalletRecordAdapter(Context context, List<WalletRecord> records, int layoutId) {
        super(context, records, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, WalletRecord record) {
        holder.setText(R.id.record_title, record.title);
        holder.setText(R.id.record_time, record.createTime);
        // The amount is passed as the record's text, which WalletRecord defaults to "0" when
        // absent.
        holder.setText(R.id.record_amount, NumberFormatUtils.formatMoney(record.amount));
    }
}
