/*
 * A titled multi-line text field, prefilled from the template value's display text and given a
 * minimum height. Its trimmed text is what gets saved. validate treats empty text as valid only on
 * an optional field, and checks non-empty text against the configured pattern when there is one.
 */
package com.jallatro.template.field;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.raltero.view.util.MessageUtils;
import com.jallatro.template.AppResources;
import com.jallatro.template.base.BaseTemplateView;
import com.jallatro.template.style.TemplateStyle;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.value.DisplayableValue;

/**
 * 多行数据输入类
 */
public class TextInputItem extends BaseTemplateView {

    /**
     * The text area read by getInputDataForSave.
     */
    private EditText inputView;

    public TextInputItem(Context context, TemplateStyle style, TemplateData data) {
        super(context, style, data);
    }

    @Override
    public void buildView(Context context, TemplateStyle style, TemplateData data) {
        // 设置标题
        addTitleView();
        // 输入框
        String value = (data.value != null && data.value instanceof DisplayableValue) ? ((DisplayableValue) data.value).toDisplayText() : "";
        // The marked words serve as the hint, and the current display text as the starting
        // content.
        inputView = addTextArea(this, getMarkedWords(), value);
        // 设置最小高度
        inputView.setMinimumHeight((int) getTheme().getDimension(AppResources.DimenRes.x150));
    }

    @Override
    protected String validate(String value) {
        // 输入数据校验
        if (TextUtils.isEmpty(value)) {
            if (isRequired()) {
                // 输入提示
                MessageUtils.showToast(getContext(), getMarkedWords());
            } else {
                // An empty optional value is accepted as "". A required one shows the hint toast
                // and returns null.
                return "";
            }
            return null;
        } else {
            if (TextUtils.isEmpty(getExpressCode())) {
                return value;
            }
            boolean isMatch = false;
            try {
                // The whole value must match. A malformed pattern throws, is caught and leaves
                // isMatch false, so the value is rejected with the error tip.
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
        // Trimmed, so whitespace-only text saves as empty.
        return inputView.getText().toString().trim();
    }
}
