/*
 * Builds conversation rows of two kinds, time labels and text messages, so the list recycles each
 * kind only into its own layout. Message rows are aligned by comparing the sender with the
 * logged-in user, and head taps go to the listener given at construction.
 */
package com.welvaza.base.module.message.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.base.AppResource;
import com.welvaza.base.module.message.model.MessageItem;
import com.welvaza.base.user.UserManager;

import java.util.List;

/**
 * 文本会话适配器: a time label, or a text message with its sender's picture and name; the user's
 * own messages stand at the right. Tapping a sender's picture reports action 2 with the sender's
 * id.
 */
public class TextConversationAdapter extends MessageListAdapter {
    /**
     * These must stay within 0 to getViewTypeCount()-1, the range ListView requires for view
     * types.
     */
    private static final int TYPE_TIME = 0;
    private static final int TYPE_MESSAGE = 1;

    public TextConversationAdapter(Context context, List<MessageItem> messages, OnItemActionListener listener) {
        super(context, messages, listener);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any messageType other than the time label, null included, counts as a text message.
        return getItem(position).messageType == MessageType.MESSAGETYPE_TIME ? TYPE_TIME : TYPE_MESSAGE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MessageItem item = getItem(position);
        if (getItemViewType(position) == TYPE_TIME) {
            // The list hands back only a view of the same type, so it is reused without checking
            // its layout.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(AppResource.Layout.im_time_item, parent, false);
            }
            ((TextView) convertView.findViewById(AppResource.Id.message_time)).setText(item.createTime);
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(AppResource.Layout.im_text_item, parent, false);
        }
        // This one flag sets the row's alignment, the head's visibility and the name; each is set
        // on both branches so a recycled row keeps nothing from its earlier message.
        boolean own = item.senderId.equals(UserManager.getInstance().getUserInfo().userId);
        ((LinearLayout) convertView).setGravity(own ? Gravity.END : Gravity.START);
        View head = convertView.findViewById(AppResource.Id.sender_head);
        head.setVisibility(own ? View.GONE : View.VISIBLE);
        // A new listener on every bind makes a recycled row report the sender of the message it
        // shows now.
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(2, item.senderId);
                }
            }
        });
        ((TextView) convertView.findViewById(AppResource.Id.sender_name)).setText(own ? "" : item.sender);
        ((TextView) convertView.findViewById(AppResource.Id.message_content)).setText(item.content);
        return convertView;
    }
}
