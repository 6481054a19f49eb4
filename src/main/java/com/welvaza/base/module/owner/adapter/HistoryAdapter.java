/*
 * Binds search-history ItemDetail rows with a title, a city line and a delete icon. It does not
 * handle clicks itself: the two caller-supplied listeners are attached to the name area and the
 * delete icon. Each of these views is tagged with item.id, so a single shared listener can tell
 * which record was tapped. On every bind the checked marker is hidden and the row background is
 * set to white.
 */
package com.welvaza.base.module.owner.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.base.AppResource;
import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.module.owner.model.ItemDetail;

import java.util.List;

/**
 * 小区历史记录
 *
 */

public class HistoryAdapter extends BaseListAdapter<ItemDetail> {

    private boolean checked=false;
    private Context context;
    private View.OnClickListener deleteListener;
    private View.OnClickListener nameClickListener;

    public HistoryAdapter(Context context, List<ItemDetail> data,int layoutId,
                          View.OnClickListener nameClickListener, View.OnClickListener deleteListener) {
        super(context, data, layoutId);
        this.context=context;
        this.deleteListener=deleteListener;
        this.nameClickListener =nameClickListener;
    }

    @Override
    public void convert(ViewHolder holder,final ItemDetail item) {

        holder.setText(AppResource.Id.name, item.title);
        //有城市
        TextView textView = (TextView) holder.getView(AppResource.Id.city_tv_item);
        // Null or empty content hides the city line with GONE, so it takes no space and the title
        // stays alone.
        if(!TextUtils.isEmpty(item.content)){
            textView.setText(item.content);
            textView.setVisibility(View.VISIBLE);
        }else{
            textView.setVisibility(View.GONE);

        }

        // 删除项目
        ImageView imageView= (ImageView) holder.getView(AppResource.Id.delete);
        LinearLayout layout= (LinearLayout) holder.getView(AppResource.Id.name_ll);
        // The listener reads this tag through getTag() to find the record; the same id is set on
        // the delete icon below.
        layout.setTag(item.id);
        layout.setOnClickListener(nameClickListener);

        imageView.setTag(item.id);
        imageView.setOnClickListener(deleteListener);
        imageView.setVisibility(checked?View.VISIBLE:View.VISIBLE);

        holder.getView(AppResource.Id.checked).setVisibility(View.GONE);
        View view=holder.getRootView();
        view.setBackgroundColor(context.getResources().getColor(AppResource.Color2.white));
    }

}
