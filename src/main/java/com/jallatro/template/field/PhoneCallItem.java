/*
 * A read-only row that shows a phone number with a call button beside it. The number is taken from
 * the template value, either as a raw String or as a DisplayableValue's text, and is shown empty
 * otherwise. Tapping the button reads the shown text and, when it is not blank, asks the theme's
 * action handler to place the call. The row collects no input, so validate and getInputDataForSave
 * both always return "".
 */
package com.jallatro.template.field;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jallatro.template.AppResources;
import com.jallatro.template.base.BaseTemplateView;
import com.jallatro.template.style.TemplateStyle;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.value.DisplayableValue;

/**
 * 电话呼叫类
 */
public class PhoneCallItem extends BaseTemplateView {

    /**
     * Holds the number that is shown. The call button reads its text back, so the text shown is
     * exactly what gets dialed.
     */
    private TextView phoneView;

    public PhoneCallItem(Context context, TemplateStyle style, TemplateData data) {
        super(context, style, data);
    }

    @Override
    public void buildView(Context context, TemplateStyle style, final TemplateData data) {
        // 设置标题
        addTitleView();
        // 设置电话号码
        if (data.value != null) {
            // Casting to Object first allows a String test whatever the field's declared type. A
            // String is shown as is, a DisplayableValue by its display text, and anything else as
            // an empty string.
            if (((Object) data.value) instanceof String) {
                phoneView = addTextView(this, style.getContentTextColor(), 1, 0f, "", (String) (Object) data.value, 0, 0);
            } else if (data.value instanceof DisplayableValue) {
                phoneView = addTextView(this, style.getContentTextColor(), 1, 0f, "", ((DisplayableValue) data.value).toDisplayText(), 0, 0);
            } else {
                phoneView = addTextView(this, style.getContentTextColor(), 1, 0f, "", "", 0, 0);
            }
        } else {
            // A null value still creates an empty text view, so phoneView is never left unset for
            // the click handler.
            phoneView = addTextView(this, style.getContentTextColor(), 1, 0f, "", "", 0, 0);
        }
        // 设置间距
        setViewPadding(this, 0, 0, (int) context.getResources().getDimension(AppResources.DimenRes.x30), 0);
        // 添加打电话按钮
        View phoneButton = addImageButton(this, AppResources.DrawableRes.btn_list_phone, 0, 0, 0, 0);
        // 响应点击事件
        phoneButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The number is trimmed, so text made only of whitespace counts as empty and no
                // call is attempted.
                String phone = phoneView.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    // 呼叫
                    if (getTheme() != null && getTheme().getActionHandler() != null) {
                        // The call is skipped when there is no theme or action handler. The
                        // context is cast to Activity, so this row must be hosted in one.
                        getTheme().getActionHandler().callPhone((Activity) getContext(), phone);
                    }
                }
            }
        });
    }

    /**
     * There is nothing to check, so this row never blocks a save.
     */
    @Override
    protected String validate(String value) {
        return "";
    }

    @Override
    public String getInputDataForSave() {
        // This display-only row contributes no save data.
        return "";
    }
}
