/*
 * Plain text value: toJson returns the raw value rather than a quoted JSON string, and the display
 * text prefers label, then value, then an empty string. For example, value "5" with label "Five"
 * shows "Five" but sends "5".
 */
package com.jallatro.template.model.value;

import android.text.TextUtils;

/**
 * 文字类生成Json和可读文字
 */
public class TextValue implements JsonValue, DisplayableValue
{
    public String value;
    public String label;
    public float weight;

    public TextValue()
    {

    }

    public TextValue(String value)
    {
        this.value = value;
    }

    public TextValue(String value, String label)
    {
        this.value = value;
        this.label = label;
    }

    @Override
    public String toJson()
    {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    @Override
    public String toDisplayText()
    {
        return TextUtils.isEmpty(label) ? (TextUtils.isEmpty(value) ? "" : value) : label;
    }
}
