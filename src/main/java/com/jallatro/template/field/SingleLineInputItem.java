/*
 * A titled single-line text field, prefilled from the template value's display text. Its trimmed
 * text is the save data. validate accepts an empty value only on an optional field, and checks
 * non-empty text against the configured pattern when there is one.
 */
package com.jallatro.template.field;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.raltero.view.util.MessageUtils;
import com.jallatro.template.base.BaseTemplateView;
import com.jallatro.template.style.TemplateStyle;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.value.DisplayableValue;

/**
 * 单行数据输入类
 */
public class SingleLineInputItem extends BaseTemplateView {

    /**
     * The edit box whose trimmed contents getInputDataForSave returns.
     */
    private EditText inputView;

    public SingleLineInputItem(Context context, TemplateStyle style, TemplateData data) {
        super(context, style, data);
    }

    @Override
    public void buildView(Context context, TemplateStyle style, TemplateData data) {
        // 设置标题
        addTitleView();
        // 设置内容
        String value = (data.value != null && data.value instanceof DisplayableValue) ? ((DisplayableValue) data.value).toDisplayText() : "";
        // Assigned before setSingleLine so the flag applies to this same box.
        inputView = addEditText(value);
        // 设置为单行
        inputView.setSingleLine();
    }

    @Override
    protected String validate(String value) {
        // 输入数据校验
        if (TextUtils.isEmpty(value)) {
            if (isRequired()) {
                // 输入提示
                MessageUtils.showToast(getContext(), getMarkedWords());
            } else {
                // An optional empty field passes as "". A required one shows the hint and returns
                // null.
                return "";
            }
            return null;
        } else {
            if (TextUtils.isEmpty(getExpressCode())) {
                return value;
            }
            boolean isMatch = false;
            try {
                // The whole text must match. An invalid pattern throws, is caught and counts as a
                // mismatch, so the error tip is shown and null is returned.
                isMatch = value.matches(getExpressCode());
            } catch (Exception e) {
            }
            if (isMatch) {
                return value;
            } else {
                MessageUtils.showToast(getContext(), getExpressErrorTip());
                return null;
            }
        }
    }

    @Override
    public String getInputDataForSave() {
        // Trimmed, so leading and trailing spaces are never saved.
        return inputView.getText().toString().trim();
    }
}
