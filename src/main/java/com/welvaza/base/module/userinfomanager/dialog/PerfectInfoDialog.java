/*
 * Shows a custom-styled dialog with a back button and an OK button, and forwards each click to the
 * DialogListener passed to the constructor, leaving the follow-up action to the screen that opened
 * it.
 */
package com.welvaza.base.module.userinfomanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvaza.base.R;

/**
 * 功能描述：完善信息提示对话框
 */
public class PerfectInfoDialog extends Dialog implements View.OnClickListener {

    /**
     * 内容文字
     */
    private TextView contentText;

    /**
     * 对话框监听器
     */
    private DialogListener listener;

    public PerfectInfoDialog(Context context, DialogListener l) {
        super(context, R.style.CustomDialog);
        listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate wires both buttons, so clicks reach onClick only once the dialog has been
        // shown.
        setContentView(R.layout.perfect_information_dialog);

        contentText = (TextView) findViewById(R.id.content);

        // 返回
        findViewById(R.id.dialog_back).setOnClickListener(this);

        // 确认
        findViewById(R.id.dialog_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons registered in onCreate reach this method; any other id is ignored.
        int id = v.getId();
        // 监听回调，在显示的界面作其他（跳转）处理
        if (id == R.id.dialog_back) {
            // 点击返回按钮监听回调
            listener.onBackClick();
        } else if (id == R.id.dialog_ok) {
            // 点击确定按钮监听回调
            listener.onOkClick();
        }
    }

    /**
     * 描述：回调监听
     */
    public interface DialogListener {
        /**
         * 点击返回按钮监听回调
         */
        public void onBackClick();

        /**
         * 点击确定按钮监听回调
         */
        public void onOkClick();
    }

    @Override
    public void dismiss() {
        // The listener is cleared before the dialog closes, so the dialog no longer holds a
        // reference to the opening screen.
        listener = null;

        super.dismiss();
    }
}
