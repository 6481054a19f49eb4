/*
 * Binds each BbsComment into a coloured card showing the poster's avatar and name, the comment
 * text in one of two sizes, and a like button. The like button's count and icon follow the item's
 * praise fields. Card backgrounds cycle through the TopicTextIds set by position, and the chosen
 * resource is written back onto the item. The like button, the share button and the user area all
 * carry the item as their tag and share one listener, which has to tell them apart by the clicked
 * view.
 */
package com.welvaza.communitysocial.module.ugc.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltero.view.imageview.CircleImageView;
import com.welvaza.base.common.adapter.CommonViewHolder;
import com.welvaza.base.common.adapter.ItemAdapter;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.util.TopicTextIds;
import com.welvaza.communitysocial.module.bbs.model.BbsComment;
import cn.raltero.framework.imagecache.ImageLoader;

import java.util.List;

public class TopicListAdapter extends ItemAdapter<BbsComment> {

    private View.OnClickListener clickListener;

    public TopicListAdapter(Context context, List<BbsComment> list,int resId, View.OnClickListener listener) {
        super(context, list ,resId);
        clickListener = listener;
    }

    @Override
    protected void convert(CommonViewHolder holder, int position, BbsComment item) {
        RelativeLayout mLay = (RelativeLayout) holder.getView(CommunitySocialR.IdRes.text_topic_list_item);
        // The remainder keeps the index inside the array for any non-negative position, so
        // backgrounds repeat every topicTextIds.length rows. With 5 entries, row 7 uses index 2.
        int textId = TopicTextIds.getTopicTextId(position%TopicTextIds.topicTextIds.length);
        mLay.setBackgroundResource(textId);
        // Stored on the model, so code that later receives the item through a view tag knows which
        // background its card used.
        item.bgResId = textId;
        RelativeLayout joinLay = (RelativeLayout) holder.getView(CommunitySocialR.IdRes.user_lay);
        CircleImageView JoinImg = (CircleImageView) holder.getView(CommunitySocialR.IdRes.join_user_icon);
        TextView JoinUserName = (TextView) holder.getView(CommunitySocialR.IdRes.join_user_name);
        TextView userCont = (TextView)holder.getView(CommunitySocialR.IdRes.topic_content);
        TextView mAttionBtn = (TextView) holder.getView(CommunitySocialR.IdRes.attion_btn);
        TextView mShareBtn = (TextView) holder.getView(CommunitySocialR.IdRes.share_btn);


        ImageLoader.displayCircleImage(context,JoinImg, "https://pic.host.example/small"+item.userIcon,
                CommunitySocialR.DrawableRes.headportrait_default_48x48);
        JoinUserName.setText(item.userName);
        userCont.setText(item.content);
        int SIZE_BIG = context.getResources()
                .getDimensionPixelSize(CommunitySocialR.DimenRes.x38);
        int SIZE_NORMAL = context.getResources()
                .getDimensionPixelSize(CommunitySocialR.DimenRes.x26);
        // fontSizeType 1 selects the x38 size and any other value selects x26. COMPLEX_UNIT_PX is
        // used because getDimensionPixelSize already returns pixels, and a scaled unit would scale
        // them a second time.
        if(item.fontSizeType != 1){
            userCont.setTextSize(TypedValue.COMPLEX_UNIT_PX,SIZE_NORMAL);
        }else {
            userCont.setTextSize(TypedValue.COMPLEX_UNIT_PX,SIZE_BIG);
        }

        // A zero count shows empty text rather than the digit 0.
        if (item.praiseCount != 0) {
            mAttionBtn.setText(String.valueOf(item.praiseCount));
        } else {
            mAttionBtn.setText("");
        }

        if (item.praiseStatus>0) {
            Drawable drawable = context.getResources().getDrawable(CommunitySocialR.DrawableRes.btn_huati_zan_white_pre);
            // setCompoundDrawables draws with the drawable's own bounds, so without this call the
            // icon would have empty bounds. The pressed variant is chosen only when praiseStatus
            // is positive.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mAttionBtn.setCompoundDrawables(drawable,null,null,null);
        } else {
            Drawable drawable = context.getResources().getDrawable(CommunitySocialR.DrawableRes.btn_huati_zan_white_nor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mAttionBtn.setCompoundDrawables(drawable,null,null,null);
        }

        mAttionBtn.setTag(item);
        mAttionBtn.setOnClickListener(clickListener);
        mShareBtn.setTag(item);
        mShareBtn.setOnClickListener(clickListener);

        joinLay.setTag(item);
        joinLay.setOnClickListener(clickListener);

        
    }

}
