/*
 * Shows a single-line text row with a scan icon; tapping it asks the page navigator to open a
 * scanner tagged with this field's request code. A TextValue result is written straight into the
 * text view. The saved value is that text trimmed, so the view itself, not the view data, holds
 * the input.
 */
package com.jallatro.template.field;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raltero.view.util.MessageUtils;
import com.jallatro.template.AppResources;
import com.jallatro.template.base.BaseTemplateView;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.value.DisplayableValue;
import com.jallatro.template.model.value.JsonValue;
import com.jallatro.template.model.value.TextValue;
import com.jallatro.template.callback.request.RequestTask;
import com.jallatro.template.callback.request.CallbackRegistry;
import com.jallatro.template.style.TemplateStyle;

/**
 * 扫描控件
 */
public class ScanField extends BaseTemplateView implements View.OnClickListener, RequestTask {

    private TextView valueView;

    public ScanField(Context context, TemplateStyle style, TemplateData data) {
        super(context, style, data);
    }

    @Override
    public void buildView(Context context, TemplateStyle style, TemplateData data) {
        addTitleView();
        valueView = addTextView(this, 0, 1, 0, getMarkedWords(), data.value != null && data.value instanceof DisplayableValue ?
                ((DisplayableValue) data.value).toDisplayText() : "", 0, 0);

        // The drawable needs explicit bounds taken from its minimum size, because
        // setCompoundDrawables draws a drawable using the bounds already set on it.
        Drawable drawable = ContextCompat.getDrawable(context, AppResources.DrawableRes.btn_list_scan);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        valueView.setCompoundDrawables(null, null, drawable, null);
        valueView.setCompoundDrawablePadding((int) getTheme().getItemSpacing());
        valueView.setSingleLine();

        valueView.setOnClickListener(this);

        // Registered whether or not the field is editable, unlike the score and resource fields.
        CallbackRegistry.register(this);
    }

    @Override
    protected String validate(String value) {
        // A required field with empty input shows the marked words and returns null; otherwise the
        // value is returned unchanged.
        if (TextUtils.isEmpty(value)) {
            if (isRequired()) {
                MessageUtils.show(getContext(), getMarkedWords());
                return null;
            }
        }
        return value;
    }

    @Override
    public String getInputDataForSave() {
        // Leading and trailing whitespace in the scanned text is dropped before saving.
        return valueView.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Without a theme or page navigator the tap does nothing.
        if (getTheme() == null || getTheme().getPageNavigator() == null) {
            return;
        }
        getTheme().getPageNavigator()
                .openScan((Activity) getContext(), getTitle(), "", getRequestCode());
    }

    @Override
    public void onSuccess(int requestCode, JsonValue result) {
        if (getRequestCode() != requestCode) {
            return;
        }
        // A null result or one of any type other than TextValue leaves the current text unchanged.
        if (result != null && result instanceof TextValue) {
            valueView.setText(((TextValue) result).toDisplayText());
        }
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void onFailure(int requestCode, JsonValue result) {}

    @Override
    public Object getRequestData() {
        return null;
    }

    @Override
    public String getRequestType() {
        return "scan";
    }

    @Override
    public TemplateData getTemplateData() {
        return null;
    }
}
