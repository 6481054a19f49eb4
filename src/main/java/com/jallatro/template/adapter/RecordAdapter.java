package com.jallatro.template.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallatro.template.model.init.RecordDetail;

import java.util.ArrayList;

/**
 * Rows of records: the title over the address.
 */
public class RecordAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    private final ArrayList<RecordDetail> items;

    public RecordAdapter(Context context, ArrayList<RecordDetail> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        RecordDetail item = items.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.title);
        ((TextView) row.findViewById(android.R.id.text2)).setText(item.address);
        return row;
    }
}
