/*
 * Single-choice list of a field's options. Each row shows an option's label; a tap marks only that
 * option as selected, reports its value and label to the listener and closes the list.
 */
package com.jallatro.template.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.jallatro.template.R;
import com.jallatro.template.callback.InputListener;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.init.SelectOption;
import com.jallatro.template.model.value.TextValue;

import java.util.ArrayList;

/**
 * 片区的选项：one of the template's options (SelectOption); the tapped one returns as a
 * TextValue of its value and label.
 */
public class OptionSelectDialog extends BaseListDialog<SelectOption> {

    @SuppressWarnings("unchecked")
    public OptionSelectDialog(Context context, InputListener listener, TemplateData templateData) {
        // The field's remark becomes the title. items are used only when they are an ArrayList,
        // and their element type is not checked; anything else gives an empty list.
        super(context, listener, templateData.remark,
                templateData.items instanceof ArrayList ? (ArrayList<SelectOption>) templateData.items : new ArrayList<SelectOption>());
    }

    @Override
    public void loadData() {
        ArrayList<String> texts = new ArrayList<String>();
        for (SelectOption option : data) {
            texts.add(option.label);
        }
        setAdapter(new ArrayAdapter<String>(rootView.getContext(), android.R.layout.simple_list_item_1, texts));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < data.size(); i++) {
            // Clears every other option so at most one stays selected: a tap on index 2 of 3
            // leaves only index 2 true.
            data.get(i).selected = i == position;
        }
        // Without a listener the tap still marks the choice and closes the list.
        if (listener != null) {
            listener.onResult(new TextValue(data.get(position).value, data.get(position).label));
        }
        dismiss();
    }
}
