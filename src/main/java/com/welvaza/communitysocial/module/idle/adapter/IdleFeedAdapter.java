/*
 * Binds each idle-goods record into a feed row layout that also holds sections for other feed
 * types. convert hides those other sections, shows the idle section, then fills it through five
 * helpers in turn: poster, price, title with description, pictures and share button, post time
 * with comment button, and the inline comment list. One click listener given to the constructor is
 * shared by the user area, comment button, share button and picture layout. Each view's tag tells
 * that listener which goods or position was tapped, and the stored context supplies dimensions,
 * drawables and image loading.
 */
package com.welvaza.communitysocial.module.idle.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltero.view.imageview.CircleImageView;
import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.common.type.SexType;
import com.welvaza.base.common.view.CustomImageLayout;
import com.welvaza.base.span.DrawableSpan;
import com.welvaza.base.helper.DateUtils;
import com.welvaza.communitysocial.R;
import com.welvaza.communitysocial.module.idle.type.IdleType;
import com.welvaza.communitysocial.module.idle.model.IdleGoods;
import com.welvaza.communitysocial.module.ugc.model.TopicComment;
import com.welvaza.communitysocial.module.ugc.view.ListCommentView;

import java.util.ArrayList;
import java.util.List;

import cn.raltero.framework.imagecache.ImageLoader;

/**
 * 闲置列表
 */
public class IdleFeedAdapter extends BaseListAdapter<IdleGoods>{

    /**
     * Shared by several views in every row, so the listener has to tell them apart by the view and
     * its tag.
     */
    private View.OnClickListener clickListener;
    private Context context;

    public IdleFeedAdapter(Context context, List<IdleGoods> itemList, int itemLayoutId, View.OnClickListener clickListener) {
        super(context, itemList, itemLayoutId);
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * The order of the helper calls does not matter for the result, because each helper sets the
     * visibility of its own views in every branch.
     */
    @Override
    public void convert(ViewHolder viewHolder, IdleGoods item) {
        // 隐藏其他类型的布局
        viewHolder.getView(R.id.ugc_normal).setVisibility(View.GONE);
        // Hidden on every bind, not only once, so a row view built for another feed type still
        // shows only the idle section.
        viewHolder.getView(R.id.pgc_share).setVisibility(View.GONE);
        viewHolder.getView(R.id.idle_share).setVisibility(View.GONE);
        // 显示闲置类型的布局
        viewHolder.getView(R.id.ugc_idle_item).setVisibility(View.VISIBLE);

        // 绑定用户信息
        bindUser(viewHolder, item);
        // 价格
        bindPrice(viewHolder, item);
        // 内容部分
        bindContent(viewHolder, item);
        // 时间/评论
        bindActions(viewHolder, item);
        // 评论列表
        bindComments(viewHolder, item);
    }

    /**
     * 评论列表
     *
     * @param viewHolder itemView
     * @param item IdleGoods
     */
    private void bindComments(ViewHolder viewHolder, IdleGoods item) {
        ArrayList<TopicComment> ugcCommentList = item.commentList;
        View ugcCommentLay = viewHolder.getView(R.id.ugc_comment_lay);
        // A null list and an empty list are handled the same way: the whole comment area is
        // hidden.
        if (ugcCommentList != null && ugcCommentList.size() > 0) {
            ugcCommentLay.setVisibility(View.VISIBLE);
            ListCommentView commentView = (ListCommentView) viewHolder.getView(R.id.comment_list);
            commentView.showComments(ugcCommentList);
        } else {
            ugcCommentLay.setVisibility(View.GONE);
        }
    }

    /**
     * 时间/评论
     *
     * @param viewHolder itemView
     * @param item IdleGoods
     */
    private void bindActions(ViewHolder viewHolder, IdleGoods item) {
        // 设置tag
        viewHolder.getView(R.id.ugc_list_view).setTag(item);

        // 发布时间
        TextView timeTv = (TextView) viewHolder.getView(R.id.time_tv);
        // The literal text "null" is treated as missing, the same as an empty or null value.
        if (TextUtils.isEmpty(item.createTime) || "null".equals(item.createTime)) {
            timeTv.setVisibility(View.GONE);
        } else {
            timeTv.setVisibility(View.VISIBLE);
            // createTime must hold a whole number here, which is passed to DateUtils.getTimeAgo to
            // build the relative time text. Non-numeric text makes parseLong throw a
            // NumberFormatException.
            String timeStr = DateUtils.getTimeAgo(Long.valueOf(Long.parseLong(item.createTime)));
            viewHolder.setText(R.id.time_tv, timeStr);
        }
        // 评论
        TextView commentBtn = (TextView) viewHolder.getView(R.id.comment_btn);
        commentBtn.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.x20), 0, 0);
        commentBtn.setOnClickListener(clickListener);
        // The tag carries the goods, so the shared listener knows which item the comment tap
        // belongs to.
        commentBtn.setTag(item);
        // A count of 0 shows an empty label instead of "0". For example, a count of 5 shows "5".
        if (item.commentCount != 0) {
            commentBtn.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.x10));
            commentBtn.setText(String.valueOf(item.commentCount));
        } else {
            commentBtn.setText("");
        }
        // 隐藏关注按钮
        viewHolder.getView(R.id.attion_btn).setVisibility(View.GONE);
    }

    /**
     * 内容部分
     * 标题, 描述, 图片
     *
     * @param viewHolder itemView
     * @param item IdleGoods
     */
    private void bindContent(ViewHolder viewHolder, IdleGoods item) {
        // 标题
        TextView idleTitleTv = (TextView) viewHolder.getView(R.id.idle_title);
        idleTitleTv.setVisibility(View.VISIBLE);
        idleTitleTv.setText(item.title);
        // 描述
        TextView idleContentTv = (TextView) viewHolder.getView(R.id.idle_content);
        idleContentTv.setVisibility(View.VISIBLE);
        // Only the exact string "1" turns on the exchange form. Any other value, including null,
        // shows the plain content.
        if ("1".equals(item.exchangeFlag)) {
            // 用交换图标替换描述前的前缀文字
            String str = item.exchangeLabel + " " + item.content;
            SpannableString spanText = new SpannableString(str);
            if (context != null) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_exchange);
                drawable.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.x80), context.getResources().getDimensionPixelSize(R.dimen.x32));
                // The span covers the characters from 0 up to the label's length, so the label
                // text is drawn as the exchange icon. A label of 2 characters is replaced at
                // indices 0 and 1, and the space at index 2 stays as the gap before the content.
                spanText.setSpan(new DrawableSpan(drawable), 0, item.exchangeLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            idleContentTv.setText(spanText);
        } else {
            idleContentTv.setText(item.content);
        }
        // 图片
        CustomImageLayout idleImageView = (CustomImageLayout) viewHolder.getView(R.id.idle_pic);
        if (TextUtils.isEmpty(item.pictures)) {
            idleImageView.setVisibility(View.GONE);
        } else {
            if (context != null) {
                idleImageView.setVisibility(View.VISIBLE);
                // The available width is the screen width minus two x30 margins, an x76 and an
                // x12. For example, a 1080 px screen with those dimensions at 30, 76 and 12 px
                // gives 1080 - 60 - 76 - 12 = 932 px.
                int width = context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelSize(R.dimen.x30) * 2 - context.getResources().getDimensionPixelSize(R.dimen.x76) - context.getResources().getDimensionPixelSize(R.dimen.x12);
                // pictures is a comma-separated list. For example, "a,b" yields two entries, and
                // String.split drops trailing empty entries.
                idleImageView.setImages(context, item.pictures.split(","), 3, this.clickListener, width);
            } else {
                idleImageView.setVisibility(View.VISIBLE);
            }
        }
        // 分享
        ImageView shareBtn = (ImageView) viewHolder.getView(R.id.show_share_pop);
        // The share button gets the row position as its tag, unlike the user area and comment
        // button, which get the goods item.
        shareBtn.setTag(position);
        shareBtn.setOnClickListener(clickListener);
        shareBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 绑定价格
     *
     * @param viewHolder itemView
     * @param item IdleGoods
     */
    private void bindPrice(ViewHolder viewHolder, IdleGoods item) {
        TextView priceTv = (TextView) viewHolder.getView(R.id.price);
        // item.type is compared with the string forms of the IdleType values. LEND shows the rent
        // price followed by its unit, GIFT hides the price, and every other type shows the sale
        // price in yuan.
        if (String.valueOf(IdleType.LEND.getValue()).equals(item.type)) {
            priceTv.setVisibility(View.VISIBLE);
            priceTv.setText(String.valueOf(item.rentPrice + item.rentUnit));
        } else if (String.valueOf(IdleType.GIFT.getValue()).equals(item.type)) {
            priceTv.setVisibility(View.GONE);
        } else {
            priceTv.setVisibility(View.VISIBLE);
            // For example, a salePrice of 50 shows as "50元".
            priceTv.setText(String.valueOf(item.salePrice + "元"));
        }

    }

    /**
     * 绑定用户信息
     *
     * @param viewHolder itemView
     * @param item IdleGoods
     */
    private void bindUser(ViewHolder viewHolder, IdleGoods item) {
        if (item == null) {
            return;
        }
        // 用户区域点击
        viewHolder.getView(R.id.user_lay).setOnClickListener(clickListener);
        // The tag lets the shared listener find which poster was tapped.
        viewHolder.getView(R.id.user_lay).setTag(item);
        // 隐藏状态和等级
        viewHolder.getView(R.id.join_user_status).setVisibility(View.GONE);
        viewHolder.getView(R.id.join_user_level).setVisibility(View.GONE);

        CircleImageView headIv = (CircleImageView) viewHolder.getView(R.id.join_user_icon);
        viewHolder.setText(R.id.join_user_name, item.userName);
        // The region and community names are joined with no separator.
        viewHolder.setText(R.id.community_name, item.regionName + item.communityName);
        //获取头像
        String icon = item.userIcon;
        // A non-empty icon path is appended to a fixed image-host prefix. If the context is null,
        // nothing is loaded and the view keeps whatever image it had before.
        if (icon != null && !TextUtils.isEmpty(icon)) {
            if (context != null) {
                ImageLoader.loadImage(context, headIv, "https://pic.appserver.example/small" + icon, R.drawable.headportrait_default_80x80);
            }
        } else {
            headIv.setImageResource(R.drawable.headportrait_default_80x80);
        }

        ImageView sexViewImg = (ImageView) viewHolder.getView(R.id.join_user_sex);
        if (item.userSex != null && !TextUtils.isEmpty(item.userSex)) {
            sexViewImg.setVisibility(View.VISIBLE);
            // Only the two SexType values get an icon. Any other non-empty value hides the sex
            // icon, the same as a missing value.
            if (SexType.SEX_MAN.getValue().equals(item.userSex)) {
                sexViewImg.setImageResource(R.drawable.icon_man);
            } else if (SexType.SEX_WOMAN.getValue().equals(item.userSex)) {
                sexViewImg.setImageResource(R.drawable.icon_woman);
            } else {
                sexViewImg.setVisibility(View.GONE);
            }
        } else {
            sexViewImg.setVisibility(View.GONE);
        }
    }

}
