/*
 * Lets the user pick one option from the field's items in a single-choice dialog, opened by
 * tapping the value row. The options list is the template data's own items list, so the selected
 * flags set here stay in the data and decide which entry the next dialog preselects. Each pick
 * replaces the data's value with a new TextValue, and getInputDataForSave serialises that value
 * for saving.
 */
package com.jallatro.template.field;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.jallatro.template.AppResources;
import com.jallatro.template.base.BaseTemplateView;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.init.AttrItem;
import com.jallatro.template.model.value.TextValue;
import com.jallatro.template.style.TemplateStyle;

import java.util.ArrayList;

/**
 * 单选框：one of the template's options (items, a list of AttrItem). The value is a TextValue
 * holding the chosen option's id, shown by its text; the id is what is sent. Required and
 * nothing chosen, it shows its prompt (BaseTemplateView.validate).
 */
public class RadioWidget extends BaseTemplateView {

    /**
     * The row with the chosen option's text, kept so that the dialog callback can update it.
     */
    private TextView valueView;

    public RadioWidget(Context context, TemplateStyle style, TemplateData data) {
        super(context, style, data);
    }

    @Override
    public void buildView(Context context, TemplateStyle style, final TemplateData data) {
        addTitleView();
        // A value of any other type, or no value at all, shows an empty row.
        String value = data.value instanceof TextValue ? ((TextValue) data.value).toDisplayText() : "";
        valueView = addValueView(value, AppResources.DrawableRes.arrow_btn);
        valueView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                choose();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private ArrayList<AttrItem> options() {
        // When items is not an ArrayList, a fresh empty list is returned, so the dialog has no
        // entries and nothing marked on it is kept.
        return getViewData().items instanceof ArrayList ? (ArrayList<AttrItem>) getViewData().items : new ArrayList<AttrItem>();
    }

    private void choose() {
        final ArrayList<AttrItem> options = options();
        String[] texts = new String[options.size()];
        // A value of -1 opens the dialog with no entry checked; if several options are flagged,
        // the last flagged one is checked.
        int checked = -1;
        for (int i = 0; i < options.size(); i++) {
            texts[i] = options.get(i).value;
            if (options.get(i).selected) {
                checked = i;
            }
        }
        new AlertDialog.Builder(getContext()).setTitle(getTitle())
                .setSingleChoiceItems(texts, checked, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears every other flag, so exactly one option stays selected.
                        for (int i = 0; i < options.size(); i++) {
                            options.get(i).selected = i == which;
                        }
                        getViewData().value = new TextValue(options.get(which).id, options.get(which).value);
                        valueView.setText(options.get(which).value);
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public String getInputDataForSave() {
        // Returns "" when nothing was ever chosen and the data did not arrive with a TextValue.
        return getViewData().value instanceof TextValue ? getViewData().value.toJson() : "";
    }
}
