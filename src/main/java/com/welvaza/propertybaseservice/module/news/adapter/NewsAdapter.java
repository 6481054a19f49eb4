/*
 * Binds each NewsItem to the news_item row, setting its three texts and colouring the title by the
 * read flag.
 */
package com.welvaza.propertybaseservice.module.news.adapter;

import android.content.Context;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.news.model.NewsItem;

import java.util.List;

/** The community's news: title, summary and date; news already read in grey. */
public class NewsAdapter extends BaseListAdapter<NewsItem> {

    public NewsAdapter(Context context) {
        // Passes null as the initial list, so rows come only after setData.
        super(context, null, AppResources.layout.news_item);
    }

    public void setData(List<NewsItem> list) {
        // Stores the caller's list reference without copying it or calling notifyDataSetChanged,
        // so the caller must refresh the view.
        this.list = list;
    }

    @Override
    public void bindItem(ViewHolder holder, NewsItem item) {
        holder.setText(AppResources.id.news_title, item.title);
        holder.setText(AppResources.id.news_summary, item.summary);
        holder.setText(AppResources.id.news_time, item.createTime);
        ((android.widget.TextView) holder.getView(AppResources.id.news_title)).setTextColor(context.getResources()
                .getColor(item.read ? AppResources.color.gray3 : AppResources.color.gray1));
    }
}
