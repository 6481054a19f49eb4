/*
 * Feeds a list of Suggestion entries to a list view. Each row inflates suggest_item and shows the
 * entry's content, rendered from HTML, and its createDate. setSuggestions swaps the list and
 * refreshes the attached view.
 */
package com.welvaza.base.module.suggest.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvaza.base.AppResource;
import com.welvaza.base.module.suggest.model.Suggestion;

import java.util.List;

/**
 * 意见反馈adapter
 *
 */
public class SuggestAdapter extends BaseAdapter {
    private LayoutInflater cInflater;
    /**
     * May be null, in which case getCount reports 0 and getItem returns null. The list is held by
     * reference, so outside changes appear on the next refresh.
     */
    private List<Suggestion> data;

    /**
     * @param cContext        上下文
     * @param suggestionLists 意见反馈列表
     */
    public SuggestAdapter(Context cContext,
                          List<Suggestion> suggestionLists) {
        cInflater = LayoutInflater.from(cContext);
        data = suggestionLists;
    }

    public void setSuggestions(List<Suggestion> suggestions) {
        this.data = suggestions;

        // Needed so the attached list asks for the count and rows again.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (data == null)
            return 0;
        else
            return data.size();
    }

    @Override
    public Object getItem(int position) {
        if (data == null) {
            return null;
        } else {
            return data.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View textEntryView = cInflater.inflate(AppResource.Layout.suggest_item, parent, false);
        TextView content = (TextView) textEntryView.findViewById(AppResource.Id.content);
        TextView date = (TextView) textEntryView.findViewById(AppResource.Id.date);

        // Html.fromHtml turns any markup in content into styled text.
        content.setText(Html.fromHtml(data.get(position).content));
        date.setText(data.get(position).createDate);
        return textEntryView;
    }
}
