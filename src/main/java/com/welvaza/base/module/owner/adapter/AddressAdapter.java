/*
 * Binds each AddressInfo to a list row. The constructor picks the row layout from the page type,
 * and convert fills the address, a shortened contact name and the phone, then applies state for
 * that page type. Type 1 gets a default-address icon plus set-default and delete clicks. Type
 * 12820 marks the row chosen by needRefresh, and type 0 marks the row chosen by isDefault. Every
 * click goes to the OnAddressActionListener given at construction, and the edit button is wired
 * whatever the type.
 */
package com.welvaza.base.module.owner.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.welvaza.base.AppResource;
import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.module.owner.model.AddressInfo;

import java.util.List;

/**
 *  地址列表 适配器
 *
 */

public class AddressAdapter extends BaseListAdapter<AddressInfo> {

    /**
     * Receives the select, delete and edit callbacks; it may be null, which is why every click
     * handler checks it before calling.
     */
    private OnAddressActionListener listener;
    // 设置所属页面
    private int type;
    /**
     * Kept to read colors and drawables from resources while binding rows.
     */
    private Context context;
    /**
     * A pageType of 1 selects the address-management layout and any other value the selection
     * layout; the value is also stored so convert can branch on it.
     */
    public AddressAdapter(Context context, List<AddressInfo> data, OnAddressActionListener listener,int pageType) {
        super(context, data,pageType==1? AppResource.Layout.owner_address_list_item:AppResource.Layout.owner_selecte_address_list_item);
        this.listener = listener;
        this.context=context;
        type=pageType;
    }

    @Override
    public void convert(ViewHolder holder,final AddressInfo item) {
        holder.setText(AppResource.Id.name, item.address);
        // 设置联系人名字（最多显示4个字，为字符串长度大于4个字长的字符串）
        String name =item.contactName;
        // A five-character name such as "abcde" becomes "abcd...", while a name of four characters
        // or fewer is shown unchanged.
        if(name.length()>4){
            name = name.substring(0,4)+"...";
        }
        holder.setText(AppResource.Id.user_name, name);
        TextView userNameTv = (TextView) holder.getView(AppResource.Id.user_name);
        TextView phoneTv = (TextView) holder.getView(AppResource.Id.phone);
        // Both texts are reset to gray1 on every bind, so only the 12820 and 0 branches below end
        // with the theme color, and only for the marked row.
        userNameTv.setTextColor(context.getResources().getColor(AppResource.Color2.gray1));
        phoneTv.setTextColor(context.getResources().getColor(AppResource.Color2.gray1));
        holder.setText(AppResource.Id.phone, item.contactPhone);
        // Only this branch sets the default-address icon and the set-default and delete clicks;
        // the other page types' layout is driven purely by visibility.
        if (type == 1){

            TextView defaultTv= (TextView) holder.getView(AppResource.Id.default_address);
            Drawable drawable;
            // isDefault equal to 1 shows the selected icon; any other value shows the unselected
            // one.
            if(item.isDefault==1){
                drawable = context.getResources().getDrawable(AppResource.Drawable2.btn_list_select);
            }
            else{
                drawable = context.getResources().getDrawable(AppResource.Drawable2.btn_list_select_nor);
            }
            if (drawable != null) {
                /// 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                // The icon goes on the left of the text and the other three sides are cleared;
                // setCompoundDrawables draws using the bounds set just above.
                defaultTv.setCompoundDrawables(drawable, null, null, null);
            }
            // Each anonymous listener captures its own final item, so a tap always reports the
            // row's own address rather than one from another position.
            holder.getView(AppResource.Id.default_address).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { if (listener != null) { listener.onSelect(item);  }}});
            holder.getView(AppResource.Id.delete_address).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { if (listener != null) { listener.onDelete(item);  }}});
        }else if(type==12820){
            // 按选中状态标记
            holder.getView(AppResource.Id.default_address).setVisibility(item.isDefault==1?View.VISIBLE:View.GONE);
            // For page type 12820, needRefresh marks the chosen row: iv_selected is shown and
            // iv_selected1 is kept INVISIBLE so it still takes space, while both are GONE for
            // other rows.
            holder.getView(AppResource.Id.iv_selected).setVisibility(item.needRefresh?View.VISIBLE:View.GONE);
            holder.getView(AppResource.Id.iv_selected1).setVisibility(item.needRefresh?View.INVISIBLE:View.GONE);
            if(item.needRefresh){
                ((TextView) holder.getView(AppResource.Id.user_name)).setTextColor(context.getResources().getColor(AppResource.Color2.color_theme));
                ((TextView) holder.getView(AppResource.Id.phone)).setTextColor(context.getResources().getColor(AppResource.Color2.color_theme));
            }

        }else if(type==0){
            //设置默认
            holder.getView(AppResource.Id.default_address).setVisibility(item.isDefault==1?View.VISIBLE:View.GONE);
            // Same marking as the 12820 branch, but the chosen row here is the one whose isDefault
            // is 1.
            holder.getView(AppResource.Id.iv_selected).setVisibility(item.isDefault==1?View.VISIBLE:View.GONE);
            holder.getView(AppResource.Id.iv_selected1).setVisibility(item.isDefault==1?View.INVISIBLE:View.GONE);
            if(item.isDefault==1){
                ((TextView) holder.getView(AppResource.Id.user_name)).setTextColor(context.getResources().getColor(AppResource.Color2.color_theme));
                ((TextView) holder.getView(AppResource.Id.phone)).setTextColor(context.getResources().getColor(AppResource.Color2.color_theme));
            }
        }
        // Edit is wired for every page type, including values other than 0, 1 and 12820 that skip
        // all the branches above.
        holder.getView(AppResource.Id.edit_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEdit(item);
                }
            }
        });
    }



    /**
     * Implemented by the hosting page; each callback receives the AddressInfo of the tapped row.
     */
    public interface OnAddressActionListener {
  
       /**
        *  是否改为默认地址
        */
       void onSelect(AddressInfo address);
       
       /**
        *  是否删除地址
        */
       void onDelete(AddressInfo address);
        
       /**
        *  编辑地址
        */
       void onEdit(AddressInfo address);

    }
   
}
