/*
 * Shows the template's records as a plain list and returns the tapped one as a text value: the
 * constructor takes the items, loadData puts them into a RecordAdapter, and a tap reports that
 * record and closes the dialog.
 */
package com.jallatro.template.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.jallatro.template.R;
import com.jallatro.template.adapter.RecordAdapter;
import com.jallatro.template.callback.InputListener;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.init.RecordDetail;
import com.jallatro.template.model.value.TextValue;

import java.util.ArrayList;

/**
 * 列表选择弹框，选中项以文本值返回
 */
public class ListSelectDialog extends BaseListDialog<RecordDetail> 
{
    public ListSelectDialog(Context context, InputListener listener, TemplateData templateData) 
    {
        super(context, listener, templateData.remark, null);
        // templateData must be non-null, and its items are cast unchecked to a list of
        // RecordDetail.
        data = (ArrayList<RecordDetail>)templateData.items;
    }

    @Override
    public int getLayoutId() 
    {
        return R.layout.template_view_listview;
    }

    @Override
    protected void initViews(String tip) 
    {
        super.initViews(tip);
        bindContentView(findView(R.id.contentLayout));
    }

    @Override
    public void loadData() 
    {
        setAdapter(new RecordAdapter(rootView.getContext(), data));
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    {
        if(listener != null && data != null)
        {
            RecordDetail info = data.get(position);
            // The tapped record's title and address become the TextValue; the dialog closes even
            // without a listener.
            listener.onResult(new TextValue(info.title, info.address));
        }
        this.dismiss();
    }
}
