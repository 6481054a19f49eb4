/*
 * Builds on the rows of TextConversationAdapter, and for each message row switches between text
 * and picture and shows or hides the order link. Taps are not handled here: they go to the
 * listener given to the constructor, as an action code together with the message. Time-divider
 * rows are left exactly as the base adapter built them.
 */
package com.welvaza.communitybuss.module.homeservice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.raltero.framework.imagecache.ImageLoader;

import com.welvaza.base.module.message.adapter.MessageType;
import com.welvaza.base.module.message.adapter.OnItemActionListener;
import com.welvaza.base.module.message.adapter.TextConversationAdapter;
import com.welvaza.base.module.message.model.MessageItem;
import com.welvaza.communitybuss.R;

import java.util.List;

/**
 * 家政会话适配器: the rows of a text conversation; a picture message (contentType 2) shows its
 * picture, tapping it reports action 4; a message about an order offers the order, tapping it
 * reports action 3. Both with the message.
 */
public class ConversationAdapter extends TextConversationAdapter {

    public ConversationAdapter(Context context, List<MessageItem> messages, OnItemActionListener listener) {
        super(context, messages, listener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // Final so the click listeners below can capture this row's message.
        final MessageItem item = getItem(position);
        // Time rows lack the picture and order views used below, so they return before any lookup.
        if (item.messageType == MessageType.MESSAGETYPE_TIME) {
            return row;
        }
        boolean picture = item.contentType == 2;
        // Both views are set on every call, because a recycled convertView may still show the
        // previous message's state.
        row.findViewById(R.id.message_content).setVisibility(picture ? View.GONE : View.VISIBLE);
        ImageView image = (ImageView) row.findViewById(R.id.message_image);
        image.setVisibility(picture ? View.VISIBLE : View.GONE);
        if (picture) {
            // The message content is a path appended to the picture server's base, and the default
            // drawable stands in until the picture loads.
            ImageLoader.displayImage(context, image, "https://images.example" + item.content, R.drawable.pic_default_170x120);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemAction(4, item);
                }
            });
        }
        View order = row.findViewById(R.id.order_link);
        // An empty or null orderSid hides the link; the listener is set in either case, but a
        // hidden view takes no taps.
        order.setVisibility(TextUtils.isEmpty(item.orderSid) ? View.GONE : View.VISIBLE);
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(3, item);
            }
        });
        return row;
    }
}
