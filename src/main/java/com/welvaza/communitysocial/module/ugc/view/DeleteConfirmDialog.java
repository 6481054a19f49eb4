/*
 * Confirmation dialog whose single button carries caller-supplied text and click handling. The
 * constructor only stores the listener and text; they are applied in onCreate, once the layout
 * exists.
 */
package com.welvaza.communitysocial.module.ugc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welvaza.communitysocial.R;

public class DeleteConfirmDialog extends Dialog {
    /** 确定button */
    private Button deleteButton;
    /** 单击事件的 监听器 */
    private View.OnClickListener confirmListener;
    /** 显示的文字 */
    private String message = "";

    public DeleteConfirmDialog(Context context, View.OnClickListener confirmListener, String message) {
        super(context, R.style.customDialog);
        this.confirmListener = confirmListener;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ugc_list_delete_dialog);
        // Must follow setContentView, otherwise findViewById finds no button.
        setupDeleteButton();
    }

    /**
     * 设置确定按钮的事件
     */
    private void setupDeleteButton() {
        deleteButton = (Button) findViewById(R.id.ugc_delete);
        // The caller's listener receives the click directly; this dialog does not dismiss itself
        // on that click.
        deleteButton.setOnClickListener(confirmListener);
        deleteButton.setText(message);
    }
}
