/*
 * Gives the 组合多选框 field type a class of its own; LabelWidget builds its title and value row from
 * the unchanged context, style and data.
 */
package com.jallatro.template.field;

import android.content.Context;

import com.jallatro.template.model.TemplateData;
import com.jallatro.template.style.TemplateStyle;

/**
 * 组合多选框(单选+多选)：shown as its title and value (LabelWidget); choosing or changing it here is not built.
 */
public class RadioCheckboxWidget extends LabelWidget {

    public RadioCheckboxWidget(Context context, TemplateStyle style, TemplateData data) {
        super(context, style, data);
    }
}
