/*
 * Shows a full-width popup with reply, delete and cancel buttons over a half-transparent dark
 * background, and passes the user's choice to a CommentActionListener. The popup is itself the
 * click listener for all three buttons and closes itself after each click.
 */
package com.welvaza.communitysocial.module.ugc.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.welvaza.communitysocial.R;

public class CommentActionPopup extends PopupWindow implements View.OnClickListener {
    private CommentActionListener listener;
    private View contentView;

    public CommentActionPopup(Context context, CommentActionListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout root's own size params are dropped; the width
        // and height set below decide the popup's size.
        contentView = inflater.inflate(R.layout.child_comment_click_popupwindow, null);
        this.setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes key events such as back while it is showing.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // ARGB colour: alpha 0x80 (128 of 255, about half) over black, which dims the screen
        // behind the buttons.
        ColorDrawable dw = new ColorDrawable(0x80000000);
        this.setBackgroundDrawable(dw);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        contentView.findViewById(R.id.reply).setOnClickListener(this);
        contentView.findViewById(R.id.delete).setOnClickListener(this);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel matches neither branch, so it only dismisses; for reply and delete the listener
        // runs before the popup closes.
        int i = v.getId();
        // 回复
        if (i == R.id.reply) {
            listener.onReply();
            // 删除回复
        } else if (i == R.id.delete) {
            listener.onDelete();
        }
        dismiss();
    }

    /**
     * Supplied by the host; onReply or onDelete is called once per matching click.
     */
    public interface CommentActionListener {
        void onReply();

        void onDelete();
    }

}
