/*
 * Lists ready-made reason texts; a tap sends the chosen text to the listener and closes the list.
 */
package com.jallatro.template.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.jallatro.template.R;
import com.jallatro.template.callback.InputListener;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.init.NameList;
import com.jallatro.template.model.value.TextValue;

import java.util.ArrayList;

/**
 * 快捷理由：the template's ready-made texts (NameList); the tapped one returns as a TextValue.
 */
public class ReasonDialog extends BaseListDialog<String> {

    public ReasonDialog(Context context, InputListener listener, TemplateData templateData) {
        // Uses the NameList's names when the items are a NameList with a non-null list; anything
        // else gives an empty list.
        super(context, listener, templateData.remark,
                templateData.items instanceof NameList && ((NameList) templateData.items).names != null
                        ? ((NameList) templateData.items).names : new ArrayList<String>());
    }

    @Override
    public void loadData() {
        // The texts are shown as they are, one per row.
        setAdapter(new ArrayAdapter<String>(rootView.getContext(), android.R.layout.simple_list_item_1, data));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // position indexes data directly because the adapter holds that same list.
            listener.onResult(new TextValue(data.get(position)));
        }
        dismiss();
    }
}
