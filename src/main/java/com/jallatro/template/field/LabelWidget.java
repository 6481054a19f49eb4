/*
 * Shows a field read-only as its title and the value's display text, and sends the value's JSON
 * unchanged.
 */
package com.jallatro.template.field;

import android.content.Context;

import com.jallatro.template.base.BaseTemplateView;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.value.DisplayableValue;
import com.jallatro.template.style.TemplateStyle;

/**
 * 文本标签：the title and the value's text. What it sends is the value as it came.
 */
public class LabelWidget extends BaseTemplateView {

    public LabelWidget(Context context, TemplateStyle style, TemplateData data) {
        super(context, style, data);
    }

    @Override
    public void buildView(Context context, TemplateStyle style, TemplateData data) {
        addTitleView();
        // Only a DisplayableValue has text to show; any other or missing value shows an empty
        // line.
        String text = (data.value != null && data.value instanceof DisplayableValue) ? ((DisplayableValue) data.value).toDisplayText() : "";
        // A gravity of 0 gives left-aligned, vertically centred text.
        addText(text, 0, style.getContentTextColor());
    }

    @Override
    public String getInputDataForSave() {
        // A missing value sends "", which the base check then refuses when the field is required.
        return getViewData().value == null ? "" : getViewData().value.toJson();
    }
}
