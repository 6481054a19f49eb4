/*
 * Lists records in Android's two-line row, with the record's title in the first line and its
 * address in the second.
 */
package com.jallatro.template.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jallatro.template.model.init.RecordDetail;

import java.util.ArrayList;

/**
 * Rows of records: the title over the address.
 */
public class RecordAdapter extends ArrayAdapter<RecordDetail> {

    public RecordAdapter(Context context, ArrayList<RecordDetail> items) {
        // A null list becomes an empty one, so the adapter never holds null.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1,
                items == null ? new ArrayList<RecordDetail>() : items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent fills text1 with the item's toString; the next line overwrites it with the
        // title.
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).title);
        ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).address);
        return row;
    }
}
