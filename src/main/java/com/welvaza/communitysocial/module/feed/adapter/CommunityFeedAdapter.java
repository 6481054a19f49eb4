/*
 * Turns a caller-supplied list of FeedItem objects into feed rows, choosing a layout for each item
 * from its pictorial style code and falling back to a small one-picture row for unknown codes. The
 * constructor starts a native express ad request, and results arrive later through listener
 * callbacks. When ads load, refreshAdPositions gives each unassigned ad-style item an index into
 * the loaded ad list and removes any repeated middle-refresh rows, then the list redraws. getView
 * reuses or inflates a row, binds its text, pictures and totals, and moves the assigned ad view
 * into ad rows; bindCounts then decides which footer views show. The items list is shared with the
 * caller and is changed in place.
 */
package com.welvaza.communitysocial.module.feed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

import cn.weldabex.lib.log.Logger;
import cn.raltero.framework.imagecache.ImageLoader;
import com.welvaza.base.helper.CountFormatter;
import com.welvaza.base.module.advert.adapter.AdListener;
import com.welvaza.base.type.FeedType;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.bbs.type.PostLayout;
import com.welvaza.communitysocial.module.feed.model.FeedItem;

public class CommunityFeedAdapter extends BaseAdapter {
    /**
     * Same list object the caller passed in, not a copy. refreshAdPositions and the ad-close
     * callback remove entries from it, so the caller's list shrinks with it.
     */
    private List<FeedItem> items;

    /**
     * Used to inflate rows, resolve format strings and load images.
     */
    private Context context;

    /**
     * Forwarded to bindCounts on every bind; when true, the channel name is hidden and the
     * footer's visibility depends only on the totals.
     */
    private boolean compactMode = false;

    /**
     * Null until the first onADLoaded. Ad items refer into it by the index stored in
     * FeedItem.position, and closed ads are removed from it.
     */
    private List<NativeExpressADView> adViews;

    /**
     * Next ad index to hand out. It wraps modulo the ad list size, so with 3 ads, four ad items
     * receive 0, 1, 2, 0.
     */
    private int adCursor = 0;

    /**
     * agId is handed to the ad request together with the context and size. The ad list is filled
     * later by onADLoaded, so rows drawn before then treat ad items as having no ads.
     */
    public CommunityFeedAdapter(Context ctx, final List<FeedItem> feedItems, boolean compact, String agId){
        this.context = ctx;
        this.items = feedItems;
        this.compactMode = compact;
        ADSize size = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT); // 消息流中用AUTO_HEIGHT

        // An anonymous listener that writes this adapter's adViews and calls refreshAdPositions
        // and notifyDataSetChanged, so ad results change the list only through these callbacks.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(ctx, size, "YOUR_GDT_APP_ID", agId, new AdListener() {
            @Override
            public void onNoAD(AdError error) {
                // Keeps the base listener's handling, then logs the SDK error text. adViews stays
                // as it was, so ad rows keep their empty or previous state.
                super.onNoAD(error);
                Logger.log("TAG", error.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                Logger.log("TAG", "adview list size = " + String.valueOf(adList != null? adList.size() : 0));
                // Replaces the whole list. Positions already stored on items are kept, and getView
                // reduces them modulo the new size when binding.
                adViews = adList;
                // Runs before the redraw so that ad items carry an index by the time getView binds
                // them.
                refreshAdPositions();
                notifyDataSetChanged();
            }

            @Override
            public void onADClosed(NativeExpressADView view) {
                // Stored item positions are not renumbered after this removal; getView maps each
                // stored index through the modulo of the shrunken list.
                adViews.remove(view);
                // The ad view's parent is the row's ad container, whose tag getView set to the row
                // position. If the view is detached, pos remains 0.
                int pos = 0;
                if (view.getParent() != null) {
                    pos = (int) ((ViewGroup) view.getParent()).getTag();
                }
                // Guards against a tag that is out of range because the list changed since the row
                // was bound.
                if (pos >= 0 && pos < feedItems.size()) {
                    // feedItems is the same list as items, so this removes the ad row from the
                    // adapter's data before positions are reassigned.
                    feedItems.remove(pos);
                }
                refreshAdPositions();
                notifyDataSetChanged();
            }

            // Render results toggle the ad container, which getView made the ad view's parent. A
            // successful render shows it and a failed render hides the row content.
            @Override
            public void onRenderSuccess(NativeExpressADView view){
                ((View)view.getParent()).setVisibility(View.VISIBLE);
            }

            @Override
            public void onRenderFail(NativeExpressADView view){
                ((View)view.getParent()).setVisibility(View.GONE);
            }
        });

        // Ten ads are requested. When there are more ad items than loaded ads, the wrap-around in
        // refreshAdPositions and getView reuses ads.
        int adCount = 10;
        nativeExpressAD.loadAD(adCount);
    }

    /**
     * Makes one pass over items. It keeps the first MIDDLE_REFRESH row and removes every later
     * one. It also gives each ad item that still has position -1 the next cursor index. Example:
     * with items [ad, refresh, ad, refresh] and 2 ads, the result is [ad(0), refresh, ad(1)], and
     * the cursor wraps back to 0.
     */
    public void refreshAdPositions(){
        boolean has = false;
        if (adViews != null && adViews.size() > 0) {
            // Brings the cursor back into range when the ad list has shrunk. With 2 ads left and a
            // cursor of 2, the cursor becomes 0. This is skipped when there are no ads, which
            // avoids a modulo by zero.
            adCursor = adCursor % adViews.size();
        }
        for(int i = 0; i< items.size(); i++){
            if(items.get(i).getPictorialStyle() == PostLayout.MIDDLE_REFRESH.getCode()){
                if(has){
                    // Removes the duplicate and steps i back, so the element that shifts into slot
                    // i is checked on the next pass.
                    items.remove(i);
                    i--;
                }else{
                    has = true;
                }
            }else if(items.get(i).getPictorialStyle() == PostLayout.THRID_AD.getCode()){
                // A position of -1 marks an unassigned ad item. Items that already hold an index
                // keep it across refreshes, so a given row keeps showing the same ad.
                if(adViews!=null && adCursor<adViews.size() && items.get(i).getPosition() == -1){
                    items.get(i).setPosition(adCursor);
                    adCursor++;
                    adCursor = adCursor%adViews.size();
                }
            }
        }
    }

    /**
     * The view type is the item's raw pictorial style code. A code of 0 falls back to the big
     * one-picture layout, and getView matches on the same value.
     */
    @Override
    public int getItemViewType(int position) {
        FeedItem item = getItemAt(position);
        if (item != null && item.getPictorialStyle() != 0) {
            return item.getPictorialStyle();
        }
        return PostLayout.BIG_ONE_PIC.getCode();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public FeedItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * A recycled view is reused only when the type stored under pgc_conver_tag_id equals this
     * row's type; otherwise a new layout and holder are inflated. The holder sits under a second
     * tag, and binding checks its class before use, so a mismatched holder is skipped rather than
     * cast.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedItem item = getItemAt(position);
        int viewType = getItemViewType(position);

        // 判断缓存是否为空
        if (convertView == null || (Integer) convertView.getTag(CommunitySocialR.IdRes.pgc_conver_tag_id) != viewType) {
            //重新加载view
            if (PostLayout.SMALL_THREE_PIC.getCode() == viewType) {
                convertView = LayoutInflater.from(context).inflate(CommunitySocialR.LayoutRes.pgc_three_small_pic_item_v2, null);
                // The footer group that holds the channel name and both totals. bindCounts shows
                // or hides the parent of the channel-name view as a whole.
                View countView = convertView.findViewById(CommunitySocialR.IdRes.pgc_item_channal_praise_comment_view);
                SmallThreePicHolder holder = new SmallThreePicHolder();
                holder.content = (TextView) convertView.findViewById(CommunitySocialR.IdRes.pgc_three_content);
                holder.pic1 = (ImageView) convertView.findViewById(CommunitySocialR.IdRes.pgc_three_one_iv);
                holder.pic2 = (ImageView) convertView.findViewById(CommunitySocialR.IdRes.pgc_three_two_iv);
                holder.pic3 = (ImageView) convertView.findViewById(CommunitySocialR.IdRes.pgc_three_three_iv);
                holder.commentCount = (TextView) countView.findViewById(CommunitySocialR.IdRes.comment_total);
                holder.praiseCount = (TextView) countView.findViewById(CommunitySocialR.IdRes.parise_total);
                holder.channelName = (TextView) countView.findViewById(CommunitySocialR.IdRes.channel_name);
                convertView.setTag(CommunitySocialR.IdRes.pgc_conver_viewholder_id, holder);
                // Records the layout type so a later getView can tell whether this view can be
                // reused for another row.
                convertView.setTag(CommunitySocialR.IdRes.pgc_conver_tag_id, viewType);
            } else if(PostLayout.SMALL_ONE_PIC.getCode() == viewType){
                convertView = LayoutInflater.from(context).inflate(CommunitySocialR.LayoutRes.pgc_one_small_pic_item_v2, null);
                View countView = convertView.findViewById(CommunitySocialR.IdRes.pgc_item_channal_praise_comment_view);
                SmallPicHolder holder = new SmallPicHolder();
                holder.content = (TextView) convertView.findViewById(CommunitySocialR.IdRes.pgc_one_small_content);
                holder.image = (ImageView) convertView.findViewById(CommunitySocialR.IdRes.pgc_one_small_iv);
                holder.commentCount = (TextView) countView.findViewById(CommunitySocialR.IdRes.comment_total);
                holder.praiseCount = (TextView) countView.findViewById(CommunitySocialR.IdRes.parise_total);
                holder.channelName = (TextView) countView.findViewById(CommunitySocialR.IdRes.channel_name);
                convertView.setTag(CommunitySocialR.IdRes.pgc_conver_viewholder_id, holder);
                convertView.setTag(CommunitySocialR.IdRes.pgc_conver_tag_id, viewType);
            }else if (PostLayout.BIG_ONE_PIC.getCode() == viewType) {
                convertView = LayoutInflater.from(context).inflate(CommunitySocialR.LayoutRes.pgc_one_big_pic_item_v2, null);
                View countView = convertView.findViewById(CommunitySocialR.IdRes.pgc_item_channal_praise_comment_view);
                BigPicHolder holder = new BigPicHolder();
                holder.content = (TextView) convertView.findViewById(CommunitySocialR.IdRes.pgc_one_big_content);
                holder.image = (ImageView) convertView.findViewById(CommunitySocialR.IdRes.pgc_one_big_iv);
                holder.channelName = (TextView) countView.findViewById(CommunitySocialR.IdRes.channel_name);
                holder.commentCount = (TextView) countView.findViewById(CommunitySocialR.IdRes.comment_total);
                holder.praiseCount = (TextView) countView.findViewById(CommunitySocialR.IdRes.parise_total);
                convertView.setTag(CommunitySocialR.IdRes.pgc_conver_viewholder_id, holder);
                convertView.setTag(CommunitySocialR.IdRes.pgc_conver_tag_id, viewType);
            } else if (PostLayout.WORD.getCode() == viewType) {
                convertView = LayoutInflater.from(context).inflate(CommunitySocialR.LayoutRes.pgc_word_item_v2, null);
                View countView = convertView.findViewById(CommunitySocialR.IdRes.pgc_item_channal_praise_comment_view);
                WordHolder holder = new WordHolder();
                holder.content = (TextView) convertView.findViewById(CommunitySocialR.IdRes.pgc_content_word);
                holder.channelName = (TextView) countView.findViewById(CommunitySocialR.IdRes.channel_name);
                holder.commentCount = (TextView) countView.findViewById(CommunitySocialR.IdRes.comment_total);
                holder.praiseCount = (TextView) countView.findViewById(CommunitySocialR.IdRes.parise_total);
                convertView.setTag(CommunitySocialR.IdRes.pgc_conver_viewholder_id, holder);
                convertView.setTag(CommunitySocialR.IdRes.pgc_conver_tag_id, viewType);
            }else if (PostLayout.RECOMMEND.getCode() == viewType) {
                // The recommend layout finds its single image under the pgc_three_one_iv id.
                convertView = LayoutInflater.from(context).inflate(CommunitySocialR.LayoutRes.pgc_recomend_one_big_pic, null);
                RecommendHolder holder = new RecommendHolder();
                holder.image = (ImageView) convertView.findViewById(CommunitySocialR.IdRes.pgc_three_one_iv);
                convertView.setTag(CommunitySocialR.IdRes.pgc_conver_viewholder_id, holder);
                convertView.setTag(CommunitySocialR.IdRes.pgc_conver_tag_id, viewType);
            } else if (PostLayout.THRID_AD.getCode() == viewType) {
                convertView = LayoutInflater.from(context).inflate(CommunitySocialR.LayoutRes.pgc_ad, null);
                AdHolder holder = new AdHolder();
                // The container that hosts the ad view. Its tag later holds the row position,
                // which onADClosed reads.
                holder.container = (FrameLayout) convertView.findViewById(CommunitySocialR.IdRes.pgc_ad_content_parent);
                convertView.setTag(CommunitySocialR.IdRes.pgc_conver_viewholder_id, holder);
                convertView.setTag(CommunitySocialR.IdRes.pgc_conver_tag_id, viewType);
            } else if (PostLayout.TEXT_SHUOSHUO.getCode() == viewType) {
                convertView = LayoutInflater.from(context).inflate(CommunitySocialR.LayoutRes.pgc_text_card, null);
                View countView = convertView.findViewById(CommunitySocialR.IdRes.pgc_item_channal_praise_comment_view);
                TextCardHolder holder = new TextCardHolder();
                holder.title = (TextView) convertView.findViewById(CommunitySocialR.IdRes.title);
                holder.text1 = (TextView) convertView.findViewById(CommunitySocialR.IdRes.pgc_text_card1);
                holder.text2 = (TextView) convertView.findViewById(CommunitySocialR.IdRes.pgc_text_card2);
                holder.text3 = (TextView) convertView.findViewById(CommunitySocialR.IdRes.pgc_text_card3);
                holder.channelName = (TextView) countView.findViewById(CommunitySocialR.IdRes.channel_name);
                holder.commentCount = (TextView) countView.findViewById(CommunitySocialR.IdRes.comment_total);
                holder.praiseCount = (TextView) countView.findViewById(CommunitySocialR.IdRes.parise_total);
                convertView.setTag(CommunitySocialR.IdRes.pgc_conver_viewholder_id, holder);
                convertView.setTag(CommunitySocialR.IdRes.pgc_conver_tag_id, viewType);
            } else if (PostLayout.PIC_SHUOSHUO.getCode() == viewType) {
                convertView = LayoutInflater.from(context).inflate(CommunitySocialR.LayoutRes.pgc_pic_card, null);
                View countView = convertView.findViewById(CommunitySocialR.IdRes.pgc_item_channal_praise_comment_view);
                PicCardHolder holder = new PicCardHolder();
                holder.title = (TextView) convertView.findViewById(CommunitySocialR.IdRes.title);
                holder.pic1 = (ImageView) convertView.findViewById(CommunitySocialR.IdRes.pgc_pic_card1);
                holder.pic2 = (ImageView) convertView.findViewById(CommunitySocialR.IdRes.pgc_pic_card2);
                holder.pic3 = (ImageView) convertView.findViewById(CommunitySocialR.IdRes.pgc_pic_card3);
                holder.channelName = (TextView) countView.findViewById(CommunitySocialR.IdRes.channel_name);
                holder.commentCount = (TextView) countView.findViewById(CommunitySocialR.IdRes.comment_total);
                holder.praiseCount = (TextView) countView.findViewById(CommunitySocialR.IdRes.parise_total);
                convertView.setTag(CommunitySocialR.IdRes.pgc_conver_viewholder_id, holder);
                convertView.setTag(CommunitySocialR.IdRes.pgc_conver_tag_id, viewType);
            } else if (PostLayout.MIDDLE_REFRESH.getCode() == viewType) {
                // The load-more row. Its holder is stored, but the binding section sets no data on
                // it.
                convertView = LayoutInflater.from(context).inflate(CommunitySocialR.LayoutRes.pgc_load_more, null);
                MiddleRefreshHolder holder = new MiddleRefreshHolder();
                holder.text = (TextView) convertView.findViewById(CommunitySocialR.IdRes.middle_refresh_text);
                holder.icon = (ImageView) convertView.findViewById(CommunitySocialR.IdRes.middle_refresh_image);
                convertView.setTag(CommunitySocialR.IdRes.pgc_conver_viewholder_id, holder);
                convertView.setTag(CommunitySocialR.IdRes.pgc_conver_tag_id, viewType);
            } else {
                // Any type code not matched above gets the small one-picture layout. The binding
                // section's final else expects the same SmallPicHolder.
                convertView = LayoutInflater.from(context).inflate(CommunitySocialR.LayoutRes.pgc_one_small_pic_item_v2, null);
                View countView = convertView.findViewById(CommunitySocialR.IdRes.pgc_item_channal_praise_comment_view);
                SmallPicHolder holder = new SmallPicHolder();
                holder.content = (TextView) convertView.findViewById(CommunitySocialR.IdRes.pgc_one_small_content);
                holder.image = (ImageView) convertView.findViewById(CommunitySocialR.IdRes.pgc_one_small_iv);
                holder.commentCount = (TextView) countView.findViewById(CommunitySocialR.IdRes.comment_total);
                holder.praiseCount = (TextView) countView.findViewById(CommunitySocialR.IdRes.parise_total);
                holder.channelName = (TextView) countView.findViewById(CommunitySocialR.IdRes.channel_name);
                convertView.setTag(CommunitySocialR.IdRes.pgc_conver_viewholder_id, holder);
                convertView.setTag(CommunitySocialR.IdRes.pgc_conver_tag_id, viewType);
            }
        }

        // 设置相关的数据
        Object tag = convertView.getTag(CommunitySocialR.IdRes.pgc_conver_viewholder_id);
        // Binding runs for both new and reused views. Every field is reset here, because a reused
        // view still shows the previous row's values.
        if (PostLayout.SMALL_THREE_PIC.getCode() == viewType) {
            if (tag != null && tag instanceof SmallThreePicHolder) {
                SmallThreePicHolder holder = (SmallThreePicHolder) tag;
                holder.content.setText(item.getTitle());
                holder.channelName.setText(item.getChannelName());
                holder.commentCount.setText(context.getString(CommunitySocialR.StringRes.pgc_comment_tip, CountFormatter.format(String.valueOf(item.getCommentTotal()))));
                holder.praiseCount.setText(context.getString(CommunitySocialR.StringRes.pgc_like_tip, CountFormatter.format(String.valueOf(item.getLikeItTotal()))));
                // Fills as many of the three slots as there are pictures, and marks the rest
                // INVISIBLE so the row keeps its width. For example, 2 pictures shows pic1 and
                // pic2 and hides pic3.
                if (item.getPics().size() > 0) {
                    if (item.getPics().size() == 1) {
                        holder.pic1.setVisibility(View.VISIBLE);
                        holder.pic2.setVisibility(View.INVISIBLE);
                        holder.pic3.setVisibility(View.INVISIBLE);
                        // Each image address is the stored picture path appended to a fixed base
                        // address, with a sized default drawable shown until the image loads.
                        ImageLoader.load(context, holder.pic1, "https://media.example" + item.getPics().get(0) , CommunitySocialR.DrawableRes.pic_default_170x120);
                    } else if (item.getPics().size() == 2) {
                        holder.pic1.setVisibility(View.VISIBLE);
                        holder.pic2.setVisibility(View.VISIBLE);
                        holder.pic3.setVisibility(View.INVISIBLE);
                        ImageLoader.load(context, holder.pic1, "https://media.example" + item.getPics().get(0) , CommunitySocialR.DrawableRes.pic_default_170x120);
                        ImageLoader.load(context, holder.pic2, "https://media.example" + item.getPics().get(1) , CommunitySocialR.DrawableRes.pic_default_170x120);
                    } else if (item.getPics().size() >= 3) {
                        holder.pic1.setVisibility(View.VISIBLE);
                        holder.pic2.setVisibility(View.VISIBLE);
                        holder.pic3.setVisibility(View.VISIBLE);
                        ImageLoader.load(context, holder.pic1, "https://media.example" + item.getPics().get(0) , CommunitySocialR.DrawableRes.pic_default_170x120);
                        ImageLoader.load(context, holder.pic2, "https://media.example" + item.getPics().get(1) , CommunitySocialR.DrawableRes.pic_default_170x120);
                        ImageLoader.load(context, holder.pic3, "https://media.example" + item.getPics().get(2) , CommunitySocialR.DrawableRes.pic_default_170x120);
                    }
                } else {
                    holder.pic1.setVisibility(View.INVISIBLE);
                    holder.pic2.setVisibility(View.INVISIBLE);
                    holder.pic3.setVisibility(View.INVISIBLE);
                }
                // Called after the texts are set. It decides only visibility, hiding zero totals
                // and possibly the whole footer.
                bindCounts(item, holder.channelName, holder.commentCount, holder.praiseCount, compactMode);
            }
        } else if (PostLayout.SMALL_ONE_PIC.getCode() == viewType) {
            if (tag != null && tag instanceof SmallPicHolder) {
                SmallPicHolder holder = (SmallPicHolder) tag;
                holder.content.setText(item.getTitle());
                holder.channelName.setText(item.getChannelName());
                holder.commentCount.setText(context.getString(CommunitySocialR.StringRes.pgc_comment_tip, CountFormatter.format(String.valueOf(item.getCommentTotal()))));
                holder.praiseCount.setText(context.getString(CommunitySocialR.StringRes.pgc_like_tip, CountFormatter.format(String.valueOf(item.getLikeItTotal()))));
                // When there are no pictures, the image is INVISIBLE here rather than GONE, so the
                // text keeps its position beside the empty slot.
                if (item.getPics().size() > 0) {
                    holder.image.setVisibility(View.VISIBLE);
                    ImageLoader.load(context, holder.image, "https://media.example" + item.getPics().get(0) , CommunitySocialR.DrawableRes.pic_default_330x220);
                } else {
                    holder.image.setVisibility(View.INVISIBLE);
                }
                bindCounts(item, holder.channelName, holder.commentCount, holder.praiseCount, compactMode);
            }
        } else if (PostLayout.BIG_ONE_PIC.getCode() == viewType) {
            if (tag != null && tag instanceof BigPicHolder) {
                BigPicHolder holder = (BigPicHolder) tag;
                holder.content.setText(item.getTitle());
                holder.channelName.setText(item.getChannelName());
                holder.commentCount.setText(context.getString(CommunitySocialR.StringRes.pgc_comment_tip, CountFormatter.format(String.valueOf(item.getCommentTotal()))));
                holder.praiseCount.setText(context.getString(CommunitySocialR.StringRes.pgc_like_tip, CountFormatter.format(String.valueOf(item.getLikeItTotal()))));
                if (item.getPics().size() > 0) {
                    holder.image.setVisibility(View.VISIBLE);
                    ImageLoader.load(context, holder.image, "https://media.example" + item.getPics().get(0) , CommunitySocialR.DrawableRes.pic_default_690x240);
                } else {
                    // Unlike the small layouts, the big image is GONE when there are no pictures,
                    // so the row collapses to its text.
                    holder.image.setVisibility(View.GONE);
                }
                bindCounts(item, holder.channelName, holder.commentCount, holder.praiseCount, compactMode);
            }
        } else if (PostLayout.WORD.getCode() == viewType) {
            if (tag != null && tag instanceof WordHolder) {
                WordHolder holder = (WordHolder) tag;
                holder.content.setText(item.getTitle());
                holder.channelName.setText(item.getChannelName());
                holder.commentCount.setText(context.getString(CommunitySocialR.StringRes.pgc_comment_tip, CountFormatter.format(String.valueOf(item.getCommentTotal()))));
                holder.praiseCount.setText(context.getString(CommunitySocialR.StringRes.pgc_like_tip, CountFormatter.format(String.valueOf(item.getLikeItTotal()))));
                bindCounts(item, holder.channelName, holder.commentCount, holder.praiseCount, compactMode);
            }
        }
        else if (PostLayout.RECOMMEND.getCode() == viewType) {
            if (tag != null && tag instanceof RecommendHolder) {
                RecommendHolder holder = (RecommendHolder) tag;
                if (item.getPics().size() > 0) {
                    ImageLoader.load(context, holder.image, "https://media.example" + item.getPics().get(0) , CommunitySocialR.DrawableRes.pic_default_690x240);
                } else {
                    // Resetting the image to the default drawable stops a recycled row from
                    // showing the previous item's picture.
                    holder.image.setImageResource(CommunitySocialR.DrawableRes.pic_default_690x240);
                }
            }
        } else if (PostLayout.THRID_AD.getCode() == viewType) {
            if (tag != null && tag instanceof AdHolder) {
                AdHolder holder = (AdHolder) tag;
                // The ad row's own content view. Showing or hiding its pgc_ad_content_parent child
                // controls whether the row shows anything.
                View adView = convertView.findViewById(CommunitySocialR.IdRes.pgc_ad_view);
                if (adViews != null && adViews.size() > 0) {
                    // 将获取到的原生模板添加进广告容器中，再将广告容器添加进视图中
                    adView.findViewById(CommunitySocialR.IdRes.pgc_ad_content_parent)
                            .setVisibility(View.VISIBLE);

                    // onADClosed reads this position to know which feed item to remove when the
                    // user closes the ad.
                    holder.container.setTag(position);// 关联数据
                    // Clears any ad left in this recycled container by an earlier row.
                    holder.container.removeAllViews();
                    int p = item.getPosition();
                    // The item has no ad index yet, for example because ads loaded after the item
                    // was added and no refresh has run. The content is hidden and the method
                    // returns early.
                    if (p < 0) {
                        adView.findViewById(CommunitySocialR.IdRes.pgc_ad_content_parent)
                                .setVisibility(View.GONE);
                        return convertView;
                    }
                    // Keeps the stored index valid after closed ads have shrunk the list. For
                    // example, an index of 4 with 3 ads left picks ad 1.
                    p = p % adViews.size();
                    NativeExpressADView nativeExpressADView = adViews.get(p);
                    // An Android view can have only one parent, and the same ad may still sit in
                    // another row's container. It is detached first, otherwise addView would
                    // throw.
                    if (nativeExpressADView.getParent() != null) {
                        ((ViewGroup) nativeExpressADView.getParent()).removeView(nativeExpressADView);
                    }
                    holder.container.addView(nativeExpressADView);
                    // Rendering leads to onRenderSuccess or onRenderFail, which show or hide this
                    // container.
                    nativeExpressADView.render();
                } else {
                    adView.findViewById(CommunitySocialR.IdRes.pgc_ad_content_parent)
                            .setVisibility(View.GONE);
                }
            }
        } else if (PostLayout.TEXT_SHUOSHUO.getCode() == viewType) {
            if (tag != null && tag instanceof TextCardHolder) {
                TextCardHolder holder = (TextCardHolder) tag;
                holder.title.setText(item.getTitle());
                // Fills up to three text lines from the first comments and marks unused lines
                // INVISIBLE. For example, 1 comment shows text1 only.
                if (item.getComments().size() > 0) {
                    if (item.getComments().size() == 1) {
                        holder.text1.setVisibility(View.VISIBLE);
                        holder.text2.setVisibility(View.INVISIBLE);
                        holder.text3.setVisibility(View.INVISIBLE);
                        holder.text1.setText(item.getComments().get(0).getContent());
                    } else if (item.getComments().size() == 2) {
                        holder.text1.setVisibility(View.VISIBLE);
                        holder.text2.setVisibility(View.VISIBLE);
                        holder.text3.setVisibility(View.INVISIBLE);
                        holder.text1.setText(item.getComments().get(0).getContent());
                        holder.text2.setText(item.getComments().get(1).getContent());
                    } else if (item.getComments().size() >= 3) {
                        holder.text1.setVisibility(View.VISIBLE);
                        holder.text2.setVisibility(View.VISIBLE);
                        holder.text3.setVisibility(View.VISIBLE);
                        holder.text1.setText(item.getComments().get(0).getContent());
                        holder.text2.setText(item.getComments().get(1).getContent());
                        holder.text3.setText(item.getComments().get(2).getContent());
                    }
                } else {
                    holder.text1.setVisibility(View.INVISIBLE);
                    holder.text2.setVisibility(View.INVISIBLE);
                    holder.text3.setVisibility(View.INVISIBLE);
                }
                holder.channelName.setText(item.getChannelName());
                // In both card layouts, the first footer view shows the like total and the second
                // shows the comment total. This matches the order bindCounts uses for activity
                // items.
                holder.commentCount.setText(context.getString(CommunitySocialR.StringRes.pgc_topic_like_tip, CountFormatter.format(String.valueOf(item.getLikeItTotal()))));
                holder.praiseCount.setText(context.getString(CommunitySocialR.StringRes.pgc_topic_comment_tip, CountFormatter.format(String.valueOf(item.getCommentTotal()))));
                bindCounts(item, holder.channelName, holder.commentCount, holder.praiseCount, compactMode);
            }
        } else if (PostLayout.PIC_SHUOSHUO.getCode() == viewType) {
            if (tag != null && tag instanceof PicCardHolder) {
                PicCardHolder holder = (PicCardHolder) tag;
                holder.title.setText(item.getTitle());
                if (item.getComments().size() > 0) {
                    if (item.getComments().size() == 1) {
                        holder.pic1.setVisibility(View.VISIBLE);
                        holder.pic2.setVisibility(View.INVISIBLE);
                        holder.pic3.setVisibility(View.INVISIBLE);
                        // The picture card takes its image paths from the content of the first
                        // three comments, using the same base address as the other picture rows.
                        ImageLoader.load(context, holder.pic1, "https://media.example" + item.getComments().get(0).getContent(), CommunitySocialR.DrawableRes.pic_default_170x120);
                    } else if (item.getComments().size() == 2) {
                        holder.pic1.setVisibility(View.VISIBLE);
                        holder.pic2.setVisibility(View.VISIBLE);
                        holder.pic3.setVisibility(View.INVISIBLE);
                        ImageLoader.load(context, holder.pic1, "https://media.example" + item.getComments().get(0).getContent(), CommunitySocialR.DrawableRes.pic_default_170x120);
                        ImageLoader.load(context, holder.pic2, "https://media.example" + item.getComments().get(1).getContent(), CommunitySocialR.DrawableRes.pic_default_170x120);
                    } else if (item.getComments().size() >= 3) {
                        holder.pic1.setVisibility(View.VISIBLE);
                        holder.pic2.setVisibility(View.VISIBLE);
                        holder.pic3.setVisibility(View.VISIBLE);
                        ImageLoader.load(context, holder.pic1, "https://media.example" + item.getComments().get(0).getContent(), CommunitySocialR.DrawableRes.pic_default_170x120);
                        ImageLoader.load(context, holder.pic2, "https://media.example" + item.getComments().get(1).getContent(), CommunitySocialR.DrawableRes.pic_default_170x120);
                        ImageLoader.load(context, holder.pic3, "https://media.example" + item.getComments().get(2).getContent(), CommunitySocialR.DrawableRes.pic_default_170x120);
                    }
                } else {
                    holder.pic1.setVisibility(View.INVISIBLE);
                    holder.pic2.setVisibility(View.INVISIBLE);
                    holder.pic3.setVisibility(View.INVISIBLE);
                }
                holder.channelName.setText(item.getChannelName());
                holder.commentCount.setText(context.getString(CommunitySocialR.StringRes.pgc_topic_like_tip, CountFormatter.format(String.valueOf(item.getLikeItTotal()))));
                holder.praiseCount.setText(context.getString(CommunitySocialR.StringRes.pgc_topic_comment_tip, CountFormatter.format(String.valueOf(item.getCommentTotal()))));
                bindCounts(item, holder.channelName, holder.commentCount, holder.praiseCount, compactMode);
            }
        } else if (PostLayout.MIDDLE_REFRESH.getCode() == viewType) {
            // the load-more row has no item data to bind
        } else {
            // Binding for unknown type codes. It mirrors the small one-picture branch, because
            // those rows were inflated with that layout.
            if (tag != null && tag instanceof SmallPicHolder) {
                SmallPicHolder holder = (SmallPicHolder) tag;
                holder.content.setText(item.getTitle());
                holder.channelName.setText(item.getChannelName());
                holder.commentCount.setText(context.getString(CommunitySocialR.StringRes.pgc_comment_tip, CountFormatter.format(String.valueOf(item.getCommentTotal()))));
                holder.praiseCount.setText(context.getString(CommunitySocialR.StringRes.pgc_like_tip, CountFormatter.format(String.valueOf(item.getLikeItTotal()))));
                if (item.getPics().size() > 0) {
                    holder.image.setVisibility(View.VISIBLE);
                    ImageLoader.load(context, holder.image, "https://media.example" + item.getPics().get(0) , CommunitySocialR.DrawableRes.pic_default_330x220);
                } else {
                    holder.image.setVisibility(View.INVISIBLE);
                }
                bindCounts(item, holder.channelName, holder.commentCount, holder.praiseCount, compactMode);
            }
        }

        return convertView;
    }

    /**
     * Sets footer visibility from the item's totals. For activity items, the first count view
     * follows the like total and the second follows the comment total; for other items the order
     * is reversed. Each view is GONE when its total is 0. Example: a non-activity item with 0
     * comments and 5 likes hides countView1 and shows countView2.
     */
    private void bindCounts(FeedItem item, TextView channelView, TextView countView1, TextView countView2, boolean compactMode) {
        FeedType feedType = FeedType.ACTIVITY;
        // objType is compared as text with the activity code's string form. A null objType does
        // not match, so it takes the non-activity branch.
        if (String.valueOf(feedType.getCode()).equals(item.getObjType())) {
            // activity
            if (item.getLikeItTotal() == 0) {
                countView1.setVisibility(View.GONE);
            } else {
                countView1.setVisibility(View.VISIBLE);
            }
            if (item.getCommentTotal() == 0) {
                countView2.setVisibility(View.GONE);
            } else {
                countView2.setVisibility(View.VISIBLE);
            }
        } else {
            if (item.getCommentTotal() == 0) {
                countView1.setVisibility(View.GONE);
            } else {
                countView1.setVisibility(View.VISIBLE);
            }
            if (item.getLikeItTotal() == 0) {
                countView2.setVisibility(View.GONE);
            } else {
                countView2.setVisibility(View.VISIBLE);
            }
        }

        // The footer is hidden only when there is no channel name and both totals are 0.
        if(TextUtils.isEmpty(item.getChannelName())&&item.getLikeItTotal()==0&&item.getCommentTotal()==0){
            ((ViewGroup) channelView.getParent()).setVisibility(View.GONE);
        }else{
            ((ViewGroup) channelView.getParent()).setVisibility(View.VISIBLE);
        }

        // 紧凑模式下不显示频道信息
        if (compactMode) {
            // In compact mode the footer's visibility is recomputed without regard to the channel
            // name, overriding the check above. Example: a channel name with both totals at 0
            // hides the footer in compact mode but shows it otherwise.
            channelView.setVisibility(View.GONE);

            if (item.getLikeItTotal()==0&&item.getCommentTotal()==0) {
                ((ViewGroup) channelView.getParent()).setVisibility(View.GONE);
            } else {
                ((ViewGroup) channelView.getParent()).setVisibility(View.VISIBLE);
            }

        } else if(TextUtils.isEmpty(item.getChannelName())){
            // Outside compact mode, the channel name shows only when it is non-empty.
            channelView.setVisibility(View.GONE);
        }else{
            channelView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Holds view references found once at inflation and cached on the row under
     * pgc_conver_viewholder_id, so binding skips repeated view lookups. The other holders below
     * follow the same pattern.
     */
    private class SmallThreePicHolder {
        private TextView content;

        private ImageView pic1;

        private ImageView pic2;

        private ImageView pic3;

        private TextView commentCount;

        private TextView praiseCount;

        private TextView channelName;

    }

    private class SmallPicHolder {
        private TextView content;

        private ImageView image;

        private TextView commentCount;

        private TextView praiseCount;

        private TextView channelName;
    }

    private class BigPicHolder {
        private TextView content;

        private ImageView image;

        private TextView commentCount;

        private TextView praiseCount;

        private TextView channelName;
    }

    private class WordHolder {
        private TextView content;

        private TextView commentCount;

        private TextView praiseCount;

        private TextView channelName;
    }

    private class RecommendHolder {
        private ImageView image;
    }

    /**
     * Holds only the ad container. Its tag carries the bound row position between getView and
     * onADClosed.
     */
    private class AdHolder {
        private FrameLayout container;
    }

    private class TextCardHolder {
        private TextView title;

        private TextView text1;

        private TextView text2;

        private TextView text3;

        private TextView commentCount;

        private TextView praiseCount;

        private TextView channelName;
    }

    private class PicCardHolder {
        private TextView title;

        private ImageView pic1;

        private ImageView pic2;

        private ImageView pic3;

        private TextView commentCount;

        private TextView praiseCount;

        private TextView channelName;
    }

    private class MiddleRefreshHolder {
        private TextView text;
        private ImageView icon;
    }
}
