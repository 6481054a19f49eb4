/*
 * Renders a list of idle-goods categories in which at most the one category matching the given
 * selection is marked. The mark is a visible check view plus the theme text colour; every other
 * row gets the gray colour and a hidden check. Each row's text view carries its category as a tag.
 */
package com.welvaza.communitysocial.module.idle.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.communitysocial.R;
import com.welvaza.communitysocial.module.idle.model.IdleGoodsType;

import java.util.List;

/**
 * 功能描述：选择闲置商品分类 <br>
 */
public class IdleGoodsTypeAdapter extends BaseListAdapter<IdleGoodsType> {

    /**
     * This item counts only while its selected flag is true, and it is matched against rows by id,
     * not by object identity.
     */
    private IdleGoodsType selectedItem; // 选中的条目

    private Context context;

    public IdleGoodsTypeAdapter(Context context, List<IdleGoodsType> itemList, int itemLayoutId,
                                IdleGoodsType selectedItem) {
        super(context, itemList, itemLayoutId);
        this.selectedItem = selectedItem;
        this.context = context;
    }

    @Override
    public void convert(ViewHolder viewHolder, IdleGoodsType item) {
        TextView idleGoodsTypeTv = (TextView) viewHolder.getView(R.id.idle_goods_type_tv);
        // 判断这里的条目是否为选中的
        if (selectedItem != null && selectedItem.selected && item.id.equals(selectedItem.id)) {
            // Both the check view and the colour are set in each branch, so a reused row never
            // keeps an old highlight.
            viewHolder.getView(R.id.select_iv).setVisibility(View.VISIBLE);
            idleGoodsTypeTv.setTextColor(context.getResources().getColor(R.color.color_theme));
        } else {
            viewHolder.getView(R.id.select_iv).setVisibility(View.GONE);
            idleGoodsTypeTv.setTextColor(context.getResources().getColor(R.color.gray1));
        }
        // 设置分类名称
        idleGoodsTypeTv.setText(item.name);
        // The tag exposes the bound category to whatever handles this view.
        idleGoodsTypeTv.setTag(item);
    }
}
