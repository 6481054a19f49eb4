/*
 * Binds each BannerItem into one cell of a three-column grid. The cell's padding depends on its
 * column, and its image area is a square sized from the screen width. Each cell shows the banner
 * image, the title and an optional label. The cell view carries the item as its tag and the
 * listener given to the constructor, so one listener serves every cell and can read the clicked
 * item back from the tag.
 */
package com.welvaza.communitysocial.module.ugc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.base.common.adapter.CommonViewHolder;
import com.welvaza.base.common.adapter.ItemAdapter;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.ugc.model.BannerItem;
import cn.raltero.framework.imagecache.ImageLoader;

import java.util.List;

public class TopicGridAdapter extends ItemAdapter<BannerItem> {


    /**
     * Shared by every cell; the clicked view is the topic_item layout, whose tag holds its
     * BannerItem.
     */
    private View.OnClickListener clickListener;
    /**
     * Kept to read dimensions and display metrics while binding, and to pass to the image loader.
     */
    private Context context;
    public TopicGridAdapter(Context context, List<BannerItem> list, int itemresourceId, View.OnClickListener listener) {
        super(context, list, itemresourceId);
        this.context = context;
        clickListener = listener;
    }

    @Override
    protected void convert(CommonViewHolder holder, int position, BannerItem item) {
        int padding_right = context.getResources().getDimensionPixelSize(CommunitySocialR.DimenRes.x30);
        int padding_mid = context.getResources().getDimensionPixelSize(CommunitySocialR.DimenRes.x3);
        int padding_left = context.getResources().getDimensionPixelSize(CommunitySocialR.DimenRes.x17);
        LinearLayout topicLay = (LinearLayout) holder.getView(CommunitySocialR.IdRes.topic_item);
        // 每行三列，按所在列设置左右间距
        int moutint = position % 3;
        switch (moutint) {
            case 0:
                topicLay.setPadding(padding_right,0,padding_mid,padding_right);
                break;
            case 1:
                topicLay.setPadding(padding_left,0,padding_left,padding_right);
                break;
            case 2:
                topicLay.setPadding(padding_mid,0,padding_right,padding_right);
                break;
            // Reached only for a negative position, because Java's remainder keeps the sign of the
            // dividend.
            default:
                topicLay.setPadding(0,0,0,padding_right);
                break;
        }
        int width_screen = context.getResources().getDisplayMetrics().widthPixels;
        int padding_outside = context.getResources().getDimensionPixelSize(CommunitySocialR.DimenRes.x100);
        // The screen width minus the x100 margin is split three ways. For example, 1080 px with
        // that margin at 90 px gives (1080-90)/3 = 330 px per square.
        int width = (width_screen-padding_outside)/3;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,width);
        View img_lay = holder.getView(CommunitySocialR.IdRes.talk_img_lay);
        img_lay.setLayoutParams(layoutParams);
        ImageView imageView = (ImageView) holder.getView(CommunitySocialR.IdRes.talk_square_img);
        TextView content = (TextView)holder.getView(CommunitySocialR.IdRes.talk_square_tv);
        TextView tag = (TextView) holder.getView(CommunitySocialR.IdRes.talk_tag);
        ImageLoader.displayImage(context,imageView,"https://pic.host.example"+item.banner,
                CommunitySocialR.DrawableRes.pic_default_150x110);
        content.setText(item.title);
        if(item.label != null && !TextUtils.isEmpty(item.label)){
            tag.setVisibility(View.VISIBLE);
            tag.setText(item.label);
        }else{
            tag.setVisibility(View.GONE);
        }
        holder.getView(CommunitySocialR.IdRes.topic_item).setTag(item);
        holder.getView(CommunitySocialR.IdRes.topic_item).setOnClickListener(clickListener);
    }
}
