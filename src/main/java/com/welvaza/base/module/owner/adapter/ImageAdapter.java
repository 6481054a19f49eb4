/*
 * Binds each ValueItem to a row showing its name and a thumbnail. value holds comma-separated
 * image paths; only the first is shown, prefixed with a fixed host, through ImageLoader with a
 * placeholder drawable, and the icon is hidden when there is no path.
 */
package com.welvaza.base.module.owner.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.raltero.framework.imagecache.ImageLoader;

import com.welvaza.base.AppResource;
import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.module.owner.model.ValueItem;

import java.util.List;

/**
 *  图片（服务）列表
 *
 */

public class ImageAdapter extends BaseListAdapter<ValueItem> {

    private Context context;

    public ImageAdapter(Context context, List<ValueItem> data, int layoutId) {
        super(context, data, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder,final ValueItem serviceItem) {

        holder.setText(AppResource.Id.title, serviceItem.name);
        ImageView imageView = (ImageView) holder.getView(AppResource.Id.icon);

        // 显示第一张图片
        if(!TextUtils.isEmpty(serviceItem.value)){
            // For "a.jpg,b.jpg" only "a.jpg" is loaded; a value of just "," splits into an empty
            // array because trailing empty strings are dropped, which makes the check below hide
            // the icon.
            String [] data = serviceItem.value.split(",");
            if(data.length>0){
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.display(context, imageView,"https://pic.propertyapp.example"+data[0],
                        AppResource.Drawable2.pic_default_150x110);
            }else{
                imageView.setVisibility(View.GONE);
            }
        }else{
            imageView.setVisibility(View.GONE);
        }
    }

}
