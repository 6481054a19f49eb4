/*
 * Base adapter over a list the screen owns: count, items and ids read the caller's list directly,
 * so changes show after notifyDataSetChanged and subclasses only build rows.
 */
package com.welvaza.base.module.message.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.welvaza.base.module.message.model.MessageItem;

import java.util.List;

/**
 * 会话列表适配器的基类: the rows of a conversation, over the screen's own message list, so that
 * the screen adds to the list and calls notifyDataSetChanged.
 */
public abstract class MessageListAdapter extends BaseAdapter {
    protected final Context context;
    protected final List<MessageItem> messages;
    protected final OnItemActionListener listener;

    protected MessageListAdapter(Context context, List<MessageItem> messages, OnItemActionListener listener) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public MessageItem getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when messages are inserted above.
        return position;
    }
}
