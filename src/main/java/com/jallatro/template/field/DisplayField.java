/*
 * Read-only field that shows a title and, when the data's value is a DisplayableValue, its display
 * text. It never validates input and contributes an empty string when the form is saved.
 */
package com.jallatro.template.field;

import android.content.Context;

import com.jallatro.template.base.BaseTemplateView;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.value.DisplayableValue;
import com.jallatro.template.style.TemplateStyle;

/**
 * 显示类型控件
 */
public class DisplayField extends BaseTemplateView {

    public DisplayField(Context context, TemplateStyle style, TemplateData data) {
        super(context, style, data);
    }

    @Override
    public void buildView(Context context, TemplateStyle style, TemplateData data) {
        addTitleView();
        // Any other value type, including null, leaves only the title shown.
        if (data.value != null && data.value instanceof DisplayableValue) {
            addText(((DisplayableValue) data.value).toDisplayText(), 0, getTheme().getContentTextColor());
        }
    }

    @Override
    protected String validate(String value) {
        return "";
    }

    @Override
    public String getInputDataForSave() {
        return "";
    }
}
