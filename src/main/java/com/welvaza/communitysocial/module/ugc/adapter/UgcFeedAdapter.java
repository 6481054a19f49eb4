/*
 * Binds one UgcItem into a personal feed row that holds several alternative sections: normal post,
 * shared or collected article, idle listing and topic. It shows the section that matches the
 * item's cateType string, compared against PostCategory values turned into strings. Pictures are
 * routed first, then the category block sets visibilities and the type label, then comment and
 * praise counts are filled. Last, a date header is judged against the previous item in the list.
 * Because rows are reused, the branches set visibility explicitly for the views they own. One
 * listener is shared: the share card and the whole row carry the position as tag, the channel line
 * carries channelId, and the topic tag carries the item.
 */
package com.welvaza.communitysocial.module.ugc.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaza.base.AppResource;
import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.common.view.CustomImageLayout;
import com.welvaza.base.common.view.TopicImageLayout;
import com.welvaza.base.helper.DateUtils;
import com.welvaza.base.helper.DrawableUtils;
import com.welvaza.base.helper.ImageUtils;
import com.welvaza.base.helper.TimeUtils;
import com.welvaza.base.span.DrawableSpan;
import com.welvaza.base.type.PostCategory;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.idle.type.IdleType;
import com.welvaza.communitysocial.module.bbs.type.TopicType;
import com.welvaza.communitysocial.module.ugc.model.UgcItem;
import cn.raltero.framework.imagecache.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UgcFeedAdapter extends BaseListAdapter<UgcItem>{

    private View.OnClickListener clickListener;

    public UgcFeedAdapter(Context context, List<UgcItem> objects, int itemLayout, View.OnClickListener listener) {
        super(context, objects, itemLayout);
        clickListener = listener;
    }

    @Override
    public void convert(ViewHolder holder, UgcItem item, int position) {
        TextView mYearTv = (TextView) holder.getView(CommunitySocialR.IdRes.year_tv);
        TextView mDayTv = (TextView) holder.getView(CommunitySocialR.IdRes.day_tv);
        TextView mMonthTv = (TextView) holder.getView(CommunitySocialR.IdRes.month_tv);
        TextView mDateToday = (TextView) holder.getView(CommunitySocialR.IdRes.date_today);

        TextView mTypeTv = (TextView) holder.getView(CommunitySocialR.IdRes.ugc_type_tv);

        // 普通动态内容
        View mNormalView = holder.getView(CommunitySocialR.IdRes.ugc_normal);
        TextView mContTv = (TextView) holder.getView(CommunitySocialR.IdRes.ugc_content);
        CustomImageLayout mPicLl = (CustomImageLayout) holder.getView(CommunitySocialR.IdRes.ugc_pic);

        // 分享、收藏
        View mShareView = holder.getView(CommunitySocialR.IdRes.pgc_share);
        ImageView mSharePicIv = (ImageView) holder.getView(CommunitySocialR.IdRes.pgc_share_pic);
        View pgcShareView = holder.getView(CommunitySocialR.IdRes.pgc_view);
        TextView mShareTitleTv = (TextView) holder.getView(CommunitySocialR.IdRes.pgc_share_title);
        TextView mShareContTv = (TextView) holder.getView(CommunitySocialR.IdRes.pgc_share_content);
        TextView mShareChannelTv = (TextView) holder.getView(CommunitySocialR.IdRes.pgc_share_channel);

        // 闲置
        View mIdleShareView = holder.getView(CommunitySocialR.IdRes.idle_share);
        TextView mIdleTtitleTv = (TextView) holder.getView(CommunitySocialR.IdRes.ugc_idle_title);
        TextView mIdlePriceTv = (TextView) holder.getView(CommunitySocialR.IdRes.ugc_idle_price);
        ImageView mIdlePicIv = (ImageView) holder.getView(CommunitySocialR.IdRes.ugc_idle_img);
        TextView mIdleContentTv = (TextView) holder.getView(CommunitySocialR.IdRes.ugc_idle_content);

        // 话题
        View mTopicItemView = holder.getView(CommunitySocialR.IdRes.ugc_topic_item);
        RelativeLayout mTopicTextLt = (RelativeLayout) holder.getView(CommunitySocialR.IdRes.text_topic_lay);
        TextView mTopicTextCont = (TextView) holder.getView(CommunitySocialR.IdRes.text_topic_tv);
        LinearLayout mTopicImgLt = (LinearLayout) holder.getView(CommunitySocialR.IdRes.image_topic_lay);
        TextView mTopicImgCont = (TextView) holder.getView(CommunitySocialR.IdRes.image_topic_content);
        TopicImageLayout mTopicImgLy = (TopicImageLayout) holder.getView(CommunitySocialR.IdRes.image_topic_pic);

        TextView mTopicTag = (TextView) holder.getView(CommunitySocialR.IdRes.topic_tag);

        // 赞、评论
        View mPraiseCommentView = holder.getView(CommunitySocialR.IdRes.praise_comment);
        TextView mAttionBtn = (TextView) holder.getView(CommunitySocialR.IdRes.attion_btn);
        TextView mCommentBtn = (TextView)holder.getView(CommunitySocialR.IdRes.comment_btn);

        String cateType = item.cateType;
        ArrayList<String> picUrl = item.picUrls;

        // Set before the category checks so the normal section has the plain content; the help
        // branch may later replace it with contact-enriched text.
        mContTv.setText(item.content);

        // A null or empty list hides the multi-image layout. Otherwise, the first picture goes to
        // the share or idle thumbnail for those categories, and every other category gets the grid
        // of all pictures.
        if(picUrl == null || picUrl.size() <= 0){
            mPicLl.setVisibility(View.GONE);
        } else {
            if(String.valueOf(PostCategory.PGCSHARE.value()).equals(cateType)){
                mPicLl.setVisibility(View.GONE);
                // The share branch below reloads this view from shareImage or hides it, so what
                // the thumbnail finally shows follows shareImage.
                ImageLoader.displayImage(context,mSharePicIv, "https://pic.host.example" + picUrl.get(0),
                        CommunitySocialR.DrawableRes.pic_default_150x110);
            }else if(String.valueOf(PostCategory.IDLE.value()).equals(cateType)){
                mPicLl.setVisibility(View.GONE);
                ImageLoader.displayImage(context,mIdlePicIv,"https://pic.host.example" + picUrl.get(0),
                        CommunitySocialR.DrawableRes.pic_default_150x110);
            }else{
                mPicLl.setVisibility(View.VISIBLE);
                // toArray with a zero-length array lets the list allocate a String[] of the right
                // size for setImages.
                String[] pics = picUrl.toArray(new String[0]);
                mPicLl.setImages(context,pics,3,null, context.getResources().getDimensionPixelSize(CommunitySocialR.DimenRes.x488));
            }
        }

        // 获取动态的分类
        if(String.valueOf(PostCategory.COLLECTION.value()).equals(cateType) || String.valueOf(PostCategory.PGCSHARE.value()).equals(cateType)){
            // Collections and shares use only the share card. The two differ further down in
            // whether the content, the type label and the praise/comment bar are shown.
            mTopicTag.setVisibility(View.GONE);
            mTopicItemView.setVisibility(View.GONE);
            mPicLl.setVisibility(View.GONE);
            mNormalView.setVisibility(View.GONE);
            mIdleShareView.setVisibility(View.GONE);
            mShareView.setVisibility(View.VISIBLE);
            // The tag is the row position, not the item, so the listener has to look the item up
            // in the adapter's list.
            pgcShareView.setTag(position);
            pgcShareView.setOnClickListener(clickListener);
            if(item.shareImage != null && !TextUtils.isEmpty(item.shareImage)){   // 图片
                mSharePicIv.setVisibility(View.VISIBLE);
                ImageLoader.displayImage(context,mSharePicIv,"https://pic.host.example" + item.shareImage,
                        CommunitySocialR.DrawableRes.pic_default_150x110);
            }else{
                mSharePicIv.setVisibility(View.GONE);
            }
            mShareTitleTv.setText(item.subject);
            if(String.valueOf(PostCategory.PGCSHARE.value()).equals(cateType)){
                mShareContTv.setVisibility(View.VISIBLE);
                mShareContTv.setText(item.content);
                mTypeTv.setText(CommunitySocialR.StringRes.personal_ugc_type_share);
                mPraiseCommentView.setVisibility(View.VISIBLE);
            }else{
                mShareContTv.setVisibility(View.GONE);
                mTypeTv.setText(CommunitySocialR.StringRes.personal_ugc_type_collection);
                mPraiseCommentView.setVisibility(View.GONE);
            }
            if(item.channelName != null && !TextUtils.isEmpty(item.channelName)){
                mShareChannelTv.setVisibility(View.VISIBLE);
                mShareChannelTv.setText(context.getString(CommunitySocialR.StringRes.pgc_channel_name,item.channelName));
                // The listener gets only the channel id from this view, not the item.
                mShareChannelTv.setTag(item.channelId);
                mShareChannelTv.setOnClickListener(clickListener);
            }else{
                mShareChannelTv.setVisibility(View.GONE);
            }

        }else if(String.valueOf(PostCategory.HELP.value()).equals(cateType)){   // 求助
            // Help posts reuse the normal section. When showContact is positive they append
            // contact lines and may prefix the area name; otherwise the content set earlier stays.
            mTopicTag.setVisibility(View.GONE);
            mTopicItemView.setVisibility(View.GONE);
            mNormalView.setVisibility(View.VISIBLE);
            mShareView.setVisibility(View.GONE);
            mIdleShareView.setVisibility(View.GONE);
            mPraiseCommentView.setVisibility(View.VISIBLE);
            mTypeTv.setText(CommunitySocialR.StringRes.personal_ugc_type_help);
            if (item.showContact > 0) {
                String  str_Phone = "",   str_Wechat = "";
                // The literal text "null" is rejected as well as null and empty, so a contact
                // field holding that text adds no line.
                if (item.contactName != null && !TextUtils.isEmpty(item.contactName) && !"null".equals(item.contactName)) {
                    str_Phone = "\n联系人：" + item.contactName;
                }
                if (item.contactWay != null && !TextUtils.isEmpty(item.contactWay) && !"null".equals(item.contactWay)) {
                    str_Wechat = "\n联系方式：" + item.contactWay;
                }
                String str_cont = item.content + str_Phone + str_Wechat;
                if (item.areaName != null && !TextUtils.isEmpty(item.areaName)) {
                    // The area name plus a space is prefixed, and its first areaName.length()
                    // characters are later covered by an image span. With a 3-character area, the
                    // span covers indices 0 to 2 and index 3 is the separating space.
                    str_cont = item.areaName + " " + str_cont;
                    SpannableString spannableString = new SpannableString(str_cont);
                    // An off-screen TextView styled as a chip is drawn to a bitmap and wrapped as
                    // a Drawable, so the area name renders as a badge inside the content text.
                    TextView mAreaTv = new TextView(context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mAreaTv.setLayoutParams(lp);
                    mAreaTv.setBackgroundResource(CommunitySocialR.DrawableRes.btn_default_filling_g);
                    mAreaTv.setTextAppearance(context, AppResource.StyleRes.Txt_1_R_26);
                    mAreaTv.setPadding(context.getResources().getDimensionPixelSize(CommunitySocialR.DimenRes.x8), 0,context.getResources().getDimensionPixelSize(CommunitySocialR.DimenRes.x8), 0);
                    mAreaTv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    mAreaTv.setText(item.areaName);
                    Drawable drawable = DrawableUtils.toDrawable(ImageUtils.viewToBitmap(mAreaTv));
                    // The width follows the chip view's measured width, and the height is fixed at
                    // x36.
                    drawable.setBounds(0, 0, mAreaTv.getMeasuredWidth(), context.getResources().getDimensionPixelSize(CommunitySocialR.DimenRes.x36));
                    DrawableSpan span = new DrawableSpan(drawable);
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted
                    // at its edges.
                    spannableString.setSpan(span, 0, item.areaName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mContTv.setText(spannableString);
                } else {
                    mContTv.setText(str_cont);
                }
            }

        }else if(String.valueOf(PostCategory.IDLE.value()).equals(cateType)){  // 闲置
            // Idle posts show only the idle card and hide the praise/comment bar; any picture was
            // already loaded into the idle thumbnail above.
            mPicLl.setVisibility(View.GONE);
            mTopicTag.setVisibility(View.GONE);
            mTopicItemView.setVisibility(View.GONE);
            mNormalView.setVisibility(View.GONE);
            mShareView.setVisibility(View.GONE);
            mPraiseCommentView.setVisibility(View.GONE);
            mIdleShareView.setVisibility(View.VISIBLE);
            mIdleTtitleTv.setText(item.title);
            // LEND shows a rent price built from rentPrice and rentUnit, and GIFT hides the price.
            // Any other idleType, including null, shows sellPrice through the payment_record_count
            // format.
            if(String.valueOf(IdleType.LEND.value()).equals(item.idleType)){
                mIdlePriceTv.setVisibility(View.VISIBLE);
                mIdlePriceTv.setText(String.valueOf(item.rentPrice+item.rentUnit));
            }else if(String.valueOf(IdleType.GIFT.value()).equals(item.idleType)){
                mIdlePriceTv.setVisibility(View.GONE);
            } else {
                mIdlePriceTv.setVisibility(View.VISIBLE);
                mIdlePriceTv.setText(context.getString(CommunitySocialR.StringRes.payment_record_count,item.sellPrice));
            }
            mIdleContentTv.setText(item.content);
            mTypeTv.setText(CommunitySocialR.StringRes.personal_ugc_type_idle);
        }else if(String.valueOf(PostCategory.TOPIC.value()).equals(cateType)){  // topic
            // Topics hide the normal section. The content goes into either the image or the text
            // topic layout, depending on topicType.
            mTopicItemView.setVisibility(View.VISIBLE);
            mNormalView.setVisibility(View.GONE);
            mShareView.setVisibility(View.GONE);
            mIdleShareView.setVisibility(View.GONE);
            mPraiseCommentView.setVisibility(View.VISIBLE);
            // Only TOPIC_IMAGE uses the image layout; every other topicType value falls through to
            // the text layout.
            if(TopicType.TOPIC_IMAGE.value() == item.topicType){    // 图片
                mTopicTextLt.setVisibility(View.GONE);
                mTopicImgLt.setVisibility(View.VISIBLE);
                if(item.content != null && !TextUtils.isEmpty(item.content)){
                    mTopicImgCont.setVisibility(View.VISIBLE);
                    mTopicImgCont.setText(item.content);
                }else{
                    mTopicImgCont.setVisibility(View.GONE);
                }

                if(picUrl != null && picUrl.size() > 0){
                    mTopicImgLy.setVisibility(View.VISIBLE);
                    // Only the first picture URL is passed, together with the total picture count.
                    mTopicImgLy.setImage("https://pic.host.example"+picUrl.get(0),picUrl.size());
                }else{
                    mTopicImgLy.setVisibility(View.GONE);
                }

            }else { // 文字
                mTopicTextLt.setVisibility(View.VISIBLE);
                mTopicImgLt.setVisibility(View.GONE);
                mTopicTextCont.setText(item.content);
            }
            if(item.subject != null && !TextUtils.isEmpty(item.subject)){
                mTopicTag.setVisibility(View.VISIBLE);
                mTopicTag.setText(item.subject);
            }else{
                mTopicTag.setText("");
            }

            // The topic tag carries the whole item, unlike the share card, which carries the
            // position.
            mTopicTag.setTag(item);
            mTopicTag.setOnClickListener(clickListener);
            mTypeTv.setText(CommunitySocialR.StringRes.personal_ugc_type_topic);
        }else{  // 其他分类
            mShareView.setVisibility(View.GONE);
            mIdleShareView.setVisibility(View.GONE);
            mTopicTag.setVisibility(View.GONE);
            mTopicItemView.setVisibility(View.GONE);
            mNormalView.setVisibility(View.VISIBLE);
            // Other categories show the normal section, hide the share, idle and topic views and
            // clear the type label.
            mTypeTv.setText("");
        }

        // commentCount is a String here. Null, empty or "0" all clear the label, and the x10
        // drawable padding is set only when a number is shown.
        if (item.commentCount != null && !TextUtils.isEmpty(item.commentCount) && !"0".equals(item.commentCount)) {
            mCommentBtn.setText(item.commentCount);
            mCommentBtn.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(CommunitySocialR.DimenRes.x10));
        } else {
            mCommentBtn.setText("");
        }

        if (item.praiseCount != 0) {
            mAttionBtn.setText(String.valueOf(item.praiseCount));
        } else {
            mAttionBtn.setText("");
        }

        // A null or zero time skips the whole header block and leaves the date views unchanged.
        // The value is multiplied by 1000, so it is held in seconds while the date helpers receive
        // milliseconds.
        if (null != item.time && item.time.longValue() != 0) {
            int yearInt = DateUtils.getYear(DateUtils.toDate(item.time * 1000));
            int month = DateUtils.getMonth(DateUtils.toDate(item.time * 1000));
            int day = DateUtils.getDay(DateUtils.toDate(item.time * 1000));

            mYearTv.setText(String.valueOf(yearInt));
            mMonthTv.setText(context.getResources().getString(CommunitySocialR.StringRes.personal_page_month, DateUtils.formatMonth(month)));
            mDayTv.setText(DateUtils.formatDay(day));
            // Cast to LinearLayout.LayoutParams, so the year view must sit inside a LinearLayout;
            // the margins computed below are written back at the end.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mYearTv.getLayoutParams();
            // Defaults are x40 below and x20 above the year. The top margin drops to 0 when the
            // first check shows the year for a year other than the current one, and returns to x20
            // when the previous-item check shows it.
            int tempBottomMargin = context.getResources().getDimensionPixelSize(CommunitySocialR.DimenRes.x40);
            int tempTopMargin = context.getResources().getDimensionPixelSize(CommunitySocialR.DimenRes.x20);
            // Today is decided by formatting both instants with TimeUtils.dateFormat and comparing
            // the strings; the Long millisecond value is formatted directly.
            if (TimeUtils.dateFormat.format(new Date()).equals(TimeUtils.dateFormat.format(item.time * 1000))) {
                mDateToday.setVisibility(View.VISIBLE);
                mYearTv.setVisibility(View.GONE);
                mMonthTv.setVisibility(View.GONE);
                mDayTv.setVisibility(View.GONE);
            } else {
                mDateToday.setVisibility(View.GONE);
                mMonthTv.setVisibility(View.VISIBLE);
                mDayTv.setVisibility(View.VISIBLE);
                // Here month and day are shown, and the year only when it differs from the current
                // year.
                if (yearInt != TimeUtils.getCurrentYear()) {
                    mYearTv.setVisibility(View.VISIBLE);
                    tempTopMargin = 0;
                } else {
                    mYearTv.setVisibility(View.GONE);
                }
            }
            // After the first row, the header is judged against the previous item, and the today
            // label is always hidden. Rows from the same day as the one above show no date. A
            // previous item with a null createTime is not compared.
            if (position > 0 && list.get(position - 1).time != null) {
                // Worked cases for comparison with the previous item. Same year and same month and
                // day: year, month and day are all hidden, so consecutive items from one day show
                // a date only on the first. Same year but a different day: month and day are
                // shown. A different year: the year is shown with x20 above, and month and day
                // stay as the first check set them.
                mDateToday.setVisibility(View.GONE);
                UgcItem preItem = list.get(position - 1);
                int yearInt1 = DateUtils.getYear(DateUtils.toDate(preItem.time * 1000));
                int month1 = DateUtils.getMonth(DateUtils.toDate(preItem.time * 1000));
                int day1 = DateUtils.getDay(DateUtils.toDate(preItem.time * 1000));
                if (yearInt != yearInt1) {
                    mYearTv.setVisibility(View.VISIBLE);
                    tempTopMargin = context.getResources().getDimensionPixelSize(CommunitySocialR.DimenRes.x20);
                } else {
                    mYearTv.setVisibility(View.GONE);
                    if (month != month1 || day != day1) {
                        mMonthTv.setVisibility(View.VISIBLE);
                        mDayTv.setVisibility(View.VISIBLE);
                    } else {
                        mMonthTv.setVisibility(View.GONE);
                        mDayTv.setVisibility(View.GONE);
                    }
                }
            }
            // Applied after both checks, so the year view gets whichever tempTopMargin was set
            // last.
            lp.setMargins(0, tempTopMargin, 0, tempBottomMargin);
            mYearTv.setLayoutParams(lp);
        }

        LinearLayout personView = (LinearLayout) holder.getView(CommunitySocialR.IdRes.personal_ugc_view);
        // The row carries its position as tag, so a click anywhere on personal_ugc_view reports
        // which list entry was chosen.
        personView.setTag(position);
        personView.setOnClickListener(clickListener);
    }
}
