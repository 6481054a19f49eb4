/*
 * Drives a two-level list of monthly bills. Each group is one Bill, showing its month, total, pay
 * state and an arrow and background chosen by whether it is expanded. Each non-null bill has
 * exactly one child, and that child view stacks a row for every BillItem of the bill. All lookups
 * go through getGroupItem and getChildItems, which read the groups list handed to the constructor.
 */
package com.welvaza.propertybaseservice.module.bill.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.base.helper.FormatUtils;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.bill.model.Bill;
import com.welvaza.propertybaseservice.module.bill.model.BillItem;
import com.welvaza.propertybaseservice.module.bill.payment.PaymentState;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 按月账单二级列表
 * 
 */
public class BillExpandableAdapter extends BaseExpandableListAdapter {
    
    /**
     * Used to inflate rows and to read strings and colours.
     */
    protected Context              context;
    
    /** 分类数组 */
    private ArrayList<Bill>         groups;
    
    /** 构造 */
    public BillExpandableAdapter(Context context, ArrayList<Bill> group) {
        this.context = context;
        this.groups = group;
    }
    
    public int getGroupCount() {
        // A null list counts as zero groups.
        return null != groups ? groups.size() : 0;
    }
    
    public int getChildrenCount(int groupPosition) {
        // A bill has one child, not one per fee item, because that single child row holds all the
        // item rows.
        return (null == groups || null == groups.get(groupPosition)) ? 0 : 1;
    }
    
    public Bill getGroupItem(int position) {
        // Returns null only when the list is null; an out-of-range position throws from
        // ArrayList.get.
        return null != groups ? groups.get(position) : null;
    }
    
    public List<BillItem> getChildItems(int groupPosition, int childPosition) {
        // Returns null if the list, the bill or its items are null; childPosition is ignored
        // because every group has a single child.
        return (null == groups || null == groups.get(groupPosition) || null == groups.get(groupPosition).items) ? null : groups
                .get(groupPosition).items;
    }
    
    
    /**
     * Caches the group row's views on the recycled view's tag to avoid repeated findViewById.
     */
    public class GroupHolder {
        ImageView arrow;
        TextView  monthDetail;
        TextView  feeText;
        TextView  payStatus;
        LinearLayout titleLayout;
    }
    
    
    /**
     * Caches the container that receives the item rows of a child view.
     */
    public class ChildHolder {
        LinearLayout detailLayout;
    }
    
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        // Inflates and tags a holder only when nothing is recycled; the holder is then read back
        // from the tag in both cases.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(AppResources.layout.bill_v2_year_item, null);
            holder = new GroupHolder();
            holder.arrow = (ImageView) convertView.findViewById(AppResources.id.arrow);
            holder.feeText = (TextView) convertView.findViewById(AppResources.id.bill_month_fee);
            holder.monthDetail = (TextView) convertView.findViewById(AppResources.id.bill_month_detail);
            holder.payStatus = (TextView) convertView.findViewById(AppResources.id.bill_pay_status);
            holder.titleLayout = (LinearLayout) convertView.findViewById(AppResources.id.bill_month_title);
            convertView.setTag(holder);
        }
        holder = (GroupHolder) convertView.getTag();
        holder.monthDetail.setText(context.getString(AppResources.string.bill_month_name, getGroupItem(groupPosition).month));
        holder.feeText.setText(String.valueOf("￥" + FormatUtils.formatAmount(getGroupItem(groupPosition).amount)));
        // 支付状态
        if (PaymentState.FINISH_PAYMENT.getCode().equals(getGroupItem(groupPosition).cyclePayState)) {
            // Only the FINISH_PAYMENT code counts as paid; any other cyclePayState, including
            // null, shows the unpaid text in the colour_s1 colour.
            holder.payStatus.setText(PaymentState.FINISH_PAYMENT.getDescription());
            holder.payStatus.setTextColor(context.getResources().getColor(AppResources.color.gray3));
        } else {
            holder.payStatus.setText(PaymentState.NO_PAYMENT.getDescription());
            holder.payStatus.setTextColor(context.getResources().getColor(AppResources.color.color_s1));
        }
        
        if (isExpanded) {
            // Expanded groups get the collapse arrow and the expanded background; collapsed groups
            // get the reverse pair.
            holder.arrow.setBackgroundResource(AppResources.drawable.btn_shouqi);
            holder.titleLayout.setBackgroundResource(AppResources.drawable.pic_bg_zhankai);
        } else {
            holder.arrow.setBackgroundResource(AppResources.drawable.btn_zhankai);
            holder.titleLayout.setBackgroundResource(AppResources.drawable.pic_bg_shouqi);
        }
        return convertView;
    }
    
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected; they only display the item rows.
        return false;
    }
    
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across data changes.
        return false;
    }
    
    
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(AppResources.layout.bill_v2_month_item, null);
            holder = new ChildHolder();
            holder.detailLayout = (LinearLayout) convertView.findViewById(AppResources.id.bill_month_detail_lay);
            convertView.setTag(holder);
        }
        holder = (ChildHolder) convertView.getTag();
        // A recycled child view still holds the previous group's rows, so they are cleared before
        // rebuilding.
        holder.detailLayout.removeAllViews();
        
        // The loop re-reads the item list on every pass; a null list yields no rows.
        for (int i = 0; null != getChildItems(groupPosition, childPosition) && i < getChildItems(groupPosition, childPosition).size(); i++) {
            BillItem data = getChildItems(groupPosition, childPosition).get(i);
            View convertV = LayoutInflater.from(context).inflate(AppResources.layout.month_bill_three_col_item, null);
            TextView itemName = (TextView) convertV.findViewById(AppResources.id.month_bill_project_name); // 费用名称
            TextView itemValue = (TextView) convertV.findViewById(AppResources.id.month_bill_pay_fee);
            TextView itemLFee = (TextView) convertV.findViewById(AppResources.id.month_bill_l_fee);
            TextView payStatus = (TextView) convertV.findViewById(AppResources.id.month_bill_pay_status);
            View line = convertV.findViewById(AppResources.id.item_line);
            
            itemName.setText(data.feeItemTypeName);
            // The amount column shows fee and lfree (the late fee) passed together through
            // FormatUtils.sumAmounts. The late fee also gets its own line below.
            itemValue.setText(FormatUtils.formatAmount(FormatUtils.sumAmounts(data.fee, data.lfree)));
            
            // 违约金
            if (null != data.lfree  && !TextUtils.isEmpty(data.lfree)  && !"0".equals(data.lfree)) {
                // Shown only when lfree is non-empty and not exactly "0". A value such as "0.00"
                // still shows the line.
                itemLFee.setVisibility(View.VISIBLE);
                // The late-fee line uses the cur_month_free format string around the formatted
                // lfree.
                itemLFee.setText(context.getString(AppResources.string.cur_month_free, FormatUtils.formatAmount(data.lfree)));
            } else {
                itemLFee.setVisibility(View.GONE);
            }
            
            // 支付状态
            if (!TextUtils.isEmpty(data.overdueDays) && 20 <= Integer.parseInt(data.overdueDays)) {
                // Reached when overdueDays parses to 20 or more. The item's own paidStatusText
                // then overrides the pay state: "25" shows that text, while "5" falls through to
                // the FINISH_PAYMENT check. A non-numeric value throws NumberFormatException.
                payStatus.setText(data.paidStatusText);
                payStatus.setTextColor(context.getResources().getColor(AppResources.color.color_s1));
            } else if (PaymentState.FINISH_PAYMENT.getCode().equals(data.billPayState)) {
                payStatus.setText(PaymentState.FINISH_PAYMENT.getDescription());
                payStatus.setTextColor(context.getResources().getColor(AppResources.color.gray3));
            } else {
                payStatus.setText(PaymentState.NO_PAYMENT.getDescription());
                payStatus.setTextColor(context.getResources().getColor(AppResources.color.color_s1));
            }
            
            // Hides the divider under the last item row only; every other row keeps it visible.
            if (i == (getChildItems(groupPosition, childPosition).size() - 1)) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            
            holder.detailLayout.addView(convertV);
        }
        
        return convertView;
    }
    
    
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is just its position, which is always 0 here.
        return childPosition;
    }
    
    
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the whole BillItem list of the group, not a single item.
        return getChildItems(groupPosition, childPosition);
    }
    
    
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    
    
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }
    
    
}
