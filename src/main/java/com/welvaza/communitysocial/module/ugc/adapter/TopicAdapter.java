/*
 * Binds one BbsComment topic per row: the author's avatar, sex icon and name, a preview of the
 * first image with the image count, the text, the time, the community name and a like button.
 * Every tappable view gets the caller's shared click listener, and each is tagged so the listener
 * can tell them apart. The user area, the like button and the share button carry the BbsComment,
 * and the image view carries the full URL array.
 */
package com.welvaza.communitysocial.module.ugc.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;

import com.raltero.view.imageview.CircleImageView;
import com.welvaza.base.common.adapter.CommonViewHolder;
import com.welvaza.base.common.adapter.ItemAdapter;
import com.welvaza.base.common.type.SexType;
import com.welvaza.base.common.view.TopicImageLayout;
import com.welvaza.base.helper.DateUtils;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.bbs.model.BbsComment;

import java.util.List;

public class TopicAdapter extends ItemAdapter<BbsComment> {

    private Context context;
    private View.OnClickListener clickListener;

    public TopicAdapter(Context context, List<BbsComment> data, int resourceId, View.OnClickListener clickListener) {
        super(context, data, resourceId);
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    protected void convert(CommonViewHolder holder, final int position, final BbsComment topic) {
        RelativeLayout userLayout = holder.getView(CommunitySocialR.IdRes.user_lay);
        CircleImageView userIcon = holder.getView(CommunitySocialR.IdRes.join_user_icon);
        ImageView sexImage = holder.getView(CommunitySocialR.IdRes.join_user_sex);
        TextView userNameText = holder.getView(CommunitySocialR.IdRes.join_user_name);

        // The avatar URL is a fixed prefix joined directly to topic.userIcon; a default portrait
        // drawable is used as the fallback.
        ImageLoader.loadImage(context, userIcon, "https://media.example/small" + topic.userIcon, CommunitySocialR.DrawableRes.headportrait_default_80x80);
        // A missing or empty sex hides the icon, and so does any code other than the man and woman
        // codes.
        if (topic.sex != null && !TextUtils.isEmpty(topic.sex)) {
            sexImage.setVisibility(View.VISIBLE);
            if (SexType.SEX_MAN.getCode().equals(topic.sex)) {
                sexImage.setImageResource(CommunitySocialR.DrawableRes.icon_man);
            } else if (SexType.SEX_WOMAN.getCode().equals(topic.sex)) {
                sexImage.setImageResource(CommunitySocialR.DrawableRes.icon_woman);
            } else {
                sexImage.setVisibility(View.GONE);
            }
        } else {
            sexImage.setVisibility(View.GONE);
        }
        userNameText.setText(topic.userName);


        userLayout.setTag(topic);
        userLayout.setOnClickListener(clickListener);


        TopicImageLayout topicShowImg = holder.getView(CommunitySocialR.IdRes.topic_detail_img);
        TextView topicShowText = holder.getView(CommunitySocialR.IdRes.topic_detail_tv);

        if (topic.images == null || TextUtils.isEmpty(topic.images) ) {
            topicShowImg.setVisibility(View.GONE);
        } else {
            // images holds comma-separated paths. For "a.jpg,b.jpg", the first path is shown with
            // the base prefix and the count 2.
            String[] urls = topic.images.split(",");
            // The length check is needed because splitting drops trailing empty strings, so an
            // input such as "," gives an empty array and the image view is hidden.
            if (urls.length > 0) {
                topicShowImg.setVisibility(View.VISIBLE);
                topicShowImg.showImage("https://media.example" + urls[0], urls.length);
            } else {
                topicShowImg.setVisibility(View.GONE);
            }
            // The whole array is the tag, so the click handler can reach every image and not only
            // the one shown. The tag and the listener are set even when the view is hidden.
            topicShowImg.setTag(urls);
            topicShowImg.setOnClickListener(clickListener);
        }


        if (topic.content == null || TextUtils.isEmpty(topic.content)) {
            topicShowText.setVisibility(View.GONE);
        } else {
            topicShowText.setVisibility(View.VISIBLE);
            topicShowText.setText(topic.content);
        }

        TextView attonBtn = holder.getView(CommunitySocialR.IdRes.attion_btn);

        if (!TextUtils.isEmpty(topic.createTime)) {
            holder.getView(CommunitySocialR.IdRes.time_tv).setVisibility(View.VISIBLE);
            // Unlike the post list, the parsed time is passed without scaling, so createTime must
            // already be in the unit that getTimeAgo expects. A non-numeric value makes parseLong
            // throw.
            holder.setText(CommunitySocialR.IdRes.time_tv, DateUtils.getTimeAgo(Long.valueOf(Long.parseLong(topic.createTime))));
        }else{
            holder.getView(CommunitySocialR.IdRes.time_tv).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(topic.communityName)) {
            holder.getView(CommunitySocialR.IdRes.community_name).setVisibility(View.VISIBLE);
            holder.setText(CommunitySocialR.IdRes.community_name,  topic.communityName);
        }else{
            holder.getView(CommunitySocialR.IdRes.community_name).setVisibility(View.GONE);
        }

        // A zero count leaves the label empty, not "0".
        if (topic.praiseCount != 0) {
            attonBtn.setText(String.valueOf(topic.praiseCount));
        } else {
            attonBtn.setText("");
        }

        // Here praiseStatus is numeric, and any positive value selects the pressed icon.
        if (topic.praiseStatus > 0) {
            Drawable attomImg = context.getResources().getDrawable(CommunitySocialR.DrawableRes.btn_huati_zan_gray_pre);
            // The bounds are required because setCompoundDrawables uses the drawable's own bounds,
            // not its intrinsic size.
            attomImg.setBounds(0, 0, attomImg.getMinimumWidth(), attomImg.getMinimumHeight());
            attonBtn.setCompoundDrawables(attomImg, null, null, null);
        } else {
            Drawable attomImg = context.getResources().getDrawable(CommunitySocialR.DrawableRes.btn_huati_zan_gray_nor);
            attomImg.setBounds(0, 0, attomImg.getMinimumWidth(), attomImg.getMinimumHeight());
            attonBtn.setCompoundDrawables(attomImg, null, null, null);
        }

        attonBtn.setTag(topic);
        attonBtn.setOnClickListener(clickListener);

        TextView shareBtn = holder.getView(CommunitySocialR.IdRes.share_btn);
        // The share button carries the same topic tag as the like button, so the shared listener
        // must use the view itself to tell the two apart.
        shareBtn.setTag(topic);
        shareBtn.setOnClickListener(clickListener);


    }

}
