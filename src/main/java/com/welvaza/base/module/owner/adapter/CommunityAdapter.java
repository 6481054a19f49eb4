/*
 * Binds each ItemDetail to a community row whose layout id the caller supplies, putting title into
 * community_name and content into city_name; it keeps no state of its own.
 */
package com.welvaza.base.module.owner.adapter;

import android.content.Context;

import com.welvaza.base.AppResource;
import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.module.owner.model.ItemDetail;

import java.util.List;

/**
 * 小区列表
 *
 */

public class CommunityAdapter extends BaseListAdapter<ItemDetail> {

    public CommunityAdapter(Context context, List<ItemDetail> data,int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolder holder,final ItemDetail item) {

        holder.setText(AppResource.Id.community_name, item.title);
        holder.setText(AppResource.Id.city_name,item.content);
    }

}
