/*
 * Multiple-choice list of a field's options. Rows show each item's value text, and the checks are
 * restored from the items' selected flags each time the list shows. The confirm button writes the
 * checks back into the items and reports the chosen ones.
 */
package com.jallatro.template.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jallatro.template.R;
import com.jallatro.template.callback.InputListener;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.init.AttrItem;
import com.jallatro.template.model.value.StringListValue;

import java.util.ArrayList;

/**
 * 多选框的选项：several of the template's options (AttrItem); the confirm button returns the
 * chosen ids with their texts as a StringListValue, or null when none is chosen.
 */
public class TypeSelectDialog extends BaseListDialog<AttrItem> implements View.OnClickListener {

    @SuppressWarnings("unchecked")
    public TypeSelectDialog(Context context, InputListener listener, TemplateData templateData) {
        super(context, listener, templateData.remark,
                templateData.items instanceof ArrayList ? (ArrayList<AttrItem>) templateData.items : new ArrayList<AttrItem>());
    }

    @Override
    protected void initViews(String tip) {
        // Runs inside the base constructor, after the list has been found.
        super.initViews(tip);
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The layout must hold RButton, which is made visible here as the confirm button.
        View confirm = findView(R.id.RButton);
        confirm.setVisibility(View.VISIBLE);
        confirm.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        ArrayList<String> texts = new ArrayList<String>();
        for (AttrItem item : data) {
            texts.add(item.value);
        }
        setAdapter(new ArrayAdapter<String>(rootView.getContext(), android.R.layout.simple_list_item_multiple_choice, texts));
        // Checks follow adapter order, so each row index matches its item.
        for (int i = 0; i < data.size(); i++) {
            getListView().setItemChecked(i, data.get(i).selected);
        }
    }

    /**
     * Left empty because, in multiple choice mode, the list toggles a row's check itself; nothing
     * is reported until confirm.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        StringListValue value = new StringListValue(new ArrayList<String>());
        value.labels = new ArrayList<String>();
        for (int i = 0; i < data.size(); i++) {
            // Writes every row's check back into its item, so unchecked rows lose selected and the
            // next showing restores the same checks.
            data.get(i).selected = getListView().isItemChecked(i);
            if (data.get(i).selected) {
                // Ids go to items and the shown texts go to labels at the same positions. For
                // example, rows 1 and 3 checked give [id1, id3] and [value1, value3].
                value.items.add(data.get(i).id);
                value.labels.add(data.get(i).value);
            }
        }
        if (listener != null) {
            // When no row is checked, the listener gets null rather than an empty list.
            listener.onResult(value.items.isEmpty() ? null : value);
        }
        dismiss();
    }
}
