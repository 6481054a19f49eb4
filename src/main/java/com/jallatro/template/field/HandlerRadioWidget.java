/*
 * Same as LabelWidget in every respect: the value's display text is shown, and its JSON, or ""
 * when missing, is sent.
 */
package com.jallatro.template.field;

import android.content.Context;

import com.jallatro.template.model.TemplateData;
import com.jallatro.template.style.TemplateStyle;

/**
 * 处理人(单选)：shown as its title and value (LabelWidget); choosing or changing it here is not built.
 */
public class HandlerRadioWidget extends LabelWidget {

    public HandlerRadioWidget(Context context, TemplateStyle style, TemplateData data) {
        super(context, style, data);
    }
}
