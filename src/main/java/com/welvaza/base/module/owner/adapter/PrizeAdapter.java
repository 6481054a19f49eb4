/*
 * Binds PrizeInfo win records: the prize and activity names, the win time, and a delivery status
 * line, each with its own text style. sendStatus 2 shows the invalid text when isInvalid is 1 and
 * otherwise the not-delivered text. sendStatus 1 shows delivered, and any other value leaves the
 * status text unset in this bind.
 */
package com.welvaza.base.module.owner.adapter;

import android.content.Context;

import com.welvaza.base.AppResource;
import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.helper.DateUtils;
import com.welvaza.base.module.owner.model.PrizeInfo;

import java.util.List;

/**
 * 中奖记录adapter
 */
public class PrizeAdapter extends BaseListAdapter<PrizeInfo> {

    public PrizeAdapter(Context context, List<PrizeInfo> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, PrizeInfo item) {
        holder.setText(AppResource.Id.prizeName,item.prizeName, AppResource.TextStyle.Txt_1_R_32_1);
        holder.setText(AppResource.Id.actName,item.actName, AppResource.TextStyle.Txt_3_R_26);
        // winnerTime is in seconds and is converted to milliseconds for DateUtils.formatDate; 60
        // becomes 60000, and the long literal keeps large epoch values from overflowing int.
        holder.setText(AppResource.Id.winnerTime, DateUtils.formatDate(item.winnerTime*1000L), AppResource.TextStyle.Txt_3_R_26);

        // sendStatus is parsed from text here, so a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        if(Integer.valueOf(item.sendStatus)==2){//已中奖
            if(1 == item.isInvalid){
                holder.setText(AppResource.Id.sendStatus, context.getResources().getString(AppResource.Str.is_invalid), AppResource.TextStyle.Txt_3_R_26);
            }else {//未领取

                holder.setText(AppResource.Id.sendStatus, context.getResources().getString(AppResource.Str.winning_status_not_deliver), AppResource.TextStyle.Txt_1_R_26);
            }
        }else if(Integer.valueOf(item.sendStatus)==1){//已领取
            holder.setText(AppResource.Id.sendStatus, context.getResources().getString(AppResource.Str.winning_status_delivered), AppResource.TextStyle.Txt_1_G_26);
        }
    }
}
