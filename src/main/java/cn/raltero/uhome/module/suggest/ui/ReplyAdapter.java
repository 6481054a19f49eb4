/*
 * Adapts a list of reply strings to a list view and renders each one as HTML in a single TextView
 * row. setItems swaps the list and refreshes the view at once.
 */
package cn.raltero.uhome.module.suggest.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.raltero.uhome.R;

import java.util.List;

/**
 * The replies to a suggestion, each a line of text whose sender's name is marked up in HTML.
 */
public class ReplyAdapter extends BaseAdapter {
    private final Context context;
    private final View.OnClickListener listener;
    private List<String> items;

    public ReplyAdapter(Context context, View.OnClickListener listener, List<String> items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so the adapter can be built before the replies arrive.
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.suggest_reply_item, parent, false);
            // The listener is set only when a row is first inflated; recycled rows keep it, so
            // every row shares the one listener given to the constructor.
            convertView.setOnClickListener(listener);
        }
        ((TextView) convertView).setText(Html.fromHtml(getItem(position)));
        return convertView;
    }
}
