/*
 * Behaves exactly like LabelWidget: the title and display text are shown, and saving sends the
 * value's JSON, or "" when empty.
 */
package com.jallatro.template.field;

import android.content.Context;

import com.jallatro.template.model.TemplateData;
import com.jallatro.template.style.TemplateStyle;

/**
 * 评价服务：shown as its title and value (LabelWidget); choosing or changing it here is not built.
 */
public class EvaluateWidget extends LabelWidget {

    public EvaluateWidget(Context context, TemplateStyle style, TemplateData data) {
        super(context, style, data);
    }
}
